/*
 * Runs a merchant cash-register screen. A keypad builds an amount string, and the cashier button
 * validates it and checks camera permission. A server call then creates an order, and the returned
 * gateway ID and order number are kept in fields. After a successful order a scanner activity is
 * started for result, and its returned code is sent with the stored order number and amount to a
 * payment endpoint. The cashier button is disabled while a request is pending and re-enabled on
 * each validation failure, permission denial or order response.
 */
package cn.elrefen;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.cysaro.scanner.CaptureActivity;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import customview.ConfirmDialog;

import feature.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every keypad key, header button and popup row, and as the
 * popup's dismiss listener.
 */
public class HBQrCodeScannerActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	private TextView back, title, tv_finish, tv_amt_show, tv_amt, tv_point,
			tv_search;
	private LinearLayout ll_weixinpay, ll_alipay, ll_cacel;
	private TextView tv_0, tv_00, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7,
			tv_8, tv_9, tv_to_scanner;
	private LinearLayout ll_delete;
	private TextView tv_clear;
	private Intent i;
	/**
	 * amt always begins with the currency sign and holds the typed amount; amount is amt without
	 * that sign, captured when ordering and reused for both server calls.
	 */
	private String amt = "￥", amt_c, amount;
	/**
	 * Tags recorded in pmt_tag when a payment row in the popup is chosen.
	 */
	private static final String WEIXIN = "WeixinBERL";
	private static final String ZHIFUBAO = "AlipayCS";
	/**
	 * gateIdOrder is filled from the order response and later passed as the payment gateway ID; it
	 * stays empty until an order has succeeded.
	 */
	private String gateIdOrder = "",pmt_tag="";
	/**
	 * Set together with gateIdOrder only when order creation returns code "000".
	 */
	private String orderNo;
	/**
	 * Scanned code taken from the scanner result and sent as authCode.
	 */
	private String authCode;
	private View parent, chosePayList;
	private PopupWindow pop;
	private PopWindowUtil pop_util;
	private WindowManager.LayoutParams lp;

	/**
	 * Request code used for each scanner launch.
	 */
	private static final int SCANNER_CODE_REQUEST = 1;
	/**
	 * Used only with requestPermissions, whose answer arrives in onRequestPermissionsResult rather
	 * than onActivityResult, so sharing the value 1 with SCANNER_CODE_REQUEST does not mix the
	 * two.
	 */
	private final int CAMERA_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_qrcode_scanner);
		// initData must run before initView because initView hands the popup to PopWindowUtil, and
		// setting needs the views found by initView.
		initData();
		initView();
		setting();
	}

	private void initData() {
		pop = new PopupWindow(this);
		// Kept so onDismiss can reset the window alpha through the same attributes object.
		lp = getWindow().getAttributes();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.tv_back);
		title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_amt = (TextView) findViewById(R.id.tv_amt);
		tv_amt_show = (TextView) findViewById(R.id.tv_amt_show);
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_0 = (TextView) findViewById(R.id.tv_0);
		tv_00 = (TextView) findViewById(R.id.tv_00);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_7 = (TextView) findViewById(R.id.tv_7);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_9 = (TextView) findViewById(R.id.tv_9);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_to_scanner = (TextView) findViewById(R.id.tv_to_scanner);
		tv_search = (TextView) findViewById(R.id.tv_search);

		parent = LayoutInflater.from(this).inflate(
				R.layout.activity_hb_qrcode_scanner, null);
		// The payment-choice rows are looked up in this separately inflated layout, not in the
		// activity's content view.
		chosePayList = LayoutInflater.from(this).inflate(
				R.layout.pop_chose_scanner_paylist, null);
		ll_weixinpay = (LinearLayout) chosePayList
				.findViewById(R.id.ll_weixinpay);
		ll_alipay = (LinearLayout) chosePayList.findViewById(R.id.ll_alipay);
		ll_cacel = (LinearLayout) chosePayList.findViewById(R.id.ll_cacel);
		// Wraps the shared popup with the inflated payment-choice layout.
		pop_util = new PopWindowUtil(this, pop, chosePayList, 0);
	}

	private void setting() {
		title.setText("扫一扫");
		tv_finish.setText("商户信息");
		tv_finish.setVisibility(View.VISIBLE);

		tv_finish.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_point.setOnClickListener(this);
		tv_0.setOnClickListener(this);
		tv_00.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
		tv_7.setOnClickListener(this);
		tv_8.setOnClickListener(this);
		tv_9.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		tv_to_scanner.setOnClickListener(this);
		pop.setOnDismissListener(this);
		// 支付方式选择页面
		ll_weixinpay.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_cacel.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_finish:
			i = new Intent(HBQrCodeScannerActivity.this,
					HuaBeiScActivity.class);
			i.putExtra("opType", "1");
			startActivity(i);
			break;
		case R.id.tv_point:
			setAmt(".");
			break;
		case R.id.tv_0:
			setAmt("0");
			break;
		case R.id.tv_00:
			setAmt("00");
			break;
		case R.id.tv_1:
			setAmt("1");
			break;
		case R.id.tv_2:
			setAmt("2");
			break;
		case R.id.tv_3:
			setAmt("3");
			break;
		case R.id.tv_4:
			setAmt("4");
			break;
		case R.id.tv_5:
			setAmt("5");
			break;
		case R.id.tv_6:
			setAmt("6");
			break;
		case R.id.tv_7:
			setAmt("7");
			break;
		case R.id.tv_8:
			setAmt("8");
			break;
		case R.id.tv_9:
			setAmt("9");
			break;
		case R.id.ll_delete:
			deleteAmt();
			break;
		case R.id.tv_clear:
			clearAmt();
			break;
		case R.id.tv_search:
			// 跳转到历史订单页面
			i = new Intent(HBQrCodeScannerActivity.this, PayListActivity.class);
			startActivity(i);
			break;
		case R.id.tv_to_scanner:
			// Strips the currency sign, so "￥12.5" becomes "12.5" before validation.
			amount = amt.replace("￥", "").trim();
			// Shows a vertical busy label and disables the button until a failure path or the
			// order response restores "收银".
			tv_to_scanner.setText("请\n求\n中\n...");
			tv_to_scanner.setEnabled(false);
			// 校验收款积分格式
			try {
				// A lone point fails here because "." does not parse, while "12." parses as 12.
				Float.parseFloat(amount);
			} catch (java.lang.NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(HBQrCodeScannerActivity.this, "积分格式输入错误！",
						Toast.LENGTH_SHORT).show();
				tv_to_scanner.setText("收银");
				tv_to_scanner.setEnabled(true);
				return;
			}
			if (amount.equals("")) {
				Toast.makeText(HBQrCodeScannerActivity.this, "请输入收款积分！",
						Toast.LENGTH_SHORT).show();
				tv_to_scanner.setText("收银");
				tv_to_scanner.setEnabled(true);
				return;
			}
			// "0", "0.0" and "0.00" all parse to zero and are refused.
			if (Float.parseFloat(amount) == 0) {
				Toast.makeText(HBQrCodeScannerActivity.this, "收款积分不能为0！", Toast.LENGTH_SHORT).show();
				tv_to_scanner.setText("收银");
				tv_to_scanner.setEnabled(true);
				return;
			}
			// Without camera permission the order is deferred to onRequestPermissionsResult, and
			// the button stays disabled until that answer arrives.
			if (ContextCompat.checkSelfPermission(HBQrCodeScannerActivity.this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(HBQrCodeScannerActivity.this, new String[] {Manifest.permission.CAMERA},CAMERA_REQUEST_CODE);
			}else {
				//有权限时候
				createOrderByCarma();
			}
			break;
		// Both popup rows record a tag, close the popup and open the scanner without creating an
		// order, so the scan result is paid with whatever gateIdOrder and orderNo hold at that
		// moment.
		case R.id.ll_alipay:
			pmt_tag=ZHIFUBAO;
			pop.dismiss();
			i = new Intent(HBQrCodeScannerActivity.this, CaptureActivity.class);
			startActivityForResult(i, SCANNER_CODE_REQUEST);
			break;
		case R.id.ll_weixinpay:
			pmt_tag=WEIXIN;
			pop.dismiss();
			
			//开启扫描	
			i = new Intent(HBQrCodeScannerActivity.this, CaptureActivity.class);
			startActivityForResult(i, SCANNER_CODE_REQUEST);
			break;
		case R.id.ll_cacel:
			pop.dismiss();
			break;

		}
	}

	/**
	 * 校验收款积分后创建订单
	 */
	public void createOrderByCarma() {
		// Re-reads amt, so any keys pressed while the permission prompt was open are included in
		// the amount that is validated and sent.
		amount = amt.replace("￥", "").trim();
		tv_to_scanner.setText("请\n求\n中\n...");
		tv_to_scanner.setEnabled(false);
		// 校验收款积分格式
		try {
			Float.parseFloat(amount);
		} catch (java.lang.NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(HBQrCodeScannerActivity.this, "积分格式输入错误！",
					Toast.LENGTH_SHORT).show();
			tv_to_scanner.setText("收银");
			tv_to_scanner.setEnabled(true);
			return;
		}

		if (amount.equals("")) {
			Toast.makeText(HBQrCodeScannerActivity.this, "请输入收款积分！",
					Toast.LENGTH_SHORT).show();
			tv_to_scanner.setText("收银");
			tv_to_scanner.setEnabled(true);
			return;
		}
		if (Float.parseFloat(amount) == 0) {
			Toast.makeText(HBQrCodeScannerActivity.this, "收款积分不能为0！",
					Toast.LENGTH_SHORT).show();
			tv_to_scanner.setText("收银");
			tv_to_scanner.setEnabled(true);
		} else {
			// Only a parseable, non-zero amount reaches the network call.
			createOrderNo();
		}
	}

	/**
	 * 清除金额
	 */
	private void clearAmt() {
		// Resets both displays and the buffer to just the currency sign, which is the state
		// deleteAmt treats as empty.
		tv_amt.setText("￥");
		tv_amt_show.setText("￥");
		amt = "￥";
	}

	/**
	 * Appends a key's text to amt only if the result passes every check; a rejected key leaves amt
	 * and both displays unchanged.
	 */
	public void setAmt(String value) {
		// 设置积分不可大于10位数
		amt_c = amt + value;
		// The limit counts the currency sign, so at most nine digits and points fit; "￥123456789"
		// plus "0" is 11 characters and is refused.
		if (amt_c.length() > 10) {
			Toast.makeText(HBQrCodeScannerActivity.this, "积分不可大于10位数！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验积分格式
		String[] amtCs = amt_c.split("\\.", -1);
		// split with limit -1 keeps trailing empty parts, so "￥12." gives two parts, while a
		// second point gives three parts and is refused.
		if (amtCs.length > 2) {
			Toast.makeText(HBQrCodeScannerActivity.this, "积分格式输入错误！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (amtCs.length == 2) {
			// "￥12.34" plus "5" leaves a fraction of "345", which has three digits, so the key is
			// ignored.
			if (amtCs[1].length() > 2) {
				Toast.makeText(HBQrCodeScannerActivity.this, "最多保留两位小数！",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		tv_amt.setText(amt + value);
		tv_amt_show.setText(amt + value);
		// amt is read back from the view and trimmed, so the buffer and the display stay equal.
		amt = tv_amt.getText().toString().trim();
	}

	/**
	 * 删除金额
	 */
	public void deleteAmt() {
		// Works from the displayed text; when only the currency sign remains (length 1), nothing
		// is removed, so the sign is never deleted.
		amt = tv_amt.getText().toString().trim();
		if (amt.length() == 1) {
			return;
		}
		// For example, "￥12.3" becomes "￥12.".
		amt = amt.substring(0, amt.length() - 1);
		tv_amt.setText(amt);
		tv_amt_show.setText(amt);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returned intent is treated as a scan result; a scanner that returns no data shows
		// the retry toast instead.
		if (data!=null) {
			Toast toast = Toast.makeText(HBQrCodeScannerActivity.this, "正在执行收款操作，请稍后！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			authCode = data.getStringExtra("result");
			// Pays with the gateway ID saved from the last successful order response.
			scannerCodeToPay(gateIdOrder);
		}else {
			Toast.makeText(HBQrCodeScannerActivity.this, "二维码识别失败，请重试！", Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * 创建订单号
	 */
	private void createOrderNo() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));// 商户ID
		param.put("gateId", "hbkj");// 花呗收款
		param.put("amount", amount);
		String creatOrderNoUrl = ServerAddress.getDzswServerAddress()
				+ "createHBOrder.jhtml?";
		// Both callbacks restore the cashier button before doing anything else, so a new attempt
		// is possible whatever the outcome.
		OkHttpClientManager.postAsyn(creatOrderNoUrl,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// A network error restores the button but shows no message.
						tv_to_scanner.setText("收银");
						tv_to_scanner.setEnabled(true);
					}

					@Override
					public void onResponse(String response) {
						tv_to_scanner.setText("收银");
						tv_to_scanner.setEnabled(true);
						JSONObject json;
						try {
							json = new JSONObject(response);
							String code = json.optString("code");
							String msg = json.optString("message");
							String orderNoString = json.optString("orderNo");
							String gateIdString = json.optString("gateId");
							// Only code "000" stores the gateway ID and order number and starts
							// the scanner; any other code shows the server message in a dialog and
							// keeps the previous order fields.
							if ("000".equals(code)) {
								gateIdOrder = gateIdString;
								orderNo = orderNoString;
								ToastUtils.getToastShowCenter(
										HBQrCodeScannerActivity.this, "订单创建成功，请扫码！")
										.show();
								// 跳转到二维码扫描
								i = new Intent(HBQrCodeScannerActivity.this,
										CaptureActivity.class);
								startActivityForResult(i, SCANNER_CODE_REQUEST);
							} else {
								CustomDialog.Builder builder = new CustomDialog.Builder(
										HBQrCodeScannerActivity.this);
								builder.setMessage(msg);
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						} catch (JSONException e) {
							// A response that is not JSON is only logged.
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	/**
	 * 扫码支付
	 */
	private void scannerCodeToPay(String gateId) {
		// Sends the stored order number, the scanned code and the amount captured before ordering;
		// the cashier button is not touched here.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));// 商户ID
		param.put("gateId", gateId);
		param.put("orderNo",orderNo);
		param.put("authCode", authCode);
		param.put("orderAmt", amount);
		// Appending "" turns the IP value into a string.
		param.put("clientIp", Constants.ipaddress+"");
		String httpsUrlString = ServerAddress.getDzswServerAddress()
				+ "scPay.jhtml?";
		OkHttpClientManager.postAsyn(httpsUrlString,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Toast toast = Toast.makeText(
								HBQrCodeScannerActivity.this, "等待超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}

					@Override
					public void onResponse(String response) {
						JSONObject json;
						try {
							json = new JSONObject(response);
							String code = json.optString("code");
							String msg = json.optString("message");
							// "000" shows the server message in a dialog; any other code shows it
							// in a long centred toast.
							if ("000".equals(code)) {
								CustomDialog.Builder builder = new CustomDialog.Builder(
										HBQrCodeScannerActivity.this);
								builder.setMessage(msg);
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							} else {
								Toast toast = Toast.makeText(
										HBQrCodeScannerActivity.this, msg, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// When the response cannot be parsed, the payment outcome is unknown,
							// so the user is told to look the order up rather than retry.
							Toast toast = Toast.makeText(
									HBQrCodeScannerActivity.this, "收款结果未知，请查询订单！", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

					}
				}, param.getParams());
	}

	/*
	 * 监听pop
	 */
	public void onDismiss() {
		// Restores full window opacity each time the popup closes.
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			// An empty grant array counts as a denial; the button is restored and a dialog offers
			// to open this app's settings page.
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// 显示dialog提示用户去开启权限
				tv_to_scanner.setText("收银");
				tv_to_scanner.setEnabled(true);
				new ConfirmDialog(HBQrCodeScannerActivity.this, new Callback() {
					@Override
					public void callback(int result) {
						// Only result 1 opens settings; other results do nothing here.
						if(result == 1){
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// The "package:" URI selects this app's details page.
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
						}
					}
				}).setContent("赞无吊起相机的权限\n是否前往设置？").show();
			}else {
				Toast.makeText(HBQrCodeScannerActivity.this, "相机权限已申请", Toast.LENGTH_SHORT).show();
				// createOrderByCarma re-reads and re-validates amt before creating the order.
				createOrderByCarma();
			}
			break;
		default:
			break;
		}
	}
}
