/*
 * Shows a paged, searchable list of the merchant's share records and a total count. onCreateView
 * builds the adapter and binds the views and listeners, then sends two independent POST requests:
 * one page of records, and the total shown in tv_num. Every list load goes through
 * getCreditCardPersonList, which reads the shared fields page, pageSize, name and merId. Its
 * response appends records, updates the page labels and moves page forward by one. The buttons and
 * the pull-to-refresh and load-more callbacks only adjust page, name, status and the list before
 * they call it.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.MsCustomer;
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

public class ShareTotalPeopleFragment extends Fragment implements View.OnClickListener,DynamicListView.DynamicListViewListener{
	private View view;
	private TextView tv_first_page;
	private TextView tv_last;
	private TextView tv_next;
	private TextView tv_end_page;
	private TextView tv_total_records;
	private TextView tv_total_pages;
	private ImageView img_search;
	private TextView tv_num;
	private DynamicListView lv_apply_person;
	private EditText et_search_context;
	private List<MsCustomer> customers;
	private CommonAdapter<MsCustomer> adapter;
	private SharedPreferences sp;
	/**
	 * After each non-empty load, page is one past the page on screen; for example, showing page 3
	 * leaves page = 4.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String name = "";
	/**
	 * Holds the page count text from the last non-empty response, "0" after an empty one, and null
	 * before any response; the end and next buttons parse it.
	 */
	private String pageCount;
	/**
	 * Starts at -1, so loads made before any pull gesture end no list indicator. After a gesture
	 * it keeps that gesture's value.
	 */
	private int status = -1;// 0刷新 ，1加载更多
	private String merId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_share_total_people, container, false);
		initData();
		initView();
		setting();
		getCreditCardPersonList();
		getCreditCardPersonListNum();
		return view;
	}

	private void initData() {
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		// An empty string is used when no merId is stored; both requests send it.
		merId = sp.getString("merId", "");
		customers = new ArrayList<MsCustomer>();
		adapter = new CommonAdapter<MsCustomer>(getActivity(), customers, R.layout.item_ms_customer) {
			
			@Override
			public void convert(ViewHolder holder, MsCustomer t) {
				// The row number comes from the order set on each record as it is appended.
				holder.setText(R.id.tv_order, t.getOrder()+"");
				holder.setText(R.id.tv_name, t.getName());
				// The mask keeps characters 0–2 and 7–10 with four stars between them, so the
				// phone must be at least 11 characters long.
				holder.setText(R.id.tv_num, t.getPhone().substring(0, 3) + "****" + t.getPhone().substring(7, 11));
				holder.setText(R.id.tv_time, t.getCreateTime());
			}
		};
	}

	private void initView() {
		img_search = (ImageView) view.findViewById(R.id.img_search);
		tv_first_page = (TextView) view
				.findViewById(R.id.tv_first_page);
		tv_last = (TextView) view.findViewById(R.id.tv_last);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		tv_end_page = (TextView) view.findViewById(R.id.tv_end_page);
		tv_total_records = (TextView) view
				.findViewById(R.id.tv_total_records);
		tv_total_pages = (TextView) view.findViewById(R.id.tv_total_pages);
		lv_apply_person = (DynamicListView) view.findViewById(R.id.lv_apply_person);
		et_search_context = (EditText) view
				.findViewById(R.id.et_search_context);
	}

	private void setting() {
		img_search.setOnClickListener(this);
		tv_first_page.setOnClickListener(this);
		tv_last.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_end_page.setOnClickListener(this);
		lv_apply_person.setAdapter(adapter);
		lv_apply_person.setDoMoreWhenBottom(false);
		lv_apply_person.setOnRefreshListener(this);
		lv_apply_person.setOnMoreListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_search:
			// A new search term restarts at page 1 and empties the list, so the response replaces
			// the rows instead of appending to them.
			name = et_search_context.getText().toString().trim();
			page = 1;
			customers.clear();
			adapter.notifyDataSetChanged();
			getCreditCardPersonList();
			break;
		case R.id.tv_end_page:
			// With a null pageCount or "0", the button does nothing. After the load, page becomes
			// endPage + 1, so a following next press reaches the last-page toast.
			int endPage = pageCount == null ? 0 : Integer.parseInt(pageCount);
			if (endPage > 0) {
				page = endPage;
				customers.clear();
				adapter.notifyDataSetChanged();
				getCreditCardPersonList();
			}
			break;
		case R.id.tv_first_page:
			page = 1;
			customers.clear();
			adapter.notifyDataSetChanged();
			getCreditCardPersonList();
			break;
		case R.id.tv_last:
			// page already names the page after the one shown, so the previous one is page - 2.
			if (page <= 2) {
				Toast.makeText(getActivity(), "已经是第一页",
						Toast.LENGTH_SHORT).show();
			} else {
				// For example, page 4 (showing page 3) becomes 2, and the load then sets it back
				// to 3.
				page -= 2;
				customers.clear();
				adapter.notifyDataSetChanged();
				getCreditCardPersonList();
			}
			break;
		case R.id.tv_next:
			int lastPage = pageCount == null ? 0 : Integer.parseInt(pageCount);
			// page already points at the following page, so it is loaded unchanged; showing 5 of 5
			// makes page 6 > 5, which stops here.
			if (page > lastPage) {
				Toast.makeText(getActivity(), "已经是最后一页",
						Toast.LENGTH_SHORT).show();
			} else {
				customers.clear();
				adapter.notifyDataSetChanged();
				getCreditCardPersonList();
			}
			break;
		}
	}

	private void getCreditCardPersonList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("page", page+"");
		param.put("pageSize", pageSize + "");
		param.put("status", "I");
		param.put("bankName", "");
		param.put("name", name);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getMsShareRecordByPage.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					
					// Failures end the list's indicator and show a message.
					@Override
					public void onError(Request arg0, Exception arg1) {
						finishListLoading();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							JSONArray array = obj.getJSONArray("list");
							// An empty list leaves page unchanged and sets the totals to zero, so
							// next then reports the last page and end does nothing.
							if (array.length() > 0) {
								pageCount = obj.optString("pageCount");
								String recordCount = obj.optString("count");
								tv_total_records.setText("共" + recordCount + "条记录");
								tv_total_pages.setText("第" + page + "页/共" + pageCount + "页");
								for (int i = 0; i < array.length(); i++) {
									MsCustomer customer = JSON.parseObject(
											array.getString(i), MsCustomer.class);
									// Numbering continues from the current list size, so load-more
									// keeps counting upward, while button loads clear the list
									// first and restart at 1.
									customer.setOrder(customers.size() + 1);
									customers.add(customer);
								}
								page++;
								adapter.notifyDataSetChanged();
							} else {
								pageCount = "0";
								tv_total_records.setText("共0条记录");
								tv_total_pages.setText("第0页/共0页");
								if (getActivity() != null) {
									Toast.makeText(getActivity(),
											"已经没有更多了", Toast.LENGTH_SHORT).show();
								}
							}
							// Only pull gestures started an indicator; status -1 skips both calls.
							if (status == 0) {
								lv_apply_person.doneRefresh();
							} else if (status == 1) {
								lv_apply_person.doneMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that fails to parse still ends any running indicator and
							// leaves the list as it was.
							finishListLoading();
						}
					}
				}, param.getParams());
	}

	/**
	 * Shared by the network-error path and the parse-failure path, so a pull gesture never stays
	 * spinning.
	 */
	private void finishListLoading() {
		if (status == 0) {
			lv_apply_person.doneRefresh();
		} else if (status == 1) {
			lv_apply_person.doneMore();
		}
	}

	/**
	 * 获取开卡总人数
	 */
	private void getCreditCardPersonListNum() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("profitType", "2");
		// A failure of this request leaves the count label unchanged.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getTotalMsg.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String shareCount = jsonObject
									.optString("shareCount");
							String applyCount = jsonObject
									.optString("applyCount");
							String sum = jsonObject.optString("sum");
							// Only shareCount is shown, followed by the people unit.
							tv_num.setText(shareCount+"(人)");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean refreshOrMore) {
		// Refresh restarts at page 1 with an empty list. Load-more keeps both the list and page,
		// so the next page's rows are appended.
		if(refreshOrMore){
			page = 1;
			status = 0;
			customers.clear();
			adapter.notifyDataSetChanged();
			getCreditCardPersonList();
		}else{
			status = 1;
			getCreditCardPersonList();
		}
		return false;
	}
}
