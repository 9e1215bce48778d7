/*
 * Hosts a four-tab shop screen where a FragmentTabHost and a ViewPager show the same pages and are
 * kept in sync. onCreate fills parallel arrays, looks up both views and then wires them, in that
 * order, because viewSet reads the arrays and views the earlier steps set. Selecting a tab moves
 * the pager to the same index and swiping the pager selects the same tab. On resume, a shared tab
 * index on ExampleApplication can force both onto the third page.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.elrefen.adapder.MyViewPagerAdapter;
import cn.elrefen.fragment.HomePagerFagment;
import cn.elrefen.fragment.PerMessageFragment;
import cn.elrefen.fragment.ShopCarFragment;
import cn.elrefen.fragment.ShopGoodsFragment;
import cn.elrefen.push.ExampleApplication;

import com.cysaro.animation.ViewPagerZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ShopMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	/**
	 * Parallel arrays: index i of fragmentArray, textViewArray and imageViewArray describes one
	 * tab, and list holds pager fragments in the same order.
	 */
	private Class fragmentArray[];
	private String[] textViewArray;
	private int imageViewArray[];
	private FragmentTabHost mTabHost;
	/**
	 * Tab count taken from the title array (4), used as the loop bound in viewSet, so every array
	 * must be at least this long.
	 */
	private int count;
	private List<Fragment> list;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_activity_main);

		initDta();
		initView();
		viewSet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TEST", "MIAN");
		// Only index 2, the third entry ("购物车"), triggers a switch; any other stored value leaves
		// the current page as it is.
		if (ExampleApplication.mainCurrentTab == 2) {
			mTabHost.setCurrentTab(ExampleApplication.mainCurrentTab);
			pager.setCurrentItem(ExampleApplication.mainCurrentTab);
		}
	}

	private void initDta() {
		// 碎片界面
		fragmentArray = new Class[] { HomePagerFagment.class, ShopGoodsFragment.class, ShopCarFragment.class,
				PerMessageFragment.class };
		// 选项文本
		textViewArray = new String[] { "首页", "商城", "购物车", "我的" };
		// 图标
		imageViewArray = new int[] { R.drawable.sel_homepage, R.drawable.sel_shangcheng, R.drawable.sel_buycar, R.drawable.sel_permessage };
		count = textViewArray.length;

		// 用类模块创建
		list = new ArrayList<Fragment>();
		list.add(new HomePagerFagment());
		list.add(new ShopGoodsFragment());
		list.add(new ShopCarFragment());
		list.add(new PerMessageFragment());
	}

	private void viewSet() {
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		for (int i = 0; i < count; i++) {
			// The tab spec tag is the title text, and the indicator is a freshly inflated view
			// built from the entry with the same index.
			mTabHost.addTab(mTabHost.newTabSpec(textViewArray[i]).setIndicator(getTabItemView(i)), fragmentArray[i],
					null);
		}
		// 除掉分割线
		mTabHost.getTabWidget().setDividerDrawable(null);

		pager.setOnPageChangeListener(this);
		// The pager gets the fragment instances built in initDta, separate from the classes the
		// tab host instantiates itself.
		pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), list));// 引进界面界面信息
		pager.setPageTransformer(true, new ViewPagerZoomOutPageTransformer());//缩放过渡效果

	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	private View getTabItemView(int index) {

		// Inflated with a null parent, so the layout is not attached here; the tab widget attaches
		// it when the tab is added.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabwight_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView title = (TextView) view.findViewById(R.id.tv_titlewight);

		imageView.setBackgroundResource(imageViewArray[index]);
		title.setText(textViewArray[index]);
		return view;
	}

	// 标签改变调用的时间，Fragment也就发生改变
	@Override
	public void onTabChanged(String tabId) {
		// The tab index is forwarded to the pager; onPageSelected then sets the tab to that same
		// index, so the two stay aligned.
		int position = mTabHost.getCurrentTab();
		pager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors a swipe onto the tab host so the highlighted tab follows the visible page.
		mTabHost.setCurrentTab(position);
	}

}
