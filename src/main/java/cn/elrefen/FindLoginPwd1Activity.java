/*
 * Lets a user reset the login password by phone. The phone field is prefilled from the stored
 * loginId, and the send button posts the number to sendYzm.jhtml; when the server answers code
 * "000", a 60-second TimeCount locks that button. A dynamically registered SMS receiver scans
 * incoming messages for a verification code and passes it through a main-thread Handler into the
 * code field. The next button checks the phone, the code and both password entries, then
 * setLoginPwd posts them to setLoginPwd.jhtml and shows the server's message in a dialog. init
 * must run before SmsContent, and onDestroy undoes both the timer and the receiver registration.
 */
package cn.elrefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.CommUtil;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回登录密码
 */
public class FindLoginPwd1Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only editMobile holds the phone number; the other two fields hold the new password and its
	 * confirmation.
	 */
	private EditText editMobile,find_login_pwd2_edit_new_pwd,find_login_pwd2_edit_new_pwd_again; // 手机号码
	private EditText editSmsCode; // 短信验证码
	private Button btnGetSmsCode; // 点击发送
	private Button btnNext; // 下一步
	private String mobileNo; // 手机号码(页面取)
	private String smsCode; // 短信验证码
	private TimeCount time;
	/**
	 * Holds this activity so the anonymous network and dialog callbacks can use it as their
	 * Context.
	 */
	private FindLoginPwd1Activity findLoginPwd1Activity;
	private String loginId;
	private BroadcastReceiver smsReceiver;
	private Handler handler;
	private String strContent;
	private IntentFilter filter;
	private String verificationCode;
	private LinearLayout ll_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_login_pwd1);
		
		init();
		SmsContent();
	}

	//广播接收器，接收短信，并解析
	private void SmsContent() {
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
		// touch editSmsCode; messages with a null obj, such as the empty one sent for each SMS,
		// change nothing.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					editSmsCode.setText((String) msg.obj);
				}
			}
		};

		filter=new IntentFilter();
		//添加action
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		//设置优先级
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra holds one raw PDU per message part, and each is decoded and
				// scanned separately, so a multi-part SMS is examined piece by piece.
				Object[] messages = (Object[]) intent.getExtras().get("pdus");
				for (Object b : messages) {
					//解析PDU数据获取Message对象
					android.telephony.SmsMessage sms = SmsMessage.createFromPdu((byte[]) b);
					String messageBody = sms.getMessageBody();
					//from电话号码
					String originatingAddress = sms.getOriginatingAddress();
					Log.d("logo", "from     " + originatingAddress);
					Time time = new Time();
					time.set(sms.getTimestampMillis());
					String format3339 = time.format3339(true);
					//发送时间
					Log.d("logo",originatingAddress+"  "+format3339);

					strContent=originatingAddress+"   "+messageBody;
					handler.sendEmptyMessage(1);
					//下面开始 验证短信验证码
					if (!TextUtils.isEmpty(originatingAddress)) {
						// Keyword scan: the four characters starting one past the end of the
						// three-character keyword are taken as the code. With the keyword at index
						// 2, substring(6, 10) is used, and the length check (body at least 10
						// long) keeps substring in range.
						int index = messageBody.indexOf("验证码");
						if(index != -1 && messageBody.length() >= index + 8){
							verificationCode = messageBody.substring(index + 4,index + 8);
							handler.obtainMessage(1, verificationCode).sendToTarget();
						}
						// A second extraction through CommUtil.patternCode; when it finds
						// something, it is posted after the keyword result, and since the Handler
						// processes messages in order, its value is the one left in the field.
						String result =CommUtil.patternCode(messageBody);
						if(!TextUtils.isEmpty(result)){
							strContent=result;
							handler.obtainMessage(1, result).sendToTarget();
						}
					}
				}
			}
		};
		//注册广播
		registerReceiver(smsReceiver, filter);
	}

	/*-----------------------  方法定义  -----------------------*/

	/**
	 * 初始化
	 */
	private void init() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btnNext = (Button) findViewById(R.id.find_login_pwd1_btn_next);
		btnGetSmsCode = (Button) findViewById(R.id.find_login_pwd1_btn_getSmsCode);

		//标题
		tv_title.setText("找回登录密码");
		
		ll_back.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnGetSmsCode.setOnClickListener(this);

		editMobile = (EditText) findViewById(R.id.find_login_pwd1_edit_mobile);
		find_login_pwd2_edit_new_pwd =(EditText)findViewById(R.id.find_login_pwd2_edit_new_pwd);
		find_login_pwd2_edit_new_pwd_again =(EditText)findViewById(R.id.find_login_pwd2_edit_new_pwd_again);
		// 登录账号(为手机号码)
		loginId = sp.getString("loginId", "");
		// loginId comes from the sp preferences with an empty default, so a first-time user sees
		// an empty phone field.
		editMobile.setText(loginId);

		editSmsCode = (EditText) findViewById(R.id.find_login_pwd1_edit_smsCode);
		// 60 s in total with 1 s ticks; created here but started only in sendYzm after a
		// successful send.
		time=new TimeCount(60000, 1000);
		findLoginPwd1Activity = FindLoginPwd1Activity.this;
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		// Any exception thrown by a handler is only printed, so a failing click leaves the screen
		// open instead of crashing.
		try {
			switch (v.getId()) {
			case R.id.find_login_pwd1_btn_next:
				next();
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.find_login_pwd1_btn_getSmsCode:
				getSmsCode();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机号码、短信验证码和新密码，校验通过后提交新密码
	 */
	private void next() {
		// Fields are re-read and trimmed on every click, so leading or trailing spaces never count
		// toward the 11-character or 4-character lengths.
		mobileNo = editMobile.getText().toString().trim();
		smsCode = editSmsCode.getText().toString().trim();

		if ("".equals(mobileNo) || mobileNo.length() != 11)
		{
			showToast("手机号错误！");
			return;
		}

		// The code must be exactly 4 characters, the same length the SMS keyword scan extracts.
		if (smsCode.length() != 4) {
			showToast("请输入四位有效验证码");
			return;
		}

		if ("".equals(smsCode) || smsCode.length() < 4) {
			showToast("请输入正确的验证码！");
		}else{
			// Password checks run in order (non-empty, at least 6 characters, confirmation
			// non-empty, both equal); the first failure shows a toast and nothing is sent.
			String newPwd=find_login_pwd2_edit_new_pwd.getText().toString().trim();
			if(newPwd==null ||newPwd.equals("")){
				Toast.makeText(FindLoginPwd1Activity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(newPwd.length()<6){
					Toast.makeText(FindLoginPwd1Activity.this, "登录密码长度最少为6位", Toast.LENGTH_SHORT).show();
				}else{
					String newPwdAgain=find_login_pwd2_edit_new_pwd_again.getText().toString().trim();
					if(newPwdAgain.length()==0){
						Toast.makeText(FindLoginPwd1Activity.this,"请输入确认密码",Toast.LENGTH_SHORT).show();
					}else{
						if(newPwd.equals(newPwdAgain)){
							new MD5Hash();
							// smsCode goes as the third argument and is sent to the server under
							// the key sengNo.
							setLoginPwd(mobileNo,newPwd,smsCode);
						}else{
							Toast.makeText(FindLoginPwd1Activity.this, "密码二次输入不一致", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * 点击发送获取短信验证码，验证手机号码合法性
	 */
	private void getSmsCode() {
		String mobile = editMobile.getText().toString().trim();
		// 对手机号进行校验
		if ("".equals(mobile) || mobile.length() != 11){
			showToast("手机号错误！");
		}else{
			
			sendYzm(mobile);
		}
	}
	
	/**
	 * 登录密码
	 * @param phone
	 * @param loginPwd
	 * @param sengNo
	 */
	private void setLoginPwd(String phone, String loginPwd,String sengNo) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Uses the same yzmType as sendYzm, paired with the entered code under the key sengNo.
		param.put("phone", phone);
		param.put("loginPwd", loginPwd);
		param.put("yzmType", "登录密码找回");
		param.put("sengNo", sengNo);

        // postAsyn returns at once; one of the two callbacks fires later, when the request
        // finishes.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "setLoginPwd.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				showToast("网络异常，请稍后重试");

			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jo = new JSONObject(response);
					// optString yields an empty string for a missing key, so a reply without a
					// code takes the failure branch of the dialog.
					final String code = jo.optString("code");
					final String message = jo.optString("message");
					
					CustomDialog.Builder builder = new CustomDialog.Builder(findLoginPwd1Activity);
					builder.setMessage(message);
					builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// On "000", LoginActivity is started on top; this activity is
									// not finished, so Back returns to it.
									if(code.equals("000")){
										//修改登录密码成功
										Intent intent = new Intent(findLoginPwd1Activity,LoginActivity.class);
										findLoginPwd1Activity.startActivity(intent);
										}else{
										//失败
										dialog.dismiss();
									}
								}
							});
					builder.create().show();
					
				} catch (JSONException e) {
					// A reply that is not JSON is only printed, and no dialog appears.
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	
	/**
	 * 获取短信验证码
	 * @param loginId
	 */
	private void sendYzm(String loginId) {
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// The entered phone arrives here under the parameter name loginId.
		param.put("phone", loginId);
		param.put("yzmType", "登录密码找回");
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "sendYzm.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					
					@Override
					public void onError(Request request, Exception e) {
						showToast("网络异常，请稍后重试");
						
					}
					
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jo = new JSONObject(response);
							final String code = jo.optString("code");
							final String message = jo.optString("message");
							
							//返回值code为000,则验证码发送成功
							if("000".equals(code)){
								// The countdown starts only on success, so a failed send leaves
								// the button clickable for a retry.
								time.start();
								ToastUtils.getToastShowCenter(findLoginPwd1Activity, "验证码发送成功，请注意查收！").show();
							}else{
								
								// Any other code shows the server's message in a dialog whose
								// button only dismisses it.
								CustomDialog.Builder builder = new CustomDialog.Builder(findLoginPwd1Activity);
								builder.setMessage(message);
								builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	/**
	 * 更新按钮显示字样
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the label and makes the button clickable again when the 60 s run out.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetSmsCode.setText("获取验证码");
			btnGetSmsCode.setClickable(true);
		}

		/**
		 * Disables the button on every tick and shows whole seconds left; integer division
		 * truncates, so 45800 ms remaining shows 45.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetSmsCode.setClickable(false);
			btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from writing to the button after destroy; unregistering
		// pairs with the single registerReceiver call made in SmsContent during onCreate.
		time.cancel();
		//在activity结束的时候取消广播注册
		unregisterReceiver(smsReceiver);
	}
}
