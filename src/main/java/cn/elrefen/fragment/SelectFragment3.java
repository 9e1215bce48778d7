/*
 * Shows the remarks of the daily-data entry whose cde_code is "app16", the same way the app14 and
 * app15 pages do. After the request in initData is posted, initView looks up four text rows and
 * their containers. The reply array is scanned, the matching remarks are split on the full-width
 * semicolon, and at most four parts are written to the rows, each revealing its container.
 */
package cn.elrefen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFragment3 extends Fragment {
	private View view;
	/**
	 * Each text row lives inside the container with the same number, and that container is
	 * revealed only when the row gets text.
	 */
	private TextView tv_context1,tv_context2,tv_context3,tv_context4;
	private LinearLayout ll_context1,ll_context2,ll_context3,ll_context4;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.framwork1, null);

		initData();
		initView();
		setting();

		return view;
	}

	private void initView() {
		tv_context1 = (TextView) view.findViewById(R.id.tv_context1);
		tv_context2=(TextView) view.findViewById(R.id.tv_context2);
		tv_context3=(TextView) view.findViewById(R.id.tv_context3);
		tv_context4=(TextView)view.findViewById(R.id.tv_context4);
		ll_context1=(LinearLayout) view.findViewById(R.id.ll_context1);
		ll_context2=(LinearLayout) view.findViewById(R.id.ll_context2);
		ll_context3=(LinearLayout) view.findViewById(R.id.ll_context3);
		ll_context4=(LinearLayout) view.findViewById(R.id.ll_context4);
	}

	private void initData() {
		selectIncomeStatement();
	}

	/**
	 * Sends only the type_Name parameter and expects a plain JSON array back.
	 */
	private void selectIncomeStatement() {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("type_Name", "APP端日常数据");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getDailyDataForApp.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					// A failed request is ignored silently.
					@Override
					public void onError(Request arg0, Exception arg1) {

					}

					@Override
					public void onResponse(String result) {

						try {
							JSONArray jsonArray = new JSONArray(result);
							if(jsonArray.length()>0){
								String remarks="";
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item=jsonArray.getJSONObject(i);
								  // All items are examined, and the last one with "app16" supplies
								  // the remarks. Items without remarks give an empty string
								  // through optString.
								  if(item.optString("cde_code").equals("app16")){
										if(item.optString("remarks")!=null){
											remarks=item.optString("remarks").trim();
										}
								  }
								}
								
								// Nothing is displayed when the remarks are blank after trimming.
								if(remarks!=null&&remarks.trim().length()>0){
									// For example, "p；q" gives two parts, so rows 1 and 2 are
									// filled and rows 3 and 4 are left alone. Any fifth or later
									// part is dropped.
									String[]	content=remarks.split("；");
									for (int i = 0; i < content.length; i++) {
										if(i==0){
											ll_context1.setVisibility(View.VISIBLE);
											tv_context1.setText(content[i]);
										}else if(i==1){
											ll_context2.setVisibility(View.VISIBLE);
											tv_context2.setText(content[i]);
										}else if(i==2){
											ll_context3.setVisibility(View.VISIBLE);
											tv_context3.setText(content[i]);
										}else if(i==3){
											ll_context4.setVisibility(View.VISIBLE);
											tv_context4.setText(content[i]);
										}else if(i==4){
											break;
										}
									}
								}
							
							
							
							}
							
						} catch (JSONException e) {
							// A JSON parse failure is only logged, and the rows stay as the layout
							// left them.
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}

	private void setting() {
	}

}
