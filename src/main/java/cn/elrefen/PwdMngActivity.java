package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
			startActivity(new Intent(this, ModifyTransPwdActivity.class).putExtra("flag", "111"));
			break;
		case R.id.tv_find_trans_pwd:
			startActivity(new Intent(this, FindTransPwd1Activity.class).putExtra("flag", "111"));
			break;
		default:
			break;
		}
	}
}
