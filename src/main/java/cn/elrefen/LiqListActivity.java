/*
 * Lists the merchant's withdrawal records and opens a detail screen for the tapped one. getLiqList
 * posts merId to the server once, from onCreate. Its onResponse turns each JSON item into a row
 * map kept in rows. That list both backs the list adapter and supplies, by position, the extras
 * that onItemClick copies into the LiqDescActivity intent.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.elrefen.util.AndroidToolBox;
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
 * 提现记录：点击一条进入 LiqDescActivity（提现详情）
 */
public class LiqListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** LiqDescActivity 读取的 extras */
	private static final String[] KEYS = { "yjOrderNo", "cardNo", "acceptTime", "poundage", "status", "famt",
			"bankName", "remark", "name" };

	private ListView lv_liq;
	/**
	 * Index i here matches list position i, because the adapter is built over this same list.
	 */
	private List<Map<String, String>> rows = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liq_list);
		((TextView) findViewById(R.id.tv_title)).setText("提现记录");
		findViewById(R.id.tv_back).setOnClickListener(this);
		lv_liq = (ListView) findViewById(R.id.lv_liq);
		lv_liq.setOnItemClickListener(this);
		getLiqList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, LiqDescActivity.class);
		for (String key : KEYS) {
			// The extras carry the row values after onResponse rewrote them, so acceptTime arrives
			// already formatted and name holds merchant_cn_name.
			intent.putExtra(key, rows.get(position).get(key));
		}
		startActivity(intent);
	}

	private void getLiqList() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "tiXianRecordList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(LiqListActivity.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONObject(response).optJSONArray("list");
					// A missing or empty "list" array only shows a toast and leaves the list
					// without an adapter.
					if (array == null || array.length() == 0) {
						ToastUtils.getToastShowCenter(LiqListActivity.this, "暂无提现记录").show();
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Map<String, String> row = new HashMap<>();
						for (String key : KEYS) {
							// optString gives "" for any key the item lacks, so every row holds
							// all KEYS.
							row.put(key, item.optString(key));
						}
						row.put("name", item.optString("merchant_cn_name"));
						// optLong yields 0 when acceptTime is missing, and that 0 is formatted
						// like any other timestamp.
						row.put("acceptTime", AndroidToolBox.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.optLong("acceptTime")));
						// Two spaces separate amount and status on the first line, e.g. famt
						// "100.00" and status "S" show as "100.00  S".
						row.put("text", item.optString("famt") + "  " + item.optString("status"));
						rows.add(row);
					}
					lv_liq.setAdapter(new SimpleAdapter(LiqListActivity.this, rows, android.R.layout.simple_list_item_2,
							new String[] { "text", "acceptTime" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				} catch (Exception e) {
					// Malformed JSON, or an array entry that is not an object, lands here.
					ToastUtils.getToastShowCenter(LiqListActivity.this, "系统错误！").show();
				}
			}
		}, params.getParams());
	}
}
