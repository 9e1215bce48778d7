/*
 * Hosts four switchable tabs, each backed by its own content fragment shown in R.id.ll_fragment.
 * Which tabs appear, and which one opens first, depends on the Y/N switches in Constants. A click
 * routes to setTabSelection, which hides the known fragments, recolours the tabs through
 * setChoseStatus and replaces the container with a freshly created fragment. The pause flag drops
 * to 0 in onDestroy, after which a tab change no longer touches the fragments and only recolours
 * the tabs.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.util.Constants;

public class MainT10Fragment extends Fragment implements View.OnClickListener {
	private View t10Layout;

	private LinearLayout ll_tj, ll_xk, ll_fr,ll_yfl;

	/**
	 * Taken from the hosting activity, so tab fragments are placed in the activity's container
	 * instead of being nested as children.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Each field holds the most recent instance for its tab, so that hideFragments can reach it;
	 * it stays null until that tab is first selected.
	 */
	private ShopIntroduceFragment shareTotalPeopleFragment;
	private DKIntroduceFragment xiaKaPeopleFragment;
	private XYKIntroduceFragment creditCarProfitFragment; // 信用卡
	private YunFaLvIntroduceFragment yunFaLvIntroduceFragment;
	/**
	 * Non-zero while this fragment is alive; onDestroy sets it to 0 so that fragment transactions
	 * are no longer staged.
	 */
	private int pause = 1;
	private TextView tv_share_all_t, tv_success_all_t,tv_total_profit_t,tv_yfl;

	private SharedPreferences sp;
	private String merId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		t10Layout = inflater.inflate(R.layout.main_t10_layout, container, false);

		initData();
		// 初始化view
		initView();
		setting();

		return t10Layout;
	}

	private void initData() {
		fragmentManager = getActivity().getSupportFragmentManager();
		sp = getActivity().getSharedPreferences("akypos",
				Context.MODE_PRIVATE);
		// merId is read from the "akypos" preferences with an empty default.
		merId = sp.getString("merId", "");
	}

	private void initView() {
		ll_tj = (LinearLayout) t10Layout.findViewById(R.id.ll_tj);
		ll_xk = (LinearLayout) t10Layout.findViewById(R.id.ll_xk);
		ll_fr = (LinearLayout) t10Layout.findViewById(R.id.ll_fr);
		ll_yfl = (LinearLayout) t10Layout.findViewById(R.id.ll_yfl);
		tv_share_all_t = (TextView) t10Layout.findViewById(R.id.tv_share_all_t);
		tv_success_all_t = (TextView) t10Layout
				.findViewById(R.id.tv_success_all_t);
		tv_total_profit_t = (TextView) t10Layout
				.findViewById(R.id.tv_total_profit_t);
		tv_yfl = (TextView) t10Layout.findViewById(R.id.tv_yfl);
	}

	private void setting() {
		ll_tj.setOnClickListener(this);
		ll_xk.setOnClickListener(this);
		ll_fr.setOnClickListener(this);
		// The fourth tab listens on its text view tv_yfl rather than on ll_yfl, so the click id to
		// match is R.id.tv_yfl.
		tv_yfl.setOnClickListener(this);
		// The switches are upper-cased first, so "y" counts as enabled too; a tab whose switch is
		// not Y is left at whatever visibility the layout gives it.
		if (Constants.shop_sw.toUpperCase().equals("Y")) {
			ll_tj.setVisibility(LinearLayout.VISIBLE);
		}
		if (Constants.daik_sw.toUpperCase().equals("Y")) {
			ll_xk.setVisibility(LinearLayout.VISIBLE);
		}
		if (Constants.bank_sw.toUpperCase().equals("Y")) {
			ll_fr.setVisibility(LinearLayout.VISIBLE);
		}
		if (Constants.yfl_sw.toUpperCase().equals("Y")) {
			ll_yfl.setVisibility(LinearLayout.VISIBLE);
		}
		// Opens the first enabled tab in order 1 to 4; if no switch is Y, no tab is selected and
		// the container stays empty.
		if (Constants.shop_sw.toUpperCase().equals("Y")){
			setTabSelection(1);
		}else if (Constants.daik_sw.toUpperCase().equals("Y")){
			setTabSelection(2);
		}else if (Constants.bank_sw.toUpperCase().equals("Y")){
			setTabSelection(3);
		}else if (Constants.yfl_sw.toUpperCase().equals("Y")){
			setTabSelection(4);
		}

		// A one-time request to open tab 4: the switch is reset to "N" before selecting, so later
		// creations of this fragment follow the normal order.
		if (Constants.yfl_sw_tip.toUpperCase().equals("Y")){
			Constants.yfl_sw_tip="N";
			setTabSelection(4);
		}

	}

	@Override
	public void onDestroy() {
		pause = 0;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tj:
			setTabSelection(1);
			break;
		case R.id.ll_xk:
			setTabSelection(2);
			break;
		case R.id.ll_fr:
			setTabSelection(3);
			break;
			case R.id.tv_yfl:
				setTabSelection(4);
				break;
		default:
			break;
		}
	}

	/**
	 * Index 1 to 4 selects a tab; any other value still recolours nothing, stages only the hides
	 * and commits.
	 */
	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// 将其他的全部变白，只剩选中的变色
		setChoseStatus(index);
		 if (index == 1) {
			// 每次都创建一个新的Fragment并替换到界面上
			shareTotalPeopleFragment = new ShopIntroduceFragment();
			if (pause != 0)
				transaction.replace(R.id.ll_fragment, shareTotalPeopleFragment);
		} else if (index == 2) {
			xiaKaPeopleFragment = new DKIntroduceFragment();
			if (pause != 0)
				transaction.replace(R.id.ll_fragment, xiaKaPeopleFragment);
		} else if (index == 3) {
			creditCarProfitFragment = new XYKIntroduceFragment();
			if (pause != 0)
				transaction.replace(R.id.ll_fragment, creditCarProfitFragment);
		} else if (index == 4) {
			yunFaLvIntroduceFragment = new YunFaLvIntroduceFragment();
			if (pause != 0)
				transaction.replace(R.id.ll_fragment, yunFaLvIntroduceFragment);
		}
		// After onDestroy, pause is 0 and the committed transaction holds no operations.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (shareTotalPeopleFragment != null && pause != 0) {
			transaction.hide(shareTotalPeopleFragment);
		}
		if (xiaKaPeopleFragment != null && pause != 0) {
			transaction.hide(xiaKaPeopleFragment);
		}
		if (creditCarProfitFragment != null && pause != 0) {
			transaction.hide(creditCarProfitFragment);
		}
		if (yunFaLvIntroduceFragment != null && pause != 0) {
			transaction.hide(yunFaLvIntroduceFragment);
		}
	}

	/**
	 * The selected tab gets a blue_xyk background with white text, and every other tab gets a
	 * white background with blue_xyk text; a value outside 1 to 4 leaves all colours unchanged.
	 */
	public void setChoseStatus(int tab) {
		switch (tab) {
			case 1:
				ll_tj.setBackgroundColor(getResources().getColor(
						R.color.blue_xyk));
				ll_xk.setBackgroundColor(getResources()
						.getColor(R.color.white));
				ll_fr.setBackgroundColor(getResources().getColor(
						R.color.white));
				ll_yfl.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv_share_all_t.setTextColor(getResources().getColor(
						R.color.white));
				tv_success_all_t.setTextColor(getResources().getColor(
						R.color.blue_xyk));
				tv_total_profit_t.setTextColor(getResources().getColor(
						R.color.blue_xyk));
				tv_yfl.setTextColor(getResources().getColor(
						R.color.blue_xyk));
				break;
		case 2:
			ll_tj.setBackgroundColor(getResources()
					.getColor(R.color.white));
			ll_xk.setBackgroundColor(getResources()
					.getColor(R.color.blue_xyk));
			ll_fr.setBackgroundColor(getResources().getColor(
					R.color.white));
			ll_yfl.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_share_all_t.setTextColor(getResources().getColor(
					R.color.blue_xyk));
			tv_success_all_t.setTextColor(getResources().getColor(
					R.color.white));
			tv_total_profit_t.setTextColor(getResources().getColor(
					R.color.blue_xyk));
			tv_yfl.setTextColor(getResources().getColor(
					R.color.blue_xyk));
			break;
		case 3:
			ll_tj.setBackgroundColor(getResources()
					.getColor(R.color.white));
			ll_xk.setBackgroundColor(getResources()
					.getColor(R.color.white));
			ll_fr.setBackgroundColor(getResources().getColor(
					R.color.blue_xyk));
			ll_yfl.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_share_all_t.setTextColor(getResources().getColor(
					R.color.blue_xyk));
			tv_success_all_t.setTextColor(getResources().getColor(
					R.color.blue_xyk));
			tv_total_profit_t.setTextColor(getResources().getColor(
					R.color.white));
			tv_yfl.setTextColor(getResources().getColor(
					R.color.blue_xyk));
			break;
			case 4:
				ll_tj.setBackgroundColor(getResources()
						.getColor(R.color.white));
				ll_xk.setBackgroundColor(getResources()
						.getColor(R.color.white));
				ll_fr.setBackgroundColor(getResources().getColor(
						R.color.white));
				ll_yfl.setBackgroundColor(getResources().getColor(
						R.color.blue_xyk));
				tv_share_all_t.setTextColor(getResources().getColor(
						R.color.blue_xyk));
				tv_success_all_t.setTextColor(getResources().getColor(
						R.color.blue_xyk));
				tv_total_profit_t.setTextColor(getResources().getColor(
						R.color.blue_xyk));
				tv_yfl.setTextColor(getResources().getColor(
						R.color.white));
				break;
		}
	}
}
