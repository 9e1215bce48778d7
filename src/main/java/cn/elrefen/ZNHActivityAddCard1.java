/*
 * Collects a credit card number before the card-adding flow continues on ZNHActivityAddCard2.
 * Holder name and cert id come from the sp store and are shown read-only, while merchantCode
 * arrives with the launching intent. Pressing add trims and validates the number, shows a centered
 * toast on failure, and otherwise forwards the number and merchantCode to the next screen. While
 * alive, the instance is published in GlobalVariables.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.util.ZNHUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNHActivityAddCard1 extends BaseActivity implements View.OnClickListener{
	
	private boolean hasGotToken = false;
	// 调用银行卡识别扫描的请求码
	private static final int REQUEST_CODE_BANKCARD = 111;
	private TextView tv_back,tv_title ,tv_finish,tv_addCard, tv_name,tv_certId;
	private ImageView img_scaner;
	private EditText et_cardNo;
	private String merName,merId,merchantCode,certId,loginId;
	
	private Intent intent,i;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_znh_addcard1);
        // Order matters: setting() writes merName and certId into views, so initData() and
        // initView() must both have run first.
        initData();
		initView();
		setting();
		initAccessToken();
	}
	
	private void initData() {
		// Other code can reach this screen through the global field; onDestroy clears it.
		GlobalVariables.znhActivityAddCard1 = this;
		merchantCode = getIntent().getStringExtra("merchantCode");
		// Missing keys fall back to "", so the name and cert id views show blank text rather than
		// "null".
		merName = sp.getString("merName", "");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		certId = sp.getString("certId", "");
	}
	
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
	    tv_finish = (TextView) findViewById(R.id.tv_finish);
	    tv_addCard = (TextView) findViewById(R.id.tv_addCard);
	    img_scaner = (ImageView) findViewById(R.id.img_scaner);
	    et_cardNo = (EditText) findViewById(R.id.et_cardNo);
	    tv_name = (TextView) findViewById(R.id.tv_name);
	    tv_certId = (TextView) findViewById(R.id.tv_certId);
	}

	private void setting() {
		tv_title.setText("添加信用卡");
		tv_name.setText(merName);
		tv_certId.setText(certId);
		tv_back.setOnClickListener(this);
		tv_addCard.setOnClickListener(this);
		img_scaner.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Only clears the global if it still points here, so destroying an older instance never
		// erases a newer one that replaced it.
		if (GlobalVariables.znhActivityAddCard1 == this) {
			GlobalVariables.znhActivityAddCard1 = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back://返回
			finish();
			break;
		case R.id.tv_addCard:
			// Trimming means input of only spaces counts as empty, and surrounding spaces never
			// reach the next screen.
			String cardNo = et_cardNo.getText().toString().trim();
			if (CommUtil.isEmpty(cardNo)) {
				ToastUtils.getToastShowCenter(ZNHActivityAddCard1.this, "请先输入卡号").show();
				// Breaking out keeps the user on this screen with the typed number intact.
				break;
			}
			if (!ZNHUtils.checkBankCard(cardNo)) {
				ToastUtils.getToastShowCenter(ZNHActivityAddCard1.this, "卡号输入错误").show();
				break;
			}
			intent = new Intent(ZNHActivityAddCard1.this, ZNHActivityAddCard2.class);
			intent.putExtra("cardNo", cardNo);
			// merchantCode is passed through unchanged; it is null if the launching intent carried
			// none.
			intent.putExtra("merchantCode", merchantCode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 根据银行卡号获取银行信息 */
	private void searchBankInfo(String cardNo) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("cardNo", cardNo);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "searchBankInfo.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					// optString yields "" for a missing key, so a reply without code matches
					// neither branch below.
					String code = json.optString("code");
					String message = json.optString("message");
					if ("000".equals(code)) {
						json.optString("bankName");
						json.optString("cardType");

					} else if ("111".equals(code)) {
						ToastUtils.getToastShowCenter(ZNHActivityAddCard1.this, message).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged and the user sees nothing.
					e.printStackTrace();
				}
			}
		}, params.getParams());

	}

	private void initAccessToken() {
	}
}
