/*
 * Shows a paged list of QR-code orders for the merchant id kept in shared preferences, filtered by
 * transaction status and, when a channel is picked, by channel. Every load goes through
 * getWkOrders, which posts merId, status, offset and page size and appends the parsed rows to
 * list_pay behind payListAdapter. Filter picks, pull-to-refresh and load-more all work on the
 * shared fields state, feilv, pageNum_wkzf and type. Filters and refresh clear the list and reset
 * the offset to 0 before loading; load-more keeps both so new rows are appended. Every response
 * path calls finishPull to end whichever pull animation started the load.
 */
package cn.elrefen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.PayFeiLvAdapter;
import cn.elrefen.adapder.PayListAdapter;
import cn.elrefen.adapder.PayStateAdapter;
import cn.elrefen.eneity.FeiLvList;
import cn.elrefen.eneity.PayList;
import cn.elrefen.eneity.PayState;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.PullToRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单查询
 * 
 */
public class ErWeiMaOrderActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	private ErWeiMaOrderActivity payListActivity;
	private Button btn_feilv, btnBack;

	private ListView payStateListView, feiLvListView, pay_list_data_list;

	private PopupWindow pop_state, pop_feilv;
	private TextView txt_pay_state;
	private String merId, loginId;

	private List<FeiLvList> list_feilv = new ArrayList<FeiLvList>();
	private List<PayState> list_pays_tate = new ArrayList<PayState>();
	private List<PayList> list_pay = new ArrayList<PayList>();
	private PayListAdapter payListAdapter;
	private String state = "";
	private String feilv = "";
	private String pageSize = "10";
	/**
	 * Counts rows received so far, not pages, and is sent as pageNum: it grows by the size of each
	 * non-empty response, e.g. 0, then 10 after a full page of 10, then 13 after 3 more.
	 */
	private int pageNum_wkzf = 0;
	/**
	 * 1 means pull-to-refresh and 2 means load-more. The response handler uses it to end the
	 * matching animation, then goes back to 0, so a first load or a filter ends no animation.
	 */
	private int type = 0, index;
	private PullToRefreshLayout pullToRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_order_list);
		payListActivity = this;
		// The adapter, the views and the listeners must all exist before getWkOrders runs, because
		// its response handler sets the adapter on the list view.
		initData();
		initViewsForFind();
		setting();
		getWkOrders();
	}

	private void initData() {
		payListAdapter = new PayListAdapter(payListActivity, list_pay);
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		// Each pay code is sent as the status parameter; the first entry's empty code equals the
		// starting value of state, so the first load matches that entry.
		list_pays_tate.add(new PayState("全部交易", ""));
		list_pays_tate.add(new PayState("成功交易", "10B"));
		list_pays_tate.add(new PayState("失败交易", "10F"));
		list_pays_tate.add(new PayState("未付款交易", "10A"));
		list_pays_tate.add(new PayState("正在交易中", "10C"));
		list_feilv.add(0, new FeiLvList("", "全部通道", "", "", "", ""));
	}

	private void initViewsForFind() {
		txt_pay_state = (TextView) findViewById(R.id.txt_pay_state);
		pay_list_data_list = (ListView) findViewById(R.id.pay_list_data_list);
		btn_feilv = (Button) findViewById(R.id.btn_feilv);
		btnBack = (Button) findViewById(R.id.pay_list_btn_back);
	}

	private void setting() {
		// 通道筛选
		btn_feilv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showFeiLvPowWindow();
			}
		});

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 交易状态筛选
		txt_pay_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayStatePowWindow();
			}
		});
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// 设置下拉刷新监听器
		ptrl.setOnRefreshListener(this);
		// 隐藏筛选通道
		btn_feilv.setVisibility(View.INVISIBLE);
	}

	private void showPayStatePowWindow() {
		View contentView = LayoutInflater.from(payListActivity).inflate(R.layout.popwindow_layout, null);
		payStateListView = (ListView) contentView.findViewById(R.id.pop_listview);
		PayStateAdapter statAdapter = new PayStateAdapter(payListActivity, list_pays_tate);
		payStateListView.setAdapter(statAdapter);
		// On a 1080x1920 screen this gives a 360x384 popup, dropped 83 px to the left of the
		// status text (1080/13) and 26 px below it.
		int popwidth = getScreenWidth(payListActivity) / 3;
		int popheight = getScreenHeight(payListActivity) / 5;
		pop_state = new PopupWindow(contentView, popwidth, popheight, true);
		pop_state.setTouchable(true);
		// Returning false lets every touch go on to the popup's own handling.
		pop_state.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		pop_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
		pop_state.showAsDropDown(txt_pay_state, -getScreenWidth(payListActivity) / 13, 26);
		payStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				pop_state.dismiss();
				state = list_pays_tate.get(position).getPayCode();
				txt_pay_state.setText(list_pays_tate.get(position).getPayName());
				// A new status starts again from the first row, so the offset and the old rows are
				// dropped before loading.
				pageNum_wkzf = 0;
				list_pay.clear();
				payListAdapter.notifyDataSetChanged();
				getWkOrders();
			}
		});
	}

	private void showFeiLvPowWindow() {
		View contentView = LayoutInflater.from(payListActivity).inflate(R.layout.popwindow_layout, null);
		feiLvListView = (ListView) contentView.findViewById(R.id.pop_listview);
		PayFeiLvAdapter statAdapter = new PayFeiLvAdapter(payListActivity, list_feilv);
		feiLvListView.setAdapter(statAdapter);
		int popwidth = getScreenWidth(payListActivity) / 3;
		// The channel popup is a third of the screen high and sits a quarter of the screen width
		// to the right of the status text.
		int popheight = getScreenHeight(payListActivity) / 3;
		pop_feilv = new PopupWindow(contentView, popwidth, popheight, true);
		pop_feilv.setTouchable(true);
		pop_feilv.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		pop_feilv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
		pop_feilv.showAsDropDown(txt_pay_state, getScreenWidth(payListActivity) / 4, 26);
		feiLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				pop_feilv.dismiss();
				pageNum_wkzf = 0;
				list_pay.clear();
				payListAdapter.notifyDataSetChanged();
				// getWkOrders sends this id as feilv only when it is neither null nor empty.
				feilv = list_feilv.get(position).getGateId();
				getWkOrders();
			}
		});
	}

	// ===========================================得到屏幕的宽度高度================
	private static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	private static int getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Kept for finishPull; type is set to 1 or 2 only in these two callbacks, so the reference
		// is set whenever finishPull uses it.
		this.pullToRefreshLayout = pullToRefreshLayout;
		list_pay.clear();
		payListAdapter.notifyDataSetChanged();
		pageNum_wkzf = 0;
		type = 1;
		getWkOrders();
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
		// Offset and list stay as they are, so the next block of rows is appended after the ones
		// already shown.
		type = 2;
		getWkOrders();
	}

	/**
	 * 获取支持的支付通道列表
	 */
	private void getPayWayList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectPayWayMsgList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					// The response must be an object whose "result" array holds one channel per
					// element, each parsed by fastjson into a FeiLvList; an empty array leaves
					// list_feilv unchanged.
					JSONArray status = new JSONObject(response).getJSONArray("result");
					if (status.length() > 0) {
						for (int i = 0; i < status.length(); i++) {
							FeiLvList list = JSON.parseObject(status.getString(i), FeiLvList.class);
							list_feilv.add(list_feilv.size(), list);
						}
						list_feilv.add(0, new FeiLvList("", "全部通道", "", "", "", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获取支付交易列表
	 */
	private void getWkOrders() {
		// The loading dialog opens for every load and is hidden in both callbacks.
		dialog.setMessage("正在加载。。。");
		dialog.show();

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));
		param.put("status", state);
		param.put("pageNum", pageNum_wkzf + "");
		param.put("pageSize", pageSize);

		if (feilv != null && !feilv.equals("")) {
			param.put("feilv", feilv);
		}

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getEWMOrders.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				finishPull();
				ToastUtils.getToastShowCenter(payListActivity, "加载失败").show();
			}

			@Override
			public void onResponse(String response) {
				dialog.hide();
				Log.i("TEST",response);
				try {
					List<PayList> data = new ArrayList<PayList>();
					JSONObject pay = new JSONObject(response);
					JSONArray status = pay.getJSONArray("result");
					// An empty result array means no more rows, and the offset stays as it is.
					if (status.length() > 0) {
						// 仅有一条且无金额时视为空数据
						if (status.length() == 1) {
							// optString returns an empty string when transAmt is missing, so a
							// lone row without an amount takes this path.
							String transAmt = status.getJSONObject(0).optString("transAmt");
							if (transAmt == null || transAmt.equals("")) {
								ToastUtils.getToastShowCenter(payListActivity, "已无更多订单").show();
								finishPull();
								return;
							}
						}
						for (int i = 0; i < status.length(); i++) {
							PayList list = JSON.parseObject(status.getString(i), PayList.class);
							list_pay.add(list);
						}
						// index holds the offset from before this page. setSelection then scrolls
						// to the first new row, e.g. row 10 after a second page of 10.
						index = pageNum_wkzf;
						pageNum_wkzf = pageNum_wkzf + status.length();
						// Setting the adapter again re-binds the list, so the appended rows are
						// shown.
						pay_list_data_list.setAdapter(payListAdapter);
						pay_list_data_list.setSelection(index);

					} else {
						ToastUtils.getToastShowCenter(payListActivity, "已无更多订单").show();
					}
					// Type 0 (first load or a filter) ends no animation.
					finishPull();

				} catch (JSONException e) {
					// A body that is not JSON or has no "result" array ends here, with the pull
					// animation stopped and a failure toast.
					e.printStackTrace();
					finishPull();
					ToastUtils.getToastShowCenter(payListActivity, "加载失败").show();
				}
			}
		}, param.getParams());
	}

	/**
	 * Called on every outcome path, including the early return for a lone row with no amount.
	 */
	private void finishPull() {
		if (type == 1) {
			pullToRefreshLayout.refreshFinish(0);
		} else if (type == 2) {
			pullToRefreshLayout.loadmoreFinish(0);
		}
		type = 0;
	}
}
