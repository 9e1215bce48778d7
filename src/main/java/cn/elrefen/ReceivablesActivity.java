/*
 * Shows the merchant name and a QR code built from the loginId in sp. That phone number is what a
 * payer's scanner reads to start a transfer.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.util.EncodingHandler;

import com.google.zxing.WriterException;

/**
 * 二维码收款：显示本人手机号的二维码，对方用“扫一扫”扫码后向本人转账
 */
public class ReceivablesActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		((TextView) findViewById(R.id.tv_title)).setText("二维码收款");
		findViewById(R.id.tv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_merName)).setText(sp.getString("merName", "") + "\n扫一扫，向我转账");
		// If encoding fails, the image view is left empty and only the stack trace is printed.
		try {
			((ImageView) findViewById(R.id.img_qrcode)).setImageBitmap(EncodingHandler.createQRCode(sp.getString("loginId", ""), 350));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}
}
