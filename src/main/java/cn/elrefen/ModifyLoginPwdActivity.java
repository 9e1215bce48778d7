/*
 * Lets a signed-in user change the login password. The three fields are checked locally in submit,
 * then updateLoginPwd posts the current and new password asynchronously and shows the server's
 * message in a CustomDialog. The back row and the submit button share one click handler that
 * dispatches on view id. A response code of "000" opens LoginActivity once the dialog is
 * confirmed, and any other code just closes the dialog.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLoginPwdActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private LinearLayout ll_back;
	private Button btnSubmit;
	private EditText editNowPwd;
	private EditText editNewPwd;
	private EditText editAgainPwd;
	
	/**
	 * Holds this activity so the anonymous response and dialog callbacks can still use it as a
	 * Context, since inside them "this" refers to the callback object.
	 */
	private ModifyLoginPwdActivity modifyLoginPwdActivity;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modify_login_pwd);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		tv_title = (TextView)findViewById(R.id.tv_title);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		btnSubmit = (Button)findViewById(R.id.modify_login_pwd_btn_submit);
		tv_title.setText("修改登录密码");
		ll_back.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		editNowPwd = (EditText)findViewById(R.id.modify_login_pwd_now_pwd);
		editNewPwd = (EditText)findViewById(R.id.modify_login_pwd_new_pwd);
		editAgainPwd = (EditText)findViewById(R.id.modify_login_pwd_again_pwd);
		modifyLoginPwdActivity = this;
	}

	@Override
	public void onClick(View arg0) {
		// Any exception thrown while handling a click, including one from submit or from starting
		// the request, is printed and swallowed, so the screen stays open.
		try {
			switch (arg0.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.modify_login_pwd_btn_submit:
				submit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改密码提交
	 */
	private void submit(){
		// Values are trimmed first, so leading and trailing spaces do not count toward the
		// 6-character minimum.
		String nowPwd = editNowPwd.getText().toString().trim();
		String newPwd = editNewPwd.getText().toString().trim();
		String againPwd = editAgainPwd.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure with a toast. The confirmation
		// has no length check of its own because it must equal the new password, which has already
		// passed. Example: current 123456, new abcdef and confirm abcde pass every earlier check
		// and stop at the mismatch.
		if(nowPwd == null || nowPwd.equals("")){
			Toast.makeText(this,"原密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(nowPwd.length() < 6){
			Toast.makeText(this,"原密码密码长度不能小于6位", Toast.LENGTH_SHORT).show();
			return;
		}
		if(newPwd == null || newPwd.equals("")){
			Toast.makeText(this,"新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(newPwd.length() < 6){
			Toast.makeText(this,"新密码长度不能小于6位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (againPwd.length() == 0) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!newPwd.equals(againPwd)){
			Toast.makeText(this,"密码二次输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sp = this.getSharedPreferences("akypos", MODE_PRIVATE); // 私有数据
		String loginId = sp.getString("loginId", "");
		String sessionId = sp.getString("sessionId", "");
		MD5Hash md5 = new MD5Hash();
		this.updateLoginPwd(nowPwd, newPwd);
	}
	
	/**
	 * Posts merId, originalPwd and loginPwd. The request is asynchronous, so submit returns before
	 * any reply arrives.
	 */
	private void updateLoginPwd(String originalPwd,String loginPwd){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", "")); 
		param.put("originalPwd", originalPwd);
		param.put("loginPwd", loginPwd);
		String url = ServerAddress.getDzswServerAddress()+"updateLoginPwd.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				JSONObject jsonObject;
				// A body that is not valid JSON is printed, and no dialog appears.
				try {
					jsonObject = new JSONObject(response);
					final String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					CustomDialog.Builder builder = new CustomDialog.Builder(modifyLoginPwdActivity);
					builder.setMessage(message);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only code "000" leads on to the login screen, and only once the user
							// confirms. A failure message just closes the dialog so the form can
							// be corrected.
							if(code.equals("000")){
								Intent intent  = new Intent(modifyLoginPwdActivity, LoginActivity.class);
								modifyLoginPwdActivity.startActivity(intent);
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
