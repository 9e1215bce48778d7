/*
 * Shows a customer's monthly bills and lets the user enter a repayment amount for one of them on
 * an in-app numeric keypad. onCreate prepares the list and the popup, wires every keypad key to
 * onClick, then fetches the bills for the cid extra. The adapter's onShow callback records the
 * chosen bill's id in zid and raises the keypad over a dimmed window. Key presses build the amount
 * in tempnum, and confirming posts it with zid; a success reply clears the entry, closes the
 * keypad and reloads the list. monthBills is shared with the adapter, so a refresh means refilling
 * that list and notifying.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.MonthRecordAdapter;
import cn.elrefen.eneity.BillM;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnShowInputWindowListener;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthRecordActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
	private PopupWindow pop_putNum;// 输入金额键盘
	private PopWindowUtil popUtil;// 键盘控件
	private TextView tv_shuru, tv_queding;// 输入和确定按钮
	private TextView one, two, three, four, five, six, seven, eight, nine, dian, zero;
	private LinearLayout button_diss, button_del;
	/**
	 * Mirrors tempnum on the keypad, and its text is what actually gets submitted.
	 */
	private TextView lay_money;
	private View child_putNum, parent;
	/**
	 * Characters typed so far, at most 10 including any decimal point. It is cleared only after a
	 * successful update.
	 */
	private String tempnum = "";
	private TextView mTitle;
	private TextView mBack;
	private String cid;
	private List<BillM> monthBills;
	private MonthRecordAdapter adapter;
	private DynamicListView dynamicListView;
	private LinearLayout ll_dismiss_putw;
	private WindowManager.LayoutParams lp;
	/**
	 * Id of the bill whose keypad is open. It is set in onShow and sent as bid.
	 */
	private String zid;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * notifyDataSetChanged runs on the main looper whichever thread posts message 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_month_record);
		// Order matters: initData creates the adapter, list and popup that initView hands to
		// PopWindowUtil and viewSetting attaches. The bill request comes last so its reply has an
		// adapter to notify.
		initData();
		initView();
		viewSetting();
		getBillList();
	}

	private void viewSetting() {
		dynamicListView.setAdapter(adapter);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		tv_shuru.setOnClickListener(this);
		tv_queding.setOnClickListener(this);
		mTitle.setText("历史账单");
		pop_putNum.setOnDismissListener(MonthRecordActivity.this);
		ll_dismiss_putw.setOnClickListener(MonthRecordActivity.this);
		one.setOnClickListener(MonthRecordActivity.this);
		two.setOnClickListener(MonthRecordActivity.this);
		three.setOnClickListener(MonthRecordActivity.this);
		four.setOnClickListener(MonthRecordActivity.this);
		five.setOnClickListener(MonthRecordActivity.this);
		six.setOnClickListener(MonthRecordActivity.this);
		seven.setOnClickListener(MonthRecordActivity.this);
		eight.setOnClickListener(MonthRecordActivity.this);
		nine.setOnClickListener(MonthRecordActivity.this);
		dian.setOnClickListener(MonthRecordActivity.this);
		zero.setOnClickListener(MonthRecordActivity.this);
		button_del.setOnClickListener(MonthRecordActivity.this);
		button_diss.setOnClickListener(MonthRecordActivity.this);
		adapter.setInputWindowListener(new OnShowInputWindowListener() {

			@Override
			public void onShow(int position_code) {

				// position_code indexes monthBills directly, which works because the adapter was
				// built on this same list.
				zid = monthBills.get(position_code).getId();

				// Dims the activity to 40% opacity while the keypad is up. onDismiss restores it.
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				pop_putNum.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(MonthRecordActivity.this));
			}
		});
	}

	private void initData() {
		// Requires an extras bundle on the launching intent. A missing cid yields null, and
		// getBillList then sends the text "null".
		cid = getIntent().getExtras().getString("cid");
		lp = getWindow().getAttributes();
		monthBills = new ArrayList<>();
		adapter = new MonthRecordAdapter(this, monthBills);
		pop_putNum = new PopupWindow(this);
	}

	private void initView() {
		dynamicListView = (DynamicListView) findViewById(R.id.dlv_record);
		mBack = (TextView) findViewById(R.id.tv_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		parent = LayoutInflater.from(this).inflate(R.layout.back_month_record, null);
		child_putNum = LayoutInflater.from(this).inflate(R.layout.pop_put_moneny, null);
		ll_dismiss_putw = (LinearLayout) child_putNum.findViewById(R.id.ll_dismiss_putw);
		lay_money = (TextView) child_putNum.findViewById(R.id.lay_money);
		tv_queding = (TextView) child_putNum.findViewById(R.id.tv_queding);
		tv_shuru = (TextView) child_putNum.findViewById(R.id.tv_shuru);
		one = (TextView) child_putNum.findViewById(R.id.button_one);
		two = (TextView) child_putNum.findViewById(R.id.button_two);
		three = (TextView) child_putNum.findViewById(R.id.button_three);
		four = (TextView) child_putNum.findViewById(R.id.button_four);
		five = (TextView) child_putNum.findViewById(R.id.button_five);
		six = (TextView) child_putNum.findViewById(R.id.button_six);
		seven = (TextView) child_putNum.findViewById(R.id.button_seven);
		eight = (TextView) child_putNum.findViewById(R.id.button_eight);
		nine = (TextView) child_putNum.findViewById(R.id.button_nine);
		dian = (TextView) child_putNum.findViewById(R.id.button_dian);
		zero = (TextView) child_putNum.findViewById(R.id.button_zero);
		button_del = (LinearLayout) child_putNum.findViewById(R.id.button_del);
		button_diss = (LinearLayout) child_putNum.findViewById(R.id.button_diss);
		popUtil = new PopWindowUtil(this, pop_putNum, child_putNum, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_dismiss_putw:
			pop_putNum.dismiss();
			break;

		case R.id.tv_shuru:
		case R.id.tv_queding:
			String moneny = lay_money.getText().toString().trim();
			// Both buttons submit the displayed text. An empty display, or one still showing the
			// prompt text, is rejected with a toast and nothing is sent.
			if (moneny == null || moneny.equals("") || moneny.equals("请输入还款积分")) {
				Toast.makeText(this, "请输入还款积分", Toast.LENGTH_SHORT).show();
				return;
			}
			updataBillMoneny(moneny);
			break;
		case R.id.button_dian:
			addNum(".");
			break;
		case R.id.button_one:
			addNum("1");
			break;
		case R.id.button_two:
			addNum("2");
			break;
		case R.id.button_three:
			addNum("3");
			break;
		case R.id.button_four:
			addNum("4");
			break;
		case R.id.button_five:
			addNum("5");
			break;
		case R.id.button_six:
			addNum("6");
			break;
		case R.id.button_seven:
			addNum("7");
			break;
		case R.id.button_eight:
			addNum("8");
			break;
		case R.id.button_nine:
			addNum("9");
			break;
		case R.id.button_zero:
			addNum("0");
			break;

		case R.id.button_del:
			singleDelete();
			break;
		case R.id.button_diss:

			pop_putNum.dismiss();

			break;

		default:
			break;
		}

	}

	private void addNum(String string) {

		// The length test comes before the decimal test, so at 10 characters even a dot gets the
		// toast and the shake. For example, "12345.6789" is full, and any further key is refused.
		if (tempnum.length() == 10) {
			showToast("积分不可大于10位！");
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.myanim);
			lay_money.startAnimation(shake);

			return;
		}

		// A second decimal point is silently dropped, so "1.2" followed by "." stays "1.2".
		if (string.equals(".") && tempnum.contains(".")) {
			return;
		}
		tempnum = tempnum + string;
		setMyShowValue(tempnum);

	}

	private void singleDelete() {
		try {
			// On an empty buffer, substring(0, -1) throws. The catch logs it and leaves tempnum
			// and the display unchanged.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("dddd", e.getMessage());
		}

	}

	@Override
	protected void showToast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	private void setMyShowValue(String result) {
		lay_money.setText(result);
	}

	@Override
	public void onDismiss() {
		// Restores full opacity whenever the popup closes, whether through the dismiss row, the
		// close key or a successful update.
		if (!pop_putNum.isShowing()) {
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}

	private void updataBillMoneny(final String moneny) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		// The amount is sent exactly as typed, with no numeric parsing here, so an entry of "."
		// would be sent as is.
		params.put("bid", "" + zid);
		params.put("umoney", "" + moneny);
		String url = ServerAddress.getServerAddress() + "updateBillMoney.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "response:" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String date = jsonObject.optString("data");
					// Only "ok" resets the keypad and refreshes the list. "nok" and any other
					// value leave the entry and popup as they were, so the user can retry.
					if (date.equals("ok")) {
						tempnum = "";
						setMyShowValue(tempnum);
						pop_putNum.dismiss();
						getBillList();
						Toast.makeText(MonthRecordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					} else if (date.equals("nok")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Request request, Exception e) {
			}
		}, params.getParams());
	}

	private void getBillList() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("cid", "" + cid);
		Log.i("TEST", "" + cid);
		String url = ServerAddress.getServerAddress() + "getBillList.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "********************" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// getJSONArray throws when data is missing or not an array, and the catch only
					// prints it.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// An empty array leaves the previously shown bills in place rather than
					// clearing them.
					if (jsonArray.length() > 0) {
						monthBills.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							BillM bill = JSON.parseObject(jsonArray.getString(i), BillM.class);
							bill.setShow("0");
							// Inserting at index 0 reverses the server order: data [A, B, C]
							// becomes the list [C, B, A].
							monthBills.add(0, bill);

						}
						// Notifies through the handler instead of calling the adapter directly,
						// which keeps the view update on the main thread.
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, params.getParams());
	}
}
