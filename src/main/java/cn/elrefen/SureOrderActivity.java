/*
 * Shows an order confirmation screen for one goods item: it loads the item by the id passed in the
 * intent and the user's default address, lets the buyer change the quantity and the address, then
 * submits the order and opens a pay dialog. Control runs from the place-order button through
 * createOrder, whose reply supplies tid and opId and locks editing through tag. The dialog's
 * confirm button builds signed payment parameters in createSing and posts them in addAkyOrder.
 * Once the payment page has opened, isJump makes onResume forward to the order details, as the
 * dialog's cancel button does. Each server reply is parsed as JSON with a status object whose code
 * "1" means success, while other codes toast the status message.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.AdsressMessage;
import cn.elrefen.eneity.Goods;
import cn.elrefen.eneity.S_Area;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.MD5;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyDialog;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SureOrderActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView back;
	private ImageView add, mis, imgGoodsIcon;
	private EditText num;
	private String qulite;
	/**
	 * Last parsed quantity. It survives between clicks, so an empty quantity field reuses the
	 * previous value, which starts at 0.
	 */
	private int qulite_;
	private TextView title, placeOrder, goodsName, goodsPrice, goodsNum,
			totalNum, totalPrice, reciveName, reciveAddress;
	private LinearLayout llSetAddress;
	/**
	 * addressId comes back from the address picker, uid is read from preferences, and goodsId
	 * comes from the launching intent, with 0 when an extra is missing.
	 */
	private long addressId, uid, goodsId;
	private Intent intent;
	/**
	 * Filled by either address request and required before an order can be created. Its mobile
	 * number also feeds the payment sequence id.
	 */
	private AdsressMessage adsressMessage;
	private SharedPreferences sp_user;
	private EditText buyNote;
	private Goods goods;
	/**
	 * These strings are copied from the views when the order is placed, so later view edits do not
	 * change what createOrder sends.
	 */
	private String goodsType, goodsCounts, totalprice, buynote, userName;

	private View layout;
	private MyDialog dialog;
	private TextView monenyd, tidd, goodType;
	/**
	 * tid is the order number that creatOrder returns in status.msg. It stays null until an order
	 * exists, and the place-order button uses that to tell "create" from "reopen the pay dialog".
	 * opId is passed on to OrderDetailActivity.
	 */
	private String tid, mobile, opId;
	private RadioGroup payChose;
	// 当调起收银台后，设置点击事件，当调起后，点击弹框的确认或者取消，都将跳转订单详情
	private int isJump = -1;
	/**
	 * Payment page URL built by createSing and handed to the protocol page after addAkyOrder
	 * succeeds.
	 */
	private String url;
	// 当该订单提交后，无法在确认页面对数量和地址进行修改操作
	// 0：不可以修改;-1:可修改
	private int tag = -1;

	/**
	 * Both address callbacks send message 0 here to copy the receiver name and address from
	 * adsressMessage into the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reciveName.setText(adsressMessage.getContextName());
				reciveAddress.setText(adsressMessage.getAddress());
				break;
			}
		};
	};

	private String payWay = "ryfpaywx";// 支付的方式：ryfpaywx：微信；alipay：支付宝；eposgicp：线下银联
	private TextView cancel, sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sure_order);
		// initData starts the goods request before initView has looked up the views. The callback
		// writes to those views, so this relies on the reply arriving after onCreate has returned.
		initData();
		initView();
		getMorenAddress();
		viewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isJump becomes 1 only in addAkyOrder's success path, so coming back from the payment
		// page lands here and forwards to the order details instead of leaving the user on a
		// finished confirmation screen.
		if (isJump == 1) {
			intent = new Intent(SureOrderActivity.this,
					OrderDetailActivity.class);
			intent.putExtra("opId", opId);
			dialog.dismiss();
			SureOrderActivity.this.startActivity(intent);
			SureOrderActivity.this.finish();
		}
	}

	private void initData() {
		sp_user = getSharedPreferences("sp_user", Context.MODE_PRIVATE);
		uid = sp_user.getLong("uid", 0);
		userName = sp_user.getString("userName", "");
		goodsId = getIntent().getLongExtra("goodsId", 0);
		// goodsType is only shown in the type view and sent as buyAttr. When it is null or empty,
		// createOrder sends "无" instead.
		goodsType = getIntent().getStringExtra("goodsTypes");
		getInitData(goodsId);
	}

	private void getInitData(long goodsId) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("goodsId", "" + goodsId);
		OkHttpClientManager.postAsyn(
				ServerAddress.getServerAddress() + "getGoodsById.html?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							JSONObject status = object.getJSONObject("status");
							if (status.opt("code").equals("1")) {
								String data = object.optString("data");
								// An empty, "[]" or "null" data string leaves the screen blank,
								// and goods stays null, which makes the quantity buttons do
								// nothing.
								if (data.equals("") || data.equals("[]")
										|| data.equals("null")) {

								} else {
									goods = JSON.parseObject(data, Goods.class);
									goodsName.setText(goods.getTitle());
									goodsPrice.setText("" + goods.getGoodsPrice());
									// A fresh load always starts at quantity 1, with the total
									// equal to the unit price.
									totalNum.setText("1");
									totalPrice
											.setText("" + goods.getGoodsPrice());
									goodType.setText(goodsType);
									OkHttpClientManager
											.displayImage(
													imgGoodsIcon,
													"https://api.images.example/imageService/jnkwPic/uploadFiles/"
															+ goods.getImage());
								}
							} else {
								String msg = status.optString("msg");
								Toast.makeText(SureOrderActivity.this, msg, Toast.LENGTH_SHORT)
										.show();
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

	private void viewSetting() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		mis.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

		placeOrder.setOnClickListener(this);
		llSetAddress.setOnClickListener(this);
		title.setText("订单确认");
		payChose.setOnCheckedChangeListener(this);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.tv_back);
		add = (ImageView) findViewById(R.id.img_add);
		mis = (ImageView) findViewById(R.id.img_mis);
		num = (EditText) findViewById(R.id.et_num);
		imgGoodsIcon = (ImageView) findViewById(R.id.img_goodsIcon);
		title = (TextView) findViewById(R.id.tv_title);
		goodsName = (TextView) findViewById(R.id.tv_shopname);
		goodsPrice = (TextView) findViewById(R.id.tv_price);
		goodsNum = (TextView) findViewById(R.id.tv_num);
		totalNum = (TextView) findViewById(R.id.tv_totalnum);
		totalPrice = (TextView) findViewById(R.id.tv_totalprice);
		reciveName = (TextView) findViewById(R.id.tv_reciveName);
		reciveAddress = (TextView) findViewById(R.id.tv_reciveAddress);
		llSetAddress = (LinearLayout) findViewById(R.id.ll_set_address);
		placeOrder = (TextView) findViewById(R.id.tv_ok);
		goodType = (TextView) findViewById(R.id.type);
		buyNote = (EditText) findViewById(R.id.et_jianyi);

		// The pay dialog's layout is inflated once here and its views are kept in fields, so
		// createOrder and createSing can fill in the order number and amount before the dialog is
		// shown.
		layout = LayoutInflater.from(SureOrderActivity.this).inflate(
				R.layout.dialog_to_pay, null);
		monenyd = (TextView) layout.findViewById(R.id.tv_moneny);
		tidd = (TextView) layout.findViewById(R.id.tv_tid);
		cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		sure = (TextView) layout.findViewById(R.id.tv_sure);
		payChose = (RadioGroup) layout.findViewById(R.id.rg_payChose);

		// The dialog is sized to four fifths of the screen width and one third of the screen
		// height.
		dialog = new MyDialog(this, 0, (int) (AndroidToolBox
				.getScreenWidth(this) * 4.0 / 5), (int) (AndroidToolBox
				.getScreenHeight(this) / 3.0), layout, R.style.dialog_style);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			SureOrderActivity.this.finish();
			break;
		case R.id.img_add:
			if (goods == null) {
				return;
			}
			if (tag == 0) {
				Toast.makeText(SureOrderActivity.this, "已完成下单，无法修改，请重拍或联系商家",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The quantity comes from the edit field each time, so typed values are honoured. For
			// example, "3" becomes 4 and the total becomes 4 times the unit price.
			qulite = num.getText() + "";
			if (!qulite.equals("")) {
				qulite_ = Integer.parseInt(qulite);
			}
			qulite_ = qulite_ + 1;
			num.setText(qulite_ + "");
			goodsNum.setText(qulite_ + "");
			totalNum.setText(qulite_ + "");
			totalPrice.setText((qulite_ * goods.getGoodsPrice()) + "");
			break;
		case R.id.img_mis:
			if (goods == null) {
				return;
			}
			if (tag == 0) {
				Toast.makeText(SureOrderActivity.this, "已完成下单，无法修改，请重拍或联系商家",
						Toast.LENGTH_SHORT).show();
				return;
			}
			qulite = num.getText() + "";
			if (!qulite.equals("")) {
				qulite_ = Integer.parseInt(qulite);
			}
			// The quantity never drops below 1: at 1 the click changes nothing, and at 2 it
			// becomes 1.
			if (qulite_ > 1) {
				qulite_ = qulite_ - 1;
				num.setText(qulite_ + "");
				goodsNum.setText(qulite_ + "");
				totalNum.setText(qulite_ + "");
				totalPrice.setText((qulite_ * goods.getGoodsPrice()) + "");
			}
			break;
		case R.id.ll_set_address:
			if (tag == 0) {
				Toast.makeText(SureOrderActivity.this, "已完成下单，无法修改，请重拍或联系商家",
						Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(this, AdressMamgerActivity.class);
			intent.putExtra("type", 1);
			// AdressMamgerActivity opens with type 1 and is expected to return an addressId extra,
			// which onActivityResult reads.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_ok:
			// The first press validates the address, copies the note, total price and count, and
			// creates the order. Once tid is set, later presses only reopen the pay dialog, so the
			// same order is never created twice from this screen.
			if (tid == null || tid.equals("")) {
				if (adsressMessage == null) {
					Toast.makeText(SureOrderActivity.this, "请先选择地址",
							Toast.LENGTH_SHORT).show();
					return;
				}
				buynote = buyNote.getText() + "";
				totalprice = totalPrice.getText() + "";
				goodsCounts = totalNum.getText() + "";
				// The dialog amount is copied from the total price here, and createSing later
				// reads it back as the transaction amount.
				monenyd.setText("" + totalprice);
				createOrder();
			} else {
				dialog.show();
			}
			break;
		case R.id.tv_sure:
			// 生成签名
			OkHttpClientManager.Param params = createSing();
			// 提交支付订单
			addAkyOrder(params);
			break;
		case R.id.tv_cancel:
			intent = new Intent(SureOrderActivity.this,
					OrderDetailActivity.class);
			intent.putExtra("opId", opId);
			dialog.dismiss();
			SureOrderActivity.this.finish();
			// finish comes first, so the details screen replaces this one instead of stacking on
			// top of it.
			SureOrderActivity.this.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked. Any returned data triggers a detail lookup,
		// and addressId defaults to -1 when the extra is absent.
		if (data != null) {
			addressId = data.getLongExtra("addressId", -1);
			getInitData(uid, addressId);
		}
	}

	private void updateOrder(String tId, String status, String payStatus,
			String rStatus) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("tId", "" + tId);
		params.put("status", "" + status);
		params.put("payStatus", "" + payStatus);
		params.put("rStatus", "" + rStatus);
		Log.i("TEST", "tId==" + tId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "updateOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject status = object.getJSONObject("status");
					if (status.opt("code").equals("1")) {

					} else {
						String msg = status.optString("msg");
						Toast.makeText(SureOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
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

	private void getInitData(long userId, long addressId) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("userId", "" + userId);
		params.put("addressId", "" + addressId);
		Log.i("TEST", userId + "==" + addressId);
		OkHttpClientManager.postAsyn(
				ServerAddress.getServerAddress()
						+ "getAddressDetailById.html?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							JSONObject status = object.getJSONObject("status");
							if (status.opt("code").equals("1")) {
								String data = object.optString("data");
								if (data.equals("") || data.equals("[]")
										|| data.equals("null")) {

								} else {
									// This replaces any default address loaded earlier, so the
									// order uses the address the user last picked.
									adsressMessage = JSON.parseObject(data,
											AdsressMessage.class);
									mobile = adsressMessage.getMobile();
									handler.sendEmptyMessage(0);
								}
							} else {
								String msg = status.optString("msg");
								Toast.makeText(SureOrderActivity.this, msg, Toast.LENGTH_SHORT)
										.show();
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

	private void addAkyOrder(OkHttpClientManager.Param params) {
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "addAkyOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject status = object.getJSONObject("status");
					if (status.opt("code").equals("1")) {
						// On success the payment URL from createSing and the order number go to
						// the protocol page. isJump is then set so that the next onResume forwards
						// to the order details.
						intent = new Intent(SureOrderActivity.this,
								_ProtocolActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("tid",tid);
						startActivity(intent);
						dialog.dismiss();
						isJump = 1;
					} else {
						String msg = status.optString("msg");
						Toast.makeText(SureOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(SureOrderActivity.this, "网络错误，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}, params.getParams());

	}

	private void createOrder() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("userId", "" + uid);
		params.put("userName", userName);
		params.put("buyNote", buynote);
		// adsressMessage must be non-null here, which the place-order button checks before
		// calling.
		params.put("receiver", adsressMessage.getContextName());
		// Province, city and district are held as JSON text on the address. getArea parses each
		// one into S_Area, and only its code is sent.
		params.put("province", getArea(adsressMessage.getProvince()).getCode());// 省
		params.put("city", getArea(adsressMessage.getCity()).getCode());// 市
		params.put("distyict", getArea(adsressMessage.getDistrict()).getCode());// 区
		params.put("address", adsressMessage.getAddress());// 地址
		params.put("zipcode", adsressMessage.getZipcode());
		params.put("mobile", adsressMessage.getMobile());
		params.put("goodsAmount", "" + totalprice);
		params.put("shippingAmount", "0");
		params.put("amount", "" + totalprice + "0");// 总金额：真实消费+账户扣款
		params.put("orginalAmount", "" + totalprice + "0");// 实收：真实消费+账户扣款
		params.put("totalCash", "" + totalprice + "0");// 实收：真实消费+账户扣款
		params.put("totalZhnbamount", "0");
		params.put("paidCash", "" + totalprice + "0");// 需要真实消费多少
		params.put("goodsIds", "" + goods.getGoodsId());
		params.put("goodsCounts", goodsCounts);
		params.put("shopCartGoodsId", "-1");
		// An empty or missing goods type is sent as "无", so buyAttr is never left out.
		if(goodsType!=null&&!goodsType.equals("")){
			params.put("buyAttr", goodsType);
		}else{
			params.put("buyAttr","无");
		}

		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "creatOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject status = object.getJSONObject("status");
					// Any code other than "1" stops here, leaving tid unset, so the next press of
					// the place-order button tries to create the order again.
					if (!"1".equals(status.optString("code"))) {
						Toast.makeText(SureOrderActivity.this, status.optString("msg"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					opId = object.optString("opId");
					tid = status.optString("msg");
					tidd.setText(tid);
					buyNote.setEnabled(false);
					// Setting tag to 0 locks quantity and address changes, and the note field is
					// disabled just above, so the submitted order and the screen stay in step.
					tag = 0;
					dialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(SureOrderActivity.this, "下单失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}, params.getParams());
	}

	private S_Area getArea(String param) {
		// The string must be valid JSON for S_Area. The result is used directly, with no null
		// check.
		return JSON.parseObject(param, S_Area.class);
	}

	/*
	 * 生成支付参数及签名：
	 * transSeqId：日期（yyyyMMdd）+手机号第9至11位+时间戳后四位
	 * gateId：支付方式，ryfpaywx为微信支付, eposgicp为卡支付, alipay为支付宝
	 * liqType=T0、transStat=I 为固定值；chkValue 为 MD5 签名
	 */
	private OkHttpClientManager.Param createSing() {
		// The sequence id, amount and gateway chosen in the dialog are combined below into both
		// the payment page URL and the parameters posted to addAkyOrder.
		String userid = uid + "";
		String merId = "YOUR_MERCHANT_ID";
		String transSeqId = getOrderCode(mobile);
		String transAmt = monenyd.getText().toString();
		// The amount is reformatted with two decimals and Locale.US so the decimal point is always
		// ".". For example, "25" becomes "25.00" and "19.9" becomes "19.90".
		transAmt = String.format(Locale.US, "%.2f", Double.valueOf(transAmt));
		String gateId = payWay;
		String liqType = "T0";
		// The signed string joins merchant id, user id, sequence id, amount, gateway, settlement
		// type, return URL and background callback URL in this exact order. The key is appended
		// before hashing, and any change in order or content changes chkValue.
		String string = merId + userid + transSeqId + transAmt + gateId
				+ liqType + "www.payreturn.example"
				+ "http://203.0.113.10:8081/ing/p/akyAncyHand.html?";
		String key = "YOUR_SIGN_KEY";

		url = "http://agent.payment.example/mobile/ss/gatePayPage.do?" + "merId="
				+ merId + "&" + "userId=" + userid + "&" + "transSeqId="
				+ transSeqId + "&" + "transAmt=" + transAmt + "&" + "merPriv="
				+ "&" + "gateId=" + gateId + "&" + "liqType=" + liqType + "&"
				+ "retUrl=" + "www.payreturn.example" + "&"
				+ "bgRetUrl=http://203.0.113.10:8081/ing/p/akyAncyHand.html?"
				+ "&" + "chkValue="
				+ new MD5().getMD5ofStr(string + key) + "&"
				+ "paySrc=" + "web";

		Log.i("TEST", url);
		// These posted parameters repeat the URL's transaction fields and add transStat, mobile
		// and tid. The chkValue signature goes only into the URL.
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("userId", userid);
		params.put("transSeqId", transSeqId);
		params.put("transAmt", transAmt);
		params.put("gateId", gateId);
		params.put("liqType", liqType);
		params.put("transStat", "I");
		params.put("mobile", mobile);
		Log.i("TEST", tid);
		params.put("tid", tid);

		return params;
	}

	private String getOrderCode(String userMobile) {
		// The result is the date as yyyyMMdd, then mobile characters 9 to 11, then the last four
		// digits of the current millisecond time. For example, an 11-digit mobile ending in "678"
		// and a time ending in "4821" give 8 + 3 + 4 = 15 characters. The mobile must have at
		// least 11 characters for substring(8, 11) to work.
		String ym = (new SimpleDateFormat("yyyyMMdd").format(new Date()));
		String s_ts = "" + System.currentTimeMillis();
		String s_time = ym + userMobile.substring(8, 11);
		String s_end = s_ts.substring(s_ts.length() - 4, s_ts.length());
		s_time = s_time + s_end;
		return s_time;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the dialog's payment radio group is handled. The chosen gateway code is read later,
		// when createSing builds gateId.
		switch (group.getId()) {
		case R.id.rg_payChose:
			switch (checkedId) {
			case R.id.r_alipay:
				payWay = "alipay";
				break;
			case R.id.r_eposgicp:
				payWay = "eposgicp";
				break;
			case R.id.r_ryfpaywx:
				payWay = "ryfpaywx";
				break;
			}
			break;
		}

	}

	private void getMorenAddress() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("userId", "" + uid);
		// Loads the user's default address on startup. It fills adsressMessage and mobile exactly
		// as the picked-address lookup does, so the order can be placed without opening the
		// address picker.
		OkHttpClientManager.postAsyn(
				ServerAddress.getServerAddress()
						+ "getMorenAddressDetailById.html?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							JSONObject status = object.getJSONObject("status");
							if (status.opt("code").equals("1")) {
								String data = object.optString("data");
								if (data.equals("") || data.equals("[]")
										|| data.equals("null")) {

								} else {
									adsressMessage = JSON.parseObject(data,
											AdsressMessage.class);
									mobile = adsressMessage.getMobile();
									handler.sendEmptyMessage(0);
								}
							} else {
								String msg = status.optString("msg");
								Toast.makeText(SureOrderActivity.this, msg, Toast.LENGTH_SHORT)
										.show();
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
