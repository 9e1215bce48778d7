/*
 * Settings menu. The password entries reuse ModifyLoginPwdActivity and
 * PwdMngActivity.openModifyTransPwd, and phone change opens its own screen. Logout asks for
 * confirmation, then clears the login state in the akypos preferences and closes every tracked
 * activity.
 */
package cn.elrefen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.view.CustomDialog;

/**
 * 设置：修改登录/交易密码、更换手机号、版本、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_title.setText("设置");
		tv_version.setText("当前版本：V" + BuildConfig.VERSION_NAME);
		tv_back.setOnClickListener(this);
		findViewById(R.id.tv_login_pwd).setOnClickListener(this);
		findViewById(R.id.tv_trans_pwd).setOnClickListener(this);
		findViewById(R.id.tv_update_phone).setOnClickListener(this);
		findViewById(R.id.tv_logout).setOnClickListener(this);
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
			PwdMngActivity.openModifyTransPwd(this);
			break;
		case R.id.tv_update_phone:
			startActivity(new Intent(this, UpdatePhoneActivity.class));
			break;
		case R.id.tv_logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void logout() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否确认退出登录？");
		// The positive button is labelled cancel and only dismisses. The negative button, labelled
		// confirm, performs the logout.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 与 BaseActivity.appLogout 清除相同的登录信息，回到登录页并关闭其他页面
				SharedPreferences.Editor editor = getSharedPreferences("akypos", Context.MODE_PRIVATE).edit();
				// Sets isLogined to "N" and empties sessionId and merId. The other stored merchant
				// fields are left in place.
				editor.putString("isLogined", "N");
				editor.putString("sessionId", "");
				editor.putString("merId", "");
				// commit finishes before LoginActivity starts, so the new screen reads the
				// logged-out state.
				editor.commit();
				// NEW_TASK together with CLEAR_TASK makes LoginActivity the root of a new task and
				// removes the existing back stack.
				startActivity(new Intent(SettingActivity.this, LoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				// Every non-null entry of allActivity is finished as well, and then this screen
				// itself.
				for (Activity activity : allActivity) {
					if (activity != null) {
						activity.finish();
					}
				}
				finish();
			}
		});
		builder.create().show();
	}
}
