/*
 * Registers a bank card for the signed-in user. The user picks a bank from a resource list and
 * types the card number, and the checked input is posted to the server. initView reads
 * isAuthentication, merName and merId from sp. If the status is not "S", it shows a dialog that
 * either closes the screen or opens AuthenticationActivity. showBankDialog sets bankName and
 * bankCode, and setCard validates them with the card number before calling inserLiqCard. The
 * server reply is shown in a dialog, and the screen finishes with RESULT_OK only when the code is
 * "000".
 */
package cn.elrefen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity implements View.OnClickListener{

	private Button mBack; // 返回
	private Button auth_btn_next; // 信息提交
	private EditText editCardNo; // 银行卡号码
	private TextView textBankName; // 收卡行
	private TextView textCardName; // 可提现卡户名
	private String merName;
	private String merId;
	private String bankName;
	private String bankCode;
	/**
	 * Never reassigned in this class, so every request sends "J" as the card type.
	 */
	private String cardType = "J";
	private String isAuthentication;
	private AlertDialog.Builder alertDialog;
	private AddCardActivity addCardActivity;
	private boolean hasGotToken = false;
	private ImageView img_scaner;
	private static final int REQUEST_CODE_BANKCARD = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		// alertText reuses this one builder for every alert, so it must exist before any network
		// callback can fire.
		alertDialog = new AlertDialog.Builder(this);
		initAccessToken();
		initView();
	}
	private void initAccessToken() {
	}
	private boolean checkTokenStatus() {
		if (!hasGotToken) Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
		return hasGotToken;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void infoPopText(final String result) {
		alertText("", result);
	}
	/**
	 * runOnUiThread lets callers on any thread show the dialog. When called on the main thread,
	 * the runnable runs at once.
	 */
	private void alertText(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Title, message and button are set again on each call, because the shared builder
				// still holds the values from the previous alert.
				alertDialog.setTitle(title)
						.setMessage(message)
						.setPositiveButton("确定", null)
						.show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView(){
		addCardActivity = this;
		// Missing keys give "". An empty status counts as unverified at the check below, and an
		// empty merName or merId is sent as is.
		isAuthentication = sp.getString("isAuthentication", "");
		merName = sp.getString("merName", ""); // 用户名
		merId =  sp.getString("merId", ""); // 用户ID
		mBack = (Button)findViewById(R.id.back);
		textBankName = (TextView)findViewById(R.id.auth_text_bank_name);
		textCardName = (TextView)findViewById(R.id.auth_text_card_name);
		editCardNo = (EditText)findViewById(R.id.auth_edit_card_no);
		auth_btn_next = (Button)findViewById(R.id.auth_btn_next);
		img_scaner = (ImageView) findViewById(R.id.img_scaner);
		mBack.setOnClickListener(this);
		textBankName.setOnClickListener(this);
		auth_btn_next.setOnClickListener(this);
		img_scaner.setOnClickListener(this);
		textCardName.setText(merName);
		// "S".equals(...) also copes with a null status. The status is read only here, so a
		// verification done in AuthenticationActivity is not seen until this activity is created
		// again.
		if(!"S".equals(isAuthentication)){
			CustomDialog.Builder builder = new CustomDialog.Builder(addCardActivity);
			builder.setMessage("您未实名认证，暂时不可以添加银行卡！");
			builder.setPositiveButton("返回", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					addCardActivity.finish();
				}
			});
			builder.setNegativeButton("我要实名", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(addCardActivity, AuthenticationActivity.class);
					addCardActivity.startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	/**
	 * Checks run in order: bank chosen first, then the card number, and the first failure shows a
	 * toast and stops.
	 */
	private void setCard(){
		String userName = textCardName.getText().toString();
		String cardNo = editCardNo.getText().toString();
		if(bankCode == null || "".equals(bankCode)){
			showToast("请选择所属银行！");
			return;
		}
		if(cardNo == null || "".equals(cardNo)){
			showToast("请填写银行卡号！");
			return;
		}else{
			// For the entry named "支付宝", length and digit checks are skipped. For any other bank,
			// only 13 to 29 characters are accepted. For example, 16 digits pass, while 12 or 30
			// are rejected.
			if(!"支付宝".equals(bankName)){
				if(cardNo.length() >= 30){
					showToast("银行卡号长度大于30位！");
					return;
				}else if(cardNo.length() <=12){
					showToast("银行卡号长度小于12位！");
					return;
				}else if(!CommUtil.isNumber(cardNo)){
					showToast("银行卡号格式不正确！");
					return;
				}
			}
		}
		// The account name sent is merName from preferences, not the text currently in
		// textCardName.
		inserLiqCard(merId,bankCode,cardNo,merName,cardType,StringUtil.getLiqCardId());
	}


	@Override
	public void onClick(View v) {
		// An exception from any branch is printed rather than thrown, so a failing click does not
		// end the activity.
		try {
			switch (v.getId()) {
			case R.id.auth_btn_next:
				setCard();
				break;
			case R.id.auth_text_bank_name:
				showBankDialog();
				break;
			case R.id.back:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showBankDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(R.array.bank_name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// bank_name and bank_code are read at the same index, so the two arrays must list
				// banks in the same order and have the same length.
				bankName = getResources().getStringArray(R.array.bank_name)[which];
				bankCode = getResources().getStringArray(R.array.bank_code)[which];
				textBankName.setText(bankName);
			}
		});
		dialog.create().show();
	}

	

	
	private void inserLiqCard(String merId,String bankId,String cardNo,String acctName,String cardType,String liqCardId){
		// The progress dialog shown here is hidden in both callbacks before any result dialog
		// appears.
		dialog.setMessage("正在添加,请稍候...");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Fields with no input on this screen (branch, area, province, phone) are sent as empty
		// strings.
		param.put("merId",merId);
		param.put("openAcctId",cardNo);
		param.put("openBranchId","");
		param.put("openBankId",bankId);
		param.put("openAreaId","");
		param.put("openAcctName",acctName);
		param.put("isDefault","N");
		param.put("openProvId","");
		param.put("liqCardId",liqCardId);
		param.put("openBankName",bankName);
		param.put("cardType",cardType);
		param.put("openBranchName","");
		param.put("phone","");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "insertLiqCardOld.jhtml?",new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				infoPopText("添加失败，请检查网络后重试！");
			}
			
			@Override
			public void onResponse(String response) {
				dialog.hide();
					try {
						JSONObject result = new JSONObject(response);
						// optString returns "" for a missing key, so a reply without "code" is
						// handled as a failure, and a reply without "message" shows an empty
						// dialog.
						final String code = result.optString("code");
						String message = result.optString("message");
						CustomDialog.Builder builder = new CustomDialog.Builder(addCardActivity);
						builder.setMessage(message);
						builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only "000" ends the screen with RESULT_OK for the caller. Any
								// other code just closes the dialog and leaves the form open for
								// correction.
								if("000".equals(code)){
									setResult(RESULT_OK);
									finish();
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
