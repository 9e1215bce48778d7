/*
 * Shows a member's quota counts and lets the user buy two kinds of quota through an Alipay payment
 * popup. On creation it loads the current counts and the two unit prices from the server. The buy
 * button opens a popup whose two count fields recompute a total, count times unit price, on every
 * edit. Confirming posts the counts and total to obtain an order string, pays it with PayTask on a
 * worker thread and routes the outcome through mHandler. A successful payment is reported back to
 * the server, and an acknowledged report reloads the counts.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ZfbResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员详情
 */
public class MemberDetailAndBuyActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * Inflated separately from the content view and used only as the anchor for showAtLocation.
	 */
	private View parent;
	private View child;
	private PopupWindow pop;
	private PopWindowUtil popUtil;
	private TextView title, back, tv_startbuy, tv_finish, tv_merprice;
	private TextView tv_pt_ky, tv_pt1_ky, tv_pt_yy, tv_pt1_yy, tv_qd_ky, tv_qd_yy, tv_dl_ky, tv_dl1_ky, tv_dl_yy,
			tv_dl1_yy;
	private EditText et_qd_count, et_dl_count;
	private Button btn_sure, btn_cancel;
	/**
	 * Window attributes kept so the same object can be dimmed when the popup opens and restored in
	 * onDismiss.
	 */
	private WindowManager.LayoutParams lp;
	private String merId;
	private TextView tvAmt;
	/**
	 * Latest total computed by either count watcher; the confirm button reads the displayed text,
	 * not this field.
	 */
	private float amt;
	/**
	 * Unit prices for the two purchasable quota types, filled by getMerPrice; 0 means not loaded
	 * yet, which blocks opening the popup.
	 */
	private float merTypeb = 0;
	private float merTypec = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menber_detail);
		// initData must run before initView because it creates pop, which initView passes to
		// PopWindowUtil and setting registers a dismiss listener on.
		initData();
		initView();
		setting();
	}

	private void setting() {
		back.setOnClickListener(this);
		title.setText("会员详情");
		tv_finish.setVisibility(View.VISIBLE);
		tv_finish.setText("变更记录");
		pop.setOnDismissListener(this);
		tv_startbuy.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);

		// Both watchers recompute from both fields, so editing either one gives the same total,
		// e.g. 3 and 2 at prices 50 and 80 gives 3*50+2*80 = 310, shown as "310.00".
		et_qd_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String et_qd_count_str = et_qd_count.getText().toString().trim();
				String et_dl_count_str = et_dl_count.getText().toString().trim();
				int et_qd_count_int = 0;
				// An empty field counts as 0; a value too large for int makes parseInt throw
				// NumberFormatException, which nothing here catches.
				if (et_qd_count_str != null && !et_qd_count_str.equals("")) {
					et_qd_count_int = Integer.parseInt(et_qd_count_str);
				}
				int et_dl_count_int = 0;
				if (et_dl_count_str != null && !et_dl_count_str.equals("")) {
					et_dl_count_int = Integer.parseInt(et_dl_count_str);
				}

				amt = et_qd_count_int * merTypeb + et_dl_count_int * merTypec;
				tvAmt.setText(amt + "");

				// The pattern keeps at least one integer digit and exactly two decimals, so a zero
				// total reads "0.00", the string the confirm button checks for.
				DecimalFormat df = new DecimalFormat("######0.00");
				String amtStr = df.format(amt);
				tvAmt.setText(amtStr);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same computation as the other watcher, so the total stays consistent whichever field
		// changes last.
		et_dl_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String et_qd_count_str = et_qd_count.getText().toString().trim();
				String et_dl_count_str = et_dl_count.getText().toString().trim();
				int et_qd_count_int = 0;
				if (et_qd_count_str != null && !et_qd_count_str.equals("")) {
					et_qd_count_int = Integer.parseInt(et_qd_count_str);
				}
				int et_dl_count_int = 0;
				if (et_dl_count_str != null && !et_dl_count_str.equals("")) {
					et_dl_count_int = Integer.parseInt(et_dl_count_str);
				}

				amt = et_qd_count_int * merTypeb + et_dl_count_int * merTypec;
				DecimalFormat df = new DecimalFormat("######0.00");
				String amtStr = df.format(amt);
				tvAmt.setText(amtStr);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		tv_startbuy = (TextView) findViewById(R.id.tv_startbuy);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_merprice = (TextView) findViewById(R.id.tv_merprice);
		tv_pt_ky = (TextView) findViewById(R.id.tv_pt_ky);
		tv_pt1_ky = (TextView) findViewById(R.id.tv_pt1_ky);
		tv_pt_yy = (TextView) findViewById(R.id.tv_pt_yy);
		tv_pt1_yy = (TextView) findViewById(R.id.tv_pt1_yy);
		tv_qd_ky = (TextView) findViewById(R.id.tv_qd_ky);
		tv_qd_yy = (TextView) findViewById(R.id.tv_qd_yy);
		tv_dl_ky = (TextView) findViewById(R.id.tv_dl_ky);
		tv_dl1_ky = (TextView) findViewById(R.id.tv_dl1_ky);
		tv_dl_yy = (TextView) findViewById(R.id.tv_dl_yy);
		tv_dl1_yy = (TextView) findViewById(R.id.tv_dl1_yy);

		// A second inflation of the page layout, not the displayed one; it only serves as a window
		// token for the popup.
		parent = LayoutInflater.from(this).inflate(R.layout.activity_menber_detail, null);

		child = LayoutInflater.from(this).inflate(R.layout.pop_zfb_pay, null);
		et_qd_count = (EditText) child.findViewById(R.id.et_qd_count);
		et_dl_count = (EditText) child.findViewById(R.id.et_dl_count);
		btn_sure = (Button) child.findViewById(R.id.btn_sure);
		btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
		tvAmt = (TextView) child.findViewById(R.id.tvAmt);
		popUtil = new PopWindowUtil(this, pop, child, 0);
	}

	private void initData() {
		// An absent merId becomes an empty string and is still sent to both requests.
		merId = sp.getString("merId", "");
		// Both requests are asynchronous; their handlers write to views that initView assigns, so
		// those fields must be set before a response is handled.
		getMerCount();
		pop = new PopupWindow(this);
		lp = this.getWindow().getAttributes();
		getMerPrice();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_startbuy:
			// Guards against opening the purchase popup before getMerPrice has stored both prices,
			// or after it failed and left them at 0.
			if (merTypeb == 0 || merTypec == 0) {
				Toast.makeText(this, "网络加载出错，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Dims the activity behind the popup; onDismiss puts alpha back to 1.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.btn_sure:
			String tvAmt_str = tvAmt.getText().toString().trim();
			String et_qd_count_str = et_qd_count.getText().toString().trim();
			String et_dl_count_str = et_dl_count.getText().toString().trim();
			int et_qd_count_int = 0;
			if (et_qd_count_str != null && !et_qd_count_str.equals("")) {
				et_qd_count_int = Integer.parseInt(et_qd_count_str);
			}
			int et_dl_count_int = 0;
			if (et_dl_count_str != null && !et_dl_count_str.equals("")) {
				et_dl_count_int = Integer.parseInt(et_dl_count_str);
			}

			// Relies on the formatted total: "0.00" arises when both counts are empty or zero, so
			// at least one positive quantity is required.
			if (tvAmt_str.equals("0.00")) {
				Toast.makeText(MemberDetailAndBuyActivity.this, "请输入购买数量", Toast.LENGTH_SHORT).show();
				return;
			}

			// The amount is sent as the formatted display string, so the server receives the same
			// two-decimal value the user saw.
			getOrderInfo(tvAmt_str, et_qd_count_int, et_dl_count_int);

			break;
		case R.id.btn_cancel:
			pop.dismiss();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_finish:
			startActivity(new Intent(getApplication(), PlacesChangeRecordActivity.class));
			break;

		}
	}

	/**
	 * Loads the member's used and available counts; with a reqCode of "S" it fills the table,
	 * otherwise it leaves the views unchanged.
	 */
	private void getMerCount() {
		OkHttpClientManager.Param p = new OkHttpClientManager.Param();
		p.put("merId", merId);

		String getAgentLevelCountMsg_url = ServerAddress.getDzswServerAddress() + "getAgentLevelCountMsg.jhtml?";
		OkHttpClientManager.postAsyn(getAgentLevelCountMsg_url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jo;
				try {
					jo = new JSONObject(response).getJSONObject("result");
					String reqCode = jo.optString("reqCode");
					String curPtCount = jo.optString("curPtCount");
					String curPt1Count = jo.optString("curPt1Count");
					String toaQdCount = jo.optString("toaQdCount");
					String toaDlCount = jo.optString("toaDlCount");
					String curQdCount = jo.optString("curQdCount");
					String curDlCount = jo.optString("curDlCount");
					String curDl1Count = jo.optString("curDl1Count");

					if (reqCode.equals("S")) {
						tv_pt_yy.setText(curPtCount);
						// These two rows have no upper limit, so their available column always
						// reads the fixed text rather than a server value.
						tv_pt_ky.setText("不限");

						tv_pt1_yy.setText(curPt1Count);
						tv_pt1_ky.setText("不限");

						tv_qd_yy.setText(curQdCount);
						// parseInt normalises the number for display; an empty or non-numeric
						// total throws NumberFormatException, which the JSONException catch does
						// not handle.
						tv_qd_ky.setText(Integer.parseInt(toaQdCount)+"");

						tv_dl_yy.setText(curDlCount);
						tv_dl_ky.setText(Integer.parseInt(toaDlCount)+"");

						tv_dl1_yy.setText(curDl1Count);
						tv_dl1_ky.setText(Integer.parseInt(toaDlCount)+"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, p.getParams());
	}

	/**
	 * Asks the server for a signed order string for the chosen quantities and total, then starts
	 * the SDK payment with it.
	 */
	private void getOrderInfo(String amt, int et_qd_count_int, int et_dl_count_int) {
		OkHttpClientManager.Param p = new OkHttpClientManager.Param();
		p.put("merId", merId);
		p.put("amt", amt);
		p.put("qdCount", et_qd_count_int + "");
		p.put("dlCount", et_dl_count_int + "");

		String createZfbOrderInfo_url = ServerAddress.getDzswServerAddress() + "createZfbOrderInfo.jhtml?";
		OkHttpClientManager.postAsyn(createZfbOrderInfo_url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jo;
				try {
					jo = new JSONObject(response);
					// getString throws when "result" is missing, which the catch swallows, so no
					// payment starts and the popup stays open.
					final String orderInfo = jo.getString("result");

					if (orderInfo != null && !(orderInfo.equals(""))) {
						// payV2 blocks until the payment screen finishes, so it runs on its own
						// thread and hands its result map back through mHandler.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(
										MemberDetailAndBuyActivity.this);
								Map<String, String> result = alipay
										.payV2(orderInfo, true);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
			}
		}, p.getParams());
	}

	/**
	 * Created on the main thread with the activity, so payment results posted from the worker
	 * thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					try {
						JSONObject jb = new JSONObject(resultInfo);
						resultInfo = jb.optString("alipay_trade_app_pay_response");
						
						ZfbResult zfbResult = JSON.parseObject(resultInfo, ZfbResult.class);
						// The server is notified before the popup closes; a JSONException here
						// skips the dismissal and success toast.
						zfbSyncNotePay(zfbResult);
						pop.dismiss();
						Toast.makeText(MemberDetailAndBuyActivity.this, "支付成功", Toast.LENGTH_LONG).show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(MemberDetailAndBuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// No authorisation request is ever posted, so this case does nothing.
			case SDK_AUTH_FLAG: {
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝执行成功后，同步通知
	 */
	private void zfbSyncNotePay(ZfbResult zfbResult) {
		OkHttpClientManager.Param p = new OkHttpClientManager.Param();
		p.put("merId", merId);
		p.put("code", zfbResult.getCode());
		p.put("msg", zfbResult.getMsg());
		p.put("app_id", zfbResult.getApp_id());
		p.put("auth_app_id", zfbResult.getAuth_app_id());
		p.put("charset", zfbResult.getCharset());
		p.put("timestamp", zfbResult.getTimestamp());
		p.put("total_amount", zfbResult.getTotal_amount());
		p.put("trade_no", zfbResult.getTrade_no());
		p.put("seller_id", zfbResult.getSeller_id());
		p.put("out_trade_no", zfbResult.getOut_trade_no());

		String createZfbOrderInfo_url = ServerAddress.getDzswServerAddress() + "zfbSyncNotePay.jhtml?";
		OkHttpClientManager.postAsyn(createZfbOrderInfo_url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {

				try {
					JSONObject jo = new JSONObject(response);
					String result = jo.optString("result");
					if (result.equals("000")) {
						getMerCount();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
			}
		}, p.getParams());
	}

	/**
	 * 获取会员名额单价
	 */
	private void getMerPrice() {
		OkHttpClientManager.Param p = new OkHttpClientManager.Param();
		String getMerPrice_url = ServerAddress.getDzswServerAddress() + "getMerPrice.jhtml?";
		OkHttpClientManager.postAsyn(getMerPrice_url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {

				JSONObject jo;
				try {
					jo = new JSONObject(response);
					JSONObject price = jo.getJSONObject("result");
					// These stores enable the buy button's guard and feed both count watchers.
					merTypeb = (float) price.optDouble("merTypeb");
					merTypec = (float) price.optDouble("merTypec");
					
					tv_merprice.setText(Html
							.fromHtml("单价说明：渠道商单价为<font color='#F42139'>" + merTypeb
									+ "</font>分/个，代理商的单价为<font color='#F42139'>" + merTypec
									+ "</font>分/个。"));
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure both prices stay 0, so the buy button keeps refusing to
					// open the popup.
					tv_merprice.setText(Html.fromHtml("<font color='#F42139'>会员名额单价加载出错啦，请联系客服或者刷新再试o(╥﹏╥)o！</font>"));
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, p.getParams());
	}

	@Override
	public void onDismiss() {
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

}
