/*
 * Shows the order-management screen as four fragment tabs inside a FragmentTabHost. onCreate runs
 * its steps in a fixed order: it looks up the views, inflates and labels one indicator view per
 * tab from tabTitles, and then attaches those indicators to tabs in viewSetting. Every tab change
 * writes the selected index into the static ExampleApplication.currentTab, so other code can tell
 * which tab is showing.
 */
package cn.elrefen;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.elrefen.fragment.AllOrderListFragmen;
import cn.elrefen.fragment.ReadySendOrderListFragmen;
import cn.elrefen.fragment.WaitPayOrderListFragmen;
import cn.elrefen.fragment.WaitReciverOrderListFragmen;
import cn.elrefen.push.ExampleApplication;

/**
 * 订单管理
 */
public class OrderMangerActivity extends BaseActivity implements android.view.View.OnClickListener,
		TabHost.OnTabChangeListener {
	/**
	 * Number of tabs. It sizes all three per-tab arrays and must match the length of tabTitles,
	 * because initTabWidget indexes every one of them with the same counter.
	 */
	private static final int LENGTH = 4;
	
	private String[] tabTitles = { "全部", "待付款", "待发货", "已发货" };
	private View[] viewArray = new View[LENGTH];// item布局View对象
	private TextView[] textViewsArray = new TextView[LENGTH];
	private ImageView[] ivArray = new ImageView[LENGTH];
	private FragmentTabHost fragmentTabHost;
	private TextView title, back;
	private ExampleApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because Android rejects window feature requests
		// once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_order_manger);
		initData();
		initView();
		initTabWidget();
		viewSetting();

	}

	private void initData() {
		app = new ExampleApplication();
	}

	private void viewSetting() {
		// setup must come before addTab. Each tab's tag is its index as a string, and it uses the
		// indicator built at that index, so this method needs initView and initTabWidget to have
		// run first.
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec("0").setIndicator(viewArray[0]),
				AllOrderListFragmen.class, null);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec("1").setIndicator(viewArray[1]),
				WaitPayOrderListFragmen.class, null);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec("2").setIndicator(viewArray[2]),
				WaitReciverOrderListFragmen.class, null);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec("3").setIndicator(viewArray[3]),
				ReadySendOrderListFragmen.class, null);
		title.setText("订单管理");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		fragmentTabHost.setOnTabChangedListener(this);
	}

	private void initView() {
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
	}

	// 初始化TabWidget的item布局View
	private void initTabWidget() {
		for (int i = 0; i < viewArray.length; i++) {
			// Each tab gets its own inflated copy of the layout, because a View can have only one
			// parent and so can serve as the indicator of only one tab.
			viewArray[i] = LayoutInflater.from(this).inflate(
					R.layout.tabwidget_main_view, null);
			textViewsArray[i] = (TextView) viewArray[i]
					.findViewById(R.id.tv_tab);
			ivArray[i] = (ImageView) viewArray[i].findViewById(R.id.iv_tab);
			textViewsArray[i].setText(tabTitles[i]);
			ivArray[i].setImageResource(R.drawable.sel_bar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The tabId argument is ignored. getCurrentTab returns the position, which is 0 to 3 for tabs
	 * added in the order "0" to "3".
	 */
	@Override
	public void onTabChanged(String tabId) {
		/***
		 * TabHost标签切换监听
		 */

		ExampleApplication.currentTab = fragmentTabHost.getCurrentTab();
	}

}
