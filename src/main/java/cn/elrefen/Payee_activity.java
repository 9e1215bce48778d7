/*
 * This screen shows two tiles that each open WebViewMoreActivity on the server's receive-QR-code
 * page for the stored merchant. The tiles differ only in the liqType query value, T0 or T1, and
 * the back button closes the screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.elrefen.util.Constants;

public class Payee_activity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private View main_d0;
	private View main_t1;
	private String merId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoukuan_activity);
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);

		main_d0 = findViewById(R.id.main_d0);
		main_t1 = findViewById(R.id.main_t1);
		main_d0.setOnClickListener(this);
		main_t1.setOnClickListener(this);
		// Reads merId from the "akypos" preferences file. A missing value becomes an empty string,
		// which still produces "merId=" in both URLs.
		merId = getSharedPreferences("akypos", MODE_PRIVATE).getString("merId", "");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button1:
				this.finish();
				break;
			case R.id.main_d0:
				Intent intent = new Intent(this, WebViewMoreActivity.class);
				intent.putExtra("url", Constants.server_host + Constants.server_doRecvQrCode_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&liqType=T0");
				// The receiving activity has to read these three extras under exactly the same key
				// names.
				intent.putExtra("falg", "2");
				intent.putExtra("title", "收款码");
				startActivity(intent);
				break;
			case R.id.main_t1:
				intent = new Intent(this, WebViewMoreActivity.class);
				intent.putExtra("url", Constants.server_host + Constants.server_doRecvQrCode_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&liqType=T1");
				intent.putExtra("falg", "2");
				intent.putExtra("title", "收款码");
				startActivity(intent);
				break;
		}
	}
}
