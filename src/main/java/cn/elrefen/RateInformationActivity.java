/*
 * Lists payment channel rates, which one asynchronous POST fetches with merType from preferences.
 * If both t0Stat and t1Stat in preferences are "N", a dialog appears instead, and confirming it
 * closes the screen. Otherwise getRateList fills itemArr from the JSON array reply and refreshes
 * the adapter, or shows a centered toast when the array is empty.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateInformationActivity extends BaseActivity implements View.OnClickListener{

	private Button btnBack;
	/**
	 * Backing list of the adapter; rows are added only in getRateList's response callback.
	 */
	private ArrayList<HashMap<String, String>> itemArr;
	private ListView dataListView;
	private SimpleAdapter simpleAdapter;

	public RateInformationActivity() {
		super();
		this.itemArr = new ArrayList<HashMap<String, String>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rateinformation);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		sp.getString("merId", "");
		dataListView = (ListView) findViewById(R.id.list_data_rate);
		simpleAdapter = new SimpleAdapter(this, itemArr,
				R.layout.list_item_rate ,
				 new String[] { "gateName",
						"liqType", "feeRateT0", "maxAmt"}, 
						new int[] {R.id.tv_pay_type,
						R.id.tv_t0_t1,R.id.tv_rate,R.id.tv_maxAmt });
		// The adapter is attached while the list is still empty; the rows appear when the callback
		// calls notifyDataSetChanged.
		dataListView.setAdapter(simpleAdapter);
		String t0Stat = sp.getString("t0Stat", "");
		String t1Stat = sp.getString("t1Stat", "");
		// The dialog appears only when both values are exactly "N"; a missing value defaults to ""
		// and so leads to the fetch.
		if("N".equals(t1Stat) && "N".equals(t0Stat)){
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("你的收款功能被关闭");
			 builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						finish();
						}
					}); 
			 builder.create().show();
		}else {
			getRateList();
		}
		
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void getRateList(){
		final OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merType", sp.getString("merType", ""));
		// The request goes to the server address with "getRateList.jhtml" appended, and the reply
		// is parsed as a top-level JSON array.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getRateList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONArray array = new JSONArray(response);
					if(array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							// optString gives an empty string for a missing field instead of
							// throwing, so a partial entry still produces a row.
							JSONObject object = array.getJSONObject(i);
							HashMap<String, String> itemMap = new HashMap<String, String>();
							itemMap.put("liqType", object.optString("feeRateT0"));
							itemMap.put("gateName", object.optString("gateName"));
							itemMap.put("feeRateT0", object.optString("maxAmt"));
							itemMap.put("maxAmt", object.optString("minAmt"));
							itemArr.add(itemMap);
						}
						// Called once, after every row from the reply has been added.
						simpleAdapter.notifyDataSetChanged();
					}else {
						ToastUtils.getToastShowCenter(RateInformationActivity.this, "当前尚无通道信息").show();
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
