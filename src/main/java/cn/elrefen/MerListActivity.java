/*
 * Shows a paged list of merchants returned by the queryMerRegSubList endpoint for the stored
 * merId, with one tab for all merchants and one for real-name merchants, each queried over a
 * 100-day date window. Each query runs in a LoadTask: doInBackground posts the filter and parses
 * rows, and onPostExecute appends them to itemArr on the UI thread. Refresh and tab switches go
 * back to page 1 of the newest window, clear itemArr and bump generation so that older tasks are
 * discarded. Load-more asks for the next page, or moves the window back once a later page came
 * back empty. Tapping a merchant who is not authenticated offers to phone them.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MerListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private Button btnBack;
	private XListView dataListView;
	private TextView person1,person2;
	private SimpleAdapter simpleAdapter;
	/**
	 * Backing list of simpleAdapter. LoadTask's onPostExecute appends the parsed rows to it on the
	 * UI thread and calls notifyDataSetChanged; a first-page load clears it beforehand.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String,String>>();
	private MerListActivity merListActivity;
	private String merId;
	private String loginId;
	private String sessionId;
	private String beginDate;
	private String endDate;
	private String transStat = "";
	/**
	 * Both are sent to the server as strings; pageNum is 1-based, and each request asks for up to
	 * 10 rows.
	 */
	private String pageSize = "10";
	private int pageNum = 1;
	public View mAllMerchantsUnderline, mRealnameMerchantsUnderline;
	public Button mBtnAllMerchants, mBtnRealnameMerchants;
	/**
	 * Sent as the isAuthentication filter: empty for the all-merchants tab and "S" for the
	 * real-name tab. LoadTask reads it when doInBackground runs, not when the task is created.
	 */
	private String isAuthentications = "";
	// 1 once a later page came back empty: the next "load more" moves the date window back
	private int tag = 0;
	// 0 = all merchants tab selected, 1 = real-name merchants tab selected
	private int flag = 0;
	// Bumped whenever itemArr is cleared for a new query; tasks started before that are ignored
	private int generation = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mer_list);
		this.initView();
	}
	
	
	private void initView(){
		
		// Kept so that the inner task and the dialog code can pass the activity as a Context.
		merListActivity = this;
		btnBack = (Button) this.findViewById(R.id.mer_list_btn_back);
		dataListView = (XListView) this
				.findViewById(R.id.mer_list_data_list);
		mBtnAllMerchants = (Button) findViewById(R.id.btn_all_merchants);
		mBtnRealnameMerchants = (Button) findViewById(R.id.btn_realname_merchants);
		mAllMerchantsUnderline = findViewById(R.id.all_merchants_underline);
		mRealnameMerchantsUnderline = findViewById(R.id.realname_merchants_underline);
		
		mBtnAllMerchants.setOnClickListener(this);
		mBtnRealnameMerchants.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Both gestures are routed through setXListViewListener to onRefresh and onLoadMore.
		dataListView.setPullLoadEnable(true);
		dataListView.setPullRefreshEnable(true);
		dataListView.setXListViewListener(this);
		dataListView.setOnItemClickListener(this);
		person1 = (TextView) findViewById(R.id.main_person1);
		person2 = (TextView) findViewById(R.id.main_person2);
		// from and to pair up by index, so transDate goes to list_item_trans_date, merInfo to
		// list_item_mer_info, and so on; regMerId, regMerName and regMobile are kept in each row
		// without being bound, and onItemClick reads regMobile.
		String[] from={"transDate","merInfo","isAuthentication","isFirstTrans","merTypeName"};
		int[] to={R.id.list_item_trans_date,R.id.list_item_mer_info, 
				R.id.list_jiaoyi_zhuangtai,R.id.list_shiming_zhuangtai,R.id.list_dengji_zhuangtai};
		// SimpleAdapter keeps a reference to itemArr, so the list must be changed in place with
		// clear and addAll; assigning a new list to the field would stop the view from updating.
		simpleAdapter = new SimpleAdapter(this,itemArr,R.layout.list_item_mer,from,to);
		dataListView.setAdapter(simpleAdapter);
		// Session values are read once here; a missing key becomes an empty string, which is then
		// sent as is in every query.
		SharedPreferences sp = this.getSharedPreferences("akypos", MODE_PRIVATE);
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		sessionId = sp.getString("sessionId", "");
		String tgRecordSum1 = sp.getString("tgRecordSumLev1", "");
		String tgRecordSum2 = sp.getString("tgRecordSumLev2", "");
		// The stored counts get a fixed suffix, so a missing key shows the suffix alone.
		person1.setText(tgRecordSum1 + "\u4eba");
		person2.setText(tgRecordSum2 + "\u4eba");
		endDate = CommUtil.getDate();
		Date mydate =new Date();
		String bossBirthDate = "2016-09-01";
		String nowData = CommUtil.getStringDate(mydate, "yyyy-MM-dd");
		int days=Integer.parseInt(CommUtil.getTwoDay(bossBirthDate, nowData));
		// The first window runs from 100 days before endDate up to endDate, the same window that
		// refresh and the tab switches use.
		beginDate = CommUtil.getNextDate(endDate, -100);
		// The first load is page 1 with the empty filter, which matches flag 0, the all-merchants
		// tab.
		load = new LoadTask();
		load.execute(sessionId, merId, loginId, beginDate, endDate,
				String.valueOf(pageNum), pageSize);
	}
	
	/**
	 * Holds the last task started from initView or a tab switch; onRefresh and onLoadMore start
	 * tasks without storing them here.
	 */
	LoadTask load;
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_all_merchants:
				// Tapping the tab that is already selected returns early, so the list is not
				// cleared and reloaded.
				if (flag == 0) {
					return;
				}
				endDate = CommUtil.getDate();
				beginDate = CommUtil.getNextDate(endDate, -100);
				isAuthentications = "";
				pageNum = 1;
				// Clearing the list and bumping generation together makes any task still in flight
				// drop its rows in onPostExecute, so rows from the other filter never mix in.
				itemArr.clear();
				generation++;
				mBtnAllMerchants.setTextColor(Color.BLACK);
				mBtnRealnameMerchants.setTextColor(Color.GRAY);
				mAllMerchantsUnderline.setBackgroundResource(R.color.black);
				mRealnameMerchantsUnderline.setBackgroundResource(R.color.whilte);
				load = new LoadTask();
				load.execute(sessionId, merId, loginId, beginDate, endDate,
						String.valueOf(pageNum), pageSize);
				// This is called right after execute, so the refresh and load-more indicators stop
				// before the new page arrives.
				onLoad();
				flag = 0;
				break;
			case R.id.btn_realname_merchants:
				if (flag == 1) {
					return;
				}
				endDate = CommUtil.getDate();
				beginDate = CommUtil.getNextDate(endDate, -100);
				// "S" is the value that realNameState treats as authenticated.
				isAuthentications = "S";
				pageNum = 1;
				itemArr.clear();
				generation++;
				mBtnAllMerchants.setTextColor(Color.GRAY);
				mBtnRealnameMerchants.setTextColor(Color.BLACK);
				mAllMerchantsUnderline.setBackgroundResource(R.color.whilte);
				mRealnameMerchantsUnderline.setBackgroundResource(R.color.black);
				load = new LoadTask();
				load.execute(sessionId, merId, loginId, beginDate, endDate,
						String.valueOf(pageNum), pageSize);
				onLoad();
				flag = 1;
				break;
			case R.id.mer_list_btn_back:
				this.finish();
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
		// Restarts from page 1 of the newest 100-day window, wherever load-more had moved the
		// window.
		pageNum = 1;
		itemArr.clear();
		generation++;
		endDate = CommUtil.getDate();
		beginDate = CommUtil.getNextDate(endDate, -100);
		Log.i("e", "\u5237\u65b0....");
		new LoadTask().execute(sessionId, merId, loginId, beginDate, endDate,
				String.valueOf(pageNum), pageSize);
		onLoad();
	}


	@Override
	public void onLoadMore() {
		// When tag is 1, the window slides back by 100 days and paging restarts, so [today−100,
		// today] becomes [today−200, today−100] at page 1. Only a response with totalNum above
		// zero resets tag, so while older windows keep coming back empty, each load-more moves
		// back another 100 days.
		if (tag == 1) {
			endDate = CommUtil.getNextDate(endDate, -100);
			pageNum = 1;
			beginDate = CommUtil.getNextDate(endDate, -100);
		} else if (tag == 0) {
			pageNum++;
		}
		Log.i("e", "\u66f4\u591a....");
		// generation is not bumped here, so the new rows are appended after the ones already
		// shown.
		new LoadTask().execute(sessionId, merId, loginId, beginDate, endDate,
				String.valueOf(pageNum), pageSize);
		onLoad();
		
	}
	
	/**
	 * Stops both indicators and stamps the refresh time that CommUtil formats from the current
	 * time.
	 */
	private void onLoad(){
		dataListView.stopRefresh();
		dataListView.stopLoadMore();
		dataListView.setRefreshTime(CommUtil.addChineseToTimeString(CommUtil
				.getTime()));
	}

	/**
	 * Posts the merchant query, parses the rows for onPostExecute to append to itemArr, and
	 * returns a status map with respCode, respDesc, pageNum and, on success, recordSum.
	 */
	class LoadTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Filled on the background thread and handed over only in onPostExecute, so itemArr itself
		 * is changed only on the UI thread.
		 */
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		/**
		 * Captured when the task is constructed on the UI thread, and compared with generation in
		 * onPostExecute.
		 */
		private final int gen = generation;
		@Override
		protected void onPreExecute(){
			
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			String respCode = "";
			String respDesc = "";
			String totalNum = "";
			int tempSum = 0;
			HashMap<String, String> result = new HashMap<String, String>();
			try {
				HashMap<String,String> par = new HashMap<String, String>();
				par.put("sessionId",params[0]);
				par.put("merId", params[1]);
				par.put("beginDate", params[3]);
				par.put("endDate", params[4]);
				par.put("pageNum", params[5]);
				par.put("pageSize", params[6]);
				// Reads the activity's current filter at run time; a tab switch made before this
				// line runs changes the filter for this task too.
				par.put("isAuthentication", isAuthentications);
				par.put("clientModel", Build.MODEL);
				// The requested page is echoed back so that onPostExecute knows which page this
				// result is for, even if the activity's pageNum changed in the meantime.
				result.put("pageNum", params[5]);
				String response = HttpRequest.getResponse(Constants.server_host+
						Constants.server_queryMerRegSubList_url, par);
				// If HttpRequest.getResponse returns "999999", the request counts as failed and is
				// reported as respCode 999 with a fixed message.
				if ("999999".equals(response)) {
					result.put("respCode", "999");
					result.put("respDesc", "\u83b7\u53d6\u4fe1\u606f\u5f02\u5e38!");
					return result;
				}else{
					JSONTokener jsonParser = new JSONTokener(response);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					respCode = jsonObj.getString("respCode");
					respDesc = jsonObj.getString("respDesc");
					// Rows are parsed only for respCode "000" with a positive totalNum; otherwise
					// the server's respCode and respDesc pass through with recordSum 0.
					if (respCode.equals("000")) {
						totalNum = jsonObj.getString("totalNum");
						if (Integer.parseInt(totalNum) > 0) {
							JSONArray dataArray = jsonObj.getJSONArray("ordersInfo");
							for (int i = 0; i < dataArray.length();) {
								JSONObject data = dataArray.getJSONObject(i);
								// recordSum becomes the number of rows on this page, not totalNum:
								// a totalNum of 25 with 5 rows in ordersInfo gives recordSum 5.
								tempSum = dataArray.length();
								HashMap<String, String> item = new HashMap<String, String>();
								// Joins the date and the time, each reformatted by CommUtil, with
								// a single space.
								item.put("transDate", CommUtil.addBarToDateString(data.getString("transDate"))+" "+CommUtil.addColonToTimeString(data.getString("transTime")));
								item.put("regMerId", data.getString("regMerId"));
								item.put("regMerName", data.getString("regMerName"));
								item.put("regMobile", data.getString("regMobile"));
								item.put("isFirstTrans", tradingState(data.getString("isFirstTrans")));
								item.put("isAuthentication", realNameState(data.getString("isAuthentication")));
								item.put("merTypeName", data.getString("merTypeName"));
								// The mobile number is shown as received only when the
								// jurisdiction's updateVip is "2"; in every other case, including
								// a null jurisdiction, it goes through CommUtil.addBarToMobile
								// first.
								if (ExampleApplication.jurisdiction != null && ExampleApplication.jurisdiction.getUpdateVip() != null && ExampleApplication.jurisdiction.getUpdateVip().equals("2")) {
									item.put("merInfo", data.getString("regMerName")+"("+data.getString("regMobile")+")");
								} else {
									item.put("merInfo", data.getString("regMerName")+"("+CommUtil.addBarToMobile(data.getString("regMobile"))+")");
								}
								
								rows.add(item);
								i ++;
							}
							// A page that has rows clears the flag that makes load-more move the
							// window back.
							tag = 0;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "999");
				result.put("respDesc", "");
				return result;
			}
			result.put("respCode", respCode);
			result.put("respDesc", respDesc);
			result.put("recordSum", String.valueOf(tempSum));
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			// A task started before the last clear drops its whole result, including toasts and
			// the page rollback. For example, if page 2 was requested under generation 3 and the
			// user then refreshes to generation 4, the page-2 rows are not appended.
			if (gen != generation) {
				return;
			}
			// Rows are appended whatever respCode says.
			itemArr.addAll(rows);
			simpleAdapter.notifyDataSetChanged();
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			String recordSum = result.get("recordSum");
			String pageNum = result.get("pageNum");
			if (!"000".equals(respCode)) {
				// On failure, a later page rolls pageNum back so that the next load-more asks for
				// the same page again: a failed request for page 3 sets pageNum to 2, and
				// onLoadMore then asks for 3.
				if (!pageNum.equals("1")) {
					MerListActivity.this.pageNum = Integer.parseInt(pageNum) - 1;
				}
				Toast.makeText(merListActivity, respDesc, Toast.LENGTH_SHORT).show();
			} else {
				if (pageNum.equals("1")) {
					// An empty first page only shows a toast and leaves tag unchanged.
					if ("0".equals(recordSum)) {
						showToast("\u8fd1\u671f\u5185\u4f60\u8fd8\u6ca1\u6709\u5206\u4eab\u8bb0\u5f55");
					}
				} else {
					if ("0".equals(recordSum)) {
						// An empty later page marks this window as used up, so the next onLoadMore
						// moves the window back.
						tag = 1;
					}
				}
				
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one from the adapter's rows, so position 1 reads itemArr's first
		// row.
		final HashMap<String, String> map = (HashMap<String, String>) merListActivity.simpleAdapter.getItem(position - 1);
		// Compares against the text that realNameState returns for "S"; a tap on an authenticated
		// merchant does nothing.
		if (!map.get("isAuthentication").equals("\u5df2\u8ba4\u8bc1")) {
			CustomDialog.Builder builder = new CustomDialog.Builder(merListActivity);
			builder.setMessage("\u662f\u5426\u901a\u77e5\u8be5\u7528\u6237\u8fdb\u884c\u5b9e\u540d\uff1f\n\u7535\u8bdd\uff1a" + map.get("regMobile"));
			// The positive button only closes the dialog; the negative one closes it and places
			// the call.
			builder.setPositiveButton("\u53d6\u6d88",
						new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});						
			builder.setNegativeButton("\u62e8\u6253",
						new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					Uri uri = Uri.parse("tel:" + map.get("regMobile"));
				    // ACTION_CALL dials straight away rather than opening the dialer, and it
				    // requires the CALL_PHONE permission.
				    Intent intent = new Intent(Intent.ACTION_CALL, uri);
				    startActivity(intent);
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Display text for the real-name authentication status.
	 * @param status
	 */
	public String realNameState(String status) {
		// Only "S" counts as authenticated; null and every other value give the not-authenticated
		// text, which makes onItemClick offer the call dialog.
		if ("S".equals(status)) {
			return "\u5df2\u8ba4\u8bc1";
		} else {
			return "\u672a\u8ba4\u8bc1";
		}

	}


	/**
	 * Display text for whether the merchant has ever received a payment.
	 * @param status
	 */
	public String tradingState(String status) {
		if ("Y".equals(status)) {
			return "\u5df2\u8fdb\u884c\u8fc7\u6536\u6b3e";
		} else if ("N".equals(status)) {
			return "\u4ece\u672a\u8fdb\u884c\u8fc7\u6536\u6b3e";
		} else {
			// Values other than "Y" and "N", including null, are shown unchanged.
			return status;
		}
	}
	
}
