/*
 * Shows a merchant's transactions from the last 60 days, filterable by transaction state and fee
 * channel, with pull-to-refresh and load-more paging. getData starts LoadTask, which appends one
 * page from the main query endpoint to list_pay; when that page arrives, getWkOrders posts to a
 * second server and merges its rows into the same list, then sorts it. QueryMerFeeInfoTask fills
 * the channel list and only then wires the channel button, and getPayWayList adds more channels to
 * that list afterwards. Filter changes and refresh clear list_pay and reset both paging counters
 * before reloading; load-more increments pageNum only.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.adapder.PayFeiLvAdapter;
import cn.elrefen.adapder.PayListAdapter;
import cn.elrefen.adapder.PayStateAdapter;
import cn.elrefen.eneity.FeiLv;
import cn.elrefen.eneity.FeiLvList;
import cn.elrefen.eneity.Pay;
import cn.elrefen.eneity.PayList;
import cn.elrefen.eneity.PayState;
import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.sortClass;
import cn.elrefen.view.ProgressDialogUtil;
import cn.elrefen.view.PullToRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainT2Fragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Root view inflated in onCreateView; initViewsForFind looks up every widget from it, so it
	 * must be assigned first.
	 */
	private View view;
	private TextView txt_pay_state;
	/**
	 * Preferences file "akypos", which supplies merId and sessionId for each request.
	 */
	private SharedPreferences sp;
	/**
	 * Replaced wholesale by QueryMerFeeInfoTask on success, then grown by getPayWayList; each
	 * channel popup builds its adapter over whatever this list holds at click time.
	 */
	private List<FeiLvList> list_feilv = new ArrayList<FeiLvList>();
	private List<PayState> list_pays_tate = new ArrayList<PayState>();
	/**
	 * Rows shown in the list, accumulated from both order sources; cleared by refresh and filter
	 * changes, appended by LoadTask and getWkOrders.
	 */
	private List<PayList> list_pay = new ArrayList<PayList>();
	private PayListAdapter payListAdapter;
	private ListView pay_list_data_list;// 数据列表
	private Activity payListActivity;
	private ProgressDialogUtil dialog;
	/**
	 * Local state code ("", "S", "F" or "I"); empty means every state, and getWkOrders translates
	 * it into the second server's status codes.
	 */
	private String state = "";// 交易状态
	/**
	 * Selected channel gateId; empty means every channel and is then not sent to the second
	 * server.
	 */
	private String feilv = "";// 费率ID
	private String pageSize = "10";// 查询个数
	private ListView payStateListView;// 弹框ListView
	private ListView feiLvListView;// 弹框ListView
	private Button btn_feilv;
	/**
	 * One-based page number for the main endpoint; reset to 1 on refresh or filter change,
	 * incremented by onLoadMore.
	 */
	private int pageNum = 1;
	private PopupWindow pop_state; // 弹框
	private PopupWindow pop_feilv; // 弹框

	private Button btnBack;
	/**
	 * Row count of list_pay just before the latest main page was appended, used to scroll to the
	 * first new row; e.g. 10 rows held, next page arrives, index becomes 10.
	 */
	private int index;
	/**
	 * Row offset rather than a page number for the second server: it grows by the number of rows
	 * received, e.g. responses of 10 then 4 rows give 14.
	 */
	private int pageNum_wkzf = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_t2_layout, null);
		// Must run before getData, which reads sp set up here.
		initViewsForFind();

		getData("", "", pageNum);

		return view;
	}

	private void initViewsForFind() {
		payListActivity = getActivity();
		sp = getActivity()
				.getSharedPreferences("akypos", Context.MODE_PRIVATE);
		dialog = new ProgressDialogUtil(getActivity(), R.style.ProgressDialog);
		txt_pay_state = (TextView) view.findViewById(R.id.txt_pay_state);
		pay_list_data_list = (ListView) view
				.findViewById(R.id.pay_list_data_list);
		btn_feilv = (Button) view.findViewById(R.id.btn_feilv);

		btnBack = (Button) view.findViewById(R.id.pay_list_btn_back);
		// The back button from the shared layout is hidden in this fragment.
		btnBack.setVisibility(View.GONE);

		// Started immediately; btn_feilv receives its click listener only when this task succeeds.
		new QueryMerFeeInfoTask().execute(new String[] { sp.getString("merId",
				"") });// 查询商户费率列表
		// The second argument is the code sent as transStat; the empty code stands for "all".
		list_pays_tate.add(new PayState("全部交易", ""));// 创建本地状态列表
		list_pays_tate.add(new PayState("成功交易", "S"));
		list_pays_tate.add(new PayState("失败交易", "F"));
		list_pays_tate.add(new PayState("未付款交易", "I"));

		// 初始化刷新头
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		// 注册交易状态单击适配器
		txt_pay_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示弹框
				showPayStatePowWindow();
			}
		});

	}

	// 交易状态弹框
	private void showPayStatePowWindow() {
		// A new popup view and adapter are created on every tap.
		View view = LayoutInflater.from(this.payListActivity).inflate(
				R.layout.popwindow_layout, null);

		payStateListView = (ListView) view.findViewById(R.id.pop_listview);
		payStateListView.setAdapter(new PayStateAdapter(this.payListActivity,
				list_pays_tate));

		// 创建一个PopuWidow对象
		pop_state = new PopupWindow(view, getScreenWidth(this.payListActivity) / 3,
				getScreenHeight(this.payListActivity) / 5, true);

		// This popup is a third of the screen wide and a fifth high, dropped below the state
		// label.
		pop_state.setTouchable(true);
		pop_state.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false lets the touch reach the popup, so tapping outside still
				// dismisses it.
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		pop_state.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tanchukuang));
		// 在底部显示

		pop_state.showAsDropDown(txt_pay_state, -getScreenWidth(this.payListActivity) / 13, 26);

		// 监听选择
		payStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pop_state.dismiss();

						// Both paging counters are reset and rows cleared so the reload starts
						// from the first page of both sources; the channel filter is kept.
						pageNum = 1;
						pageNum_wkzf = 0;
						list_pay.clear();
						state = list_pays_tate.get(position).getPayCode();
						txt_pay_state.setText(list_pays_tate.get(position)
								.getPayName());
						getData(state, feilv, pageNum);
					}
				});

	}

	// 费率状态弹框
	private void showFeiLvPowWindow() {
		View view = LayoutInflater.from(this.payListActivity).inflate(
				R.layout.popwindow_layout, null);

		feiLvListView = (ListView) view.findViewById(R.id.pop_listview);
		feiLvListView.setAdapter(new PayFeiLvAdapter(this.payListActivity,
				list_feilv));

		// 创建一个PopuWidow对象
		pop_feilv = new PopupWindow(view, getScreenWidth(this.payListActivity) / 3,
				getScreenHeight(this.payListActivity) / 3, true);

		// Same popup setup, but a third of the screen high and anchored to the state label shifted
		// right by a quarter of the screen width.
		pop_feilv.setTouchable(true);
		pop_feilv.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		pop_feilv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tanchukuang));
		// 在底部显示

		pop_feilv.showAsDropDown(txt_pay_state, getScreenWidth(this.payListActivity) / 4, 26);

		// 监听选择
		feiLvListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pop_feilv.dismiss();
						pageNum = 1;
						pageNum_wkzf = 0;
						list_pay.clear();
						// The chosen channel replaces feilv while the state filter is kept.
						feilv = list_feilv.get(position).getGateId();
						getData(state, feilv, pageNum);
					}
				});

	}

	// 获取手机的宽度
	private static int getScreenWidth(Context cx) {
		WindowManager manager = (WindowManager) cx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		// Full display width in pixels; the popups size themselves as fractions of it.
		return display.getWidth();
	}

	// 获取手机的高度
	private static int getScreenHeight(Context cx) {
		WindowManager manager = (WindowManager) cx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		return display.getHeight();
	}

	/** 获取网络数据(初始化 从服务端) */
	class LoadTask extends AsyncTask<String, Integer, Pay> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected Pay doInBackground(String... arg0) {
			Pay pay = new Pay();
			try {
				Map<String, String> param = new HashMap<String, String>();

				// Argument positions follow the order getData passes them; positions 3 to 8 are
				// dates, state, channel, page number and page size.
				param.put("sessionId", arg0[0]);
				param.put("merId", arg0[1]);
				param.put("beginDate", arg0[3]);
				param.put("endDate", arg0[4]);
				param.put("transStat", arg0[5]);
				param.put("gateId", arg0[6]);
				param.put("pageNum", arg0[7]);
				param.put("pageSize", arg0[8]);
				param.put("clientModel", android.os.Build.MODEL);

				String url = Constants.server_host
						+ Constants.server_queryPayList_url;
				String result = HttpRequest.getResponse(url, param);
				// The "999999" response is mapped to a Pay with code "999" instead of being parsed
				// as JSON; exceptions give the same code with an empty description.
				if ("999999".equals(result)) {
					pay = new Pay();
					pay.setRespCode("999");
					pay.setRespDesc(result);
					return pay;
				} else {
					pay = JSON.parseObject(result, Pay.class);
					return pay;
				}
			} catch (Exception e) {
				e.printStackTrace();
				pay = new Pay();
				pay.setRespCode("999");
				pay.setRespDesc("");
				return pay;
			}
		}

		protected void onPostExecute(Pay pay) {	
			super.onPostExecute(pay);
			dialog.dismiss();
			
			
			// Taken before appending so that setSelection later lands on the first row of the new
			// page.
			index=list_pay.size();

			list_pay.addAll(pay.getOrdersInfo());
			// The adapter is recreated over the same list on each page instead of being notified.
			payListAdapter = new PayListAdapter(payListActivity,
					list_pay);

			pay_list_data_list.setAdapter(payListAdapter);
			
			// The second source is queried only after this page arrives, so its rows merge into a
			// list that already holds the main page.
			getWkOrders();				

		}

	}

	/** 根据商户编号查询商户支持的费率列表 */
	class QueryMerFeeInfoTask extends AsyncTask<String, Integer, FeiLv> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected FeiLv doInBackground(String... arg0) {
			FeiLv feiLv = new FeiLv();
			try {

				Map<String, String> param = new HashMap<String, String>();
				param.put("merId", arg0[0]);

				String url = Constants.server_host
						+ Constants.server_queryMerFeeInfo_url;
				String result = HttpRequest.getResponse(url, param);
				System.out.println(result);
				// "999999" reports a network error as code "999"; any exception reports code
				// "998".
				if ("999999".equals(result)) {
					feiLv = new FeiLv();
					feiLv.setRespCode("999");
					feiLv.setRespDesc("网络异常");
					return feiLv;
				}
				feiLv = JSON.parseObject(result, FeiLv.class);
				return feiLv;

			} catch (Exception e) {
				e.printStackTrace();
				feiLv = new FeiLv();
				feiLv.setRespCode("998");
				feiLv.setRespDesc("系统异常");
				return feiLv;
			}
		}

		protected void onPostExecute(FeiLv feiLv) {
			super.onPostExecute(feiLv);
			String code = feiLv.getRespCode();
			String resdesc = feiLv.getRespDesc();
			dialog.dismiss();

			// Any code other than "000" shows its description as a toast and leaves the channel
			// button without a listener.
			if (!"000".equals(code)) {
				Toast.makeText(payListActivity, resdesc, Toast.LENGTH_SHORT)
						.show();
			} else {
				list_feilv = feiLv.getMerFeeInfo();

				// Channels whose T0 and T1 states are both "N" are dropped; i-- rechecks the slot
				// the next item shifted into, e.g. [N/N, N/N, Y/N] removes both leading entries
				// and keeps the third.
				for (int i = 0; i < list_feilv.size(); i++) {
					if (list_feilv.get(i).getT0Stat().equals("N")
							&& list_feilv.get(i).getT1Stat().equals("N")) {
						list_feilv.remove(i);
						i--;
					}
				}
				// 创建本地费率列表
				list_feilv.add(0, new FeiLvList("", "全部通道", "", "", "", ""));
			
				// getPayWayList appends asynchronously, so its channels may arrive after the
				// button is already clickable.
				getPayWayList();			

				// 注册费率状态单击适配器
				btn_feilv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 显示弹框
						showFeiLvPowWindow();

					}
				});

			}

		}

	}

	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作

		list_pay.clear();
		pageNum = 1;
		pageNum_wkzf = 0;
		// LoadTask runs asynchronously, so the notify below sees the cleared list and the new rows
		// are shown later by onPostExecute.
		getData(state, feilv, pageNum);

		if (payListAdapter != null) {
			payListAdapter.notifyDataSetChanged();
		}

