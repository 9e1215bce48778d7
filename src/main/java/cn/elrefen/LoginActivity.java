/*
 * Signs a merchant in with a phone number and login password. login checks both fields, then posts
 * them. On a "000" answer it writes the returned merchant fields into sp, extra user fields into
 * the sp_user preferences, and the session id into Constants.cookie. It then parses the
 * jurisdiction block into ExampleApplication, opens MainActivity and closes itself. All these
 * stores are filled before MainActivity starts, so the screens it opens can read them.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.Jurisdiction;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

/**
 * 登录：手机号 + 登录密码，成功后把商户信息存入 akypos 并进入主页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 登录后其他页面从 akypos 读取的商户信息 */
	private static final String[] MER_KEYS = { "merId", "merName", "merType", "merTypeName",
			"isAuthentication", "certId", "highMerId", "highMerName", "highMerMp", "openAcctId",
			"openAcctName", "openBankName", "faceImgUrl", "isAssistant", "is_sxy", "isPlusMember",
			"percent", "storeName", "storeIntroduction", "kefu_tel", "channelId" };

	private EditText et_phone;
	private EditText et_pwd;
	private Button btn_login;
	private TextView tv_register;
	private TextView tv_forget_pwd;

	/**
	 * Kept so the anonymous callbacks below can use the activity as a Context.
	 */
	private LoginActivity loginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginActivity = this;
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		// Prefills the phone number saved by the last successful login.
		et_phone.setText(sp.getString("loginId", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, Reg1Activity.class));
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, FindLoginPwd1Activity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		final String loginId = et_phone.getText().toString().trim();
		final String loginPwd = et_pwd.getText().toString().trim();
		// The input is trimmed first, so only the number itself must be exactly 11 characters. The
		// length check alone already rejects an empty string.
		if ("".equals(loginId) || loginId.length() != 11) {
			Toast.makeText(this, "手机号错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(loginPwd)) {
			Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.setMessage("登录中...");
		dialog.show();
		// Disabling the button while the dialog shows stops a second request from being sent. Both
		// callbacks re-enable it.
		btn_login.setEnabled(false);
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("loginId", loginId);
		params.put("loginPwd", loginPwd);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "loginAppmer.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				btn_login.setEnabled(true);
				Toast.makeText(loginActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				dialog.hide();
				btn_login.setEnabled(true);
				try {
					JSONObject obj = new JSONObject(response);
					// Any code other than "000" shows the server's message and keeps the user on
					// this screen.
					if (!"000".equals(obj.optString("code"))) {
						Toast.makeText(loginActivity, obj.optString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject data = obj.getJSONObject("data");
					SharedPreferences.Editor editor = sp.edit();
					for (String key : MER_KEYS) {
						// a key the answer lacks is removed, so that its readers' defaults apply
						if (data.has(key)) {
							editor.putString(key, data.optString(key));
						} else {
							editor.remove(key);
						}
					}
					editor.putString("loginId", loginId);
					// After a login, neither password key is kept in the preferences.
					editor.remove("loginPwd");
					editor.remove("login_pwd");
					editor.putString("sessionId", data.optString("sessionId"));
					editor.putString("isLogined", "Y");
					// commit writes synchronously, so the values are stored before MainActivity is
					// started.
					editor.commit();
					// the user id of the shop, bill and assistant screens, the account manager's name
					// and phone, which LeShuaActivity reads, and the assistant status (-1: none), which
					// GeRenFragment reads
					getSharedPreferences("sp_user", MODE_PRIVATE).edit().putLong("uid", data.optLong("uid", -1))
							.putString("dln", data.optString("dln")).putString("dll", data.optString("dll"))
							.putInt("status", data.optInt("status", -1)).commit();
					// The session id is also kept in this static field. The preferences copy
					// survives a process restart; this static copy does not.
					Constants.cookie = data.optString("sessionId");
					// jurisdiction is read from the top-level object, not from data. A missing
					// field parses as "{}", and a null result is replaced by an empty
					// Jurisdiction, so the static is never set to null here.
					Jurisdiction jurisdiction = JSON.parseObject(obj.optString("jurisdiction", "{}"), Jurisdiction.class);
					ExampleApplication.jurisdiction = jurisdiction == null ? new Jurisdiction() : jurisdiction;
					startActivity(new Intent(loginActivity, MainActivity.class));
					finish();
				} catch (Exception e) {
					// Covers a missing data object and any failure while saving or parsing. The
					// dialog and button were already reset above.
					e.printStackTrace();
					Toast.makeText(loginActivity, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, params.getParams());
	}
}
