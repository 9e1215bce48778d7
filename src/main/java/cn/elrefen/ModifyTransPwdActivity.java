/*
 * One screen serves two jobs, chosen by the launching intent's flag extra. With "111" it changes
 * an existing transaction password and shows the current-password row; with anything else (default
 * "000") it sets a new one and hides that row. init reads the flag and the views, setting then
 * toggles the row, and submit validates the fields before choosing updateTransPwd or setTransPwd.
 * Both requests post asynchronously and show the server's message in a CustomDialog. Its confirm
 * button opens MainActivity on code "000" and otherwise just closes the dialog.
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
import android.widget.Toast;

import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTransPwdActivity  extends BaseActivity implements View.OnClickListener
{
	private Button btnBack;
	private Button btnSubmit;
	private EditText editNowPwd;
	private EditText editNewPwd;
	private EditText editAgainPwd;
	private LinearLayout tv_current;
	/**
	 * Kept so the anonymous response and dialog callbacks, where "this" is the callback object,
	 * can still pass the activity as a Context.
	 */
	private ModifyTransPwdActivity modifyTransPwdActivity;
	/**000  设置新密码   111  修改密码   */
	private String flag="";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modify_trans_pwd);
		// init must run before setting, since setting reads the flag and the row view that init
		// assigns.
		init();
		setting();
	}
	private void setting() {
		// Any value other than exactly "111" hides the current-password row. This matches submit,
		// which only validates and sends that field in the same case.
		if("111".equals(flag)){
			tv_current.setVisibility(View.VISIBLE);
		}else{
			tv_current.setVisibility(View.GONE);
		}
		
	}
	private void init(){
		// getExtras returns null when the intent carries no extras, so the launching intent must
		// carry a bundle. A bundle without flag falls back to "000", the set-password mode.
		flag=getIntent().getExtras().getString("flag","000");
		btnBack = (Button)findViewById(R.id.modify_trans_pwd_btn_back);
		btnSubmit = (Button)findViewById(R.id.modify_trans_pwd_btn_submit);
		tv_current=(LinearLayout) findViewById(R.id.tv_current);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		editNowPwd = (EditText)findViewById(R.id.modify_trans_pwd_now_pwd);
		editNewPwd = (EditText)findViewById(R.id.modify_trans_pwd_new_pwd);
		editAgainPwd = (EditText)findViewById(R.id.modify_trans_pwd_again_pwd);
		modifyTransPwdActivity = this;
		
	}

	@Override
	public void onClick(View arg0) {
		// Exceptions from the click path, including from submit, are printed and swallowed,
		// leaving the form on screen.
		try {
			switch (arg0.getId()) {
			case R.id.modify_trans_pwd_btn_back:
				finish();
				break;
			case R.id.modify_trans_pwd_btn_submit:
				submit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void submit(){
		String nowPwd = editNowPwd.getText().toString().trim();
		String newPwd = editNewPwd.getText().toString().trim();
		String againPwd = editAgainPwd.getText().toString().trim();
		// The current password is validated only in change mode. In set mode the field is hidden
		// and whatever it holds is ignored.
		if(flag.equals("111")){
			if(nowPwd == null || nowPwd.equals("")){
				Toast.makeText(this,"原密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(nowPwd.length() < 6){
				Toast.makeText(this,"原密码的长度最少为6位", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(newPwd == null || newPwd.equals("")){
			Toast.makeText(this,"交易密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(newPwd.length() < 6){
			Toast.makeText(this,"交易密码的长度最少为6位", Toast.LENGTH_SHORT).show();
			return;
		}
		// Unlike the login screen, the confirmation gets its own empty and length checks before
		// the equality test. For example, new 123456 with confirm 12345 stops at the length toast
		// rather than at the mismatch.
		if(againPwd == null || againPwd.equals("")){
			Toast.makeText(this,"确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(againPwd.length() < 6){
			Toast.makeText(this,"确认密码的长度最少为6位", Toast.LENGTH_SHORT).show();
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
		// Branches on the same flag as above: "111" sends the old and new passwords to
		// updateTransPwd, and anything else sends only the new one to setTransPwd.
		if(flag.equals("111")){
			this.updateTransPwd(nowPwd, newPwd);
		}else{
			this.setTransPwd( newPwd);
		}
		
	}
	
	/**
	 * Posts merId, originalPwd and transPwd. The reply arrives later in onResponse, after submit
	 * has returned.
	 */
	private void updateTransPwd(String originalPwd,String transPwd){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", "")); 
		param.put("originalPwd", originalPwd);
		param.put("transPwd", transPwd);
		String url = ServerAddress.getDzswServerAddress()+"updateTransPwd.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				JSONObject jsonObject;
				try {
					// A reply that is not valid JSON is only printed, so the user sees no dialog.
					jsonObject = new JSONObject(response);
					final String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					CustomDialog.Builder builder = new CustomDialog.Builder(modifyTransPwdActivity);
					builder.setMessage(message);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// On success the confirm button opens MainActivity. This screen does
							// not call finish here.
							if(code.equals("000")){
								Intent intent  = new Intent(modifyTransPwdActivity, MainActivity.class);
								modifyTransPwdActivity.startActivity(intent);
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
	
	/**
	 * Same flow as updateTransPwd, but it uses the set endpoint and omits originalPwd, because set
	 * mode never collects the current password.
	 */
	private void setTransPwd(String transPwd){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", "")); 
		param.put("transPwd", transPwd);
		String url = ServerAddress.getDzswServerAddress()+"setTransPwd.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					final String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					CustomDialog.Builder builder = new CustomDialog.Builder(modifyTransPwdActivity);
					builder.setMessage(message);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(code.equals("000")){
								Intent intent  = new Intent(modifyTransPwdActivity, MainActivity.class);
								modifyTransPwdActivity.startActivity(intent);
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
