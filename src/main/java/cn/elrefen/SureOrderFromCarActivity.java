/*
 * Runs the order confirmation screen for the cart goods held in ExampleApplication.goods. On start
 * it totals their count and price, requests the user's default address, and fills the receiver
 * views through the handler. Placing the order joins the goods fields into dash-separated strings
 * and posts creatOrder; a success stores tid and opens the pay dialog. Confirming the dialog
 * builds a signed gate URL in createSing and posts addAkyOrder, which opens _ProtocolActivity and
 * sets isJump, so onResume later forwards to OrderDetailActivity. Shared fields such as tid, opId,
 * mobile, url and payWay carry state between these steps.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.SureOrderFromCarAdapter;
import cn.elrefen.eneity.AdsressMessage;
import cn.elrefen.eneity.S_Area;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.MD5;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyDialog;
import com.cysaro.ui.MyListView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SureOrderFromCarActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * back, title and the receiver and total views come from the activity layout; tidd, cancel and
	 * sure come from the inflated dialog layout.
	 */
	private TextView back, title, reciveName, reciveAddress, totalNum,
			totalPrice, placeOrder, tidd, cancel, sure;
	private MyListView listView;
	private EditText buyNote;
	private LinearLayout llSetAddress;
	private RadioGroup payChose;
	private View layout;
	private MyDialog dialog;
	private TextView monenyd;
	/**
	 * Summed from every cart item's goodsNumber in initData.
	 */
	private int totalnum;
	/**
	 * The price total, rounded to two decimals in initData and sent as every amount field in
	 * createOrder.
	 */
	private double totalprice;
	private Intent intent;
	private SureOrderFromCarAdapter adapter;
	private SharedPreferences sp_user;
	private long addressId;
	private AdsressMessage adsressMessage;
	private long uid;
	private String userName;
	private String url;
	/**
	 * Stays null until creatOrder succeeds; once it is non-empty, tapping tv_ok only reopens the
	 * pay dialog and does not post a second order.
	 */
	private String tid;
	/**
	 * Read from every creatOrder response, even a failed one, and passed to OrderDetailActivity.
	 */
	private String opId;
	/**
	 * Set to 1 only after addAkyOrder succeeds; onResume then forwards to the order detail screen.
	 */
	private int isJump;
	/**
	 * Created with no looper argument, so it runs on the thread that built the activity; network
	 * callbacks post message 0 so the receiver views are set there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				reciveName.setText(adsressMessage.getContextName());
				reciveAddress.setText(adsressMessage.getAddress());
			}
		}
	};
	/**
	 * These four hold one value per cart item, joined with "-" in onClick.
	 */
	private String goodsIds = "";
	private String goodsCounts = "";
	private String shopCartGoodsId = "";
	private String buyAttrs = "";
	private String buynote;
	private String mobile;
	/**
	 * The gate id used when the radio group is never changed.
	 */
	private String payWay = "ryfpaywx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sure_order_fromcar);
		// initData must run first because it creates the adapter that viewSetting binds; initView
		// must run before viewSetting because viewSetting uses the dialog and views it finds.
		initData();
		initView();
		getMorenAddress();
		viewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reached when the user returns from _ProtocolActivity after a successful addAkyOrder.
		if (isJump == 1) {
			intent = new Intent(SureOrderFromCarActivity.this,
					OrderDetailActivity.class);
			intent.putExtra("opId", opId);
			dialog.dismiss();
			startActivity(intent);
			finish();
		}
	}

	private void initData() {
		sp_user = getSharedPreferences("sp_user", Context.MODE_PRIVATE);
		// uid falls back to 0 when no user is stored.
		uid = sp_user.getLong("uid", 0l);
		userName = sp_user.getString("userName", "");
		adapter = new SureOrderFromCarAdapter(SureOrderFromCarActivity.this,
				ExampleApplication.goods);
		// Example: items priced "2.50" with count 3 and "1.20" with count 1 give totalnum 4 and
		// totalprice about 8.7.
		for (int i = 0; i < ExampleApplication.goods.size(); i++) {
			totalnum += ExampleApplication.goods.get(i).getGoodsNumber();
			totalprice += Double.valueOf(ExampleApplication.goods.get(i)
					.getGoodsPrice())
					* ExampleApplication.goods.get(i).getGoodsNumber();
		}
		// Rounds to cents, so 8.700000000000001 × 100 rounds to 870 and becomes 8.7.
		totalprice = Math.round(totalprice * 100) / 100.0;

	}

	private void viewSetting() {
		// The user must leave the dialog through tv_cancel or tv_sure.
		dialog.setCanceledOnTouchOutside(false);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		placeOrder.setOnClickListener(this);
		llSetAddress.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		title.setText("订单确认");
		totalNum.setText(totalnum + "");
		totalPrice.setText(totalprice + "");
		listView.setAdapter(adapter);
		payChose.setOnCheckedChangeListener(this);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.tv_back);
		title = (TextView) findViewById(R.id.tv_title);
		reciveName = (TextView) findViewById(R.id.tv_reciveName);
		reciveAddress = (TextView) findViewById(R.id.tv_reciveAddress);
		llSetAddress = (LinearLayout) findViewById(R.id.ll_set_address);
		listView = (MyListView) findViewById(R.id.lv_shop_chose);
		totalNum = (TextView) findViewById(R.id.tv_totalnum);
		totalPrice = (TextView) findViewById(R.id.tv_totalprice);
		placeOrder = (TextView) findViewById(R.id.tv_ok);
		buyNote = (EditText) findViewById(R.id.et_jianyi);

		// The dialog views are looked up in this layout, not through the activity's findViewById.
		layout = LayoutInflater.from(this).inflate(R.layout.dialog_to_pay, null);

		monenyd = (TextView) layout.findViewById(R.id.tv_moneny);
		tidd = (TextView) layout.findViewById(R.id.tv_tid);
		cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		sure = (TextView) layout.findViewById(R.id.tv_sure);
		payChose = (RadioGroup) layout.findViewById(R.id.rg_payChose);

		// The dialog is sized to 4/5 of the screen width and 1/3 of the height in integer math, so
		// 1080 × 1920 gives 864 × 640.
		dialog = new MyDialog(SureOrderFromCarActivity.this,
				0, AndroidToolBox
						.getScreenWidth(SureOrderFromCarActivity.this)
						* 4
						/ 5,
				AndroidToolBox.getScreenHeight(SureOrderFromCarActivity.this) / 3,
				layout, R.style.dialog_style);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_ok:
			// A non-empty tid means the order already exists on the server.
			if (tid != null && !tid.equals("")) {
				dialog.show();
			} else {
				// createOrder reads adsressMessage fields, so it cannot run without an address.
				if (adsressMessage == null) {
					Toast.makeText(SureOrderFromCarActivity.this, "请先选择地址",
							Toast.LENGTH_SHORT).show();
					return;
				}
				buynote = buyNote.getText() + "";
				// rebuild the joined lists on every attempt
				goodsIds = "";
				goodsCounts = "";
				shopCartGoodsId = "";
				buyAttrs = "";
				// Example: ids 11 and 12 with counts 2 and 1 give goodsIds "11-12" and goodsCounts
				// "2-1"; an item with no attribute ids adds the fixed string from the else branch
				// to buyAttrs.
				for (int i = 0; i < ExampleApplication.goods.size(); i++) {
					if (i != 0) {
						goodsIds += "-";
						goodsCounts += "-";
						shopCartGoodsId += "-";
						buyAttrs += "-";
					}
					goodsIds += ExampleApplication.goods.get(i).getGoodsId();
					goodsCounts += ExampleApplication.goods.get(i)
							.getGoodsNumber();
					shopCartGoodsId += ExampleApplication.goods.get(i).getId();
					String goodsAttrIds = ExampleApplication.goods.get(i)
							.getGoodsAttrIds();
					if (goodsAttrIds != null && !goodsAttrIds.equals("")) {
						buyAttrs += ExampleApplication.goods.get(i)
								.getGoodsAttrIds();
					} else {
						buyAttrs += "无";
					}
				}
				// createSing later reads transAmt back from this view, so it must be filled before
				// tv_sure can be tapped.
				monenyd.setText(totalprice + "");
				createOrder();
			}
			break;
		case R.id.ll_set_address:
			intent = new Intent(SureOrderFromCarActivity.this,
					AdressMamgerActivity.class);
			intent.putExtra("type", 1);
			// onActivityResult ignores the request and result codes and acts on any non-null data.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_cancel:
			intent = new Intent(SureOrderFromCarActivity.this,
					OrderDetailActivity.class);
			intent.putExtra("opId", opId);
			dialog.dismiss();
			// finish and startActivity are both queued, so the detail screen still opens after
			// finish is called.
			finish();
			startActivity(intent);
			break;
		case R.id.tv_sure:
			addAkyOrder(createSing());
			break;
		}

	}

	/**
	 * Posts the order with the chosen address. Shipping is fixed at "0", so amount, orginalAmount,
	 * totalCash and paidCash all equal totalprice.
	 */
	private void createOrder() {
		Param params = new Param();
		params.put("userId", uid + "");
		params.put("userName", userName);
		params.put("buyNote", buynote);
		params.put("receiver", adsressMessage.getContextName());
		// Province, city and district hold JSON text; getArea parses each one so its code can be
		// sent.
		params.put("province", getArea(adsressMessage.getProvince()).getCode());
		params.put("city", getArea(adsressMessage.getCity()).getCode());
		params.put("distyict", getArea(adsressMessage.getDistrict()).getCode());
		params.put("address", adsressMessage.getAddress());
		params.put("zipcode", adsressMessage.getZipcode());
		params.put("mobile", adsressMessage.getMobile());
		params.put("goodsAmount", totalprice + "");
		params.put("shippingAmount", "0");
		params.put("amount", (totalprice + 0) + "");
		params.put("orginalAmount", (totalprice + 0) + "");
		params.put("totalCash", (totalprice + 0) + "");
		params.put("totalZhnbamount", "0");
		params.put("paidCash", (totalprice + 0) + "");
		params.put("goodsIds", goodsIds);
		params.put("goodsCounts", goodsCounts);
		params.put("shopCartGoodsId", shopCartGoodsId);
		params.put("buyAttr", buyAttrs);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "creatOrder.html?", new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(SureOrderFromCarActivity.this, "网络错误，请重试",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					opId = jsonObject.optString("opId");
					JSONObject jo = jsonObject.getJSONObject("status");
					// Success needs code to be the string "1"; a JSON number 1 would come back as
					// an Integer and fail the equals.
					if (jo.opt("code").equals("1")) {
						// On success, msg carries the trade id that the dialog shows and that
						// createSing sends.
						tid = jo.optString("msg");
						tidd.setText(tid);
						ExampleApplication.isAddOrder = 1;
						dialog.show();
					} else {
						Toast.makeText(SureOrderFromCarActivity.this,
								jo.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}, params.getParams());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The address id becomes -1 when the result has no addressId extra.
			addressId = data.getLongExtra("addressId", -1);
			getInitData(uid, addressId);
		}
	}

	/**
	 * Posts a status update for a trade id; on success it opens the order detail for opId, and
	 * otherwise it shows the server message.
	 */
	private void updateOrder(String tId, String status, String payStatus,
			String rStatus) {
		Param param = new Param();
		param.put("tId", tId + "");
		param.put("status", status + "");
		param.put("payStatus", payStatus + "");
		param.put("rStatus", rStatus + "");
		Log.i("TEST", "tId==" + tId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "updateOrder.html?", new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject jo = jsonObject.getJSONObject("status");
					if (jo.opt("code").equals("1")) {
						intent = new Intent(SureOrderFromCarActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("opId", opId);
						dialog.dismiss();
						finish();
						startActivity(intent);
					} else {
						String msg = jo.optString("msg");
						Toast.makeText(SureOrderFromCarActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}, param.getParams());
	}

	/**
	 * Loads one address by id after the user picks it, parsing it the same way as getMorenAddress.
	 */
	private void getInitData(long userId, long addressId) {
		Param params = new Param();
		params.put("userId", userId + "");
		params.put("addressId", addressId + "");
		Log.i("TEST", userId + "==" + addressId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "getAddressDetailById.html?",
				new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jo = jsonObject.getJSONObject("status");
							if (jo.opt("code").equals("1")) {
								String data = jsonObject.optString("data");
								// An empty string, "[]" or "null" counts as no address, so the
								// previous address and mobile are kept.
								if (!data.equals("") && !data.equals("[]")
										&& !data.equals("null")) {
									adsressMessage = JSON.parseObject(data,
											AdsressMessage.class);
									// mobile is later cut by getOrderCode to build the sequence
									// id.
									mobile = adsressMessage.getMobile();

									handler.sendEmptyMessage(0);
								}
							} else {
								String msg = jo.optString("msg");
								Toast.makeText(SureOrderFromCarActivity.this,
										msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				}, params.getParams());

	}

	/**
	 * Posts the pay record built by createSing; on success it opens the payment page and arms
	 * isJump for the return.
	 */
	private void addAkyOrder(Param param) {
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "addAkyOrder.html?", new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(SureOrderFromCarActivity.this, "网络错误，请重试",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject jo = jsonObject.getJSONObject("status");
					if (jo.opt("code").equals("1")) {
						intent = new Intent(SureOrderFromCarActivity.this,
								_ProtocolActivity.class);
						// url was set by createSing in the same tv_sure click before this request
						// was posted.
						intent.putExtra("url", url);
						intent.putExtra("tid", tid);
						startActivity(intent);
						dialog.dismiss();
						isJump = 1;
					} else {
						String msg = jo.optString("msg");
						Toast.makeText(SureOrderFromCarActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}, param.getParams());

	}

	/**
	 * Parses one of the address area JSON strings into an S_Area.
	 */
	private S_Area getArea(String area) {
		return JSON.parseObject(area, S_Area.class);
	}

	// builds the signed payment page url and the params for the pay order
	private Param createSing() {
		String merId = "YOUR_MERCHANT_ID";
		String userId = uid + "";
		// The sequence id depends on mobile, so an address must have loaded before this runs.
		String transSeqId = getOrderCode(mobile);
		String transAmt = monenyd.getText().toString();
		String gateId = payWay;
		String signKey = "YOUR_SIGN_KEY";
		String retUrl = "www.shop.example";
		String bgRetUrl = "http://203.0.113.10:8081/ing/p/akyAncyHand.html?";

		// Formats with Locale.US so the decimal point is always ".", for example "8.7" becomes
		// "8.70".
		transAmt = String.format(Locale.US, "%.2f", Double.valueOf(transAmt));

		// chkValue is the MD5 of these fields joined in this exact order, so changing the order,
		// the formatting or any value changes the checksum.
		String signSource = merId + userId + transSeqId + transAmt + gateId
				+ "T0" + retUrl + bgRetUrl + signKey;

		// The query repeats the signed values and adds an empty merPriv and paySrc=web.
		url = "http://agent.shop.example/mobile/ss/gatePayPage.do?merId="
				+ merId + "&userId=" + userId + "&transSeqId=" + transSeqId
				+ "&transAmt=" + transAmt + "&merPriv=&gateId=" + gateId
				+ "&liqType=T0&retUrl=" + retUrl + "&bgRetUrl=" + bgRetUrl
				+ "&chkValue=" + new MD5().getMD5ofStr(signSource) + "&paySrc="
				+ "web";

		Log.i("TEST", url);
		// These params repeat the url fields and add transStat "I", the mobile and the trade id.
		Param params = new Param();

		params.put("merId", merId);
		params.put("userId", userId);
		params.put("transSeqId", transSeqId);
		params.put("transAmt", transAmt);
		params.put("gateId", gateId);
		params.put("liqType", "T0");
		params.put("transStat", "I");
		params.put("mobile", mobile);
		Log.i("TEST", tid);
		params.put("tid", tid);
		return params;
	};

	/**
	 * Builds an 8-digit date, characters 8 to 10 of mobile and the last 4 digits of the current
	 * millis; mobile "01234567890" with millis ending 4821 gives the date + "890" + "4821", 15
	 * characters in all.
	 */
	private String getOrderCode(String mobile) {
		String date;
		// The pattern uses the device's default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		date = format.format(new Date());
		String phone = mobile.substring(8, 11);
		String time = System.currentTimeMillis() + "";
		String ti = time.substring(time.length() - 4, time.length());
		date += phone;
		return date += ti;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the three handled ones leave payWay unchanged.
		if (group.getId() == R.id.rg_payChose) {
			switch (checkedId) {
			case R.id.r_ryfpaywx:
				payWay = "ryfpaywx";
				break;
			case R.id.r_alipay:
				payWay = "alipay";
				break;

			case R.id.r_eposgicp:
				payWay = "eposgicp";
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Requests the default address at startup. If the user also picks an address, whichever
	 * response arrives last sets adsressMessage and mobile.
	 */
	private void getMorenAddress() {
		Param params = new Param();
		params.put("userId", uid + "");
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "getMorenAddressDetailById.html?",
				new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jo = jsonObject.getJSONObject("status");
							if (jo.opt("code").equals("1")) {
								String data = jsonObject.optString("data");
								if (!data.equals("") && !data.equals("[]")
										&& !data.equals("null")) {
									adsressMessage = JSON.parseObject(data,
											AdsressMessage.class);
									mobile = adsressMessage.getMobile();

									handler.sendEmptyMessage(0);
								}
							} else {
								String msg = jo.optString("msg");
								Toast.makeText(SureOrderFromCarActivity.this,
										msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				}, params.getParams());

	}

}
