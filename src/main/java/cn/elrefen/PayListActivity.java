/*
 * Shows a merchant's transaction list page by page, with a status filter and a fee-rate filter.
 * onCreate builds the adapter and the fixed status choices, binds views, attaches listeners, then
 * requests the rate choices and the first page. Choosing from either popup sets its filter field,
 * clears the list, resets the offset and reloads. Pull-to-refresh does the same without changing
 * filters, and load-more continues from the current offset. getWkOrders appends each parsed
 * response to list_pay and advances pageNum_wkzf by the rows received, and finishLoading ends
 * whichever gesture started the request, as recorded in type.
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

public class PayListActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private String merId;
	private String loginId;
	private TextView txt_pay_state;
	private ListView pay_list_data_list;

	private PopupWindow pop_state, pop_feilv;
	private ListView payStateListView,feiLvListView;
	private Button btn_feilv;

	private PayListAdapter payListAdapter;
	private PayListActivity payListActivity;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Filled only when the getPayWayList response arrives, so the rate popup shows an empty list
	 * if it is opened before then or after that request fails.
	 */
	private List<FeiLvList> list_feilv = new ArrayList<FeiLvList>();
	private List<PayState> list_pays_tate = new ArrayList<PayState>();
	private List<PayList> list_pay = new ArrayList<PayList>();

	private Button btnBack;
	/**
	 * Empty means no filter. The status is always sent, even when empty, but the rate is sent only
	 * when it is non-empty.
	 */
	private String state = "";
	private String feilv = "";
	private String pageSize = "10";

	/**
	 * Counts rows already loaded, not pages, because each response adds its row count. Example:
	 * with pageSize "10", two full responses make it 20, and the next request sends pageNum "20".
	 */
	private int pageNum_wkzf = 0;
	/**
	 * index holds the offset before the latest append, used for scrolling. type is 0 when no
	 * gesture is pending, 1 for refresh and 2 for load-more.
	 */
	private int index, type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_t2_layout);
		payListActivity = this;
		initData();
		initViewsForFind();
		setting();
		getPayWayList();
		getWkOrders();
	}

	/**
	 * 	 初始化数据
	 */
	private void initData() {
		// The adapter is built over list_pay itself, so clearing that list and calling
		// notifyDataSetChanged empties the screen at once.
		payListAdapter = new PayListAdapter(payListActivity, list_pay);
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");

		// Each label is paired with the code sent as the status parameter; the first entry's empty
		// code requests every status.
		list_pays_tate.add(new PayState("全部交易", ""));
		list_pays_tate.add(new PayState("成功交易", "10B"));
		list_pays_tate.add(new PayState("失败交易", "10F"));
		list_pays_tate.add(new PayState("未付款交易", "10A"));
		list_pays_tate.add(new PayState("正在交易中", "10C"));

	}

	private void initViewsForFind() {
		txt_pay_state = (TextView) findViewById(R.id.txt_pay_state);

		pay_list_data_list = (ListView) findViewById(R.id.pay_list_data_list);
		btn_feilv = (Button) findViewById(R.id.btn_feilv);
		btnBack=(Button)findViewById(R.id.pay_list_btn_back);


	}

	private void setting() {
		btn_feilv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFeiLvPowWindow();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_pay_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayStatePowWindow();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
	}

	private void showPayStatePowWindow() {
		View view = LayoutInflater.from(payListActivity).inflate(
				R.layout.popwindow_layout, null);
		payStateListView = (ListView) view.findViewById(R.id.pop_listview);
		payStateListView.setAdapter(new PayStateAdapter(payListActivity,
				list_pays_tate));
		// Popup sized to a third of the screen width and a fifth of its height. Passing true makes
		// it focusable, so a tap outside dismisses it; the interceptor returns false, so touches
		// are handled normally.
		pop_state = new PopupWindow(view, getScreenWidth(payListActivity) / 3,
				getScreenHeight(payListActivity) / 5, true);
		pop_state.setTouchable(true);
		pop_state.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		pop_state.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tanchukuang));
		// Shifted left by a thirteenth of the width and 26 px down, e.g. -83 px on a 1080 px wide
		// screen.
		pop_state.showAsDropDown(txt_pay_state, -getScreenWidth(payListActivity)/13, 26);
		payStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop_state.dismiss();
				state = list_pays_tate.get(position).getPayCode();
				txt_pay_state.setText(list_pays_tate.get(position).getPayName());
				// Offset reset and list cleared before reloading, so the new filter's rows are not
				// appended after the old ones.
				pageNum_wkzf = 0;
				list_pay.clear();
				payListAdapter.notifyDataSetChanged();
				getWkOrders();
			}
		});
	}

	/**
	 * 费率弹出框
	 */
	private void showFeiLvPowWindow(){
		View view = LayoutInflater.from(payListActivity).inflate(
				R.layout.popwindow_layout, null);
		feiLvListView = (ListView) view.findViewById(R.id.pop_listview);
		feiLvListView.setAdapter(new PayFeiLvAdapter(payListActivity,
				list_feilv));
		pop_feilv = new PopupWindow(view, getScreenWidth(payListActivity)/3,
				getScreenHeight(payListActivity)/3, true);
		pop_feilv.setTouchable(true);
		pop_feilv.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		pop_feilv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tanchukuang));
		// Anchored on the same status text as the status popup, but shifted right by a quarter of
		// the screen width.
		pop_feilv.showAsDropDown(txt_pay_state, getScreenWidth(payListActivity)/4, 26);
		feiLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop_feilv.dismiss();
				pageNum_wkzf = 0;
				list_pay.clear();
				payListAdapter.notifyDataSetChanged();
				// Row 0 is the "all channels" entry added by getPayWayList with an empty gate id,
				// so picking it drops the rate parameter from the request.
				feilv=list_feilv.get(position).getGateId();
				getWkOrders();
			}
		});
	}
	/**
	 * 获取手机屏幕的宽。像素为单位
	 *
	 */
	@SuppressWarnings("deprecation")
	private static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取手机屏幕的高。像素为单位
	 *
	 */
	@SuppressWarnings("deprecation")
	private static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Kept so that finishLoading can end the gesture once the response arrives.
		this.pullToRefreshLayout = pullToRefreshLayout;
		list_pay.clear();
		payListAdapter.notifyDataSetChanged();
		pageNum_wkzf = 0;
		type = 1;
		getWkOrders();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
		// Unlike refresh, the list and offset are kept, so the new rows are appended after the
		// current ones.
		type = 2;
		getWkOrders();
	}

	/**
	 * type is reset to 0, so a later reload started by a filter choice does not call the layout.
	 * When type is already 0 the layout is not touched.
	 */
	private void finishLoading() {
		if (type == 1) {
			pullToRefreshLayout.refreshFinish(0);
		} else if (type == 2) {
			pullToRefreshLayout.loadmoreFinish(0);
		}
		type = 0;
	}

	/**
	 * 获取支付费率列表
	 */
	private void getPayWayList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));
		// Called only from onCreate. On error nothing happens and the rate list stays empty.
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
				+ "selectPayWayMsgList.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsnob=new JSONObject(response);
							JSONArray ja=jsnob.getJSONArray("result");
							if(ja.length()>0){
								for(int i=0;i<ja.length();i++){
									FeiLvList feiLvList=JSON.parseObject(ja.getString(i), FeiLvList.class);
									list_feilv.add(list_feilv.size(),feiLvList);
								}
								// The "all channels" entry is put at the front only when at least
								// one rate arrived.
								list_feilv.add(0, new FeiLvList("", "全部通道", "", "", "", ""));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, param.getParams());

	}


	/**
	 * 获取交易信息列表
	 */
	private void getWkOrders() {
		// The dialog is shown for each request and hidden in both callbacks.
		dialog.setMessage("正在加载。。。");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId", ""));
		param.put("status", state);
		param.put("pageNum", "" + pageNum_wkzf);
		param.put("pageSize", pageSize);
		if(feilv!=null&&!feilv.equals("")){
		 param.put("feilv", feilv);
		}

		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
						+ "getOrders.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dialog.hide();
						finishLoading();
					}

					@Override
					public void onResponse(String response) {
						dialog.hide();
						Log.i("TEST", response);
						try {
							JSONArray result;
							List<PayList> dealList = new ArrayList<PayList>();
							JSONObject jsonObject = new JSONObject(response);
							result = jsonObject.getJSONArray("result");

							if (result.length() > 0) {
								// A single row with a missing or empty transAmt counts as no data.
								// Nothing is appended, the offset stays the same and no toast is
								// shown.
								if (result.length() == 1) {
									String transAmt = result.getJSONObject(0)
											.optString("transAmt");
									if (transAmt != null && !transAmt.equals("")) {

									} else {
										finishLoading();
										return;
									}

								}

								for (int i = 0; i < result.length(); i++) {
									PayList pt0 = JSON.parseObject(
											result.getString(i), PayList.class);
									list_pay.add(pt0);
								}
								// Example: with 10 rows loaded and 10 more received, index becomes
								// 10 and pageNum_wkzf 20, and the list scrolls to row 10, the
								// first new row.
								index = pageNum_wkzf;
								pageNum_wkzf = pageNum_wkzf + result.length();
								pay_list_data_list.setAdapter(payListAdapter);
								pay_list_data_list.setSelection(index);
							} else {
								// An empty page leaves the offset as it is, so the next load-more
								// asks for the same offset again.
								ToastUtils.getToastShowCenter(payListActivity, "已无更多订单").show();
							}
							finishLoading();

						} catch (JSONException e) {
							e.printStackTrace();
							finishLoading();
							ToastUtils.getToastShowCenter(payListActivity, "加载失败").show();
						}
					}
				}, param.getParams());

	}

}
