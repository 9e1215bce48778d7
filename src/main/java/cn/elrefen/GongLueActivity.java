/*
 * Screen that only runs the base activity's creation and sets no layout.
 */
package cn.elrefen;

import android.os.Bundle;

public class GongLueActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
