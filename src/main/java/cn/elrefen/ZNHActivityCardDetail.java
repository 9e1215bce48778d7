/*
 * Shows the signed-in merchant's bank cards as swipeable pages with a dot indicator, and acts on
 * whichever card is in view. onCreate builds a pager adapter over a shared list of page views,
 * then requests the card list; the response fills listData, views and the dots together, so index
 * i means the same card in all three. onPageSelected keeps curr pointing at the visible page, and
 * each card action in onClick reads listData.get(curr) into znhCard, znhId and openCardId before
 * opening another screen or posting an unbind or date request. A successful unbind or date update
 * sets a global refresh flag and closes the screen.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrefen.eneity.ZNHCard;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.util.ZNHUtils;
import cn.elrefen.view.CustomDialog;
import cn.qqtheme.framework.picker.DoublePicker;

import com.alibaba.fastjson.JSON;
import com.cysaro.animation.ViewPagerTransformation_3D;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNHActivityCardDetail extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView tv_back;
	private TextView tv_title, tv_finish;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	/**
	 * Page views backing mAdapter, one per card, kept in the same order as listData and the dots
	 * in ll_points.
	 */
	private List<View> views;
	private LinearLayout ll_points;
	private LinearLayout ll_kjfa, ll_lsfa, ll_tejx, ll_kjsy;
	private TextView tv_setDate, tv_delCard;
	private DoublePicker picker;
	private View pickerHeader;
	private TextView cancel, sure;
	/**
	 * Replaced in initPickView by fixed-size views over days, so picker index 0..30 maps to the
	 * day strings "1".."31".
	 */
	private List<String> firstData = new ArrayList<String>();
	private List<String> secondData = new ArrayList<String>();
	/**
	 * Cards parsed from the list response; in this class it is only appended to, and its order
	 * defines the page and dot order.
	 */
	private List<ZNHCard> listData = new ArrayList<ZNHCard>();
	private String[] days = new String[] { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
			"30", "31" };
	/**
	 * Page to show first, read from the launching intent; it is applied only after the cards have
	 * loaded and pages exist.
	 */
	private int position;
	private ZNHCard znhCard = null;
	private String merId;
	private String loginId;
	private String merchantCode;
	private Intent intent;
	/**
	 * Copied from the current card by each card action in onClick; unbundlingCreidt and
	 * setCreditTime send it, so it must be set before either request is made.
	 */
	private int znhId = 0;
	private String openCardId = "";
	/**
	 * Index of the page in view, starting at 0 to match the first dot being enabled;
	 * onPageSelected uses the old value to switch that dot off.
	 */
	private int curr = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_znh_card_detail);
		// Order matters here: initData creates mAdapter before setting() attaches it, and initView
		// inflates pickerHeader before setting() wires its buttons and initPickView
		// installs it. The card list is fetched last because its response fills views and the
		// dots.
		initData();
		initView();
		setting();
		initPickView();
		getCardListByMerIdAndOrgNo();
	}

	private void initData() {
		views = new ArrayList<View>();
		// sp is read as shared preferences here; a missing key yields an empty string rather than
		// null.
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		position = getIntent().getExtras().getInt("position", 0);
		merchantCode = getIntent().getStringExtra("merchantCode");
		// Pages are inflated up front, so instantiateItem only attaches the stored view and
		// returns that same view as the key, which is why isViewFromObject can compare by
		// identity; destroyItem detaches it without discarding it, so swiping back reuses the
		// view.
		mAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object arg1) {
				return view == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}
		};
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		ll_kjfa = (LinearLayout) findViewById(R.id.ll_kjfa);
		ll_lsfa = (LinearLayout) findViewById(R.id.ll_lsfa);
		ll_tejx = (LinearLayout) findViewById(R.id.ll_tejx);
		ll_kjsy = (LinearLayout) findViewById(R.id.ll_kjsy);
		tv_setDate = (TextView) findViewById(R.id.tv_setDate);
		tv_delCard = (TextView) findViewById(R.id.tv_delCard);
		// Inflated with no parent so it belongs to no layout until initPickView makes it the
		// picker's header; its two buttons are routed to onClick by their ids.
		pickerHeader = LayoutInflater.from(this).inflate(R.layout.pick_view_head, null);
		cancel = (TextView) pickerHeader.findViewById(R.id.tv_qxdatezz);
		sure = (TextView) pickerHeader.findViewById(R.id.tv_okdatezz);
	}

	private void setting() {
		tv_title.setText("信用卡详情");
		tv_back.setOnClickListener(this);
		ll_kjfa.setOnClickListener(this);
		ll_lsfa.setOnClickListener(this);
		ll_tejx.setOnClickListener(this);
		ll_kjsy.setOnClickListener(this);
		tv_setDate.setOnClickListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		tv_delCard.setOnClickListener(this);
		// A negative margin draws neighbouring pages 10 pixels closer; keeping three pages on each
		// side attached leaves the 3D transformer pages to render while swiping.
		mViewPager.setPageMargin(-10);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageTransformer(true, new ViewPagerTransformation_3D());
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 加载当前布局
	 */
	public void initPage(final ZNHCard znhCard) {
		// Builds one page for a card and appends it to views; the caller must call
		// notifyDataSetChanged afterwards for the pager to see it.
		View view = LayoutInflater.from(this).inflate(R.layout.item_card_detail,
				null);
		TextView tvbilldate = (TextView) view.findViewById(R.id.tv_bill_date);//账单日 入账日
		RelativeLayout llbg = (RelativeLayout) view
				.findViewById(R.id.ll_bg_bank);//背景
		TextView tvcardno = (TextView) view.findViewById(R.id.tv_cardNo);//银行卡后4位
		TextView tvcardtype = (TextView) view.findViewById(R.id.tv_cardType);//银行卡类型
		// Empty bill or posting day values are shown as "- -" rather than blank.
		tvbilldate.setText("账单日 "+(CommUtil.isEmpty(znhCard.getExtend2()) ? "- -" : znhCard.getExtend2())+"    入账日 "+(CommUtil.isEmpty(znhCard.getExtend3()) ? "- -" : znhCard.getExtend3()));
		// Masks all but the last four characters, e.g. "6222021234567890" is shown as "****  ****
		// ****  7890".
		tvcardno.setText("****  ****  ****  "+znhCard.getCardNo().substring(znhCard.getCardNo().length()-4, znhCard.getCardNo().length()));
		// Card type "X" is labelled as a credit card; any other value, including null, is labelled
		// as a debit card.
		tvcardtype.setText("X".equals(znhCard.getCardType()) ? "信用卡" : "储蓄卡");
		llbg.setBackgroundResource(ZNHUtils.getResIdByBankName(znhCard.getBankName(),2));
		views.add(view);
	}

	/**
	 * 加载小圆点
	 */
	private void initRound(int i) {
		// Adds one 10x10 pixel dot; every dot after the first gets a 20 pixel left gap so they sit
		// in a row.
		View v = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
		if (i != 0)
			params.leftMargin = 20;
		v.setLayoutParams(params);
		// The enabled state selects the highlighted look from the selector drawable; only dot 0
		// starts enabled, matching curr being 0.
		v.setEnabled(false);
		v.setBackgroundResource(R.drawable.point_background_select);
		ll_points.addView(v);
		if (i == 0)
			v.setEnabled(true);
	}

	private void initPickView() {
		// Both columns offer the same 31 day strings, the first for the bill day and the second
		// for the repayment day.
		firstData = Arrays.asList(days);
		secondData = Arrays.asList(days);
		picker = new DoublePicker(this, firstData, secondData);
		picker.setHeaderView(pickerHeader);
		picker.setTextSize(18);
		picker.setOffset(2);
		picker.setDividerVisible(true);
		picker.setCycleDisable(false);
		// Both columns start on "1"; with cycling allowed, scrolling past "31" wraps to "1".
		picker.setSelectedIndex(0, 0);
		picker.setContentPadding(15, 10);
		// This listener only toasts the pick; the header's confirm button is handled in onClick
		// and reads the selection straight from the picker.
		picker.setOnPickListener(new DoublePicker.OnPickListener() {
			@Override
			public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
				showToast(firstData.get(selectedFirstIndex) + " "
						+ secondData.get(selectedSecondIndex));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// Guard on an empty list first, because listData.get(curr) would throw before the cards
		// have loaded; a card id of 0 is also treated as no card selected.
		case R.id.ll_kjfa:
			if (listData.isEmpty()) {
				ToastUtils.getToastShowCenter(this, "请先选择卡片").show();
				return;
			}
			znhCard = listData.get(curr);
			znhId = znhCard.getId();
			openCardId = znhCard.getOpenCardId();
			if (znhId == 0) {
				ToastUtils.getToastShowCenter(this, "请先选择卡片").show();
				return;
			}
			intent = new Intent(this, ZNHActivityMakeMothe.class);
			// Passes the whole card object, so ZNHCard must be Serializable or Parcelable for this
			// putExtra overload.
			intent.putExtra("znhCard", znhCard);
			startActivity(intent);
			break;
		case R.id.ll_lsfa:
			if (listData.isEmpty()) {
				ToastUtils.getToastShowCenter(this, "请先选择卡片").show();
				return;
			}
			znhCard = listData.get(curr);
			znhId = znhCard.getId();
			openCardId = znhCard.getOpenCardId();
			String platMerchantCode = znhCard.getPlatMerchantCode();
			if (znhId == 0) {
				ToastUtils.getToastShowCenter(this, "请先选择卡片").show();
				return;
			}
			intent = new Intent(this, ZNHActivityMotheList.class);
			intent.putExtra("creditCardId", znhId);
			intent.putExtra("platMerchantCode", platMerchantCode);
			startActivity(intent);
			break;
		case R.id.ll_tejx:
			// Needs no card: the platform merchant code comes from stored preferences, not from
			// the card in view.
			intent = new Intent(this, ZNHTiXianActivity.class);
			intent.putExtra("platMerchantCode", sp.getString("platMerchantCode", ""));
			startActivity(intent);
			break;
		case R.id.ll_kjsy:
			intent = new Intent(this, ShopPayActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_setDate:
			picker.show();
			break;
		case R.id.tv_qxdatezz:
			picker.dismiss();
			break;
		// Dismisses the picker before reading its selection; an empty value in either column stops
		// the request with a prompt.
		case R.id.tv_okdatezz:
			if (listData.isEmpty()) {
				picker.dismiss();
				ToastUtils.getToastShowCenter(this, "请先选择卡片").show();
				return;
			}
			znhCard = listData.get(curr);
			znhId = znhCard.getId();
			openCardId = znhCard.getOpenCardId();
			picker.dismiss();
			String billTime = picker.getSelectedFirstItem();
			String reimbursementTime = picker.getSelectedSecondItem();
			if (CommUtil.isEmpty(billTime)
					|| CommUtil.isEmpty(reimbursementTime)) {
				ToastUtils.getToastShowCenter(this, "请先选择账单日和还款日")
						.show();
				return;
			}
			setCreditTime(billTime, reimbursementTime);
			break;
		case R.id.tv_delCard:
			if (listData.isEmpty()) {
				ToastUtils.getToastShowCenter(this, "请先选择要删除的卡片").show();
				return;
			}
			znhCard = listData.get(curr);
			znhId = znhCard.getId();
			openCardId = znhCard.getOpenCardId();
			if (znhId == 0) {
				ToastUtils.getToastShowCenter(this, "请先选择要删除的卡片").show();
				return;
			}
			// The positive button is labelled "否" (No) and only closes the dialog; the negative
			// button is labelled "是" (Yes) and performs the unbind, so the labels rather than the
			// button roles carry the meaning.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您确定删除该信行卡吗？");
			builder.setPositiveButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							unbundlingCreidt();
						}
					});
			builder.create().show();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Relies on there being one dot per page; the old dot is switched off before curr is
		// overwritten with the new index.
		ll_points.getChildAt(curr).setEnabled(false);
		ll_points.getChildAt(position).setEnabled(true);
		this.curr = position;
	}

	/**
	 * 获取卡片列表
	 */
	private void getCardListByMerIdAndOrgNo() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Asks for the first page of up to 100 cards for this merchant and organisation; cards
		// beyond 100 are not fetched.
		param.put("pageNum", "1");
		param.put("pageSize", "100");
		param.put("merId", merId);
		param.put("orgNo", GlobalVariables.orgNo);
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
						+ "getCardListByMerIdAndOrgNo.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(
								ZNHActivityCardDetail.this, "请求失败，请检查网络连接！")
								.show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							String message = obj.optString("message");
							// "000" is the success code; any other code shows the server's message
							// and leaves the list empty, so card actions keep prompting.
							if ("000".equals(code)) {
								String data = obj.optString("data");
								listData.addAll(JSON.parseArray(data,
										ZNHCard.class));
								// Builds one page and one dot per card in list order, keeping the
								// indexes of listData, views and ll_points aligned.
								for (int i = 0; i < listData.size(); i++) {
									initPage(listData.get(i));
									initRound(i);
								}
								mAdapter.notifyDataSetChanged();
								// Called after notifyDataSetChanged so the pager already holds the
								// pages; ViewPager clamps an index past the end to the last page,
								// and a non-zero index fires onPageSelected, moving the highlight
								// and curr.
								mViewPager.setCurrentItem(position);
							} else {
								ToastUtils.getToastShowCenter(
										ZNHActivityCardDetail.this, message)
										.show();
							}
						} catch (JSONException e) {
							// Reached when the response is not valid JSON; the user sees a generic
							// system error toast.
							e.printStackTrace();
							ToastUtils.getToastShowCenter(
									ZNHActivityCardDetail.this, "系统错误！")
									.show();
						}

					}
				}, param.getParams());
	}

	/**
	 * 解绑信行卡
	 */
	private void unbundlingCreidt() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// merchantCode comes from the launching intent, while znhId and openCardId were copied
		// from the current card in onClick.
		param.put("merchantCode", merchantCode);
		// openCardId is sent only when the global organisation number equals this fixed value.
		if ("tYc5Fr4R".equals(GlobalVariables.orgNo))
			param.put("openCardId", openCardId);
		param.put("znhId", znhId + "");
		param.put("gateId", GlobalVariables.gateId);
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
						+ "unbundlingCreidt.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(
								ZNHActivityCardDetail.this, "请求失败，请检查网络连接！")
								.show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							String message = obj.optString("message");
							if ("000".equals(code)) {
								ToastUtils.getToastShowCenter(
										ZNHActivityCardDetail.this, message)
										.show();
								// Raises the global refresh flag before closing so another screen
								// can know its card data changed.
								GlobalVariables.isRefushCrieds = 1;
								finish();
							} else {
								ToastUtils.getToastShowCenter(
										ZNHActivityCardDetail.this, message)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.getToastShowCenter(
									ZNHActivityCardDetail.this, "系统错误！")
									.show();
						}

					}
				}, param.getParams());
	}

	/**
	 * 设置账单日和还款日
	 */
	private void setCreditTime(final String billTime, String reimbursementTime) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Sends the picked day strings as they appear, e.g. "5" and "25"; the repayment day goes
		// under the key reimbursemenTime.
		param.put("billTime", billTime);
		param.put("reimbursemenTime", reimbursementTime);
		param.put("znhId", znhId + "");
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
						+ "setCreditTime.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(
								ZNHActivityCardDetail.this, "请求失败，请检查网络连接！")
								.show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							String message = obj.optString("message");
							if ("000".equals(code)) {
								ToastUtils.getToastShowCenter(
										ZNHActivityCardDetail.this, message)
										.show();
								// On success this also sets the refresh flag and closes the
								// screen; on failure the screen stays open with the server's
								// message.
								GlobalVariables.isRefushCrieds = 1;
								finish();
							} else {
								ToastUtils.getToastShowCenter(
										ZNHActivityCardDetail.this, message)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.getToastShowCenter(
									ZNHActivityCardDetail.this, "系统错误！")
									.show();
						}

					}
				}, param.getParams());
	}
}
