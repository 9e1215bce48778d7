/*
 * Sends points to another merchant found by phone number. Typing an 11-character number starts a
 * lookup whose reply fills sMerId and the payee name. submit refuses to send until sMerId is set.
 * It then passes the payer's merId, sMerId, the formatted amount and the password through MD5Hash
 * to model. Both the lookup and the transfer report back through this activity's
 * TranceMoneyListener methods.
 */
package cn.elrefen;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.CommUtil;
import cn.elrefen.util.MD5Hash;
import mvp.model.TranceMonenyModel;

/**
 * 手机号转账：按手机号查找收款人，输入积分和交易密码后转出（与积分互转同一接口）
 * 可带 extra "phone"（扫一扫得到的收款人手机号）
 */
public class TurnOutMoney1Activity extends BaseActivity implements View.OnClickListener,
		TranceMonenyModel.TranceMoneyListener {

	private EditText et_phone;
	private TextView tv_merName;
	private EditText et_amount;
	private EditText et_pwd;
	/**
	 * Empty means no payee is confirmed for the number currently typed. Every edit resets it.
	 */
	private String sMerId = "";
	private TranceMonenyModel model;
	/**
	 * The lookup whose replies are still wanted. Each edit sets it to null or replaces it, so
	 * older replies are dropped.
	 */
	private TranceMonenyModel lookupModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_out_money1);
		((TextView) findViewById(R.id.tv_title)).setText("手机号转账");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_merName = (TextView) findViewById(R.id.tv_merName);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		model = new TranceMonenyModel();
		model.setTranceMoneyListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				sMerId = "";
				tv_merName.setText("");
				lookupModel = null;
				if (s.length() == 11) {
					final TranceMonenyModel lookup = new TranceMonenyModel();
					lookupModel = lookup;
					lookup.setTranceMoneyListener(new TranceMonenyModel.TranceMoneyListener() {
						public void sendMerchantInfo(String merId, String merName) {
							// Example: typing the 11th digit starts lookup A. Deleting a digit
							// sets lookupModel to null, and retyping starts lookup B. A late reply
							// from A then fails this check, so only B's reply fills the payee.
							if (lookup == lookupModel) {
								TurnOutMoney1Activity.this.sendMerchantInfo(merId, merName);
							}
						}

						public void callBackError(String code, String message) {
							if (lookup == lookupModel) {
								TurnOutMoney1Activity.this.callBackError(code, message);
							}
						}

						public void callBackSuccess(String code, String message) {
							if (lookup == lookupModel) {
								TurnOutMoney1Activity.this.callBackSuccess(code, message);
							}
						}
					});
					lookup.getMerchantInfoByPhone(sp.getString("merId", ""), s.toString());
				}
			}
		});
		// The watcher is added before this, so prefilling the scanned phone starts the lookup just
		// as typing would.
		String phone = getIntent().getStringExtra("phone");
		if (phone != null) {
			et_phone.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String phone = et_phone.getText().toString().trim();
		String amount = et_amount.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		if ("".equals(phone)) {
			Toast.makeText(this, "收款人手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(sMerId)) {
			Toast.makeText(this, "该手机号对应的收款人信息不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(amount)) {
			Toast.makeText(this, "转账积分不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		float money;
		try {
			// The float is parsed only for the checks below. The typed text itself is what gets
			// formatted and sent.
			money = Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Rejects 0 and negative amounts such as "-5".
		if (money <= 0) {
			Toast.makeText(this, "转出积分必须大于0！", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(pwd)) {
			Toast.makeText(this, "请输入交易密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		model.tranceMoneny(sp.getString("merId", ""), sMerId, CommUtil.getCurrencyFormt(amount), new MD5Hash().getMD5ofStr(pwd));
	}

	@Override
	public void sendMerchantInfo(String merId, String merName) {
		sMerId = merId;
		tv_merName.setText("收款人：" + ("".equals(merName) ? "商户名称未设置" : merName));
	}

	@Override
	public void callBackError(String code, String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void callBackSuccess(String code, String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// Success closes the screen. Errors only show the message and keep the input for another
		// try.
		finish();
	}
}
