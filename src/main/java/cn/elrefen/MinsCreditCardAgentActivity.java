/*
 * Shows the credit card agent page from a fixed layout, with no other behaviour.
 */
package cn.elrefen;

import android.os.Bundle;

/**
 * 信用卡代理页面
 */
public class MinsCreditCardAgentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_agent);
    }
}
