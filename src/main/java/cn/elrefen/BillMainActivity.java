/*
 * Shows the bill screen: a title bar with a back button and a FragmentTabHost holding one tab that
 * displays BillListFragment. onCreate must call initView before viewSetting, because viewSetting
 * and getTabItemView read the views and the icon and label arrays that initView assigns.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.fragment.BillListFragment;

public class BillMainActivity extends BaseActivity implements View.OnClickListener {

    private FragmentTabHost mTabHost;
    private int[] imageViewArray;
    private String[] textViewArray;
    private TextView tv_title, tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after the base onCreate but before setContentView, since window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_main);
        initData();
        initView();
        viewSetting();
    }

    private void viewSetting() {
        //设置标题
        tv_title.setText("账单管理");
        //设置点击事件
        tv_back.setOnClickListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Tag "0" and index 0 pick the first icon and label; further tabs would pass indexes 1 to
        // 3.
        mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator(getTabItemView(0)), BillListFragment.class, null);
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Icons and labels are parallel: index i of each describes tab i, so both arrays must keep
        // the same length.
        imageViewArray = new int[]{R.drawable.person_select, R.drawable.tv_select, R.drawable.music_select, R.drawable.music_select};
        textViewArray = new String[]{"账单管理", "账单汇总", "免息天数", "申请办卡"};
        //设置标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        //设置返回按键
        tv_back = (TextView) findViewById(R.id.tv_back);
    }

    private void initData() {

    }

    private View getTabItemView(int index) {
        // The index must be within the arrays' bounds, 0 to 3; a larger one throws
        // ArrayIndexOutOfBoundsException.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabwight_bill_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.tv_titlewight);
        imageView.setBackgroundResource(imageViewArray[index]);
        textView.setText(textViewArray[index]);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back label finishes this screen, returning to the activity beneath it.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
