/*
 * Lists up to 50 points-transfer records, the first page of queryZzLog with fanyType "2", showing
 * amount and time per row. The request is sent once, from onCreate. The list gets its adapter only
 * when the answer is usable.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转账记录（积分转账明细，fanyType 2）
 */
public class TransferRecordAcitivty extends BaseActivity implements View.OnClickListener {

	private ListView lv_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_record);
		((TextView) findViewById(R.id.tv_title)).setText("转账记录");
		findViewById(R.id.tv_back).setOnClickListener(this);
		lv_record = (ListView) findViewById(R.id.lv_record);
		queryZzLog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	private void queryZzLog() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", sp.getString("merId", ""));
		params.put("pageNum", "1");
		// Only page 1 is requested, so records beyond the first 50 are not shown.
		params.put("pageSize", "50");
		params.put("fanyType", "2");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "queryZzLog.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(TransferRecordAcitivty.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONArray array = obj.optJSONArray("obj");
					// Other requests in this app succeed on "000", but this one must answer "200".
					// A different code, a missing "obj" array or an empty one all show the same
					// no-records toast.
					if (!"200".equals(obj.optString("code")) || array == null || array.length() == 0) {
						ToastUtils.getToastShowCenter(TransferRecordAcitivty.this, "暂无转账记录").show();
						return;
					}
					List<Map<String, String>> rows = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Map<String, String> row = new HashMap<>();
						// Each row keeps only fanyAmt and tradeTime, each after its label.
						// optString gives "" for a missing field, so such a row shows the label
						// alone.
						row.put("amt", "积分：" + item.optString("fanyAmt"));
						row.put("time", "时间：" + item.optString("tradeTime"));
						rows.add(row);
					}
					lv_record.setAdapter(new SimpleAdapter(TransferRecordAcitivty.this, rows, android.R.layout.simple_list_item_2,
							new String[] { "amt", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				} catch (Exception e) {
					// Reached for an answer that is not JSON, or an array entry that is not an
					// object.
					ToastUtils.getToastShowCenter(TransferRecordAcitivty.this, "系统错误！").show();
				}
			}
		}, params.getParams());
	}
}
