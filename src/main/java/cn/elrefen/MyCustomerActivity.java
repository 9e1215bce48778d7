/*
 * Hosts three customer lists as tabs in a FragmentTabHost. Each tab's label comes from
 * textViewArray and its fragment class from fragments at the same index. onCreate must call
 * initView before viewSetting, which uses the bound views and the label array.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.elrefen.fragment.CanceledCustomerFragment;
import cn.elrefen.fragment.CompletedCustomerFragment;
import cn.elrefen.fragment.ContactCustomerFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCustomerActivity extends BaseActivity implements View.OnClickListener {
    private List<Class> fragments;
    private FragmentTabHost mTabHost;
    private ImageView back;
    private int imageViewArray[];
    private String textViewArray[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer);
        initData();
        initView();
        viewSetting();
    }

    /**
     * This order sets the tab order and must match the labels in initView index by index.
     */
    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(ContactCustomerFragment.class);
        fragments.add(CompletedCustomerFragment.class);
        fragments.add(CanceledCustomerFragment.class);
    }

    private void viewSetting() {
        back.setOnClickListener(this);
        // setup must come before any addTab, with tab content placed in android.R.id.tabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The loop runs over the label count and indexes fragments with the same i, so both need
        // the same length. Tab tags are "0", "1" and "2".
        for (int i = 0; i < textViewArray.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragments.get(i), null);
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.img_back);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        imageViewArray = new int[]{R.drawable.person_select, R.drawable.tv_select};
        textViewArray = new String[]{"联系中", "已完成", "已取消"};
    }

    private View getTabItemView(int index) {
        // Each tab gets a fresh indicator view, inflated without a parent.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabwight_bill_view, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_titlewight);
        textView.setText(textViewArray[index]);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
