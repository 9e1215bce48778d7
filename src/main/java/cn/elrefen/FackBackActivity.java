/*
 * Lets the merchant send free-text feedback tied to the merId in shared preferences. onClick
 * closes the screen from the back text, or trims the input and either shows a toast when it is
 * empty or passes it to commitFeedBack. commitFeedBack posts merId and feedback and shows the
 * result in a dialog. When the returned status is "success", the dialog's confirm button closes
 * the screen; otherwise it only closes the dialog.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 投诉与建议
 *
 */
public class FackBackActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_back;
	private TextView tv_title;
	private EditText et_fackback;
	private Button login_btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fack_back);
		
		initData();
		initView();
		setting();
		
	}

	
	private void setting() {
		tv_title.setText("投诉与建议");
		tv_back.setOnClickListener(this);
		login_btn_login.setOnClickListener(this);
		
	}


	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_fackback = (EditText) findViewById(R.id.et_fackback);
		login_btn_login = (Button) findViewById(R.id.login_btn_login);
	}


	private void initData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back://退出
			finish();
			break;
		case R.id.login_btn_login:
			// 商家建议的提交
			String feedback = et_fackback.getText().toString().trim();
			// After trimming, input of only spaces counts as empty and is not sent.
			if("".equals(feedback)){
				ToastUtils.getToastShowCenter(this, "请输入反馈的意见或建议").show();
			}else{
				commitFeedBack(feedback);
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * 提交商家反馈的建议给平台
	 */
	private void commitFeedBack(String feedback) {
		// Disabled while the request is in flight so the same feedback cannot be submitted twice.
		// Both callbacks enable it again; a response that comes after the user left is dropped.
		login_btn_login.setEnabled(false);
		login_btn_login.setText("提交中...");
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));
		param.put("feedback", feedback);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "commitFeedBack.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				login_btn_login.setEnabled(true);
				// The button is usable again but shows the error text until the next press, which
				// sends the current input again.
				login_btn_login.setText("网络请求失败");
			}

			@Override
			public void onResponse(String response) {
				if (isFinishing()) {
					return;
				}
				login_btn_login.setEnabled(true);
				login_btn_login.setText("   提   交   ");
				try {
					JSONObject allObject = new JSONObject(response);
					// optString returns an empty string when status is missing, so anything other
					// than exactly "success" shows the failure text.
					final String jstatus = allObject.optString("status");
					String hintInfo = "success".equals(jstatus) ? "您的建议已成功已经！" : "提交失败，请重试！";
					CustomDialog.Builder builder = new CustomDialog.Builder(FackBackActivity.this);
					builder.setMessage(hintInfo);
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ("success".equals(jstatus))
								finish();
							else
								dialog.dismiss();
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
