/*
 * Edits the delivery name, phone and address kept in the tradeMsg preferences. onCreate fills the
 * fields from the stored values. save checks them, writes all three with isHave set to 1, returns
 * result code 1 and closes.
 */
package cn.elrefen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.util.ToastUtils;

/**
 * 添加/修改收货地址：保存在 tradeMsg 中，结果码 1 通知 SureAddressActivity 刷新
 */
public class SetPayAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_reciverName;
	private EditText et_reciverPhone;
	private EditText et_reciverAddress;
	/**
	 * A preferences file separate from sp.
	 */
	private SharedPreferences sp_paymsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_address);
		((TextView) findViewById(R.id.tv_title)).setText("收货地址");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		et_reciverName = (EditText) findViewById(R.id.et_reciverName);
		et_reciverPhone = (EditText) findViewById(R.id.et_reciverPhone);
		et_reciverAddress = (EditText) findViewById(R.id.et_reciverAddress);
		sp_paymsg = getSharedPreferences("tradeMsg", MODE_PRIVATE);
		et_reciverName.setText(sp_paymsg.getString("reciverName", ""));
		et_reciverPhone.setText(sp_paymsg.getString("reciverPhone", ""));
		et_reciverAddress.setText(sp_paymsg.getString("reciverAddress", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_save:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks stop at the first failure, in this order: empty name, empty phone, phone not 11
	 * characters, empty address. Nothing is stored until all of them pass.
	 */
	private void save() {
		String name = et_reciverName.getText().toString().trim();
		String phone = et_reciverPhone.getText().toString().trim();
		String address = et_reciverAddress.getText().toString().trim();
		if ("".equals(name)) {
			ToastUtils.getToastShowCenter(this, "收货人姓名不能为空！").show();
			return;
		}
		if ("".equals(phone)) {
			ToastUtils.getToastShowCenter(this, "收货人电话不能为空！").show();
			return;
		}
		if (phone.length() != 11) {
			ToastUtils.getToastShowCenter(this, "收货人电话错误！").show();
			return;
		}
		if ("".equals(address)) {
			ToastUtils.getToastShowCenter(this, "详细地址不能为空！").show();
			return;
		}
		// isHave 1 marks that an address has been saved.
		sp_paymsg.edit().putString("reciverName", name).putString("reciverPhone", phone)
				.putString("reciverAddress", address).putInt("isHave", 1).commit();
		// Leaving through the back button skips setResult, so the caller then gets the default
		// cancelled result instead of 1.
		setResult(1);
		finish();
	}
}
