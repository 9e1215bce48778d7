/*
 * Sets a new login password as a second step: it collects the password and its confirmation, then
 * posts them to setLoginPwd.jhtml together with the phone number and SMS code that the launching
 * Intent carries as the extras "mobile" and "smsCode". The server's reply is shown in a dialog;
 * code "000" opens LoginActivity on confirm, and anything else just closes the dialog.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回登录密码
 */
public class FindLoginPwd2Activity extends BaseActivity implements View.OnClickListener {

	private Button btnBack; // 返回
	private Button btnSubmit; // 提交
	private EditText editNewPwd,editNewPwdAgain; // 新密码
	/**
	 * Kept as the Context for the anonymous network and dialog callbacks.
	 */
	private FindLoginPwd2Activity findLoginPwd2Activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_login_pwd2);
		
		init();
	}

	/*-----------------------  方法定义  -----------------------*/

	/**
	 * 初始化
	 */
	private void init() {
		btnBack = (Button) findViewById(R.id.find_login_pwd2_btn_back);
		btnSubmit = (Button) findViewById(R.id.find_login_pwd2_btn_submit);

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		editNewPwd = (EditText) findViewById(R.id.find_login_pwd2_edit_new_pwd);
		editNewPwdAgain = (EditText) findViewById(R.id.find_login_pwd2_edit_new_pwd_again);
		findLoginPwd2Activity = FindLoginPwd2Activity.this;
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		// Exceptions from either button are printed and swallowed, so the screen stays open.
		try {
			switch (v.getId()) {
			case R.id.find_login_pwd2_btn_back:
				// 返回上一页
				this.finish();
				break;

			case R.id.find_login_pwd2_btn_submit:
				// 提交新密码
				findPwd();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 校验新密码，通过后提交
	 */
	private void findPwd() {
		// Trimmed, so a password made only of spaces counts as empty.
		String newPwd=editNewPwd.getText().toString().trim(); //新登录密码
		if(newPwd==null || newPwd.equals("")){
			Toast.makeText(FindLoginPwd2Activity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			//对密码的长度的校验——不能小于6位
			if(newPwd.length()<6){
				// Length is counted after trimming, so " 12345 " (5 characters once trimmed) is
				// rejected.
				Toast.makeText(FindLoginPwd2Activity.this, "登录密码长度最少为6位", Toast.LENGTH_SHORT).show();
			}else{
				//把输入的确认密码赋值
				String newPwdAgain=editNewPwdAgain.getText().toString().trim();
				//确认密码不能为空
				if(newPwdAgain.length()==0){
					Toast.makeText(FindLoginPwd2Activity.this,"请输入确认密码",Toast.LENGTH_SHORT).show();
				}else{
					//验证两次输入密码是否一致
					if(newPwd.equals(newPwdAgain)){
						// The phone number comes only from the Intent extra, never from a field on
						// this screen; if the extra is missing, null is passed on as the phone.
						Intent intent = getIntent();
						String mobile = intent.getStringExtra("mobile"); // 手机号码
						intent.getStringExtra("smsCode");
						new MD5Hash();
						setLoginPwd(mobile,newPwd);
					}else{
						Toast.makeText(FindLoginPwd2Activity.this, "密码二次输入不一致", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * 登录密码
	 * @param phone
	 * @param loginPwd
	 */
	private void setLoginPwd(String phone, String loginPwd) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("phone", phone);
		param.put("loginPwd", loginPwd);
		param.put("yzmType", "登录密码找回");
		// The SMS code is read from the Intent here rather than passed in, so it is whatever the
		// launching screen put under "smsCode".
		param.put("sengNo", getIntent().getStringExtra("smsCode"));

		// Sent asynchronously; onError shows a short toast, and onResponse parses the JSON reply.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "setLoginPwd.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(findLoginPwd2Activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jo = new JSONObject(response);
					// A missing code key yields an empty string and so leads to the dismiss
					// branch.
					final String code = jo.optString("code");
					final String message = jo.optString("message");
					
					CustomDialog.Builder builder = new CustomDialog.Builder(findLoginPwd2Activity);
					builder.setMessage(message);
					builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Success starts LoginActivity without finishing this
									// activity.
									if(code.equals("000")){
										Intent intent = new Intent(findLoginPwd2Activity,LoginActivity.class);
										findLoginPwd2Activity.startActivity(intent);
										}else{
										dialog.dismiss();
									}
								}
							});
					builder.create().show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

   

}
