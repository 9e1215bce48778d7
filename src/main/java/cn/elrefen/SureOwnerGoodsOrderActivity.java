/*
 * Confirms and pays for an order built from shopping-cart items passed in as JSON. It shows the
 * items with a computed total, loads the member's default shipping address, then submits either a
 * single-product immediate order or a cart checkout, depending on the buy-type extra. A successful
 * submission stores the returned order number and id, dims the window and opens a bottom payment
 * popup. Choosing Alipay fetches signed order info from the server, runs the Alipay SDK on a
 * worker thread and gets the result back through a main-thread Handler. A 9000 status is then
 * reported back to the server before the screen hands over to OwnerShopGoodsOrderActivity.
 */
package cn.elrefen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.SureGoodsAdapter;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ShippingAddress;
import cn.elrefen.eneity.ShoppingCart;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for views in both the page layout and the popup layout, and as the
 * popup's dismiss listener so the window dimming is undone however the popup closes.
 */
public class SureOwnerGoodsOrderActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
	private List<ShoppingCart> shoppingCarts;
	private MyListView lv_sure_goods;
	private SureGoodsAdapter sureGoodsAdapter;
	private TextView tv_comtime_order;
	private LinearLayout ll_address;
	private TextView tv_back, tv_name, tv_phone, tv_address, tv_total_momeny, tv_sure_order;
	private EditText et_msg;
	/**
	 * Running sum written by jiSuanAmt, which resets it to zero on every call.
	 */
	private float total_moneny;
	private LinearLayout ll_dis_pay, ll_zfb, ll_wx;
	private ImageView img_dis_pay, img_zfb, img_wx;
	private TextView tv_pay_momeny;
	private PopupWindow pop;
	/**
	 * A second inflation of the page layout, separate from the content view set in onCreate, used
	 * only as the anchor passed to showAtLocation.
	 */
	private View parent;
	/**
	 * The activity window's own attributes object; its alpha is set to 0.4 while the popup shows
	 * and back to 1 in onDismiss, and each change takes effect only after setAttributes.
	 */
	private WindowManager.LayoutParams lp;
	private View child;
	private PopWindowUtil popUtil;
	private ShippingAddress shippingAddress;
	/**
	 * Contact fields stay empty until an address lookup succeeds; both submit methods send
	 * whatever they hold at that moment.
	 */
	private String contactName = "", contactPhone = "", area_ids = "", code = "";
	private String province = "", city = "", district = "", address = "";
	private String msg = "";
	/**
	 * When "1", jiSuanAmt prices items that are not import type 3 at their YyPrice; the value is
	 * also handed to the adapter.
	 */
	private String isPlusMember = "0";
	private String percent = "1";
	private Intent intent;
	private String json;
	/**
	 * "1" routes submission to saveOrderRightNow; any other value, including null when the extra
	 * is absent, routes to saveOrder.
	 */
	private String buyYype = "1";
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * orderNum and orderId are "" and 0 until a submission returns code 000; createZFBOrderInfo
	 * sends whatever values they hold.
	 */
	private String orderNum = "";
	private int chosePayType = 0;// 0,未选支付方式 1：微信 2,支付宝
	private int orderId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData creates the list, adapter and popup that setting uses, and
		// initView finds the views that setting wires up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_ownergoods_order);
		initData();
		initView();
		setting();
		// 请求网络数据
		getMemberAddressById();
		requestPermission();
	}

	/**
	 * Matched in onRequestPermissionsResult so that results of other permission requests are
	 * ignored.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 1002;

	private void requestPermission() {
		// Both permissions must already be granted to skip the request; if either is missing, both
		// are requested together.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "支付宝 SDK 已有所需的权限").show();
			return;
		} else {
			// 没有就请求用户授权
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Shows the failure toast for an empty result array or if any single permission was denied;
	 * the success toast appears only when every entry was granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 判断授权是否成功
		if (requestCode != PERMISSIONS_REQUEST_CODE) {
			return;
		}
		// 如果失败则弹出提示
		if (grantResults.length == 0) {
			ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
			return;
		}
		for (int grant : grantResults) {
			if (grant == PackageManager.PERMISSION_DENIED) {
				ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
				return;
			}
		}
		ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "支付宝 SDK 已有所需的权限").show();
	}

	/**
	 * The launching intent must carry extras with "json" (a JSON array of ShoppingCart); "percent"
	 * defaults to "1" and "isPlusMember" to "0".
	 */
	public void initData() {
		intent = getIntent();
		json = intent.getExtras().getString("json");
		buyYype = intent.getExtras().getString("buyYype");
		isPlusMember = intent.getExtras().getString("isPlusMember", "0");
		percent = intent.getExtras().getString("percent", "1");
		// The parsed list is shared with the adapter, summed by jiSuanAmt, and its first element
		// supplies the product data for immediate orders and the payment body.
		shoppingCarts = JSON.parseArray(json, ShoppingCart.class);
		sureGoodsAdapter = new SureGoodsAdapter(this, shoppingCarts, isPlusMember, percent);
		lp = getWindow().getAttributes();
		// Created empty here; it is handed to PopWindowUtil together with the popup content view
		// in setting.
		pop = new PopupWindow(this);
	}

	private void initView() {
		lv_sure_goods = (MyListView) findViewById(R.id.lv_sure_goods);
		tv_comtime_order = (TextView) findViewById(R.id.tv_comtime_order);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_total_momeny = (TextView) findViewById(R.id.tv_total_momeny);
		et_msg = (EditText) findViewById(R.id.et_msg);
		parent = LayoutInflater.from(this).inflate(R.layout.activity_sure_ownergoods_order, null);
		// The popup's views come from this separately inflated layout, so they are looked up on
		// child rather than on the activity.
		child = LayoutInflater.from(this).inflate(R.layout.pop_pay_order, null);
		ll_dis_pay = (LinearLayout) child.findViewById(R.id.ll_dis_pay);
		img_dis_pay = (ImageView) child.findViewById(R.id.img_dis_pay);
		tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);
		tv_pay_momeny = (TextView) child.findViewById(R.id.tv_pay_momeny);
		ll_zfb = (LinearLayout) child.findViewById(R.id.ll_zfb);
		ll_wx = (LinearLayout) child.findViewById(R.id.ll_wx);
		img_zfb = (ImageView) child.findViewById(R.id.img_zfb);
		img_wx = (ImageView) child.findViewById(R.id.img_wx);
	}

	private void setting() {
		lv_sure_goods.setAdapter(sureGoodsAdapter);
		tv_comtime_order.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		// The total is computed only once; its displayed text is later reused as the payable
		// amount in onClick and createZFBOrderInfo.
		tv_total_momeny.setText(jiSuanAmt(shoppingCarts));
		popUtil = new PopWindowUtil(SureOwnerGoodsOrderActivity.this, pop, child, WindowManager.LayoutParams.MATCH_PARENT);
		pop.setOnDismissListener(this);
		tv_sure_order.setOnClickListener(this);
		ll_dis_pay.setOnClickListener(this);
		ll_zfb.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		img_dis_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_comtime_order:// 提交订单
				// The buyer message and the displayed total are captured at submit time, and the
				// total is copied into the popup label before the address check.
				msg = et_msg.getText().toString().trim();
				String total = tv_total_momeny.getText().toString().trim();
				tv_pay_momeny.setText(total);
				// shippingAddress remains null until an address lookup returns code 000, so
				// submitting is blocked until then.
				if (shippingAddress == null) {
					ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "请先添加收货地址！").show();
					return;
				}
				if ("1".equals(buyYype)) {
					saveOrderRightNow();
				} else {
					// Reads the launching intent through getIntent() because the intent field may
					// already have been replaced by the address-list intent.
					String ids = getIntent().getExtras().getString("ids");
					saveOrder(ids);
				}
				break;
			case R.id.ll_address:
				// The chosen address comes back in onActivityResult as an "id" extra.
				intent = new Intent(SureOwnerGoodsOrderActivity.this, OwnerAddressListActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_sure_order:
				// chosePayType stays 0 until one of the popup's payment rows is tapped.
				if (chosePayType == 0) {
					ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "请先选择支付方式").show();
					return;
				} else if (chosePayType == 1) {// 微信支付
					ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "微信支付功能尚未开放，敬请期待！").show();
					return;
				} else if (chosePayType == 2) {// 支付宝支付
					// Disabling the button blocks repeated payment requests; both callbacks in
					// createZFBOrderInfo turn it back on.
					tv_sure_order.setEnabled(false);
					tv_sure_order.setText("支付请求中...");
					createZFBOrderInfo();
				}
				break;
			case R.id.img_dis_pay:
			case R.id.ll_dis_pay:
				// Dismissing first runs onDismiss to restore the alpha; finish() only schedules
				// teardown, so the flag and the new activity after it still apply.
				pop.dismiss();
				finish();
				Constants.isRefushShopCart = 1;
				intent = new Intent(SureOwnerGoodsOrderActivity.this, OwnerShopGoodsOrderActivity.class);
				intent.putExtra("searchContainer", "");
				startActivity(intent);
				break;
			case R.id.ll_zfb:
				// Selecting one method swaps both icons so only one row looks selected.
				chosePayType = 2;
				img_zfb.setBackgroundResource(R.drawable.open_rule_select);
				img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
				break;
			case R.id.ll_wx:
				chosePayType = 1;
				img_wx.setBackgroundResource(R.drawable.open_rule_select);
				img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDismiss() {
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked: any returned intent triggers a lookup by
		// its "id" extra, which getInt reads as 0 if it is absent.
		if (data != null) {
			int id = data.getExtras().getInt("id");
			getMemberAddressById(id);
		}
	}

	/**
	 * Posts the stored member id with isDefault=1; on code 000 the "message" JSON is parsed into
	 * shippingAddress and copied into the views and contact fields, and onError leaves the current
	 * address as it is.
	 */
	private void getMemberAddressById() {
		String url = ServerAddress.getDzswServerAddress() + "getMemberAddressById.jhtml";
		Param param = new Param();
		param.put("member_id", sp.getString("merId", ""));
		param.put("isDefault", "1");
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json_li = new JSONObject(response);
					String code_li = json_li.optString("code");
					if (code_li.equals("000")) {
						String message_li = json_li.optString("message");
						shippingAddress = JSON.parseObject(message_li, ShippingAddress.class);
						tv_name.setText(shippingAddress.getName());
						tv_phone.setText(shippingAddress.getPhone());
						tv_address.setText(shippingAddress.getAddress());
						contactName = shippingAddress.getName();
						contactPhone = shippingAddress.getPhone();
						code = shippingAddress.getCode();
						address = shippingAddress.getAddress();
						area_ids = shippingAddress.getArea_ids();
						province = shippingAddress.getProvince();
						city = shippingAddress.getCity();
						district = shippingAddress.getDistrict();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * Same parsing as the default lookup, but it queries by the address id picked in the address
	 * list; a successful response replaces the current address and contact fields.
	 */
	private void getMemberAddressById(int id) {
		String url = ServerAddress.getDzswServerAddress() + "getMemberAddressById.jhtml";
		Param param = new Param();
		param.put("id", id + "");
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json_li = new JSONObject(response);
					String code_li = json_li.optString("code");
					if (code_li.equals("000")) {
						String message_li = json_li.optString("message");
						shippingAddress = JSON.parseObject(message_li, ShippingAddress.class);
						tv_name.setText(shippingAddress.getName());
						tv_phone.setText(shippingAddress.getPhone());
						tv_address.setText(shippingAddress.getAddress());
						contactName = shippingAddress.getName();
						contactPhone = shippingAddress.getPhone();
						code = shippingAddress.getCode();
						address = shippingAddress.getAddress();
						area_ids = shippingAddress.getArea_ids();
						province = shippingAddress.getProvince();
						city = shippingAddress.getCity();
						district = shippingAddress.getDistrict();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 立即下单
	 */
	private void saveOrderRightNow() {
		// The button is disabled while the request is in flight and re-enabled in both callbacks.
		tv_comtime_order.setEnabled(false);
		tv_comtime_order.setText("订单提交中...");
		String url = ServerAddress.getDzswServerAddress() + "saveOrderRightNow.jhtml";
		Param param = new Param();
		param.put("memberId", sp.getString("merId", ""));
		param.put("merId", sp.getString("merId", ""));
		// An immediate order sends only the first cart item's product detail id, quantity and
		// name, so the list must not be empty.
		param.put("productIds", shoppingCarts.get(0).getProductDetailId() + "");
		param.put("num", shoppingCarts.get(0).getNum() + "");
		// relationType and relationId are sent as fixed values on every immediate order.
		param.put("relationType", "1");
		param.put("relationId", "15");
		param.put("contactName", contactName);
		param.put("contactPhone", contactPhone);
		param.put("contactPostalCode", code);
		param.put("contactAddress", address);
		param.put("areaId", area_ids);
		param.put("msg", msg);
		param.put("province", province);
		param.put("city", city);
		param.put("district", district);
		param.put("akyMerType", sp.getString("merType", ""));
		param.put("productName", shoppingCarts.get(0).getName());
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				tv_comtime_order.setEnabled(true);
				// The button is re-enabled but keeps the timeout label, so the user can tap again
				// to retry.
				tv_comtime_order.setText("网络请求超时");
			}

			@Override
			public void onResponse(String response) {
				tv_comtime_order.setEnabled(true);
				tv_comtime_order.setText("提交订单");
				try {
					JSONObject json_li = new JSONObject(response);
					String code_li = json_li.optString("code");
					String message_li = json_li.optString("message");
					if (code_li.equals("000")) {
						// On success the window is dimmed and the popup is placed at the bottom,
						// offset by the navigation bar height, and the order number and id are
						// stored for payment.
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity.this));
						orderNum = json_li.optString("orderNum");
						orderId = json_li.optInt("orderId");
					} else {
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, message_li).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 计算总金额
	 */
	public String jiSuanAmt(List<ShoppingCart> shoppingCarts) {
		// Only items with isChosed == 1 count. Import type 3 always uses price; other items,
		// including a null type, use YyPrice for plus members. Example: A (price 10, YyPrice 8,
		// num 2, type null) plus B (price 5, num 1, type 3) gives 8*2+5 = 21 for a plus member and
		// 10*2+5 = 25 otherwise, which is then formatted by StringUtil.m2.
		total_moneny = 0f;
		for (int i = 0; i < shoppingCarts.size(); i++) {
			ShoppingCart shoppingCart = shoppingCarts.get(i);
			Integer importType = shoppingCart.getImportType();
			if (shoppingCart.getIsChosed() == 1) {
				if (importType != null && importType == 3) {
					total_moneny = total_moneny + shoppingCart.getPrice() * shoppingCart.getNum();
				} else {
					if ("1".equals(isPlusMember)) {
						total_moneny = total_moneny + shoppingCart.getYyPrice() * shoppingCart.getNum();
					} else {
						total_moneny = total_moneny + shoppingCart.getPrice() * shoppingCart.getNum();
					}
				}
			}
		}
		return StringUtil.m2(total_moneny);
	}

	/**
	 * 提交订单
	 */
	private void saveOrder(String ids) {
		// A cart checkout identifies its items only through the ids string and otherwise sends the
		// same contact, area and message fields as an immediate order.
		tv_comtime_order.setEnabled(false);
		tv_comtime_order.setText("订单提交中...");
		String url = ServerAddress.getDzswServerAddress() + "saveOrder.jhtml";
		Param param = new Param();
		param.put("shopCartIds", ids);
		param.put("memberId", sp.getString("merId", ""));
		param.put("merId", sp.getString("merId", ""));
		param.put("contactName", contactName);
		param.put("contactPhone", contactPhone);
		param.put("contactPostalCode", code);
		param.put("contactAddress", address);
		param.put("areaId", area_ids);
		param.put("msg", msg);
		param.put("province", province);
		param.put("city", city);
		param.put("district", district);
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				tv_comtime_order.setEnabled(true);
				tv_comtime_order.setText("网络请求超时");
			}

			@Override
			public void onResponse(String response) {
				// The success handling below matches saveOrderRightNow: on code 000 the window is
				// dimmed, the popup opens and the order number and id are stored; any other code
				// shows the server message.
				tv_comtime_order.setEnabled(true);
				tv_comtime_order.setText("提交订单");
				try {
					JSONObject json_li = new JSONObject(response);
					String code_li = json_li.optString("code");
					String message_li = json_li.optString("message");
					if (code_li.equals("000")) {
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity.this));
						orderNum = json_li.optString("orderNum");
						orderId = json_li.optInt("orderId");
					} else {
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, message_li).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

////========================支付宝======================================================
	private Handler mHandler = new Handler() {
		// The Handler is built in a field initializer on the main thread, so this runs on the main
		// thread even though the pay thread sends the message.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					Map<String, String> result = (Map<String, String>) msg.obj;
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					PayResult payResult = new PayResult(result);
					// The raw result string is what callBackPayInfoSameNoty parses on success.
					String resultInfo = payResult.getResult();
					// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "支付成功！").show();
						// The success path does not finish here; the activity closes only after
						// the server confirms in callBackPayInfoSameNoty.
						callBackPayInfoSameNoty(resultInfo);
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "支付失败！").show();
						// Every non-9000 status, cancellation included, leaves the screen and
						// opens the order activity with the cart-refresh flag set.
						finish();
						Constants.isRefushShopCart = 1;
						intent = new Intent(SureOwnerGoodsOrderActivity.this, OwnerShopGoodsOrderActivity.class);
						intent.putExtra("searchContainer", "");
						startActivity(intent);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	private void createZFBOrderInfo() {
		// The amount is the displayed total text, parsed and reformatted; for example "21.00"
		// becomes 21.0 before StringUtil.m2 formats it again.
		String amt = tv_total_momeny.getText().toString().trim();
		String url = ServerAddress.getDzswServerAddress() + "createZFBOrderInfo.jhtml";
		Param param = new Param();
		param.put("orderNum", orderNum);
		// orderNum and orderId must come from a successful submission, as this request carries no
		// product list of its own.
		param.put("orderId", orderId + "");
		param.put("amt", StringUtil.m2(Float.parseFloat(amt)));
		param.put("body", shoppingCarts.get(0).getName());
		param.put("merId", sp.getString("merId", ""));
		param.put("memberId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				tv_sure_order.setEnabled(true);
				tv_sure_order.setText("请求超时");
				ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json_li = new JSONObject(response);
					String code_li = json_li.optString("code");
					final String orderInfo = json_li.optString("message");
					// The button is re-enabled for any response that parses, before the code is
					// checked.
					tv_sure_order.setEnabled(true);
					tv_sure_order.setText("确      定");
					if (code_li.equals("000")) {
						// On code 000, "message" holds the signed order string; the popup is
						// dismissed, which restores the alpha, before the SDK takes over.
						pop.dismiss();
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(SureOwnerGoodsOrderActivity.this);
								// payV2 blocks until the user finishes in the Alipay UI, which is
								// why it runs on its own thread, and its result map is sent to
								// mHandler under SDK_PAY_FLAG.
								Map<String, String> result = alipay.payV2(orderInfo, true);
								Log.i("msp", result.toString());
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else if (code_li.equals("222")) {
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, orderInfo).show();
						pop.dismiss();
					} else {
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, orderInfo).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "系统错误！").show();
				}
			}
		}, param.getParams());
	}

	/**
	 * Reads the nested alipay_trade_app_pay_response object; bad JSON or a missing key shows an
	 * error toast and returns without any request.
	 */
	private void callBackPayInfoSameNoty(String s) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(s);
			jsonObject = jsonObject.getJSONObject("alipay_trade_app_pay_response");
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "系统错误！").show();
			return;
		}
		String url = ServerAddress.getDzswServerAddress() + "callBackPayInfoSameNoty.jhtml";
		Param param = new Param();
		// Eight fields are forwarded as strings, and optString turns any absent field into "".
		param.put("app_id", jsonObject.optString("app_id"));
		param.put("auth_app_id", jsonObject.optString("auth_app_id"));
		param.put("charset", jsonObject.optString("charset"));
		param.put("timestamp", jsonObject.optString("timestamp"));
		param.put("out_trade_no", jsonObject.optString("out_trade_no"));
		param.put("total_amount", jsonObject.optString("total_amount"));
		param.put("trade_no", jsonObject.optString("trade_no"));
		param.put("seller_id", jsonObject.optString("seller_id"));
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json_li = new JSONObject(response);
					String code_li = json_li.optString("code");
					String message_li = json_li.optString("message");
					if (code_li.equals("000")) {
						// Sets the order-list refresh flag, and after finish() the cart flag as
						// well, since finish() does not stop the rest of this callback; any other
						// code only shows the server message and stays on the screen.
						Constants.isRefushOrderList = 1;
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "支付成功").show();
						finish();
						Constants.isRefushShopCart = 1;
						intent = new Intent(SureOwnerGoodsOrderActivity.this, OwnerShopGoodsOrderActivity.class);
						intent.putExtra("searchContainer", "");
						startActivity(intent);
					} else {
						ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, message_li).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity.this, "系统错误！").show();
				}
			}
		}, param.getParams());
	}
}
