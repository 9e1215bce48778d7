/*
 * Shows the screen for a successful merchant certification with two actions: tv_back closes it and
 * tv_enter opens MerchantQrCodeSearchActivity. initView has to run before setting, which sets the
 * title and attaches listeners to the views it found.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MerchantCheckSuccessActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_enter;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pa_merchant_checksuccess);
		initData();
		initView();
		setting();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_enter = (TextView) findViewById(R.id.tv_enter);
	}

	private void setting() {
		tv_title.setText("商户认证");
		tv_back.setOnClickListener(this);
		tv_enter.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_enter:
			// finish is not called, so this screen stays on the back stack beneath the activity it
			// opens.
			intent = new Intent(this,MerchantQrCodeSearchActivity.class);
			startActivity(intent);
			break;
		}
	}
}
