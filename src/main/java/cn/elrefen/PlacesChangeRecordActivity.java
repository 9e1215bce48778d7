/*
 * Shows a paged list of place-change records for the merchant id read in initData, filtered by a
 * change type picked in a spinner. A spinner selection or a pull-to-refresh sets status to 1 and
 * pageStart to 0, and a load-more sets status to 2; both then call getPlaceChangeRecordList. That
 * method posts merId, pageStart, pageNum and an optional changeType. Its callback fills the shared
 * changeRecords list and sends a message code to handler. The handler refreshes the adapter, ends
 * the list's refresh or load-more state and resets pageStart to the list size.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import cn.elrefen.eneity.PlaceChangeRecord;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesChangeRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		DynamicListView.DynamicListViewListener {
	private ArrayAdapter<String> adapter;
	private LinearLayout tvBack;
	private DynamicListView dyl_record;
	private Spinner sp_type;
	private List<PlaceChangeRecord> changeRecords;
	private CommonAdapter<PlaceChangeRecord> dynAdapter;
	/**
	 * Spinner labels; the chosen label is sent as changeType, except the first entry, which means
	 * no filter.
	 */
	private String[] choseType = new String[] { "全部记录", "名额购买", "会员变更", "管理员调整" };
	/**
	 * Offset of the next page to request; after each handled response it equals the number of
	 * records held.
	 */
	private int pageStart = 0;
	private int pageNum = 10;
	private String merId;
	private String ctype = "全部记录";
	/**
	 * Kind of request in flight: 0 initial, 1 refresh or new filter, 2 load more; it decides
	 * whether the list is cleared and which message code is sent.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places_change_record);
		initData();
		initView();
		setting();
	}

	private void setting() {
		sp_type.setAdapter(adapter);
		tvBack.setOnClickListener(this);
		sp_type.setOnItemSelectedListener(this);
		dyl_record.setDoMoreWhenBottom(false);
		dyl_record.setOnRefreshListener(this);
		dyl_record.setOnMoreListener(this);
		dyl_record.setAdapter(dynAdapter);

	}

	private void initView() {
		tvBack = (LinearLayout) findViewById(R.id.tvBack);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		dyl_record = (DynamicListView) findViewById(R.id.dyl_record);
		// changeRecords must already exist here, which is why initData runs before initView; the
		// adapter is built over that list, so later add and clear calls show after
		// notifyDataSetChanged.
		dynAdapter = new CommonAdapter<PlaceChangeRecord>(this, changeRecords,
				R.layout.item_merplace_change_record) {
			@Override
			public void convert(ViewHolder holder, PlaceChangeRecord item) {
				holder.setText(R.id.tv_createTime, item.getCreateTime());
				// Positive counts get an explicit plus sign, so 3 shows as "+3" while 0 and -2
				// show unchanged.
				if (item.getQdChangeCount() > 0) {
					holder.setText(R.id.tv_qd_changeCount, "+"
							+ item.getQdChangeCount());
				} else {
					holder.setText(R.id.tv_qd_changeCount, ""
							+ item.getQdChangeCount());
				}
				if (item.getDlChangeCount() > 0) {
					holder.setText(R.id.tv_dl_changeCount, "+"
							+ item.getDlChangeCount());
				} else {
					holder.setText(R.id.tv_dl_changeCount, ""
							+ item.getDlChangeCount());
				}
				holder.setText(R.id.tv_memo, item.getMemo());
				// The column labels depend on the stored is_sxy flag; "1" picks the first pair of
				// labels.
				if ("1".equals(sp.getString("is_sxy", ""))) {
					holder.setText(R.id.tv_qd, "财商顾问");
					holder.setText(R.id.tv_dl, "(高级/财商)理财师");
				} else {
					holder.setText(R.id.tv_qd, "渠道商");
					holder.setText(R.id.tv_dl, "代理商");
				}

			}
		};
	}

	private void initData() {
		adapter = new ArrayAdapter<String>(this, R.layout.item_textview_c,
				R.id.tv_p, choseType);
		changeRecords = new ArrayList<PlaceChangeRecord>();
		merId = sp.getString("merId", "");
	}

	/**
	 * 获取会员名额变更记录
	 */
	private void getPlaceChangeRecordList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("pageStart", pageStart + "");
		param.put("pageNum", pageNum + "");
		// The all-records label sends no changeType, so the server applies no filter.
		if (!ctype.equals("全部记录")) {
			param.put("changeType", ctype);
		}
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
						+ "getPlaceChangeRecordList.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObjects = new JSONObject(response);
							JSONArray jsonArray = jsonObjects
									.getJSONArray("result");
							// A refresh replaces the rows rather than appending, so the old rows
							// are cleared before the new page is added.
							if (status == 1) {
								changeRecords.clear();
								dynAdapter.notifyDataSetChanged();
							}
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									PlaceChangeRecord p = JSON.parseObject(
											jsonArray.getString(i),
											PlaceChangeRecord.class);
									changeRecords.add(p);
								}
								if (status == 0) {
									handler.sendEmptyMessage(0);
								} else if (status == 1) {// 刷新
									handler.sendEmptyMessage(2);
								} else if (status == 2) {// 加载
									handler.sendEmptyMessage(3);
								}
							} else {
								// An empty page during load more means the end of the data (code
								// 4); otherwise there is nothing to show at all (code 1).
								if (status == 2) {
									handler.sendEmptyMessage(4);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that cannot be parsed is reported the same way as a network
							// error.
							handler.sendEmptyMessage(5);
						}

					}
				}, param.getParams());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner also reports its initial selection, so this performs the first load; every
		// change of type restarts from offset 0 and replaces the list.
		ctype = choseType[position];
		status = 1;
		pageStart = 0;
		getPlaceChangeRecordList();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Message codes: 0 initial load, 1 empty result, 2 refresh done, 3 more loaded, 4 no more
	 * records, 5 failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 初始
				dynAdapter.notifyDataSetChanged();
				break;
			case 1:// 无记录
				// The list's refreshing state is open only when status is 1, so it is closed only
				// then.
				if (status == 1) {
					dyl_record.doneRefresh();
				}
				Toast.makeText(getApplication(), "当前没有变更记录o(╥﹏╥)o",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				dynAdapter.notifyDataSetChanged();
				dyl_record.doneRefresh();
				Toast.makeText(getApplication(), "刷新成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:// 加载成功
				dynAdapter.notifyDataSetChanged();
				dyl_record.doneMore();
				Toast.makeText(getApplication(), "加载成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				dyl_record.doneMore();
				Toast.makeText(getApplication(), "已经没有更多了o(╥﹏╥)o",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:// 请求失败
				// A failure closes whichever state the failed request opened: load more for status
				// 2, refresh otherwise.
				if (status == 2) {
					dyl_record.doneMore();
				} else {
					dyl_record.doneRefresh();
				}
				Toast.makeText(getApplication(), "加载失败", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
			// This runs for every code, so the next load more continues after the rows already
			// held; after two pages of 10, pageStart becomes 20.
			pageStart = changeRecords.size();
		};
	};

	@Override
	public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
		if (isRefresh) {
			status = 1;// 刷新
			pageStart = 0;
		} else {
			// pageStart is left as the handler last set it, equal to the current list size, so the
			// next page is appended.
			status = 2;// 加载
		}
		getPlaceChangeRecordList();
		return false;
	}

}
