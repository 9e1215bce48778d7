/*
 * Shows the screen for a failed merchant certification. onCreate looks up the views, sets the
 * title and click handlers, then posts merId to getPingAnMerchant.jhtml and shows the remark that
 * comes back. tv_back closes the screen, and tv_resert opens MerchantRegistrationActivity with no
 * extras.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.eneity.PingAnQrCodeMerchant;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

public class MerchantCheckFailedActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_resert;
	private TextView tv_remark;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pa_merchant_checkfailed);
		initData();
		// initView must run before setting and before the request, because both write to the views
		// it looks up.
		initView();
		setting();
		getPingAnMerchant();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_resert = (TextView) findViewById(R.id.tv_resert);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
	}

	private void setting() {
		tv_title.setText("商户认证");
		tv_back.setOnClickListener(this);
		tv_resert.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_resert:
			intent = new Intent(this,MerchantRegistrationActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 获取商户信息
	 */
	private void getPingAnMerchant(){
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		// merId defaults to an empty string when it is missing, and is then sent as is.
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getPingAnMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			
			@Override
			public void onResponse(String response) {
				try{
					PingAnQrCodeMerchant qrCodeMerchant=JSON.parseObject(response, PingAnQrCodeMerchant.class);
					if (qrCodeMerchant!=null) {
						// A null remark falls back to fixed text; if parsing fails, the exception
						// is only printed and tv_remark keeps its layout text.
						tv_remark.setText(qrCodeMerchant.getRemark()==null?"如有疑问请自选客服":qrCodeMerchant.getRemark());
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
			}
		},params.getParams());
	}
}
