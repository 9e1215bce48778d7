/*
 * Moves score from the logged-in merchant to a payee merchant found by an 11-digit phone number.
 * On creation it reads the merchant id, creates the presenter, wires the views and fetches the
 * current balance. Entering a full 11-digit number, or pressing tv_sure, asks the presenter to
 * look up the payee. setMerchantInfo fills in the result and switches tv_sure into a
 * clear-and-retype mode tracked by isResert. The transfer button checks the fields and then opens
 * a bottom password dialog. When the password is complete, the amount is checked and formatted,
 * then passed with an MD5 hash of the password to the presenter.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.CashierInputFilter;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.DialogWidget;
import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.squareup.okhttp.Request;

import mvp.presenter.TranceMonenyPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class TranceMonenyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private Intent intent;
	private TextView tv_finish;
	private EditText tv_phone;
	private EditText tv_moneny;
	private String merId;
	private TextView tv_sure;
	/**
	 * True once setMerchantInfo has filled in a payee; tv_sure then clears the payee instead of
	 * starting another lookup.
	 */
	private boolean isResert = false;
	private TextView tv_merId;
	private TextView tv_merName;
	private String sMerId = "";
	private String sMerName = "";
	private TextView tv_trance;
	private TranceMonenyPresenter tranceMonenyPresenter;
	private TextView tv_balance;
	private TextView tv_title;
	private DialogWidget mDialogWidget;
	private TextView tv_fs;
	/**
	 * Limits the amount field to values up to 999999 through CashierInputFilter.
	 */
	private InputFilter[] filters = {new CashierInputFilter().setMaxValue(999999)};

	/**
	 * 为 "2" 时从 Intent 预填收款人信息
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trance_moneny);
		initData();
		initView();
		setting();
		// Needs merId from initData and tv_balance from initView, so it has to run after both.
		getZJZHMsg();
	}

	private void initData() {
		merId = sp.getString("merId", "");
		tranceMonenyPresenter = new TranceMonenyPresenter(this);
	}

	private void setting() {
		tv_title.setText("积分互转");
		tv_finish.setText("明细");
		tv_finish.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_trance.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		tv_fs.setOnClickListener(this);
		tv_moneny.setFilters(filters);
		tv_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
				String strMobile = tv_phone.getText().toString().trim();
				// A lookup starts only at exactly 11 characters. Any other length clears the payee
				// and resets tv_sure, so editing a number that was already found discards that
				// payee.
				if (!StringUtil.isNullOrEmpty(strMobile) && strMobile.length() == 11) {
					tranceMonenyPresenter.setMerchantInfo(merId, strMobile);
				}else{
					sMerId = "";
					sMerName = "";
					tv_phone.setEnabled(true);
					tv_sure.setText("开始查找");
					isResert = false;
					tv_merId.setText("");
					tv_merName.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// The launching Intent must carry extras, because getExtras() returns null otherwise.
		type = getIntent().getExtras().getString("type", "1");
		if (type.equals("2")) {
			String phone = getIntent().getExtras().getString("phone");
			// The phone is filled in before the payee fields because setText fires the watcher
			// above, which clears tv_merId and tv_merName for any length other than 11; writing
			// them afterwards keeps the values from the Intent.
			tv_phone.setText(StringUtil.isNullOrEmpty(phone)?"":phone);
			String merNo = getIntent().getExtras().getString("sMerId");
			tv_merId.setText(StringUtil.isNullOrEmpty(merNo)?"":merNo);
			String merName = getIntent().getExtras().getString("sMerName");
			tv_merName.setText( StringUtil.isNullOrEmpty(merName)?"":merName);
		}
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		tv_merId = (TextView) findViewById(R.id.tv_merId);
		tv_merName = (TextView) findViewById(R.id.tv_merName);
		tv_trance = (TextView) findViewById(R.id.tv_trance);
		tv_moneny = (EditText) findViewById(R.id.tv_moneny);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_fs = (TextView) findViewById(R.id.tv_fs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fs:
			intent = new Intent(this, FensiListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_finish:{
			intent = new Intent(this,TXORZZScoreRecordActivity.class);
			intent.putExtra("fanyType","2");
			startActivity(intent);
			break;}
		case R.id.tv_sure:{
			String sSure = tv_sure.getText().toString().trim();
			// Outside reset mode this starts a lookup with whatever is typed, even if it is not 11
			// digits.
			if (!isResert) {
				String strMobile = tv_phone.getText().toString().trim();
				tranceMonenyPresenter.setMerchantInfo(merId, strMobile);
			}else{
				sMerId = "";
				sMerName = "";
				tv_phone.setEnabled(true);
				tv_sure.setText("开始查找");
				isResert = false;
				tv_merId.setText("");
				tv_merName.setText("");
			}

			break;}
		case R.id.tv_trance:
			String strMobile = tv_phone.getText().toString().trim();
			String moneny = tv_moneny.getText().toString().trim();
			// The payee id is read back from the displayed field, so a payee filled in from the
			// Intent passes this check even though setMerchantInfo never ran.
			sMerId = tv_merId.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(strMobile)) {
				ToastUtils.getToastShowCenter(this, "收款人手机号不能为空").show();;
			}else if (StringUtil.isNullOrEmpty(sMerId)) {
				ToastUtils.getToastShowCenter(this, "该手机号对应的收款人信息不存在").show();;
			}else if (StringUtil.isNullOrEmpty(merId)) {
				ToastUtils.getToastShowCenter(this, "转出商户编号不能为空").show();;
			}else if (StringUtil.isNullOrEmpty(moneny)) {
				ToastUtils.getToastShowCenter(this, "转账积分不能为空").show();;
			}else {
				submitRebateOut();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills in a found payee, shows a placeholder when the name is empty, and puts tv_sure into
	 * reset mode.
	 */
	public void setMerchantInfo(String merId, String meName) {
		tv_merId.setText(""+merId);
		if (StringUtil.isNullOrEmpty(meName)) {
			tv_merName.setText("商户名称未设置");
		}else{
			tv_merName.setText(""+meName);
		}
		sMerId = merId;
		sMerName = meName;
		tv_sure.setText("重新输入");
		isResert = true;
	}

	public void tranceMoneny(String mobile, String amount) {
		finish();
	}

	/**
	 * true disables the transfer button and false enables it; in both cases the button shows the
	 * given text.
	 */
	public void tranceMonenyStatus(boolean status, String string) {
		if (status) {
			tv_trance.setEnabled(false);
		}else{
			tv_trance.setEnabled(true);
		}
		tv_trance.setText(string);
	}

	private void getZJZHMsg(){
		dialog.setMessage("数据加载中...");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		// Shows the balance from PAY0_acctBal, or an empty string if that key is missing. A
		// network error only hides the loading dialog, with no message.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
			}

			@Override
			public void onResponse(String response) {
				dialog.hide();
				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					String balance = json.optString("PAY0_acctBal");
					tv_balance.setText(balance);
				} catch (JSONException e) {
					dialog.hide();
					ToastUtils.getToastShowCenter(TranceMonenyActivity.this, "积分余额获取失败").show();
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	private void submitRebateOut(){
		// Shows the password view as a full-width dialog anchored to the bottom-left of the
		// screen.
		mDialogWidget = new DialogWidget(this, getDecorViewDialog());
		Window window = mDialogWidget.getWindow();
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		mDialogWidget.show();
	}

	protected View getDecorViewDialog() {
		final PasswordView pwdView = new PasswordView(this);
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				String strMoneny = tv_moneny.getText().toString().trim();
				if (strMoneny == null || "".equals(strMoneny)) {
					Toast.makeText(TranceMonenyActivity.this, "请输入转出积分！", Toast.LENGTH_SHORT).show();
					tv_moneny.setFocusable(true);
					return;
				}else{
					// The amount is checked again here because the dialog can be completed after
					// the field has been edited.
					boolean flag = CommUtil.isNumberCanWithDot(strMoneny);
					if(flag == false){
						Toast.makeText(TranceMonenyActivity.this, "积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
						tv_moneny.setFocusable(true);
						return;
					}

					String score = CommUtil.getCurrencyFormt(strMoneny);;
					float fMoneny = Float.parseFloat(score);
					// Values below Constants.DEFAULT_DOUBLE_ERROR count as zero, so for example
					// "0.00" is rejected.
					if(fMoneny < Constants.DEFAULT_DOUBLE_ERROR){
						Toast.makeText(TranceMonenyActivity.this, "转出积分必须大于0！", Toast.LENGTH_SHORT).show();
						tv_moneny.setFocusable(true);
						return;
					}
					MD5Hash md = new MD5Hash();
					// Only the MD5 hash of the entered password reaches the presenter, and the
					// dialog is closed right after the request is handed off.
					tranceMonenyPresenter.tranceMoneny(merId,sMerId,score,md.getMD5ofStr(pwdView.getStrPassword()));
					mDialogWidget.dismiss();
				}
			}
		});
		pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogWidget.dismiss();
			}
		});
		pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(TranceMonenyActivity.this, FindTransPwd1Activity.class);
				// Opens the password-recovery screen with flag "111"; the password dialog stays
				// open behind it.
				intent.putExtra("flag", "111");
				startActivity(intent);
			}
		});
		return pwdView;
	}

}