//		 手动刷新完成之后，需要告诉控件刷新完成。这个方法一定要调用，否则View不会隐藏，或者出现其他预想不到的错误。
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		pageNum++;

		// setSelection here uses index from the previous load; both LoadTask and getWkOrders
		// scroll again once the new data arrives.
		getData(state, feilv, pageNum);
		pay_list_data_list.setSelection(index);
		if (payListAdapter != null) {
			payListAdapter.notifyDataSetChanged();
		}

		// 手动加载完成之后，需要告诉控件加载完成。这个方法一定要调用，否则View不会隐藏，或者出现其他预想不到的错误。
		pullToRefreshLayout.loadmoreFinish(0);
	}

	private void getData(String state, String feilv, int pageNum) {
		String merId = sp.getString("merId", "");
		String loginId = sp.getString("loginId", "");
		String sessionId = sp.getString("sessionId", "");
		String endDate = CommUtil.getDate();
		// Start date is 60 days before today's date from CommUtil, via a negative offset.
		String startDate = CommUtil.getNextDate(endDate, -60); // 查询起始时间是 60天前
		new LoadTask().execute(sessionId, merId, loginId, startDate, endDate,
				state, feilv, String.valueOf(pageNum), pageSize);
	}

	private void getWkOrders() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();

		String merid = sp.getString("merId", "");
		params.put("merId", merid);
		// Maps local codes to the second server's status codes; the empty "all" code sends no
		// status.
		if (state.equals("S")) {
			params.put("status", "10B");// 交易成功
		} else if (state.equals("I")) {
			params.put("status", "10A");// 未付款
		} else if (state.equals("F")) {
			params.put("status", "70A");// 失败
		}
		// Sent as a running row offset, not the main page number.
		params.put("pageNum", "" + pageNum_wkzf);
		params.put("pageSize", pageSize);
		if (feilv != null && !feilv.equals("")) {
			params.put("feilv", feilv);
		}
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getOrders.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String result) {

						try {
							JSONObject obj = new JSONObject(result);
							JSONArray array = (JSONArray) obj
									.getJSONArray("result");
							List<PayList> li = new ArrayList<PayList>();
							if (array.length() > 0) {
								// A single row with an empty transAmt counts as no data: the
								// method returns before appending or scrolling.
								if (array.length() == 1) {
									String transAmt = array.getJSONObject(0)
											.optString("transAmt");
									if (transAmt == null || transAmt.equals("")) {
										return;
									}
								}
								for (int i = 0; i < array.length(); i++) {
									PayList p = JSON.parseObject(
											array.getString(i), PayList.class);
									li.add(p);
								}

								// Offset advances by the rows received, e.g. 0 becomes 10 after a
								// full page of 10.
								pageNum_wkzf = pageNum_wkzf + array.length();
								list_pay.addAll(li);
								/**
								 * 排序交易时间
								 */
								sortClass sc = new sortClass();
								// Sorting the merged list with sortClass interleaves rows from
								// both sources by that comparator.
								Collections.sort(list_pay, sc);
								payListAdapter = new PayListAdapter(
										payListActivity, list_pay);
								pay_list_data_list.setAdapter(payListAdapter);

							}
							// Runs even when the array is empty, restoring the scroll position set
							// from index.
							pay_list_data_list.setSelection(index);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Request response, Exception e) {

					}
				}, params.getParams());
	}

	private void getPayWayList() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		String merid = sp.getString("merId", "");
		params.put("merId", merid);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "selectPayWayMsgList.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String result) {

						try {
							JSONObject obj = new JSONObject(result);
							JSONArray array = (JSONArray) obj
									.getJSONArray("result");
							// Entries are parsed straight into FeiLvList without the T0/T1 filter
							// used in QueryMerFeeInfoTask.
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									FeiLvList map = null;
									map = JSON.parseObject(array.getString(i),
											FeiLvList.class);
									// Appended at the end, after the "all channels" entry and the
									// filtered channels.
									list_feilv.add(list_feilv.size(), map);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Request response, Exception e) {

					}
				}, params.getParams());
	}

}
