/*
 * Second step of changing the phone: it verifies a new number by SMS and saves it for the
 * merchant. The flow mirrors the old-phone screen. getSmsCode checks the number, starts the
 * one-minute lockout and requests a code with the STEP2 type. next checks both fields, then
 * checkYzm submits the new phone, the code and the merchant id. Success is shown in a dialog whose
 * button closes the activity. A failure shows the server message and keeps the screen open.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧手机短信验证后 - 新手机 短信验证
 */
public class UpdatePhoneSuccessActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Started by each valid send request and cancelled in onError and onDestroy; while it runs,
	 * the get-code button cannot be clicked.
	 */
	private TimeCount time;
	private Button btnBack,btnNext,btnGetSmsCode;
	private EditText editMobile,editSmsCode;
	private UpdatePhoneSuccessActivity updatePhoneActivity;
	private String smsCodeServer = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_newphone_activity);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		updatePhoneActivity = this;
		btnBack = (Button) findViewById(R.id.btn_back);
		btnNext = (Button) findViewById(R.id.find_trans_pwd1_btn_next);
		btnGetSmsCode = (Button) findViewById(R.id.find_trans_pwd1_btn_getSmsCode);
		btnGetSmsCode.setOnClickListener(this);
		editMobile = (EditText) findViewById(R.id.find_trans_pwd1_edit_mobile);
		editSmsCode = (EditText) findViewById(R.id.find_trans_pwd1_edit_smsCode);
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		getSharedPreferences("akypos", MODE_PRIVATE).getString("loginId", "");
		// Same one-minute lockout with one-second ticks as the first step.
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
	}

	@Override
	public void onClick(View v) {
		// Exceptions from any handler are printed and swallowed, so the activity keeps running.
		try {
			switch (v.getId()) {
			case R.id.btn_back:		//返回
				this.finish();
				break;

			case R.id.find_trans_pwd1_btn_getSmsCode: //获取验证码
				getSmsCode();
				break;
			case R.id.find_trans_pwd1_btn_next:
				next();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改手机号码
	 */
	private void next() {
		String mobile = editMobile.getText().toString().trim();
		String smsCode = editSmsCode.getText().toString().trim();
		// The number must be 11 characters and the code exactly four, because the two bounds on
		// smsCode are both 4.
		if (!"".equals(mobile) && (mobile.length() == 11)) {
			if (!"".equals(smsCode) && (smsCode.length() >=4 && smsCode.length() <= 4)) {
				//判断验证码
				checkYzm(mobile, smsCode);
			}else {
				showToast("请输入正确的验证码！");
			}
		}else {
			showToast("手机号错误！");
		}
	}
	/**
	 * 验证手机号
	 */
	private void getSmsCode() {
		String mobile = editMobile.getText().toString().trim();
		// Starting the timer first keeps the button disabled during the request.
		if (!"".equals(mobile) && (mobile.length() == 11)) {
			//开启定时器
			time.start();
			//获取验证码
			sendYzm(mobile);
		}else {
			showToast("手机号错误！");
		}
	}

	/** 
	 * 获取验证码 （短信）
	 * @param phone
	 */
	private void sendYzm(String phone) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("phone", phone);
		param.put("yzmType", "更换手机号STEP2");
		// Uses a different send endpoint from the first step, with the STEP2 type that checkYzm
		// repeats.
		String url = ServerAddress.getDzswServerAddress() + "huoquYZM.jhtml";
		OkHttpClientManager.postAsyn(url,	new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String result) {
				System.out.println(result);
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.optString("code");
					String msg = obj.optString("message");
					if ("000".equals(code)){
						smsCodeServer = msg;
						ToastUtils.getToastShowCenter(updatePhoneActivity, "验证码发送成功，请注意查收！").show();
					}else {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(updatePhoneActivity);
						customBuilder.setMessage(msg);
						customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						customBuilder.create().show();
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onError(final Request requet, Exception e) {
				// cancel alone would leave the button disabled with a seconds label, because
				// CountDownTimer.cancel skips onFinish; the direct call resets both.
				time.cancel();
				time.onFinish();
				ToastUtils.getToastShowCenter(updatePhoneActivity, "网络异常，请稍后重试！").show();
			}
		}, param.getParams());

	}


	private void checkYzm(String mobile,String smsCode) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("newPhone", mobile);
		param.put("sengNo", smsCode);
		param.put("yzmType", "更换手机号STEP2");
		// merId comes from sp and falls back to an empty string when the key is absent.
		param.put("merId", sp.getString("merId", ""));
		String url = ServerAddress.getDzswServerAddress() + "setMerchantPhone.jhtml";
		OkHttpClientManager.postAsyn(url,	new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String result) {

				System.out.println(result);
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.optString("code");
					String msg = obj.optString("message");
					// On success the activity closes only when the user presses the confirm
					// button, since finish runs inside that handler.
					if ("000".equals(code)){
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(updatePhoneActivity);
						customBuilder.setMessage("修改成功");
						customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});		customBuilder.create().show();
					}else {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(updatePhoneActivity);
						customBuilder.setMessage(msg);
						customBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						customBuilder.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(final Request requet, Exception e) {
				ToastUtils.getToastShowCenter(updatePhoneActivity, "网络异常，请稍后重试！").show();
			}
		}, param.getParams());
	}


	@Override
	protected void onDestroy() {
		// Cancelling prevents ticks from updating the button after destruction.
		super.onDestroy();
		time.cancel();
	}


	/**
	 * 定时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetSmsCode.setText("获取验证码");
			btnGetSmsCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetSmsCode.setClickable(false);
			// For example, 9800 ms left becomes 9 by integer division, so the label reads "9秒".
			btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
