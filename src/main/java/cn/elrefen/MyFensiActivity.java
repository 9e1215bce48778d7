/*
 * Shows two follower lists that can be switched both through tabs in a FragmentTabHost and by
 * swiping a ViewPager. Two listeners keep them in step: a selected page sets the current tab, and
 * a tab change sets the pager item. The tab host is given fragment classes while the pager is
 * given its own fragment instances, so labels, classes and instances must stay in the same order.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.elrefen.adapder.MyViewPagerAdapter;
import cn.elrefen.fragment.AllRemaredFragment;
import cn.elrefen.fragment.IsAuthenticationRemaredFragment;

import com.cysaro.animation.ViewPagerZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class MyFensiActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener, View.OnClickListener {
    private FragmentTabHost mTabHost;
    private ImageView img_back;
    private String textViewArray[];
    private Class fragmentArray[];
    private int count;
    private ViewPager pager;
    private List<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉app名称
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fensi);
        initDta();
        initView();
        viewSet();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initDta() {
        textViewArray = new String[]{"全部", "已实名"};
        // count drives the tab loop, so fragmentArray needs at least this many classes.
        count = textViewArray.length;
        fragmentArray = new Class[]{AllRemaredFragment.class, IsAuthenticationRemaredFragment.class,};
        // These are separate instances for the pager; the tab host builds its own from
        // fragmentArray.
        list = new ArrayList<Fragment>();
        list.add(new AllRemaredFragment());
        list.add(new IsAuthenticationRemaredFragment());
    }

    private void viewSet() {
        mTabHost.setOnTabChangedListener(this);
        img_back.setOnClickListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < count; i++) {
            // Each tab's tag is its label text.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(textViewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // Removes the dividers drawn between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);

        pager.setOnPageChangeListener(this);
        pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), list));
        pager.setPageTransformer(true, new ViewPagerZoomOutPageTransformer());
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        pager = (ViewPager) findViewById(R.id.pager);
        img_back = (ImageView) findViewById(R.id.img_back);
    }

    private View getTabItemView(int index) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabwight_view_fs, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_titlewight);
        textView.setText(textViewArray[index]);

        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Page index and tab index coincide because both lists follow the same order.
        mTabHost.setCurrentTab(arg0);
    }

    @Override
    public void onTabChanged(String tabId) {

        // Reads the tab index rather than the tag, so the sync does not depend on the label texts.
        int position = mTabHost.getCurrentTab();
        // 滑动ViewPage视图
        pager.setCurrentItem(position);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }
    }

}
