/*
 * Offers two ways forward from one screen: one button is a placeholder that only shows a centred
 * toast, the other opens SetAddMerInfoTypeActivity, and the back button closes the screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.util.ToastUtils;

/**
 *  选择进入 为商户 或者 好店商家入住界面 
 */
public class ChoseRegisterMerchantWay extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_back;
	private TextView tv_for_merchant;
	private TextView tv_enter_merchant;
	
	/**
	 * Holds this activity for use as the Context in the toast and the intent; it is set in
	 * initData, so initData must run before any click.
	 */
	private ChoseRegisterMerchantWay choseRegisterMerchantWay;
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_enter_way);
		initData();
		initView();
		setting();
	}

	/**
	 *  初始化数据
	 */
	private void initData() {
		choseRegisterMerchantWay = this;
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_for_merchant = (TextView) findViewById(R.id.tv_for_merchant);
		tv_enter_merchant = (TextView) findViewById(R.id.tv_enter_merchant);
	}
	
	/**
	 * 设置
	 */
	private void setting() {
		tv_back.setOnClickListener(this);
		tv_for_merchant.setOnClickListener(this);
		tv_enter_merchant.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back://	返回
			finish();
			break;
		case R.id.tv_for_merchant:
			ToastUtils.getToastShowCenter(choseRegisterMerchantWay, "功能开发中...").show();
			break;
		case R.id.tv_enter_merchant:
			// A new Intent is made on each click and stored in the field, replacing any earlier
			// one.
			intent = new Intent(choseRegisterMerchantWay, SetAddMerInfoTypeActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}
