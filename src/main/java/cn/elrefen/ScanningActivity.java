/*
 * Opens the scanner as soon as the screen is created, and again on each tap of the scan button. A
 * scanned text of 11 characters is treated as the payee's phone and handed to
 * TurnOutMoney1Activity, after which this screen closes.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaro.scanner.CaptureActivity;

/**
 * 扫一扫转账：扫描对方的收款二维码（手机号），进入手机号转账
 */
public class ScanningActivity extends BaseActivity implements View.OnClickListener {

	private static final int SCANNER_CODE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning);
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_scan).setOnClickListener(this);
		startActivityForResult(new Intent(this, CaptureActivity.class), SCANNER_CODE_REQUEST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_scan:
			startActivityForResult(new Intent(this, CaptureActivity.class), SCANNER_CODE_REQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not examined. A cancelled scan that returns no data
		// yields null here and is handled like an unreadable code.
		String phone = data == null ? null : data.getStringExtra("result");
		if (phone == null || phone.trim().length() != 11) {
			Toast.makeText(this, "二维码识别失败，请重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed value is passed, so spaces around the code never reach the transfer screen.
		startActivity(new Intent(this, TurnOutMoney1Activity.class).putExtra("phone", phone.trim()));
		finish();
	}
}
