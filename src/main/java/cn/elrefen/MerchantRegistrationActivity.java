/*
 * Lets a merchant fill in, reload and submit a registration form of seven EditTexts. The views are
 * listed in IDS and paired by index with the request keys in FIELDS. onCreate shows any status
 * passed in by the caller, then getPingAnMerchant loads a saved record and fills the form and
 * status from it. submit checks the form and posts it with merId and choseQy, and closes the
 * screen when the server answers "000".
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

/**
 * 商户登记：填写（或重新提交）平安扫码商户资料，提交后等待审核
 * extras：type 2 = 从申请列表进入，status 1 审核中 / 2 审核通过 / 3 审核失败；choseQy 1 个人 / 2 企业
 */
public class MerchantRegistrationActivity extends BaseActivity implements View.OnClickListener {

	/** 与 PingAnQrCodeMerchant 同名的字段 */
	private static final String[] FIELDS = { "shopName", "frxm", "zj_no", "phone", "shopAddress", "bankNo", "khh" };
	/**
	 * Must stay the same length and order as FIELDS. Index 3 is the phone field that submit checks
	 * for length.
	 */
	private static final int[] IDS = { R.id.et_shopName, R.id.et_frxm, R.id.et_zj_no, R.id.et_phone,
			R.id.et_shopAddress, R.id.et_bankNo, R.id.et_khh };

	private TextView tv_status;
	/**
	 * Taken from the caller's extra. When absent, it is filled from the saved record, and submit
	 * falls back to "1".
	 */
	private String choseQy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_registration);
		((TextView) findViewById(R.id.tv_title)).setText("商户登记");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		tv_status = (TextView) findViewById(R.id.tv_status);
		choseQy = getIntent().getStringExtra("choseQy");
		// The caller's status only sets the label. A saved record found on the server replaces it.
		if (getIntent().getIntExtra("type", 0) == 2) {
			int status = getIntent().getIntExtra("status", 0);
			tv_status.setText(status == 1 ? "审核中" : status == 2 ? "审核通过" : status == 3 ? "审核失败" : "");
		}
		getPingAnMerchant();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the trimmed text of the i-th view in IDS, so i follows the FIELDS order.
	 */
	private String text(int i) {
		return ((EditText) findViewById(IDS[i])).getText().toString().trim();
	}

	private void getPingAnMerchant() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getPingAnMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("status");
					// An empty status means there is no saved record, so the form stays blank for
					// a first registration.
					if ("".equals(status)) {
						return;
					}
					for (int i = 0; i < FIELDS.length; i++) {
						((EditText) findViewById(IDS[i])).setText(obj.optString(FIELDS[i]));
					}
					if (choseQy == null) {
						choseQy = obj.optString("choseQy");
					}
					// "I" shows under review and "S" shows approved. Any other status shows
					// failure followed by the server's remark.
					tv_status.setText("I".equals(status) ? "审核中" : "S".equals(status) ? "审核通过"
							: "审核失败：" + obj.optString("remark"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	private void submit() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		for (int i = 0; i < FIELDS.length; i++) {
			// Stops at the first empty field, and the parameters already added are discarded.
			if ("".equals(text(i))) {
				ToastUtils.getToastShowCenter(this, "请完善商户资料！").show();
				return;
			}
			param.put(FIELDS[i], text(i));
		}
		// Only the phone field (index 3) is length-checked, and only after every field is known to
		// be non-empty.
		if (text(3).length() != 11) {
			ToastUtils.getToastShowCenter(this, "手机号错误！").show();
			return;
		}
		param.put("merId", sp.getString("merId", ""));
		param.put("choseQy", choseQy == null || "".equals(choseQy) ? "1" : choseQy);
		dialog.setMessage("提交中...");
		dialog.show();
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "savePingAnMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				ToastUtils.getToastShowCenter(MerchantRegistrationActivity.this, "网络请求失败").show();
			}

			@Override
			public void onResponse(String response) {
				dialog.hide();
				try {
					JSONObject obj = new JSONObject(response);
					// The server's message is shown for both success and failure. Only "000"
					// closes the screen.
					ToastUtils.getToastShowCenter(MerchantRegistrationActivity.this, obj.optString("message")).show();
					if ("000".equals(obj.optString("code"))) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
}
