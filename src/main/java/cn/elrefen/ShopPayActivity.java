/*
 * Lets a merchant build an order from five priced items with plus and minus buttons, or type an
 * amount, and then opens the address-confirmation screen with that amount. Running totals live in
 * totalNum and totalPrice, and each click updates them together with the row's count label. When
 * creation runs and the stored authentication flag is "S", it fires four merchant-registration
 * POST requests one after another, without waiting for results. Every request reads the merchant
 * id from preferences, and every response is only logged.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

public class ShopPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_order, tv_name, tv_phone, tv_totalnum, tv_price_all, tv_pay;
	private EditText et_success_price;
	private ImageView img_close;
	private TextView tv_price1, tv_price2, tv_price3, tv_price4, tv_price5; // 单价
	private TextView tv_price11, tv_price22, tv_price33, tv_price44, tv_price55; // 数量
	private ImageView img_price11, img_price21, img_price31, img_price41, img_price51, // //数量减
			img_price12, img_price22, img_price32, img_price42, img_price52; // //数量加
	/**
	 * Unit prices parsed from the price labels at the end of setting; index N pairs with
	 * tv_priceN, count label tv_priceNN and buttons img_priceN1 (minus) / img_priceN2 (plus).
	 */
	private double salePrice1, salePrice2, salePrice3, salePrice4, salePrice5; // 单价

	/**
	 * Running quantity and amount over all five rows, changed by one item per click rather than
	 * recomputed from the labels.
	 */
	private int totalNum = 0;
	private double totalPrice = 0;
	private Intent intent;
	private SharedPreferences sp_jinjian;
	private String merId, merName, loginId;
	private String successPrice;
	/**
	 * Pieces of the typed amount split on the decimal point, reused by the text watcher.
	 */
	private String spilt[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoukuan_shop);

		initData();
		initView();
		setting();
	}

	private void initData() {
		sp_jinjian = getSharedPreferences("jinjian", MODE_PRIVATE);
		// Header name and phone come from sp, while the registration flag and most registration
		// fields come from the "jinjian" preferences.
		merId = sp.getString("merId", "");
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");

		/** 认证通过后注册该商户 */
		if (sp_jinjian.getString("isAuthentication", "").equals("S")) {
			if (ExampleApplication.province != null && ExampleApplication.city != null) {
				String address = ExampleApplication.address;
			}
			// A fixed default address is stored globally when none is set, so later requests that
			// read ExampleApplication.address get a non-null value.
			if (ExampleApplication.address == null) {
				ExampleApplication.address = "示例省示例市示例区示例路";
			}
			registerJFMerchant00H5();// 注册商户
			registerJFMerchant01H5();// 注册商户
			// A null province or city is sent as an empty string, because addMerchantInfoCustom
			// replaces nulls before adding them.
			addMerchantInfoCustom(ExampleApplication.province, ExampleApplication.city);// 添加个性化商户信息
			registerYxMerchant();
		}
	}

	private void initView() {
		// 头部
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		img_close = (ImageView) findViewById(R.id.img_close);

		// 价格
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price3 = (TextView) findViewById(R.id.tv_price3);
		tv_price4 = (TextView) findViewById(R.id.tv_price4);
		tv_price5 = (TextView) findViewById(R.id.tv_price5);
		// 数量
		tv_price11 = (TextView) findViewById(R.id.tv_price11);
		tv_price22 = (TextView) findViewById(R.id.tv_price22);
		tv_price33 = (TextView) findViewById(R.id.tv_price33);
		tv_price44 = (TextView) findViewById(R.id.tv_price44);
		tv_price55 = (TextView) findViewById(R.id.tv_price55);
		// 数量减
		img_price11 = (ImageView) findViewById(R.id.img_price11);
		img_price21 = (ImageView) findViewById(R.id.img_price21);
		img_price31 = (ImageView) findViewById(R.id.img_price31);
		img_price41 = (ImageView) findViewById(R.id.img_price41);
		img_price51 = (ImageView) findViewById(R.id.img_price51);
		// 数量加
		img_price12 = (ImageView) findViewById(R.id.img_price12);
		img_price22 = (ImageView) findViewById(R.id.img_price22);
		img_price32 = (ImageView) findViewById(R.id.img_price32);
		img_price42 = (ImageView) findViewById(R.id.img_price42);
		img_price52 = (ImageView) findViewById(R.id.img_price52);

		et_success_price = (EditText) findViewById(R.id.et_success_price);
	}

	private void setting() {
		// 頭部
		tv_name.setText(merName);
		tv_phone.setText(loginId);
		img_close.setOnClickListener(this);
		// 数量 减
		img_price11.setOnClickListener(this);
		img_price21.setOnClickListener(this);
		img_price31.setOnClickListener(this);
		img_price41.setOnClickListener(this);
		img_price51.setOnClickListener(this);
		// 数量 加
		img_price12.setOnClickListener(this);
		img_price22.setOnClickListener(this);
		img_price32.setOnClickListener(this);
		img_price42.setOnClickListener(this);
		img_price52.setOnClickListener(this);

		tv_pay.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		et_success_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole field is reread rather than using the changed slice, so the check
				// always sees the full current text.
				successPrice = et_success_price.getText().toString().trim();
				if ("".equals(successPrice))
					return;
				// The regex escape is needed because split takes a pattern and a bare "." would
				// match every character.
				spilt = successPrice.split("\\.");

				// 最多保留两位小数
				if (spilt.length == 2) {
					if (spilt[1].length() > 2) {
						Toast.makeText(ShopPayActivity.this, "只能输入两位小数", Toast.LENGTH_SHORT).show();
						// Drops only the last character, e.g. "12.345" becomes "12.34"; setText
						// fires this watcher again, and the shorter text then passes the check.
						et_success_price.setText(successPrice.substring(0, successPrice.length() - 1));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 价格
		salePrice1 = Double.parseDouble(tv_price1.getText().toString().trim());
		salePrice2 = Double.parseDouble(tv_price2.getText().toString().trim());
		salePrice3 = Double.parseDouble(tv_price3.getText().toString().trim());
		salePrice4 = Double.parseDouble(tv_price4.getText().toString().trim());
		salePrice5 = Double.parseDouble(tv_price5.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			finish();
			break;

		case R.id.img_price11:// 减
			// The row's count is read back from its label, and a count of 0 ends the handler, so
			// the count and both totals never drop below zero through these buttons.
			int num1 = Integer.parseInt(tv_price11.getText().toString().trim());
			if (num1 == 0) {
				return;
			}
			num1--;
			totalNum--;
			totalPrice -= salePrice1;

			tv_price11.setText(num1 + "");
			tv_totalnum.setText(totalNum + "");
			// The total is shown to two decimals, which hides double rounding drift, e.g. three
			// additions of 9.9 give 29.700000000000003 and display as "29.70".
			tv_price_all.setText(String.format("%.2f", totalPrice));
			break;
		case R.id.img_price12:// 加
			// Plus buttons have no upper limit and read the same count label as their row's minus
			// button.
			int num2 = Integer.parseInt(tv_price11.getText().toString().trim());
			num2++;
			totalNum++;
			totalPrice += salePrice1;

			tv_price11.setText(num2 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));
			break;
		case R.id.img_price21:// 减
			int num3 = Integer.parseInt(tv_price22.getText().toString().trim());
			if (num3 == 0) {
				return;
			}
			num3--;
			totalNum--;
			totalPrice -= salePrice2;

			tv_price22.setText(num3 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));
			break;
		case R.id.img_price22:// 加
			int num4 = Integer.parseInt(tv_price22.getText().toString().trim());
			num4++;
			totalNum++;
			totalPrice += salePrice2;

			tv_price22.setText(num4 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));
			break;
		case R.id.img_price31: // 减
			int num5 = Integer.parseInt(tv_price33.getText().toString().trim());
			if (num5 == 0) {
				return;
			}
			num5--;
			totalNum--;
			totalPrice -= salePrice3;

			tv_price33.setText(num5 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));

			break;
		case R.id.img_price32:// 加
			int num6 = Integer.parseInt(tv_price33.getText().toString().trim());
			num6++;
			totalNum++;
			totalPrice += salePrice3;

			tv_price33.setText(num6 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));

			break;
		case R.id.img_price41:// 减
			int num7 = Integer.parseInt(tv_price44.getText().toString().trim());
			if (num7 == 0) {
				return;
			}
			num7--;
			totalNum--;
			totalPrice -= salePrice4;

			tv_price44.setText(num7 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));

			break;
		case R.id.img_price42:// 加
			int num8 = Integer.parseInt(tv_price44.getText().toString().trim());
			num8++;
			totalNum++;
			totalPrice += salePrice4;

			tv_price44.setText(num8 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));

			break;
		case R.id.img_price51:// 减
			int num9 = Integer.parseInt(tv_price55.getText().toString().trim());
			if (num9 == 0) {
				return;
			}
			num9--;
			totalNum--;
			totalPrice -= salePrice5;

			tv_price55.setText(num9 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));

			break;
		case R.id.img_price52:// 加
			int num10 = Integer.parseInt(tv_price55.getText().toString().trim());
			num10++;
			totalNum++;
			totalPrice += salePrice5;

			tv_price55.setText(num10 + "");
			tv_totalnum.setText(totalNum + "");
			tv_price_all.setText(String.format("%.2f", totalPrice));

			break;
		case R.id.tv_pay:// 付款
			// A typed amount takes precedence over the item total; the totals are used only when
			// the field is empty.
			successPrice = et_success_price.getText().toString().trim();
			 intent = new Intent(this, SureAddressActivity.class);
			 if ("".equals(successPrice)) {
				// Compares in hundredths, so any total that rounds to 0.00 is rejected, e.g. 0.004
				// * 100 rounds to 0 and shows the toast.
				if(Math.round(totalPrice * 100) == 0){
					Toast.makeText(this, "交易积分不能为0", Toast.LENGTH_SHORT).show();
					return;
				}
			   intent.putExtra("totalPrice", totalPrice);
			 }else{
				 try {
					 // Text that does not parse as a number, such as "." or "1.2.3", shows the
					 // same toast and does not open the next screen.
					 intent.putExtra("totalPrice", Double.parseDouble(successPrice));
				 } catch (NumberFormatException e) {
					 Toast.makeText(this, "交易积分不能为0", Toast.LENGTH_SHORT).show();
					 return;
				 }
			 }
			 startActivity(intent);

			break;

		case R.id.tv_order:
			// Also stores the new Intent in the intent field, replacing any one built by the pay
			// branch.
			startActivity(intent = new Intent(this, PayListActivity.class));
			break;
		default:
			break;
		}
	}

	// 保存商户信息
	private void saveMerchantMsg(String type) {
		// Every registration field is read from the "jinjian" preferences, with "" for any missing
		// key, plus the caller's type value.
		Param param = new Param();
		param.put("merId", sp_jinjian.getString("merId", ""));// 用户ID
		param.put("card_no", sp_jinjian.getString("openAcctId", ""));// 卡号
		param.put("card_holder", sp_jinjian.getString("openAcctName", ""));// 户主名字
		param.put("merName", sp_jinjian.getString("merName", ""));// 商户名
		param.put("certId", sp_jinjian.getString("certId", ""));// 身份证号
		param.put("loginId", sp_jinjian.getString("loginId", ""));// 手机号
		param.put("bank_no", sp_jinjian.getString("openBankName", ""));// 开户行
		param.put("merType", sp_jinjian.getString("merType", ""));// 商户类型
		param.put("type", type);

		String url = ServerAddress.getDzswServerAddress() + "register.jhtml?";

		// Errors are swallowed and the response is only logged, so the caller never learns whether
		// the save succeeded.
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams());
	}

	// 保存商户地址信息
	private void saveJyMerchantMsg() {
		Param param = new Param();
		param.put("merId", sp_jinjian.getString("merId", ""));// 用户ID
		// Province, city and address come from the shared ExampleApplication fields and are sent
		// as they are, without the null-to-empty handling used by addMerchantInfoCustom.
		param.put("provinceName", ExampleApplication.province);// 省
		param.put("cityName", ExampleApplication.city);// 市
		param.put("address", ExampleApplication.address);// 详细地址

		String url = ServerAddress.getDzswServerAddress() + "jiaYouRegister.jhtml?";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams());
	}

	// 创建商户信息
	private void saveWeiFangMerchantMsg() {
		Param param = new Param();
		// Unlike saveMerchantMsg, the merchant id here comes from sp rather than the "jinjian"
		// preferences.
		param.put("merId", sp.getString("merId", ""));// 用户ID

		param.put("address", ExampleApplication.address);// 详细地址

		String url = ServerAddress.getDzswServerAddress() + "createMerchantInfo.jhtml?";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams());
	}

	// 注册商户（jfkj00h5）
	private void registerJFMerchant00H5() {
		Param param = new Param();
		param.put("merId", sp.getString("merId", ""));

		// The same endpoint is posted by registerJFMerchant01H5; the two differ only in the gateId
		// value, and both build their body with getParams(false).
		param.put("gateId", "jfkj00h5");

		String url = ServerAddress.getDzswServerAddress() + "registerJFMerchant.jhtml";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams(false));
	}

	// 注册商户（jfkj01h5）
	private void registerJFMerchant01H5() {
		Param param = new Param();
		param.put("merId", sp.getString("merId", ""));

		param.put("gateId", "jfkj01h5");

		String url = ServerAddress.getDzswServerAddress() + "registerJFMerchant.jhtml";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams(false));
	}

	// 注册商户（jnkj）
	private void registerJNMerchant(String province, String city) {
		Param param = new Param();
		param.put("merId", sp.getString("merId", ""));

		// Nulls become "" before being added, so the request never carries a null province or
		// city.
		if (province == null)
			province = "";
		if (city == null)
			city = "";

		param.put("province", province);

		param.put("city", city);

		param.put("gateId", "jnkj");

		// Posts to the merchant-code endpoint with gateId "jnkj"; like the other requests, the
		// outcome only reaches the log.
		String url = ServerAddress.getDzswServerAddress() + "createMerchantCode.jhtml";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams());
	}

	// 添加个性化商户信息
	private void addMerchantInfoCustom(String province, String city) {
		Param param = new Param();
		param.put("merId", sp.getString("merId", ""));

		if (province == null)
			province = "";
		if (city == null)
			city = "";
		param.put("province", province);
		param.put("city", city);

		// Called from initData with the global province and city, after the two JF registrations
		// have been sent.
		String url = ServerAddress.getDzswServerAddress() + "addMerchantInfoCustom.jhtml";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams());
	}

	// 注册商户（yxkj）
	private void registerYxMerchant() {
		Param param = new Param();
		param.put("merId", sp.getString("merId", ""));

		// Fourth and last request started by initData, with gateId "yxkj" and the merchant id from
		// sp.
		param.put("gateId", "yxkj");

		String url = ServerAddress.getDzswServerAddress() + "registerYxMerchant.jhtml";

		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Log.i("TEST", "保存进件信息结果：" + response);
			}
		}, param.getParams());
	}

}
