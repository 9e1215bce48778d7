/*
 * Displays a fixed layout and nothing else: there are no listeners and no data loading.
 */
package cn.elrefen;

import android.os.Bundle;

public class IntroductionOfBusinessSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_bs);
    }
}
