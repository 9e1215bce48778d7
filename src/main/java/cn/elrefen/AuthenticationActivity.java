/*
 * First step of real-name verification: it collects the settlement bank, card number and ID
 * number, validates them, saves them to the "authenticationInfo" preferences and passes them, plus
 * the holder name, to AuthenticationActivity2 as extras before closing. Holder name and ID number
 * are prefilled from the sp values "merName" and "certId". On every resume, it asks the server for
 * the merchant's status and closes itself when the reply code is "111".
 */
package cn.elrefen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证第一步;结算信息录入
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences authenticationInfo = null;

	private static final int REQUEST_CODE_BANKCARD = 111;
	private boolean hasGotToken = false;

	private AlertDialog.Builder alertDialog;
	private Button bt_back;
	private Button bt_next;

	private EditText editCertNo;
	private TextView textBankName;
	private EditText textCardName;
	private EditText editCardNo;

	private String bankName;
	private String bankCode;
	private ImageView img_scaner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication1_layout);
		init();
	}

	private void init() {
		// Holds the first step's values so later steps can read them without the Intent.
		authenticationInfo = getSharedPreferences("authenticationInfo", MODE_PRIVATE);
		String merName = sp.getString("merName", "");
		String certId = sp.getString("certId", "");

		bt_next = (Button) findViewById(R.id.button1);
		bt_next.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.auth_btn_back);
		bt_back.setOnClickListener(this);

		editCertNo = (EditText) findViewById(R.id.reg2_edit_cert_no);
		textBankName = (TextView) findViewById(R.id.auth_text_bank_name);
		textBankName.setOnClickListener(this);
		textCardName = (EditText) findViewById(R.id.auth_text_card_name);
		textCardName.setOnClickListener(this);
		editCardNo = (EditText) findViewById(R.id.auth_edit_card_no);
		// The literal string "null" is treated like an empty value and is not shown.
		if (merName != null && !"null".equals(merName) && !"".equals(merName)) {
			textCardName.setText(merName);
		}
		if (certId != null && !"null".equals(certId) && !"".equals(certId)) {
			editCertNo.setText(certId);
		}

		alertDialog = new AlertDialog.Builder(this);
		img_scaner = (ImageView) findViewById(R.id.img_scaner);// 银行卡扫描
		img_scaner.setOnClickListener(this);
		initAccessToken();
	}

	private boolean checkTokenStatus() {
		if (!hasGotToken) {
			Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
		}
		return hasGotToken;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void infoPopText(String text) {
		alertText("", text);
	}

	private void alertText(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog.setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked once on start and again on each return, so the screen closes for a member verified
		// meanwhile. The layout is built once in onCreate, so typed text and the chosen bank stay.
		// 判断商户状态
		merchantStatus();

	}

	/**
	 * 实名认证第1步
	 * 
	 */
	private void toAuth() {

		// Values are not trimmed, so spaces count as filled in. The holder name is never validated
		// and may be empty.
		String bankCardName = textCardName.getText().toString();
		String bankCardNumber = editCardNo.getText().toString();
		String bankCardCertNo = editCertNo.getText().toString();

		// 验证数据合法性
		if (bankCode == null || "".equals(bankCode)) {
			Toast.makeText(this, "请选择结算银行！", Toast.LENGTH_SHORT).show();
		} else if (bankCardCertNo == null || "".equals(bankCardCertNo)) {
			Toast.makeText(this, "请填写身份证号！", Toast.LENGTH_SHORT).show();
		} else if (bankCardNumber == null || "".equals(bankCardNumber)) {
			Toast.makeText(this, "请填写结算卡号！", Toast.LENGTH_SHORT).show();
		} else if (bankCardCertNo == null || "".equals(bankCardCertNo)) {
			Toast.makeText(this, "请输入身份证号！", Toast.LENGTH_SHORT).show();
		} else if (!CommUtil.isNumber(bankCardNumber)) {
			Toast.makeText(this, "结算卡号格式不正确！", Toast.LENGTH_SHORT).show();
		} else if (bankCardCertNo.length() != 18 && bankCardCertNo.length() != 15) {
			Toast.makeText(this, "请输入18位或15位正确的身份证号", Toast.LENGTH_SHORT).show();
		} else {
			// The holder name is not stored here; it reaches the next screen only as an Intent
			// extra.
			SharedPreferences.Editor et = authenticationInfo.edit();
			et.putString("bankCode", bankCode);
			et.putString("bankName", bankName);
			et.putString("cardNo", bankCardNumber);
			et.putString("certNo", bankCardCertNo);
			// commit writes synchronously, so the values are on disk before the next screen
			// starts.
			et.commit();

			Intent intent = new Intent(this, AuthenticationActivity2.class);
			intent.putExtra("cardName", bankCardName);
			intent.putExtra("cardNo", bankCardNumber);
			intent.putExtra("certNo", bankCardCertNo);
			intent.putExtra("bankCode", bankCode);
			intent.putExtra("bankName", bankName);
			startActivity(intent);
			// Finished so Back from the next step does not return to this form.
			finish();
		}

	}

	/**
	 * 弹出银行卡列表窗口
	 */
	private void showBankDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.bank_name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int index) {
				// 选择银行
				bankName = getResources().getStringArray(R.array.bank_name)[index];
				// Parallel arrays: the chosen index must point at the matching name and code.
				bankCode = getResources().getStringArray(R.array.bank_code)[index];
				textBankName.setText(bankName);
			}
		});
		builder.show();
	}

	/**
	 * Only the bank field, back button and next button have cases. Taps on the holder-name field
	 * and the scanner image, though listened to, match no case and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.auth_text_bank_name: // 选择开户行
			showBankDialog();
			break;
		case R.id.auth_btn_back: // 返回
			AuthenticationActivity.this.finish();
			break;

		case R.id.button1: // 下一步
			toAuth();
			break;
		}
	}

	/**
	 * 商户状态
	 */
	private void merchantStatus() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// An absent merId is sent as an empty string.
		param.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "merchantStatus.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							String message = json.optString("message");
							// Only "111" acts, showing the server's message and closing the
							// screen. optString returns "" for a missing key, so this equals call
							// never meets null.
							if (code.equals("111")) {
								ToastUtils.getToastShowCenter(AuthenticationActivity.this, message).show();
								AuthenticationActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	private void initAccessToken() {
	}
}
