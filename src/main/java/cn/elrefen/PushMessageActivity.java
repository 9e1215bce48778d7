/*
 * Shows a paged list of pushed messages from the last 60 days, which a background task fetches
 * from the server. initView reads the merchant, login and session values from preferences, sets a
 * date window ending today, and starts the first LoadTask. Pull-to-refresh goes back to page 1,
 * and pull-up asks for the next page. Each LoadTask gathers its rows in a private list and appends
 * them to the shared itemArr only in onPostExecute, then posts a message so the handler rebinds
 * the adapter. The reply decides which toast appears: one for an empty first page, one for an
 * exhausted later page, or the server's error text.
 */
package cn.elrefen;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushMessageActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Button btnBack;
	/**
	 * Backing list of the adapter; rows pile up across pages until onRefresh clears it.
	 */
	private ArrayList<HashMap<String, String>> itemArr;
	private String merId, loginId, beginDate, endDate, pageSize, sessionId;
	private XListView dataListView;
	/**
	 * One-based page number sent with the next request; onLoadMore raises it before sending, so
	 * the first load-more asks for page 2.
	 */
	private int pageNum;
	private SimpleAdapter simpleAdapter;

	/**
	 * Receives message 0 from onPostExecute, then reattaches the adapter and tells it the rows
	 * changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				dataListView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
			}
		}
	};

	public PushMessageActivity() {
		super();
		this.itemArr = new ArrayList<HashMap<String, String>>();
		this.pageSize = "10";
		this.pageNum = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuisong_list);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		dataListView = (XListView) findViewById(R.id.tuisong_list_data_list);
		dataListView.setPullLoadEnable(true);
		dataListView.setPullRefreshEnable(true);
		dataListView.setXListViewListener(this);

		// Keys are bound in order to the four view ids; the createDate value already holds the
		// date and the time joined by a space.
		simpleAdapter = new SimpleAdapter(this, itemArr,
				R.layout.list_push_message, new String[] { "createDate",
						"createTime", "msgCon", "msgId" }, new int[] {
						R.id.list_item_trans_date, R.id.list_item_trans_amt,
						R.id.list_item_mer_info, R.id.list_item_rebate_amt });
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		sessionId = sp.getString("sessionId", "");
		endDate = CommUtil.getDate();
		// The query window starts at the date getNextDate returns for today's date with an offset
		// of -60, and ends today.
		beginDate = CommUtil.getNextDate(endDate, -60);
		LoadTask task = new LoadTask();
		// Parameter order must match the indexes 0 to 5 that doInBackground reads.
		task.execute(new String[] { merId, loginId, beginDate, endDate,
				String.valueOf(pageNum), pageSize });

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

	@Override
	public void onRefresh() {
		// Resetting the page and clearing the rows makes the refreshed first page replace the old
		// list instead of being appended to it.
		pageNum = 1;
		itemArr.clear();
		Log.i("e", "刷新....");
		LoadTask task = new LoadTask();
		task.execute(new String[] { merId, loginId, beginDate, endDate,
				String.valueOf(pageNum), pageSize });
		// Called right after the task starts, so the pull indicators stop before the data arrives;
		// the task's loading dialog covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Advances the page by one, e.g. from 1 to 2, before the request is built.
		pageNum = ++pageNum;
		Log.i("e", "更多....");
		LoadTask task = new LoadTask();
		task.execute(new String[] { merId, loginId, beginDate, endDate,
				String.valueOf(pageNum), pageSize });
		onLoad();
	}

	private void onLoad() {
		dataListView.stopRefresh();
		dataListView.stopLoadMore();
		dataListView.setRefreshTime(CommUtil.addChineseToTimeString(CommUtil
				.getTime()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
	}

	class LoadTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Filled off the main thread and merged into itemArr in onPostExecute, so the adapter's
		 * list changes only on the main thread.
		 */
		private final ArrayList<HashMap<String, String>> newItems = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			dialog.setMessage("加载中...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> resultMap = new HashMap<String, String>();
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("merId", params[0]);
				paramsMap.put("loginId", params[1]);
				paramsMap.put("beginDate", params[2]);
				paramsMap.put("endDate", params[3]);
				paramsMap.put("pageNum", params[4]);
				paramsMap.put("pageSize", params[5]);
				paramsMap.put("clientModel", android.os.Build.MODEL);
				// Records which page this reply belongs to, so onPostExecute can tell a first page
				// from a later one even if the field has moved on.
				resultMap.put("pageNum", params[4]);
				String recv = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_queryMsgList_url, paramsMap);
				// A raw reply equal to this string skips JSON parsing and becomes failure code
				// "999", with the reply as its description.
				if ("999999".equals(recv)) {
					resultMap.put("respCode", "999");
					resultMap.put("respDesc", recv);
					return resultMap;
				}
				JSONObject respJs = (JSONObject) new JSONTokener(recv)
						.nextValue();
				String respCode = respJs.getString("respCode");
				String respDesc = respJs.getString("respDesc");
				String totalNum = respJs.getString("totalNum");
				// Ends as the number of entries in ordersInfo on this page; it stays 0 when
				// respCode is not "000" or totalNum is not positive.
				int recordSum = 0;
				if (respCode.equals("000")) {
					if (Integer.parseInt(respJs.getString("totalNum")) > 0) {
						JSONArray dataArr = respJs.getJSONArray("ordersInfo");
						for (int i = 0; i < dataArr.length(); i++) {
							JSONObject orderJs = dataArr.getJSONObject(i);
							recordSum = dataArr.length();
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("createDate", CommUtil
									.addBarToDateString(orderJs
											.getString("createDate"))
									+ " "
									+ CommUtil.addColonToTimeString(orderJs
											.getString("createTime")));
							item.put("msgId", orderJs.getString("msgId"));
							item.put("msgCon", orderJs.getString("msgCon"));
							newItems.add(item);
						}
					}
				}
				resultMap.put("respCode", respCode);
				resultMap.put("respDesc", respDesc);
				resultMap.put("recordSum", String.valueOf(recordSum));
				resultMap.put("totalNum", totalNum);

			} catch (Exception e) {
				e.printStackTrace();
				resultMap.put("respCode", "999");
				resultMap.put("respDesc", "");
			}

			return resultMap;
		}

		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// Runs on every outcome; after a failure newItems is empty, so nothing is added.
			itemArr.addAll(newItems);
			simpleAdapter.notifyDataSetChanged();
			handler.sendEmptyMessage(0);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			String recordSum = resultMap.get("recordSum");
			String pageNum = resultMap.get("pageNum");
			dialog.hide();
			if ("000".equals(respCode)) {
				SharedPreferences.Editor editor = sp.edit();
				// On success the server's totalNum is saved under the preference key "totalNum1".
				editor.putString("totalNum1", resultMap.get("totalNum"));
				editor.commit();
				// A zero row count on page 1 means no recent records. On a later page, e.g. page 3
				// returning an empty array, it means the list is exhausted.
				if (pageNum.equals("1")) {
					if ("0".equals(recordSum)) {
						showToast("近期内你还没有推送记录");
					}
				} else {
					if ("0".equals(recordSum)) {
						showToast("已无更多记录!");
					}
				}

			} else {
				showToast(respDesc);
			}

		}
	}
}
