/*
 * Shows loan records for the current merchant as a ring chart of per-channel counts plus a paged,
 * refreshable list that the spinner can filter by channel. onCreateView builds the lists and
 * adapters, binds the views, then calls getLoanList, which fills the spinner entries and chart
 * data and posts message 0 to the handler. Spinner, page buttons and pull gestures each reset or
 * move the shared page counter and call getCreditCardPersonList. That method appends the parsed
 * rows to customerRecords, advances page, and posts message 1. The status flag picks which list
 * animation to finish when a response or error arrives.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.LoanApplyCount;
import cn.elrefen.eneity.LoanLowerCustomerRecord;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.RingView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanXiaKaPeopleFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener,
		DynamicListView.DynamicListViewListener {
	private View view;
	private RingView rv_prence;
	private Spinner sp_bank;
	private TextView tv_total_people;

	/**
	 * Chart inputs filled in parallel by handler message 0, one entry per element of
	 * loanApplyCounts.
	 */
	private List<Integer> colorList;
	private List<Float> rateList;
	private List<String> nameList;
	/**
	 * Spinner entries: an "all" label first, then every channel name, so spinner position p maps
	 * to loanApplyCounts index p - 1.
	 */
	private List<String> nameChoseList;
	private List<LoanApplyCount> loanApplyCounts;
	private ArrayAdapter<String> sp_adapter;
	private String merId;
	private SharedPreferences sp;
	private DynamicListView lv_apply_person;
	private CommonAdapter<LoanLowerCustomerRecord> adapter;
	private List<LoanLowerCustomerRecord> customerRecords;
	/**
	 * One-based number of the next page to request; it is incremented after each non-empty
	 * response, so it runs one ahead of the page on screen.
	 */
	private int page = 1;
	private int pageSize = 7;
	private TextView tv_first_page, tv_last, tv_next, tv_end_page, tv_num;
	/**
	 * Total pages as last reported by the server; it is reset to 0 when a page comes back empty.
	 */
	private int pageCount;
	/**
	 * Channel filter sent as channlName; an empty string is sent when the "all" entry is chosen.
	 */
	private String channlid = "";
	// 环形图各平台对应的颜色
	private int[] colors = { R.color.lvse, R.color.heise, R.color.hongse,
			R.color.red, R.color.white, R.color.bg_color, R.color.green,
			R.color.orange, R.color.blue, R.color.black, R.color.gray,
			R.color.lvse, R.color.lvse, R.color.lvse, R.color.lvse,
			R.color.text_black, R.color.mainBg, R.color.lvse,
			R.color.under_line, R.color.page_backgroud, R.color.all_page_bg,
			R.color.deep_bule, R.color.button_color, R.color.page_weixin,
			R.color.title_text, R.color.light_blue, R.color.line,
			R.color.jfunder_line, R.color.grary, R.color.lblue, R.color.sblue, R.color.blue_color,
			R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent,
			R.color.colorRed, R.color.colorTransparent, R.color.msyhcolor,
			R.color.xyyhcolor, R.color.login_txt_hint_color,
			R.color.register_split_line_color};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_xiakuan_people, container,
				false);
		// Order matters: initData creates the adapters that setting binds, and initView must find
		// the views before setting touches them.
		initData();
		initView();
		setting();
		getLoanList();
		return view;
	}

	private void initData() {
		colorList = new ArrayList<>();
		nameList = new ArrayList<>();
		nameChoseList = new ArrayList<>();
		loanApplyCounts = new ArrayList<>();
		rateList = new ArrayList<>();
		total = 0;
		customerRecords = new ArrayList<LoanLowerCustomerRecord>();
		// The adapter wraps nameChoseList itself, so getLoanList only has to add items and call
		// notifyDataSetChanged.
		sp_adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_spiner1, R.id.tv_spiner_item, nameChoseList);
		sp = getActivity().getSharedPreferences("akypos",
				Context.MODE_PRIVATE);
		// Merchant id stored under "merId" in the "akypos" preferences, defaulting to an empty
		// string; every request sends it.
		merId = sp.getString("merId", "");

		adapter = new CommonAdapter<LoanLowerCustomerRecord>(getActivity(),
				customerRecords, R.layout.item_ms_customer) {

			@Override
			public void convert(ViewHolder helper, LoanLowerCustomerRecord item) {
				// Order is the one-based row position assigned when the row was parsed, so
				// numbering continues across appended pages.
				helper.setText(R.id.tv_order, item.getOrder() + "");
				helper.setText(R.id.tv_name, item.getName());
				helper.setText(R.id.tv_num, item.getChannlName());
				// Keeps only the text before the first space, e.g. "a b" shows as "a"; a value
				// with no space is shown whole.
				helper.setText(R.id.tv_time, item.getLoanTime().split(" ")[0]);

			}
		};

	}

	private void initView() {
		rv_prence = (RingView) view.findViewById(R.id.rv_prence);
		sp_bank = (Spinner) view.findViewById(R.id.sp_bank);
		tv_total_people = (TextView) view.findViewById(R.id.tv_total_people);
		tv_first_page = (TextView) view.findViewById(R.id.tv_first_page);
		tv_last = (TextView) view.findViewById(R.id.tv_last);
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		tv_end_page = (TextView) view.findViewById(R.id.tv_end_page);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		lv_apply_person = (DynamicListView) view
				.findViewById(R.id.lv_apply_person);
	}

	private void setting() {
		sp_bank.setAdapter(sp_adapter);
		sp_bank.setOnItemSelectedListener(this);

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
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the "all" entry, so for example position 3 reads loanApplyCounts.get(2).
		if (position != 0) {
			channlid = loanApplyCounts.get(position - 1).getLoanid() + "";
		} else {
			channlid = "";
		}
		// Marks a filter change, so that an empty first response also clears the list; the request
		// restarts at page 1.
		changeBank = 1;
		page = 1;
		customerRecords.clear();
		adapter.notifyDataSetChanged();
		getCreditCardPersonList();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Requests one page of pageSize rows for the current merId, channel filter and page.
	 */
	private void getCreditCardPersonList() {

		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("channlName", channlid);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getLoanLowerRecordByPage.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("TEST", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					pageCount = jsonObject.optInt("pageCount");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							LoanLowerCustomerRecord item = JSON.parseObject(jsonArray.getString(i), LoanLowerCustomerRecord.class);
							// Example: with 7 rows already held, the next parsed row gets order 8;
							// after a clear, numbering restarts at 1.
							item.setOrder(customerRecords.size() + 1);
							customerRecords.add(item);
						}
						page++;
						changeBank = 0;
						// The adapter refresh is posted through the handler rather than done
						// directly in this callback.
						handler.sendEmptyMessage(1);
					} else {
						// An empty page zeroes pageCount, which also makes the end-page button do
						// nothing until a non-empty page arrives.
						pageCount = 0;
						if (changeBank == 1) {
							customerRecords.clear();
							adapter.notifyDataSetChanged();
							changeBank = 0;
						}
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
						}
					}
					// status holds whatever onRefreshOrMore last set; at -1, meaning neither
					// gesture has run yet, no list animation is finished.
					if (status == 0) {
						lv_apply_person.doneRefresh();
					} else if (status == 1) {
						lv_apply_person.doneMore();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (status == 0) {
						lv_apply_person.doneRefresh();
					} else if (status == 1) {
						lv_apply_person.doneMore();
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				if (status == 0) {
					lv_apply_person.doneRefresh();
				} else if (status == 1) {
					lv_apply_person.doneMore();
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		}, params.getParams());
	}

	/**
	 * Message 0 draws the chart once the channel counts are loaded; message 1 redraws the record
	 * list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_total_people.setText(total + "(人)");
				for (int j = 0; j < loanApplyCounts.size(); j++) {
					LoanApplyCount data = loanApplyCounts.get(j);
					// Colours are picked by channel index from the colors array, so channel j
					// always gets colors[j].
					colorList.add(colors[j]);
					// Percentage is rounded to a whole number before being kept as a float: count
					// 3 of total 8 gives 37.5, rounded to 38, stored as 38.0f.
					rateList.add(Math.round((float) data.getLoanCount() / total
							* 100)
							* 1.0f);
				}
				rv_prence.setShow(colorList, rateList, nameList, true, true);
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_first_page:
			page = 1;
			customerRecords.clear();
			adapter.notifyDataSetChanged();
			getCreditCardPersonList();
			break;
		case R.id.tv_last:
			// page already names the page after the one shown, so the previous one is page - 2.
			if (page <= 2) {
				Toast.makeText(getActivity(), "已经是第一页", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Example: while page 3 is shown, page is 4, so subtracting 2 requests page 2.
				page -= 2;
				customerRecords.clear();
				adapter.notifyDataSetChanged();
				getCreditCardPersonList();
			}
			break;
		case R.id.tv_next:
			// Since page already names the following page, it is simply requested again; e.g. with
			// pageCount 5, after page 5 loads page is 6 and the request is blocked.
			if (page > pageCount) {
				Toast.makeText(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT)
						.show();
			} else {
				customerRecords.clear();
				adapter.notifyDataSetChanged();
				getCreditCardPersonList();
			}
			break;
		case R.id.tv_end_page:
			if (pageCount > 0) {
				// Jumps straight to the last page; skipped while pageCount is 0, meaning the count
				// is unknown or the last page came back empty.
				page = pageCount;
				customerRecords.clear();
				adapter.notifyDataSetChanged();
				getCreditCardPersonList();
			}
			break;
		}

	}

	/**
	 * Loads the per-channel counts as a JSON array of LoanApplyCount objects.
	 */
	private void getLoanList() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getLowerCountMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray.length() > 0) {
						// The "all" entry is added only when at least one channel comes back,
						// which is what keeps the position - 1 mapping in onItemSelected valid.
						nameChoseList.add("全部平台");
						for (int i = 0; i < jsonArray.length(); i++) {
							LoanApplyCount item = JSON.parseObject(
									jsonArray.getString(i),
									LoanApplyCount.class);
							nameChoseList.add(item.getChannelName());
							nameList.add(item.getChannelName());
							loanApplyCounts.add(item);
							// Sums every channel's count; the handler uses this sum as the
							// denominator for the chart percentages.
							total += item.getLoanCount();
						}
						sp_adapter.notifyDataSetChanged();
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, params.getParams());
	}

	/**
	 * Fetches the overall totals with profitType 1 and shows applyCount in tv_num; the other
	 * fields it reads are not displayed.
	 */
	private void getCreditCardPersonListNum() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("profitType", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getTotalMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String grade_count = jsonObject.optString("shareCount");
					String all_count = jsonObject.optString("applyCount");
					String success_count = jsonObject.optString("sum");
					tv_num.setText(all_count + "(人)");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, params.getParams());
	}

	/**
	 * 0 while a pull-to-refresh is pending, 1 while a load-more is pending, -1 before either
	 * gesture has happened.
	 */
	private int status = -1;
	/**
	 * 1 from a spinner change until the first response arrives; an empty one clears the list.
	 */
	private int changeBank = 0;
	/**
	 * Running sum of loan counts across channels, filled in by getLoanList.
	 */
	private int total = 0;

	@Override
	public boolean onRefreshOrMore(DynamicListView listView,
								   boolean isRefresh) {
		if (isRefresh) {
			// A refresh drops all rows and starts again from page 1.
			page = 1;
			status = 0;
			customerRecords.clear();
			adapter.notifyDataSetChanged();
			getCreditCardPersonList();

		} else {
			// Load-more keeps the current rows and requests page, which already points past the
			// last loaded page.
			status = 1;
			getCreditCardPersonList();

		}
		return false;
	}

}
