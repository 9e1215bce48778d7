/*
 * Shows a screen whose image starts a call to a service phone number and whose back button closes
 * the screen. On creation it starts an asynchronous request for daily app data. The response
 * callback writes the number into the tel field, which the image's click handler reads later.
 * Until that response arrives, tel keeps its initial empty value.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.TelPhoneUtils;

import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDaiLiActivity extends BaseActivity {
	private Button back;
	/**
	 * Written only by the response callback in getServiceTel and read by the image click handler.
	 */
	private String tel="";
	private ImageView img_daili;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updaili);
		getServiceTel();
		
		img_daili=(ImageView) findViewById(R.id.img_daili);
		back = (Button) findViewById(R.id.back);
		img_daili.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TelPhoneUtils.TelPhone(UpDaiLiActivity.this, tel);
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Posts the type and code filters and expects the reply to be a JSON array of objects. The
	 * remarks of the last object whose cde_code is app01 become tel, because each later match
	 * overwrites the earlier one.
	 */
	private void getServiceTel() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("type_Name", "APP端日常数据");
		param.put("cde_code", "app01");
		String url = ServerAddress.getDzswServerAddress()
				+ "getDailyDataForApp.jhtml?";

		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONArray arr = new JSONArray(result);
							// The fixed fallback number is applied only when the array is
							// non-empty and no match produced remarks. An empty array, a parse
							// failure or a network error leaves tel unchanged.
							if(arr.length()>0){
								for(int i=0;i<arr.length();i++){
									JSONObject obj=arr.getJSONObject(i);
									if(obj.optString("cde_code").equals("app01")){
										tel=(obj.optString("remarks")==null?"":obj.optString("remarks"));
									}								
								}
								// 服务器未返回号码时使用默认号码
								if(tel.equals(""))tel="4000-000-000";
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
					
					}

				}, param.getParams());
	
	}
}
