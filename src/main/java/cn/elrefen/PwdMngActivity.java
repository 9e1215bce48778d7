/*
 * Menu for the three password screens. Changing the login password and recovering the transaction
 * password open their screens directly. Changing the transaction password first asks the server
 * whether one is set, through openModifyTransPwd. That method is static so SettingActivity can
 * reuse it with its own activity.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码管理：修改登录密码、修改交易密码、找回交易密码
 */
public class PwdMngActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_mng);
		((TextView) findViewById(R.id.tv_title)).setText("密码管理");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_login_pwd).setOnClickListener(this);
		findViewById(R.id.tv_trans_pwd).setOnClickListener(this);
		findViewById(R.id.tv_find_trans_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_login_pwd:
			startActivity(new Intent(this, ModifyLoginPwdActivity.class));
			break;
		case R.id.tv_trans_pwd:
			openModifyTransPwd(this);
			break;
		case R.id.tv_find_trans_pwd:
			// Opens recovery with flag "111".
			startActivity(new Intent(this, FindTransPwd1Activity.class).putExtra("flag", "111"));
			break;
		default:
			break;
		}
	}

	/** 先查询是否已设置交易密码（同 Liq1Activity）：未设置 000 设置新密码，已设置 111 修改密码 */
	static void openModifyTransPwd(final BaseActivity from) {
		// Reads the caller's sp and starts the next screen from the caller, so any BaseActivity
		// can use it.
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", from.sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "IsFlagTransPwd.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					// A "000" code is passed on as flag "000", and every other code as "111". A
					// network error or an unparsable answer opens nothing.
					String flag = "000".equals(new JSONObject(response).optString("code")) ? "000" : "111";
					from.startActivity(new Intent(from, ModifyTransPwdActivity.class).putExtra("flag", flag));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}
}
