/*
 * Loads loan applications once, from onCreate, and lists them as two-line rows. getAllLoanList
 * posts the stored merId, reads the "data" array of the reply, turns each element into a map with
 * a "user" line and a "loan" line, and binds the maps through a SimpleAdapter. A failed request,
 * an empty array and a parse error each end in a centered toast instead of rows.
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
 * 工作台“新时贷贷款”：全部用户的新时贷申请（申请人、产品、额度、期限、审核状态）
 */
public class XinsdListActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_loan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinsd_list);
		((TextView) findViewById(R.id.tv_title)).setText("新时贷贷款");
		findViewById(R.id.tv_back).setOnClickListener(this);
		lv_loan = (ListView) findViewById(R.id.lv_loan);
		getAllLoanList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	private void getAllLoanList() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_getAllLoanList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(XinsdListActivity.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONObject(response).getJSONArray("data");
					if (array.length() == 0) {
						ToastUtils.getToastShowCenter(XinsdListActivity.this, "暂无贷款申请").show();
						return;
					}
					List<Map<String, String>> rows = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						// optInt gives 0 for a missing or non-numeric "status", so such rows read
						// 审核中.
						int status = item.optInt("status");
						Map<String, String> row = new HashMap<>();
						row.put("user", item.optString("userName") + "  " + item.optString("userPhone") + "  " + item.optString("goodsName"));
						// Statuses 0, 1 and 2 get labels; any other value, such as 5, is shown as
						// the bare number.
						row.put("loan", item.optString("loanType") + " " + item.optString("loanLimit") + " " + item.optString("loanTime")
								+ "  " + item.optString("createTime") + "  "
								+ (status == 0 ? "审核中" : status == 1 ? "审核通过" : status == 2 ? "审核失败" : "" + status));
						rows.add(row);
					}
					// simple_list_item_2 shows the "user" string in text1 and the "loan" string in
					// text2.
					lv_loan.setAdapter(new SimpleAdapter(XinsdListActivity.this, rows, android.R.layout.simple_list_item_2,
							new String[] { "user", "loan" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				} catch (Exception e) {
					// Reached when the reply is not JSON or lacks a "data" array, since the
					// JSONObject constructor and getJSONArray throw in those cases.
					ToastUtils.getToastShowCenter(XinsdListActivity.this, "系统错误！").show();
				}
			}
		}, params.getParams());
	}
}
