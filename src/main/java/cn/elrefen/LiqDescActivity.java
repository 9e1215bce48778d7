/*
 * Shows the details of one record. onCreate reads nine string extras from the launching intent
 * into fields, looks up the views, and then copies those fields into eight text views. init must
 * run before setting, because setting reads both the fields and the views that init fills. The
 * back button finishes the activity. tiXianRecordDetails fills the same views from a server
 * response for orderNo instead of from extras, and hides view8 depending on the status.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LiqDescActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	/**
	 * All values come from intent extras and stay null when a key is absent.
	 */
	private String orderNo,cardNo,acceptTime,poundage,status,famt,bankName,remark,name;
	private TextView text1,text2,text3,text4,text5,text6,text7, text8;
	private View view8;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liq_desc);

		init();
		setting();
	}
	
	private void setting() {
		// Concatenating with "" turns a null extra into the text "null" instead of a blank view;
		// text8 and text1 get no such prefix.
		text2.setText("" + orderNo);
		text3.setText("" + famt);
		text4.setText("" + poundage);
		text5.setText("" + status);
		text6.setText("" + name);
		// The card number goes through CommUtil.addBarToBankCardNo and is shown after the bank
		// name, joined by a full-width colon.
		String card = "：" + CommUtil.addBarToBankCardNo("" + cardNo);
		text7.setText(bankName + card);
		text8.setText(remark);
		text1.setText(acceptTime);	
	}
	

	private void init() {
		// getExtras returns null when the intent carries no extras, so starting this screen
		// without any throws a NullPointerException here.
		orderNo = getIntent().getExtras().getString("yjOrderNo");
		cardNo = getIntent().getExtras().getString("cardNo");
		acceptTime = getIntent().getExtras().getString("acceptTime");
		poundage = getIntent().getExtras().getString("poundage");
		status = getIntent().getExtras().getString("status");
		famt = getIntent().getExtras().getString("famt");
		bankName = getIntent().getExtras().getString("bankName");
		
		remark = getIntent().getExtras().getString("remark");
		name = getIntent().getExtras().getString("name");
		
		btnBack = (Button) findViewById(R.id.liq_desc_btn_back);
		text1 = (TextView) findViewById(R.id.liq_desc_text1);
		text2 = (TextView) findViewById(R.id.liq_desc_text2);
		text3 = (TextView) findViewById(R.id.liq_desc_text3);
		text4 = (TextView) findViewById(R.id.liq_desc_text4);
		text5 = (TextView) findViewById(R.id.liq_desc_text5);
		text6 = (TextView) findViewById(R.id.liq_desc_text6);
		text7 = (TextView) findViewById(R.id.liq_desc_text7);
		text8 = (TextView) findViewById(R.id.liq_desc_text8);
		view8 = findViewById(R.id.liq_desc_rel8);
		
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.liq_desc_btn_back) {
				finish();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	
	private void tiXianRecordDetails() {
		// dialog comes from BaseActivity and is hidden on error, on any response, and again when
		// parsing fails.
		dialog.setMessage("数据加载中...");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("orderNo", orderNo);

		OkHttpClientManager
		.postAsyn(ServerAddress.getDzswServerAddress()
				+ "tiXianRecordDetails.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				
				dialog.hide();
			}

			@Override
			public void onResponse(String response) {
				dialog.hide();
				System.out.println(response);
				
				try {
					JSONObject allObj = new JSONObject(response);
					String code = allObj.optString("code");
					String message = allObj.optString("message");
					
					// Only code "000" counts as success. message then holds a nested JSON object
					// as a string, which is parsed a second time.
					if("000".equals(code)){
						JSONObject obj = new JSONObject(message);
						
						// Empty or literal "null" values show a placeholder. Otherwise the value
						// is parsed as a long and formatted as yyyy-MM-dd HH:mm:ss.
						if(obj.optString("acceptTime") != null && !"".equals(obj.optString("acceptTime")) && !"null".equals(obj.optString("acceptTime"))){
							text1.setText(AndroidToolBox.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(obj.optString("acceptTime"))));
						}else{
							text1.setText("暂无时间");
						}
						
						text2.setText(obj.optString("yjOrderNo"));
						text3.setText(obj.optString("famt"));
						// The fee comes from the stored preference feeRateLiq1, defaulting to "0",
						// not from the response.
						text4.setText(sp.getString("feeRateLiq1", "0"));
						text5.setText(obj.optString("status"));
						text6.setText(obj.optString("merchant_cn_name",""));
						// getString, unlike the optString calls, throws JSONException when cardNo
						// is missing. That drops into the catch and leaves text7, text8 and view8
						// unchanged.
						String card = "：" + CommUtil.addBarToBankCardNo(obj.getString("cardNo"));
						text7.setText(obj.optString("bankName","") + card);
						text8.setText(obj.optString("remark"));
						// view8 stays visible only when the displayed status equals the failure
						// text.
						if(!"提现失败".equals(text5.getText())){
							view8.setVisibility(View.GONE);
						}
						
					}else{
						ToastUtils.getToastShowCenter(LiqDescActivity.this, "获取详情失败").show();
					}
				} catch (JSONException e) {
					dialog.hide();
					e.printStackTrace();
				}
				
			}

			
		}, param.getParams());		
	}
}
