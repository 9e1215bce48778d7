/*
 * Chooses how the merchant registers. Both options open MerchantRegistrationActivity and differ
 * only in the choseQy extra: "1" for person, "2" for company. That screen sends the value along
 * with the form.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 商家入驻：选择以个人或企业身份填写商户资料
 */
public class SetAddMerInfoTypeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_add_mer_info_type);
		((TextView) findViewById(R.id.tv_title)).setText("商家入驻");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_person).setOnClickListener(this);
		findViewById(R.id.tv_company).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_person:
			startActivity(new Intent(this, MerchantRegistrationActivity.class).putExtra("choseQy", "1"));
			break;
		case R.id.tv_company:
			startActivity(new Intent(this, MerchantRegistrationActivity.class).putExtra("choseQy", "2"));
			break;
		default:
			break;
		}
	}
}
