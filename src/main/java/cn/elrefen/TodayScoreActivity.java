/*
 * Shows the merchant's score total for today and a list of today's score records, both taken from
 * one POST that is keyed by the stored merchant id. onCreate creates the layout manager and
 * adapter, then looks up the views, then wires them together; setting() needs objects from both
 * earlier steps, so this order must hold. Pull-to-refresh and load-more both call getTodayScoreSum
 * with a tag string. The response callback uses that tag to decide whether to replace or append
 * the list and which loading indicator to stop. A static flag in Constants, set on creation, makes
 * onResume start a single refresh.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.adapder.ScoreRecordAdapter;
import cn.elrefen.eneity.ScoreRecord;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 今日积分
 */
public class TodayScoreActivity extends BaseActivity implements
		XRecyclerView.LoadingListener,
		BaseRecyclerViewAdapter.OnItemClickListener,
		View.OnClickListener ,
		AdapterView.OnItemClickListener {

	private LinearLayoutManager layoutManager;
	private XRecyclerView mRecyclerView;
	private ScoreRecordAdapter mAdapter;
	private List<ScoreRecord> listData = new ArrayList<>();
	private Intent intent;

	/**
	 * Page counter: reset to 1 by onRefresh, set to 2 after a refresh that returns rows, and
	 * incremented after each load-more that returns rows.
	 */
	private int startSize = 1;
	private int endSize = 10;

	private String merId;//商家ID

	private TextView tv_amt;//今日积分


	private LinearLayout ll_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_score);
		initData();
		initView();
		setting();
	}

	private void setting(){
		tv_title.setText("今日积分");
		ll_back.setOnClickListener(this);
		layoutManager.setAutoMeasureEnabled(true);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setPullRefreshEnabled(true);
		mRecyclerView.setLoadingMoreEnabled(true);
		mRecyclerView.setLoadingListener(this);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setListAll(listData);
		mAdapter.setOnItemClickListener(this);
	}

	private void initView() {
		mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
		tv_amt = (TextView) findViewById(R.id.tv_amt);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	private void initData() {
		// Raising the flag here makes the first onResume after creation start a refresh.
		Constants.isRefushOrderList = 1;
		layoutManager = new LinearLayoutManager(this);
		mAdapter = new ScoreRecordAdapter(this);

		// Falls back to an empty string when no merId is stored.
		merId = sp.getString("merId", "");

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (Constants.isRefushOrderList == 1) {
			// The flag is cleared before refreshing, so each time it is raised it causes at most
			// one refresh.
			Constants.isRefushOrderList = 0;
			if (mRecyclerView != null) {
				mRecyclerView.setRefreshing(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		Log.e("test","=======isRefreshing======="+mRecyclerView.isRefreshing());
		// A refresh always starts again from the first page.
		startSize = 1;
		getTodayScoreSum("onRefresh");

	}

	@Override
	public void onLoadMore() {
		Log.e("test","=======onLoadMore======="+mRecyclerView.isLoadingMore());
		getTodayScoreSum("onLoadMore");
	}


	/**
	 * 获取今日积分
	 */

	private void getTodayScoreSum(final String status) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getTodayScoreSum.jhtml" + "?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(TodayScoreActivity.this, "请求失败，请检查网络连接！").show();
				// The tag must be exactly "onRefresh" or "onLoadMore"; any other string leaves
				// both indicators running.
				if (status.equals("onRefresh")) {
					mRecyclerView.refreshComplete();
				} else if (status.equals("onLoadMore")) {
					mRecyclerView.loadMoreComplete();

				}
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if ("000".equals(json.optString("code"))) {
						// Every successful response turns load-more off. Only a load-more page
						// that returns rows turns it back on, so after a refresh or an empty page
						// no further loading is offered.
						mRecyclerView.setLoadingMoreEnabled(false);
						// Shows "0.00" when the response has no todaySum key.
						String todaySum = json.optString("todaySum","0.00");
						tv_amt.setText(todaySum);

						// Throws JSONException when todayList is missing or is not an array; the
						// catch below then shows an error toast and stops the indicator.
						JSONArray array = json.getJSONArray("todayList");
						List<ScoreRecord> arrayData = new ArrayList<>();
						if(array.length()>0){
							// The same array is parsed a second time, with fastjson, into
							// ScoreRecord objects; the org.json copy is used only for its length.
							arrayData.addAll(JSON.parseArray(json.getString("todayList"), ScoreRecord.class));

							if (status.equals("onRefresh")) {
								mAdapter.setListAll(arrayData);
								mRecyclerView.refreshComplete();
								startSize = 2;
							} else if (status.equals("onLoadMore")) {
								mAdapter.addItemsToLast(arrayData);
								mRecyclerView.loadMoreComplete();
								mRecyclerView.setLoadingMoreEnabled(true);
								startSize++;
							}
						}else{
							// An empty refresh clears the adapter by passing an empty list, while
							// an empty load-more keeps the rows already shown.
							if (status.equals("onRefresh")) {
								mAdapter.setListAll(arrayData);
								mRecyclerView.refreshComplete();
							} else if (status.equals("onLoadMore")) {
								mRecyclerView.loadMoreComplete();
							}
						}
					} else {

						// A code other than "000" shows no message and leaves the list and total
						// unchanged; it only stops the indicator.
						if (status.equals("onRefresh")) {
							mRecyclerView.refreshComplete();
						} else if (status.equals("onLoadMore")) {
							mRecyclerView.loadMoreComplete();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.getToastShowCenter(TodayScoreActivity.this, "系统错误！").show();
					if (status.equals("onRefresh")) {
						mRecyclerView.refreshComplete();
					} else if (status.equals("onLoadMore")) {
						mRecyclerView.loadMoreComplete();
					}
				}
			}
		}, param.getParams());
	}


	@Override
	public void onItemClick(View view, Object data, int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewId = parent.getId();
		switch (viewId) {

		}
	}
}
