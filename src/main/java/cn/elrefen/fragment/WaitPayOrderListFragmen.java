/*
 * Shows the current user's unpaid orders in a pull-to-refresh, load-more list and lets the user
 * pay for or cancel one through two dialogs. getOrderList posts a filter and a paging window to
 * the server. Its callback fills orderDetails, which the adapter shares, and sends a Handler
 * message chosen by currentStatue (-1 first load, 0 refresh, 1 load more), so the Handler can
 * close the list's spinner and advance goodPage. Paying runs createSing to build signed parameters
 * and a gateway url, then addAkyOrder records the order and on success opens _ProtocolActivity
 * with that url. pt keeps the list position picked when a dialog opens, and the confirm buttons
 * read it later.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen._ProtocolActivity;
import cn.elrefen.adapder.MyOrderAdapter;
import cn.elrefen.eneity.OrderDetail;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.MD5;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnOrderListener;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.MyDialog;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, adapter, click and radio-group listener interfaces so all of those
 * callbacks land on this one object.
 */
public class WaitPayOrderListFragmen extends Fragment implements DynamicListView.DynamicListViewListener, OnOrderListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Read from the "sp_user" preferences; -1 when no id is stored, and that value is still sent
	 * as userId.
	 */
	private long uid;
	private SharedPreferences sp_user;
	private List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
	private DynamicListView dynamicListView;
	private View view;
	private View layout;
	private TextView monenyd;
	private MyDialog dialog;
	private TextView tidd;
	private TextView cancel;
	private TextView sure;
	private MyOrderAdapter adapter;
	private Intent intent;
	/**
	 * Payment page address, set by createSing and passed to _ProtocolActivity once addAkyOrder
	 * succeeds.
	 */
	private String url;
	/**
	 * Id of the order being paid, set in onPayOrder and sent both as a request field and as an
	 * intent extra.
	 */
	private String tid;
	private String mobile;
	private String moneny;
	private String orderStatus;
	private String payStatue;
	private ExampleApplication app;
	/**
	 * Position in orderDetails of the order whose pay or cancel dialog was opened last; the dialog
	 * confirm handlers read it.
	 */
	private int pt;
	/**
	 * -1 for the first load or idle, 0 while refreshing, 1 while loading more; it picks the
	 * Handler message and whether the response replaces or appends rows.
	 */
	private int currentStatue = -1;
	/**
	 * Number of pages of goodNum rows loaded so far; starts at 0 and drives both the refresh size
	 * and the load-more offset.
	 */
	private int goodPage;
	private int goodNum = 20;
	private MyDialog dialog_order;
	private TextView cancelOrder;
	private TextView sureOrder;
	private View layout_order;
	private String refundStatus="0";// 退款状态，请求订单时作为 refundStatus 提交
	/**
	 * Gateway code from the radio group; null until the user checks a button.
	 */
	private String payWay;
	private RadioGroup payChose;
	private OkHttpClientManager.Param params;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages: 0 refresh done, 1 load-more done, 2 first load done, 99 empty result.
			if(msg.what==0){
				// A refresh reloads the pages already shown, so the count is unchanged; only 0 is
				// raised to 1 so the first page is counted.
				if(goodPage==0){
					goodPage=1;
				}
				if(isResumed()){//fragment是否处于前台
					dynamicListView.doneRefresh();
					dynamicListView.setSelection(dynamicListView.getPosition());
					Toast.makeText(getActivity(), "已完成刷新", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what==1){
				goodPage++;
				if(isResumed()){
					dynamicListView.doneMore();
					Toast.makeText(getActivity(), "已完成加载", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what==2){
				// First load: attaches the adapter and moves goodPage from 0 to 1.
				dynamicListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				dynamicListView.setSelection(dynamicListView.getPosition());
				currentStatue =-1;
				goodPage++;
			}else if (msg.what==99){
				// An empty refresh means no orders at all, so the next load-more starts again at
				// offset 0.
				if(currentStatue==0){
					goodPage=0;
				}
				currentStatue =-1;
				dynamicListView.doneMore();
				dynamicListView.doneRefresh();
				Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_LONG).show();
			}else{
				super.handleMessage(msg);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderStatus = "wait_buyer_pay";
		payStatue = "no_pay";
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Static flag set by addAkyOrder after a payment request succeeds; reloads from offset 0
		// with goodPage*goodNum rows, e.g. 2 pages gives 40.
		if(ExampleApplication.waitOrder_isRefush==1){
			currentStatue = 0;
			getOrderList(uid,orderStatus,payStatue,refundStatus,(0)+"", goodPage*goodNum+"");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater, container);
		viewSetting();// 接口绑定
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops pending refresh and load-more messages so they cannot run after the fragment
		// leaves the foreground; any open spinner is closed here instead.
		if(handler.hasMessages(0)){
			handler.removeMessages(0);
		}
		if(handler.hasMessages(1)){
			handler.removeMessages(1);
		}
		if(currentStatue==0){
			dynamicListView.doneRefresh();
		}else if(currentStatue==1){
			dynamicListView.doneMore();
		}
	}
	
	private void viewSetting() {
		dynamicListView.setAdapter(adapter);
		dynamicListView.setDoMoreWhenBottom(false);
		dynamicListView.setOnMoreListener(this);
		dynamicListView.setOnRefreshListener(this);
		cancelOrder.setOnClickListener(this);
		sureOrder.setOnClickListener(this);
		payChose.setOnCheckedChangeListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	/**
	 * Runs from onCreate, before any view exists; this first request keeps currentStatue at -1, so
	 * its response sends message 2 for the first goodNum orders.
	 */
	private void initData() {
		sp_user = getActivity().getSharedPreferences("sp_user",
				Context.MODE_PRIVATE);
		uid = sp_user.getLong("uid", -1);
		app = new ExampleApplication();
		orderStatus = "wait_buyer_pay";
		payStatue = "no_pay";
		getOrderList(uid, "wait_buyer_pay", "no_pay", refundStatus,(0)+"", goodNum+"");
		adapter = new MyOrderAdapter(getActivity(), orderDetails);
		adapter.setListener(this);
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_order_list, container, false);
		dynamicListView = (DynamicListView) view.findViewById(R.id.lv_order_p);
		
		//付款弹窗
		layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_to_pay, null);
		monenyd = (TextView) layout.findViewById(R.id.tv_moneny);
		tidd = (TextView) layout.findViewById(R.id.tv_tid);
		cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		sure = (TextView) layout.findViewById(R.id.tv_sure);
		payChose = (RadioGroup) layout.findViewById(R.id.rg_payChose);
		// Sized from the screen, e.g. 1080x1920 gives 864 wide and 640 high.
		dialog = new MyDialog(getActivity(), 0, AndroidToolBox.getScreenWidth(getActivity())*4/5, AndroidToolBox.getScreenHeight(getActivity())/3, layout, R.style.dialog_style);
		
		//取消订单弹窗
		layout_order = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_to_close, null);
		cancelOrder = (TextView) layout_order.findViewById(R.id.tv_cancel_order);
		sureOrder = (TextView) layout_order.findViewById(R.id.tv_sure_order);
		dialog_order = new MyDialog(getActivity(), 0, AndroidToolBox.getScreenWidth(getActivity())*4/5, AndroidToolBox.getScreenHeight(getActivity())/3, layout_order, R.style.dialog_style);
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean refush) {
		// Refresh fetches every page already loaded in one call, e.g. goodPage 3 asks offset 0
		// count 60; load-more asks offset 60 count 20.
		if (refush) {
			currentStatue = 0;
			getOrderList(uid, orderStatus, payStatue, refundStatus,(0)+ "", Math.max(goodPage, 1) * goodNum+ "");
		} else {
			currentStatue = 1;
			getOrderList(uid, orderStatus, payStatue, refundStatus,(goodPage * goodNum) + "", goodNum+ "");
		}
		return false;
	}

	/**
	 * The last two arguments are the offset and row count as strings; they hide the fields of the
	 * same names.
	 */
	private void getOrderList(long uid, String orderStatus, String payStatue,String rStatus, String goodPage, String goodNum) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("userId", uid + "");
		if (orderStatus != null) {
			params.put("orderStatus", orderStatus + "");
		}
		if (payStatue != null) {
			params.put("payStatue", payStatue + "");
		}
		params.put("refundStatus", rStatus+"");
		params.put("goodPage", goodPage + "");
		params.put("goodNum", goodNum+ "");
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+ "getOrders.html?", new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						finishLoading();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络错误，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject status = json.getJSONObject("status");
							// Success only when the status code equals the string "1".
							boolean success = status.opt("code").equals("1");
							if (success) {
								final JSONArray array = json.getJSONArray("data");
										if(array.length()>0){
											// On a refresh the new rows replace the old list
											// rather than being appended.
											if(currentStatue==0){
												orderDetails.clear();
												adapter.notifyDataSetChanged();
											}
											
											// This static flag also forces the list to be
											// replaced, and it is reset once used.
											if(ExampleApplication.allOrder_isRefush == 1){
												ExampleApplication.allOrder_isRefush= 0;
												orderDetails.clear();
												adapter.notifyDataSetChanged();
											}
											for (int i = 0; i < array.length(); i++) {
												OrderDetail order = JSON.parseObject(array.getString(i),OrderDetail.class);
												orderDetails.add(order);
										}
										adapter.notifyDataSetChanged();
										// -1 means first load, so message 2; otherwise the message
										// code is currentStatue itself.
										if (currentStatue!=1&&currentStatue!=0) {
											handler.sendEmptyMessage(2);
										}else{
											handler.sendEmptyMessage(currentStatue);
										}
								}else{
										// An empty load-more page keeps the shown rows; any other
										// empty result clears the list.
										if(currentStatue==1){
										}else{
											orderDetails.clear();
											adapter.notifyDataSetChanged();
										}
									handler.sendEmptyMessage(99);
								}
							} else {
									// On a server-side failure only the message is shown;
									// currentStatue and the spinner are left as they were.
									String msg = status.optString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
						} catch (JSONException e) {
							// A response that is not the expected JSON still ends the spinner and
							// returns to idle.
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							finishLoading();
						}
					}
				}, params.getParams());
	}

	/**
	 * Closes whichever indicator matches currentStatue and returns to idle; used on network and
	 * parse errors.
	 */
	private void finishLoading() {
		if (currentStatue == 0) {
			dynamicListView.doneRefresh();
		} else if (currentStatue == 1) {
			dynamicListView.doneMore();
		}
		currentStatue = -1;
	}

	@Override
	public void onPayOrder(int index) {
		// Fills the pay dialog with the chosen order's id and amount; createSing later reads pt
		// for the mobile number.
		pt = index;
		tid = orderDetails.get(pt).getTid();
		moneny = orderDetails.get(pt).getAmount();
		dialog.show();//调起支付
		tidd.setText(tid);
		monenyd.setText(moneny);
		tidd = (TextView) layout.findViewById(R.id.tv_tid);
	}

	@Override
	public void onCancelOrder(int index) {
		pt = index;
		dialog_order.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_order:
			dialog_order.dismiss();
			break;
		case R.id.tv_sure_order:
			// Type 0 tells the callback to mark the row at pt locally instead of reloading the
			// list.
			updateOrder(orderDetails.get(pt).getTid(),"trade_close","no_pay","0",0);//取消订单
			break;
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_sure:
			// createSing runs first as the argument, so url, tid and mobile are set before the
			// request's callback reads url.
			addAkyOrder(createSing());
			break;
		default:
			break;
		}
	}
	
	private void addAkyOrder(OkHttpClientManager.Param createSing) {
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+ "addAkyOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络错误，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject status = json.getJSONObject("status");
							boolean success = status.opt("code").equals("1");
							if (success) {
								// The next onResume reloads this list because of this flag.
								ExampleApplication.waitOrder_isRefush = 1;//标记未付款订单列表需要刷新
								intent = new Intent(getActivity(),_ProtocolActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("tid",tid);
								startActivity(intent);
								dialog.dismiss();
								} else {
									String msg = status.optString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, createSing.getParams());
	}
	
	/**
	 * Builds the request fields for addAkyOrder and, as a side effect, stores the gateway url in
	 * the url field and the mobile in mobile.
	 */
	private OkHttpClientManager.Param createSing() {
		String merId = "YOUR_MER_ID";
		String userId = uid+"";
		mobile = orderDetails.get(pt).getMobile();
		String transSeqId = getOrderCode(mobile);
		String transAmt = monenyd.getText().toString();
		transAmt = String.format(Locale.US, "%.2f", Double.parseDouble("1.00"));
		String gateId = payWay; 
		String liqType = "T0"; 
		String retUrl = "www.shop.example"; 
		String bgRetUrl = "http://203.0.113.10:8081/ing/p/akyAncyHand.html?";
		String md5key = "YOUR_MD5_KEY";
		// The signature is the MD5 of the fields joined in this fixed order with the key appended,
		// and it is sent as chkValue.
		String sign = merId+userId+transSeqId+transAmt+gateId+liqType+retUrl+bgRetUrl+md5key;
		String signMD5 = new MD5().getMD5ofStr(sign);
		url="http://agent.pay.example/mobile/ss/gatePayPage.do?merId="+merId+"&userId="+userId+"&transSeqId="+transSeqId+
				"&transAmt="+transAmt+"&merPriv="+""+"&gateId="+gateId+"&liqType="+liqType+"&retUrl="+retUrl+
				"&bgRetUrl="+bgRetUrl+"&chkValue="+signMD5+"&paySrc=web";
		// Assigned to the params field as well as returned.
		params = new OkHttpClientManager.Param();
		params.put("merId",merId+"");
		params.put("userId",uid+"");
		params.put("transSeqId",transSeqId+"");
		params.put("transAmt",transAmt+"");
		params.put("gateId",gateId);
		params.put("liqType",liqType+"");
		params.put("transStat","I");
		params.put("mobile", mobile);
		params.put("tid", tid);
		return params;
	}

	/**
	 * Date, then characters 8 to 10 of the mobile, then the last four digits of the current
	 * millis: mobile 13812345678 at millis ...5231 gives yyyyMMdd+678+5231, 15 characters; a
	 * mobile shorter than 11 characters throws.
	 */
	private String getOrderCode(String mobile){
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String code = df.format(date)+""+mobile.substring(8, 11);
		String s = System.currentTimeMillis()+"";
		code=code+s.substring(s.length()-4,s.length());
		return code;
	}
	/**
	 * type selects the local follow-up on success; only 0 (cancel) has one, which sets the new
	 * status on the row at pt.
	 */
	private void updateOrder(String tid, final String newStatus, String payStatus,String rStatus,final int type) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("tId", tid + "");
		params.put("status", newStatus + "");
		params.put("payStatus", payStatus + "");
		params.put("rStatus", rStatus + "");
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+ "updateOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject status = json.getJSONObject("status");
							boolean success = status.opt("code").equals("1");
							if (success) {
								// The row keeps its place in the list; only its status changes and
								// the adapter redraws it.
								if(type==0){
									orderDetails.get(pt).setStatus(newStatus);
									adapter.notifyDataSetChanged();
									Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT).show();
									dialog_order.dismiss();
								}
							} else {
									String msg = status.optString("msg");
									Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}

	/**
	 * Only the payment radio group is handled, and an unlisted button leaves payWay unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.rg_payChose:
			switch (checkedId) {
			case R.id.r_alipay:
				payWay = "alipay";
				break;
			case R.id.r_eposgicp:
				payWay = "eposgicp";
				break;
			case R.id.r_ryfpaywx:
				payWay = "ryfpaywx";
				break;
			}
			break;
		}
	}
}
