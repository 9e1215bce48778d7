/*
 * Opens the overseas-card page; two entries both start SearchCurrencyRateActivity, differing only
 * in the "type" extra (0 for the fee-rate lookup, 1 for card verification), and the back entry
 * closes the page.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 境外用卡验证主页面
 */
public class CurrencyTranceActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_search_rate;
	private TextView tv_check_rate;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currency_trance);
		initView();
		initData();
		setting();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_search_rate = (TextView) findViewById(R.id.tv_search_rate);
		tv_check_rate = (TextView) findViewById(R.id.tv_check_rate);
	}
	/**
	 * 设置
	 */
	private void setting(){
		tv_back.setOnClickListener(this);
		tv_title.setText("境外用卡验证");
		tv_search_rate.setOnClickListener(this);
		tv_check_rate.setOnClickListener(this);
	}
	private void initData(){
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_search_rate:
			//查询境外交易费率
			intent = new Intent(this,SearchCurrencyRateActivity.class);
			// The same target screen is used for both entries; this extra is the only thing that
			// selects its mode.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tv_check_rate:
			//验证境外用卡
			intent = new Intent(this,SearchCurrencyRateActivity.class);
			intent.putExtra("type", 1);
			
			startActivity(intent);
			break;

		default:
			break;
		}
	}


}
