/*
 * Shows the merchant's account details as one block of text, read from the sp preferences that the
 * login step fills. Nothing is fetched from the network, so the screen shows what was stored at
 * the last login.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 账户信息：显示登录时保存的商户信息
 */
public class AcctInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_info);
		((TextView) findViewById(R.id.tv_title)).setText("账户信息");
		findViewById(R.id.tv_back).setOnClickListener(this);
		String auth = sp.getString("isAuthentication", "");
		// "S" reads as verified and "I" as under review. Any other value, including a missing key,
		// reads as unverified.
		String authText = "S".equals(auth) ? "已实名" : "I".equals(auth) ? "审核中" : "未实名";
		String info = "商户名称：" + sp.getString("merName", "")
				+ "\n手机号：" + sp.getString("loginId", "")
				+ "\n商户编号：" + sp.getString("merId", "")
				+ "\n会员等级：" + sp.getString("merTypeName", "")
				+ "\n实名状态：" + authText
				+ "\n结算银行：" + sp.getString("openBankName", "")
				+ "\n结算卡号：" + sp.getString("openAcctId", "");
		((TextView) findViewById(R.id.tv_info)).setText(info);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}
}
