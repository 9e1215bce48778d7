/*
 * Lets the user set or change a transaction password after confirming a phone number with an SMS
 * code. init fills the form and picks the title, SmsContent registers a receiver that copies a
 * code from incoming texts into the code field through a main-thread handler, and onClick routes
 * the three buttons. Asking for a code starts a 60-second button lockout and posts the phone to
 * sendYzm.jhtml. Submitting checks every field locally before posting to setTransPwd.jhtml. The
 * receiver and timer created here are released in onDestroy, so that pairing must be kept.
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
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FindTransPwd1Activity extends BaseActivity implements View.OnClickListener {
	private TimeCount time;
	private EditText editMobile;
	private EditText editSmsCode;
	private Button btnNext;
	private Button btnGetSmsCode;
	private String flag="111";
	private LinearLayout ll_back;
	private TextView textview_title;
	private EditText modify_trans_pwd_new_pwd,modify_trans_pwd_again_pwd;//新密码、确认密码
	private FindTransPwd1Activity findTransPwd1Activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_trans_pwd1);
		init();
		SmsContent();
	}

	private void init() {
		// Any value other than "111" leads to the set-password title below, including a missing
		// key that yields null.
		flag=getIntent().getExtras().getString("flag");
		textview_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btnNext = (Button) findViewById(R.id.find_trans_pwd1_btn_next);
		btnGetSmsCode = (Button) findViewById(R.id.find_trans_pwd1_btn_getSmsCode);
		
		ll_back.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnGetSmsCode.setOnClickListener(this);
		editMobile = (EditText) findViewById(R.id.find_trans_pwd1_edit_mobile);

		editSmsCode = (EditText) findViewById(R.id.find_trans_pwd1_edit_smsCode);
		
		modify_trans_pwd_new_pwd = (EditText) findViewById(R.id.modify_trans_pwd_new_pwd);
		modify_trans_pwd_again_pwd = (EditText) findViewById(R.id.modify_trans_pwd_again_pwd);
		// The phone field starts from the stored login id, or empty if none is saved; the user can
		// still edit it.
		String loginId = getSharedPreferences("akypos", MODE_PRIVATE).getString("loginId", "");
		editMobile.setText(loginId);
		// Counts sixty seconds in one-second steps; the same timer object is reused by every code
		// request.
		time = new TimeCount(60000, 1000);
		// Kept so the anonymous network and dialog callbacks can use the activity as their
		// context.
		findTransPwd1Activity=this;
		
		if("111".equals(flag)){
			textview_title.setText("修改交易密码");
		}else{
			textview_title.setText("设置交易密码");
		}
	}

	 private String    strContent;
	 private IntentFilter filter;
	 private BroadcastReceiver smsReceiver;
	 private String smsCodeServer = "";
	 private String verificationCode;
	 private Handler handler;
	private void SmsContent(){

		  // Created from onCreate, so this handler runs on the main thread and may update the code
		  // field. It shows the code carried in the message, and leaves the field as it is when the
		  // message carries none.
		  handler=new Handler(){
	 		    @Override
	 			public void handleMessage(Message msg) {
	 		    	if (msg.obj != null) {
	 		    		editSmsCode.setText((String) msg.obj);
	 		    	}
	 			}
	 		  };
	 		  
		  
        filter = new IntentFilter();  
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");  
        // The highest priority asks to receive the SMS broadcast ahead of other ordered receivers.
        filter.setPriority(Integer.MAX_VALUE);    
        smsReceiver = new BroadcastReceiver() {  
        	@Override  
        	public void onReceive(Context context, Intent intent) {  
        		//context 上下文 intent 内文为短信所有信息  
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                Object[] pdus = (Object[]) extras.get("pdus"); //获得所有短信数组  
                if (pdus == null) {
                    return;
                }
                for (Object pdu : pdus) {  
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);  
                    String msg = sms.getMessageBody();  
                    if (msg == null) {
                        continue;
                    }
                    Log.d("logo","message received" ); 
                    String from = sms.getOriginatingAddress();  
                    Log.d("logo","from     "+from ); 
                    Time time = new Time();  
                    time.set(sms.getTimestampMillis());  
                    String timeStr = time.format3339(true);  //接收短信的时间  
                    Log.d("logo",from+"  "+timeStr);
                    
                    
        	         strContent=from+"   "+msg;
        			 handler.sendEmptyMessage(1);   
        			 
        			 if (!TextUtils.isEmpty(from)) {
    				      // The first extraction skips the marker plus one more character and
    				      // takes the next four. For example, in "验证码：1234，" the index is 0, so
    				      // substring(4, 8) yields "1234"; the length check needs at least index+8
    				      // characters.
    				      int indexFrom = msg.indexOf("验证码");
    				      
    				      if(indexFrom!=-1 && msg.length() >= indexFrom+8){
    				    	  verificationCode = msg.substring(indexFrom+4, indexFrom+8);
    				    	  handler.obtainMessage(1, verificationCode).sendToTarget();
        			 }
    				      // A second extraction runs whether or not the first matched. Its message
    				      // is queued later, so a non-empty result from patternCode replaces the
    				      // fixed-offset code in the field.
    				      String sms_code =  CommUtil.patternCode(msg);
    				      if(!TextUtils.isEmpty(sms_code)){
    				    	  strContent=sms_code;
    				    	  handler.obtainMessage(1, sms_code).sendToTarget();
    				    	  handler.sendEmptyMessage(1);   
    				      }
                }
        			 
                }  
        	}  
        };  
        // Only senders holding BROADCAST_SMS can reach this receiver; it stays registered until
        // onDestroy.
        registerReceiver(smsReceiver, filter, android.Manifest.permission.BROADCAST_SMS, null);
	}
	
	@Override
	public void onClick(View v) {
		// Any exception thrown by the button actions is printed instead of crashing the activity.
		try {
			switch (v.getId()) {
			case R.id.find_trans_pwd1_btn_next:
				next();
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.find_trans_pwd1_btn_getSmsCode:
				getSmsCode();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void next(){
		String mobile = editMobile.getText().toString().trim();
		String smsCode = editSmsCode.getText().toString().trim();
		// The phone is checked only by length: exactly 11 characters after trimming.
		if ("".equals(mobile) || mobile.length() != 11) {
			Toast.makeText(FindTransPwd1Activity.this, "手机号错误！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// A code of four or more characters passes; its content is left for the server to judge.
		if ("".equals(smsCode) || smsCode.length() < 4) {
			Toast.makeText(FindTransPwd1Activity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String newPwd = modify_trans_pwd_new_pwd.getText().toString().trim();
		String confirmPwd = modify_trans_pwd_again_pwd.getText().toString().trim();
		if(newPwd == null || newPwd.equals("")){
			Toast.makeText(this, "交易密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both passwords must be at least 6 characters after trimming and identical before
		// anything is sent.
		if(newPwd.length() < 6){
			Toast.makeText(this, "交易密码的长度最少为6位", Toast.LENGTH_SHORT).show();
			return;
		}
		if(confirmPwd == null || confirmPwd.equals("")){
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(confirmPwd.length() < 6){
			Toast.makeText(this, "确认密码的长度最少为6位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!newPwd.equals(confirmPwd)){
			Toast.makeText(this, "密码二次输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//设置交易密码
		setTransPwd(newPwd,smsCode,mobile);
	}

	private void getSmsCode(){
		String mobile = editMobile.getText().toString().trim();
		if ("".equals(mobile) || mobile.length() != 11) {
			Toast.makeText(FindTransPwd1Activity.this, "手机号错误！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The timer starts before the request goes out. If sending fails, onError stops it and
		// unlocks the button.
		time.start();
		sendYzm(mobile);
	}
	/**
	 * Locks the code button while counting down and shows the remaining seconds; onFinish restores
	 * the label and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetSmsCode.setText("获取验证码");
			btnGetSmsCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetSmsCode.setClickable(false);
			// Integer division drops the remainder, so 45500 ms left shows "45秒".
			btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 设置交易密码
	 * @param transPwd 交易密码
	 * @param smsCode 短信验证码
	 * @param phone 手机号
	 * */
	private void setTransPwd(String transPwd,String smsCode,String phone){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// merId comes from the inherited preferences field and is sent empty if none is stored.
		param.put("merId",sp.getString("merId", ""));
		param.put("transPwd", transPwd);
		// Uses the same code type as sendYzm, so both requests label the code the same way.
		param.put("yzmType", "交易密码找回");// 短信验证码类型
		param.put("sengNo", smsCode);
		param.put("phone", phone);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"setTransPwd.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(findTransPwd1Activity,"网络异常，请稍后重试！").show();
					}
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							final String code = jsonObject.optString("code");
							final String message = jsonObject.optString("message");
							CustomDialog.Builder customBuilder = new CustomDialog.Builder(findTransPwd1Activity);
							customBuilder.setMessage(message);
							customBuilder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only code "000" moves on to MainActivity; any other result
									// keeps the user on this form to retry.
									if(code.equals("000")){
										Intent intent = new Intent(findTransPwd1Activity,MainActivity.class);
										findTransPwd1Activity.startActivity(intent);
									}else{
										dialog.dismiss();
									}
								}
							});
							customBuilder.create().show();
						} catch (JSONException e) {
							// A response that is not JSON only prints a trace, so the user sees no
							// dialog.
							e.printStackTrace();
						}
						
						
					}
				}, param.getParams());
	}
	
	/** 
	 * 发送验证码
	 * @param phone 手机号
	 * */
	private void sendYzm(String phone){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("phone", phone);
		param.put("yzmType", "交易密码找回");// 短信验证码类型
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"sendYzm.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// cancel does not call onFinish, so it is called directly to unlock the
						// button and reset its label.
						time.cancel();
						time.onFinish();
						ToastUtils.getToastShowCenter(findTransPwd1Activity,"网络异常，请稍后重试！").show();
					}
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							// On "000" the server message is stored in smsCodeServer; any other
							// code shows that message in a dialog.
							if("000".equals(code)){
								smsCodeServer = message;
								ToastUtils.getToastShowCenter(findTransPwd1Activity,"验证码发送成功，请注意查收！").show();
								
								
							}else{
								CustomDialog.Builder customBuilder = new CustomDialog.Builder(FindTransPwd1Activity.this);
								customBuilder.setMessage(message);
								customBuilder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
									@Override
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
				}, param.getParams());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer keeps onTick from touching the button after the activity is gone.
		time.cancel();
		 // Pairs with the registerReceiver call made from onCreate.
		 unregisterReceiver(smsReceiver);  
	}
}
