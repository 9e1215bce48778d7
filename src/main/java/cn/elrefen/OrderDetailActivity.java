/*
 * Shows one order loaded from the server by the "opId" intent extra and lets the buyer pay for it
 * or close it. onCreate reads the stored user id and starts the getOrders request, then binds the
 * views and builds two dialogs. The asynchronous response fills the text fields, shows the pay and
 * close buttons for an unpaid order and totals the goods list. Paying builds signed gateway
 * parameters in createSing, posts them through addAkyOrder and opens a page with the gateway url,
 * setting isRefrush so onResume reloads the order. Closing posts updateOrder and restarts this
 * activity so it shows fresh data.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.ChildListAdapter;
import cn.elrefen.eneity.OrderDetail;
import cn.elrefen.eneity.OrderGoods;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.MD5;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyDialog;
import com.cysaro.ui.MyListView;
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
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{

	private MyListView myListView;
	/**
	 * cadapter is bound at creation over the shared goods list; adapter is replaced with a new
	 * instance each time the order's goods are parsed.
	 */
	private ChildListAdapter adapter,cadapter;
	/**
	 * Dialog content views inflated without a parent; layout backs the pay dialog and layout_order
	 * backs the close-order dialog.
	 */
	private View layout,layout_order;
	private MyDialog dialog,dialog_order;
	/**
	 * monenyd, tidd, cancel, sure and the radio group live inside the pay dialog's layout, and
	 * cancelOrder and sureOrder inside the close dialog's layout, not in the activity layout.
	 */
	private TextView title,back,surepay,cancel,sure,monenyd,tidd,cancelOrder,sureOrder,
	tuiding,zongjia,orderNo,changedstaute,createTime,payTime,recivename,recivephone,recivedizhi,canpany,
	shippingNo,sendTime,totalGoodsNum;
	/**
	 * Read from the "sp_user" preferences; stays -1 when no uid has been stored, and is still sent
	 * as "-1" in that case.
	 */
	private long uid;
	/**
	 * payWay starts as "ryfpaywx" so a payment made without touching the radio group uses that
	 * gateway; tid and mobile come from the loaded order, and url is built by createSing.
	 */
	private String opId,payWay="ryfpaywx",tid,url,mobile;
	private SharedPreferences sp_user;
	private List<OrderGoods> goods;
	private OrderDetail orderDetail;
	/**
	 * Written by createSing; the request methods below build their own local Param instead of
	 * reading this field.
	 */
	private OkHttpClientManager.Param params;
	private RadioGroup payChose;
	private Intent intent;
	/**
	 * 1 after a successful payment request, so onResume reloads the order; reset to 0 once a
	 * reload returns code "1".
	 */
	private int isRefrush=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail);
		// initData must run before initView because initView hands the goods list created here to
		// cadapter.
		initData();
		initView();
		viewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a return from the payment page (isRefrush set by addAkyOrder) triggers a reload; a
		// normal resume keeps the current data.
		if (isRefrush==1) {
			// Same arguments as the first load: no status filters, refund status "0", page "0",
			// ten goods.
			getOrderByOpId(uid, opId, null, null, "0", "0", "10");
		}
	}
	
	private void viewSetting() {
		// Binds the initially empty adapter; the order response later swaps in a filled one.
		myListView.setAdapter(cadapter);
		
		title.setText("订单详情");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		surepay.setOnClickListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		tuiding.setOnClickListener(this);
		cancelOrder.setOnClickListener(this);
		sureOrder.setOnClickListener(this);
		// Every item opens the same goods page regardless of position.
		myListView.setOnItemClickListener(this);

		// Updates payWay before the pay dialog's confirm button is pressed.
		payChose.setOnCheckedChangeListener(this);
	}

	private void initData() {
		sp_user=getSharedPreferences("sp_user", MODE_PRIVATE);
		uid=sp_user.getLong("uid", -1);
		opId=getIntent().getStringExtra("opId");
		// Fires the asynchronous request before the views are bound; its callback writes to the
		// views and the goods list.
		getOrderByOpId(uid, opId, null, null, "0", "0", "10");

		// Created after the request is started but before initView, so cadapter and the response
		// callback share this same list.
		goods = new ArrayList<OrderGoods>();
	}

	private void initView() {
		// Built over the shared goods list; the list view is looked up on the next line and
		// receives this adapter in viewSetting.
		cadapter=new ChildListAdapter(this, goods);
		myListView = (MyListView) findViewById(R.id.lv_liebiao);
		
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		orderNo=(TextView) findViewById(R.id.tv_orderNo);
		changedstaute=(TextView) findViewById(R.id.tv_changedstaute);
		createTime=(TextView) findViewById(R.id.tv_createTime);
		payTime=(TextView) findViewById(R.id.tv_payTime);
		sendTime=(TextView) findViewById(R.id.tv_sendTime);
		recivename=(TextView) findViewById(R.id.tv_recivename);
		recivephone=(TextView) findViewById(R.id.tv_recivephone);
		recivedizhi=(TextView) findViewById(R.id.tv_recivedizhi);
		canpany=(TextView) findViewById(R.id.tv_canpany);
		shippingNo=(TextView) findViewById(R.id.tv_shippingNo);
		// Despite its field name, this TextView shows the order's total goods count.
		totalGoodsNum=(TextView) findViewById(R.id.tv_youhui);
		zongjia=(TextView) findViewById(R.id.tv_zongjia);
		surepay=(TextView) findViewById(R.id.tv_surepay);
		tuiding=(TextView) findViewById(R.id.tv_tuiding);
		
		layout = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.dialog_to_pay, null);
		monenyd=(TextView) layout.findViewById(R.id.tv_moneny);
		tidd=(TextView) layout.findViewById(R.id.tv_tid);
		cancel=(TextView) layout.findViewById(R.id.tv_cancel);
		sure=(TextView) layout.findViewById(R.id.tv_sure);
		payChose=(RadioGroup) layout.findViewById(R.id.rg_payChose);
		// Dialog is sized to four fifths of the screen width and a third of its height, so a 1080
		// by 1920 screen gives 864 by 640.
		dialog = new MyDialog(OrderDetailActivity.this, 0, AndroidToolBox.getScreenWidth(OrderDetailActivity.this)*4/5, AndroidToolBox.getScreenHeight(OrderDetailActivity.this)/3,layout,R.style.dialog_style);


		layout_order = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.dialog_to_close, null);
		cancelOrder=(TextView) layout_order.findViewById(R.id.tv_cancel_order);
		sureOrder=(TextView) layout_order.findViewById(R.id.tv_sure_order);
		dialog_order = new MyDialog(OrderDetailActivity.this, 0, AndroidToolBox.getScreenWidth(OrderDetailActivity.this)*4/5, AndroidToolBox.getScreenHeight(OrderDetailActivity.this)/3,layout_order,R.style.dialog_style);

	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the activity and from both dialogs, since viewSetting registers this
		// one listener on all of them.
		switch (v.getId()) {
		case R.id.tv_surepay://去支付
			dialog.show();
			break;
		case R.id.tv_cancel://取消支付
			dialog.dismiss();
			break;
		case R.id.tv_sure://确定支付
			// createSing runs first and also stores the gateway url that the addAkyOrder callback
			// later passes on.
			addAkyOrder(createSing());
			break;
		case R.id.tv_tuiding://退订
			dialog_order.show();
			break;
		case R.id.tv_cancel_order://取消退订
			dialog_order.dismiss();
			break;
		case R.id.tv_sure_order://确定退订   关闭订单
			dialog_order.dismiss();
			// Sends the loaded tid with status "trade_close", pay status "no_pay" and refund
			// status "0"; the close dialog is already dismissed before the request leaves.
			updateOrder(tid, "trade_close", "no_pay","0");
			break;
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No extras are put on the intent, so the goods page gets no information about the tapped
		// item.
		intent=new Intent(this,GoodsDetailsActivity.class);
		startActivity(intent);
	}

	private void updateOrder(String tId,String status,String payStatus,String rStatus){
		// Local Param shadows the params field; every value is prefixed with "" so a null argument
		// is sent as the text "null".
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();
		params.put("tId", ""+tId);
		params.put("status", ""+status);
		params.put("payStatus", ""+payStatus);
		params.put("rStatus", ""+rStatus);
		Log.i("TEST", "tId=="+tId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"updateOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(OrderDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject responseJson=new JSONObject(response);
					JSONObject statusJson = responseJson.getJSONObject("status");
					// The code is compared as the string "1"; a numeric 1 in the JSON does not
					// equal it and falls to the else branch.
					if (statusJson.opt("code").equals("1"))
					{
						// On success the activity finishes and starts a new copy of itself with
						// the same opId, so the whole page is rebuilt from a fresh request.
						intent=new Intent(OrderDetailActivity.this,OrderDetailActivity.class);
						intent.putExtra("opId", opId);
						// Raised flags tell order-list screens elsewhere in the app to reload; an
						// unpaid order loading here lowers them again.
						ExampleApplication.allOrder_isRefush = 1;
						ExampleApplication.waitOrder_isRefush = 1;
						dialog.dismiss();
						finish();
						startActivity(intent);
					}else {
						String msg = statusJson.optString("msg");
						Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}
	
	private void addAkyOrder(OkHttpClientManager.Param params){
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"addAkyOrder.html?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(OrderDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject responseJson=new JSONObject(response);
					JSONObject statusJson = responseJson.getJSONObject("status");
					// Same string comparison as in updateOrder: only the string "1" counts as
					// success.
					if (statusJson.opt("code").equals("1"))
					{
						// Opens the payment page with the gateway url and tid from createSing; the
						// pay dialog is dismissed after that page is started.
						intent=new Intent(OrderDetailActivity.this,_ProtocolActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("tid", tid);
						startActivity(intent);
						dialog.dismiss();
						// Makes onResume reload the order when the user returns from the payment
						// page.
						isRefrush=1;
						ExampleApplication.allOrder_isRefush = 1;
						ExampleApplication.waitOrder_isRefush = 1;
					}else {
						String msg = statusJson.optString("msg");
						Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderByOpId(long uId,String opId,String tStatus,String rStatus,String refundStatus,String tPageNum,String pageSize){
		// Local Param shadows the params field; userId and opId are always sent, each prefixed
		// with "".
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();
		params.put("userId",""+uId);
		params.put("opId",""+opId);
		// The status filters are added only when non-null; both callers pass null, so neither is
		// sent.
		if (tStatus!=null)                                                                                           
			params.put("orderStatus",""+tStatus);
		if (rStatus!=null)
			params.put("payStatue",""+rStatus);
		params.put("refundStatus",""+refundStatus);
		params.put("goodPage",""+tPageNum);
		params.put("goodNum",""+pageSize);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getOrders.html?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(OrderDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
                try {
                    JSONObject responseJson=new JSONObject(response);
                    JSONObject statusJson=responseJson.getJSONObject("status");
                    if (statusJson.opt("code").equals("1")) {
                        JSONArray array=responseJson.getJSONArray("data");
                        // An empty data array leaves every field as it was but still resets
                        // isRefrush below.
                        if (array.length()>0) {
                            for (int i = 0; i < array.length(); i++) {
                                String orderJson=array.getString(i);
                                // Each element overwrites orderDetail, so only the last order in
                                // the array is shown.
                                orderDetail=JSON.parseObject(orderJson, OrderDetail.class);
                            }
                            orderNo.setText(orderDetail.getTid());
                            // The displayed status is derived from three fields together: order
                            // status, refund flag and refund status.
                            changedstaute.setText(StringUtil.orderStatue(orderDetail.getStatus(),orderDetail.getTrefund(),orderDetail.getrStatus()));
                            createTime.setText(orderDetail.getGmtCreate());
                            payTime.setText(orderDetail.getPayTime());
                            recivename.setText(orderDetail.getReceiver());
                            recivephone.setText(orderDetail.getMobile());
                            recivedizhi.setText(orderDetail.getAddress());
                            sendTime.setText(orderDetail.getSendGoodsDate());
                            tid = orderDetail.getTid();
                            mobile = orderDetail.getMobile();
                            // Copies the order number into the pay dialog so it is visible while
                            // paying.
                            tidd.setText(tid);

                            //设置订单操作
                            if (orderDetail.getStatus().equals("wait_buyer_pay")
                                    && orderDetail.getTrefund().equals("0")) {
                                //待付款
                                surepay.setVisibility(View.VISIBLE);
                                // Unpaid orders with no refund show both the pay and close
                                // buttons.
                                tuiding.setVisibility(View.VISIBLE);
                                // Loading an unpaid order lowers the list refresh flags again.
                                ExampleApplication.allOrder_isRefush = 0;
                                ExampleApplication.waitOrder_isRefush = 0;
                            } else if (orderDetail.getStatus().equals("wait_seller_send_goods")
                                    && orderDetail.getTrefund().equals("0")) {
                                //待发货
                                surepay.setVisibility(View.GONE);
                                // Orders waiting for shipment hide both buttons; the remaining
                                // branches leave the buttons as they already are.
                                tuiding.setVisibility(View.GONE);
                            } else if (orderDetail.getStatus().equals("wait_buyer_confirm_goods")
                                    && orderDetail.getTrefund().equals("0")) {
                                //待收货
                            } else if ((orderDetail.getStatus().equals("trade_finish")
                                    && orderDetail.getTrefund().equals("0"))
                                    || (orderDetail.getTrefund().equals("1")
                                    && orderDetail.getrStatus().equals("seller_refuse_refund"))) {
                                //交易成功
                            } else if ((orderDetail.getStatus().equals("trade_close")
                                    && orderDetail.getTrefund().equals("0"))
                                    || (orderDetail.getTrefund().equals("1")
                                    && orderDetail.getrStatus().equals("wait_seller_agree"))) {
                                //交易关闭、退订中
                            } else if (orderDetail.getTrefund().equals("1")
                                    && orderDetail.getrStatus().equals("success")) {
                                //退订成功
                            } else if (orderDetail.getTrefund().equals("1")
                                    && orderDetail.getrStatus().equals("close")) {
                                //退订关闭
                            }

                            //设置订单物流
                            if (orderDetail.getShippingOrderNo() != null
                                    && !orderDetail.getShippingOrderNo().equals("")
                                    && !orderDetail.getShippingOrderNo().equals("null")) {
                                // Logistics text is shown only when the shipping number is
                                // non-null, non-empty and not the literal text "null".
                                canpany.setText(orderDetail.getLogisticsDefName());
                                shippingNo.setText(orderDetail.getShippingOrderNo());
                            } else {
                                canpany.setText("暂无物流信息");
                                shippingNo.setText("");
                            }

                            //设置订单商品列表
                            double totalPrice = 0;
                            // The goods detail is itself a JSON array string, so a second parse is
                            // needed; a parse failure leaves the list and totals unchanged.
                            try {
                                JSONArray goodsArray = new JSONArray(orderDetail.getGoodsOrderDetail());
                                if (goodsArray.length() > 0) {
                                    // The list is cleared only when the new array has items, so an
                                    // empty goods array keeps the previous entries.
                                    goods.clear();
                                    for (int i = 0; i < goodsArray.length(); i++) {
                                        String goodsJson = goodsArray.getString(i);
                                        OrderGoods orderGoods = JSON.parseObject(goodsJson, OrderGoods.class);
                                        goods.add(orderGoods);
                                        // Line total is price times quantity, so a price of
                                        // "12.50" with quantity "2" adds 25.0; a non-numeric value
                                        // throws NumberFormatException, which this catch does not
                                        // handle.
                                        totalPrice += Double.parseDouble(orderGoods.getGoodsPrice()) * Integer.parseInt(orderGoods.getGoodsNumber());
                                    }
                                    totalGoodsNum.setText("" + orderDetail.getTotalGoodsNum());
                                    // The total is printed with Double.toString, so 25.0 shows as
                                    // "25.0", not "25.00".
                                    zongjia.setText("" + totalPrice);
                                    monenyd.setText("" + totalPrice);
                                    // A new adapter is set instead of notifying cadapter, even
                                    // though both wrap the same goods list.
                                    adapter = new ChildListAdapter(OrderDetailActivity.this, goods);
                                    // The list view is disabled before the new adapter is
                                    // attached.
                                    myListView.setEnabled(false);
                                    myListView.setAdapter(adapter);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Runs for any response with code "1", even when the data array is empty.
                        isRefrush=0;
                    } else {
                        String msg = statusJson.optString("msg");
                        Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }, params.getParams());
	}
	
	//支付方式
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reacts only to the pay dialog's radio group; any other checked id leaves payWay
		// unchanged.
		if (group.getId()==R.id.rg_payChose) {
			switch (checkedId) {
			case R.id.r_ryfpaywx:
				payWay="ryfpaywx";
				break;
			case R.id.r_alipay:
				payWay="alipay";
				break;
			case R.id.r_eposgicp:
				payWay="eposgicp";
				break;
			}
			
		}
		
	}
	
	/**
	 * Builds the payment request and, as a side effect, the gateway url stored in the url field.
	 */
	private OkHttpClientManager.Param createSing(){
		String merId="YOUR_MERCHANT_ID";
		String userId=uid+"";
		String mobP =mobile;
		// Needs mobile to have been set by a completed order load; getOrderCode reads characters 8
		// to 10 of it.
		String transSeqId=getOrderCode(mobP);
		monenyd.getText().toString();
		String transAmt="";
		 // Locale.US keeps a dot as the decimal separator whatever the device locale, so 1d
		 // formats as "1.00".
		 transAmt=String.format(Locale.US,"%.2f",1d);
		 String  gateId=payWay;
		String  merPriv="";
		String liqType="T0";
		String retUrl="www.shop-portal.example";
		 String bgRetUrl="http://203.0.113.10:8081/ing/p/akyAncyHand.html?";
		String merKey="YOUR_MERCHANT_KEY";
		// The signed text joins the fields in this fixed order with the merchant key last; merPriv
		// is left out of the signature although it is sent in the url.
		String signature=merId+userId+transSeqId+transAmt+gateId+liqType+retUrl+bgRetUrl+merKey;
		String md5=new MD5().getMD5ofStr(signature);
		// Stored in the url field so the addAkyOrder callback can hand it to the payment page.
		url="http://agent.shop-portal.example/mobile/ss/gatePayPage.do"+"?"+"merId="+merId+"&userId="+userId+"&transSeqId="+transSeqId+"&transAmt="+transAmt
				+"&merPriv="+merPriv+"&gateId="+gateId+"&"+"liqType="+liqType+"&"+"retUrl="+retUrl+"&bgRetUrl="+bgRetUrl+"&chkValue="+md5+"&paySrc=web";
		params=new OkHttpClientManager.Param();
		params.put("merId",merId);
		params.put("userId",userId);
		params.put("transSeqId",transSeqId);
		params.put("transAmt",transAmt);
		params.put("gateId",gateId);
		params.put("liqType", liqType);
		// transStat "I" is sent to the server along with the payment fields.
		params.put("transStat", "I");
		params.put("mobile", mobP);
		Log.i("TEST", tid);
		// tid comes from the last loaded order.
		params.put("tid",tid);
		return params;
	}

	/**
	 * 获取订单号
	 */
	private String getOrderCode(String phone){
		// SimpleDateFormat without a locale uses the device's default locale for the date part.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		String timeNumber = System.currentTimeMillis() + "";
		// The code is the 8-digit date, characters 8 to 10 of the phone and the last four digits
		// of the current millis, 15 characters in all; a phone ending "234" with millis ending
		// "5678" gives date + "234" + "5678". A phone shorter than 11 characters makes substring
		// throw.
		return time + phone.substring(8, 11) + timeNumber.substring(timeNumber.length() - 4, timeNumber.length());
	}
}
