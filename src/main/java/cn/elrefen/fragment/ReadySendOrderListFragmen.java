/*
 * Shows a paged list of the current user's orders that are waiting for the buyer to confirm
 * receipt, are paid and have refundStatus "0". onCreate sends the first request through initData
 * before the view exists, and onCreateView then inflates the list and attaches the adapter.
 * Pull-down and pull-up both reach onRefreshOrMore, which sets currentStatue and calls
 * getOrderList. The async callback appends parsed OrderDetail rows and posts a code to the
 * handler: 0 for refresh, 1 for load-more, 2 for the first load and 99 for an empty page. The
 * handler closes the list's indicator and advances goodPage, and several paths put currentStatue
 * back to -1.
 */
package cn.elrefen.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.adapder.MyOrderAdapter;
import cn.elrefen.eneity.OrderDetail;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货订单列表Fragment：ListView列表封装显示
 */
public class ReadySendOrderListFragmen extends Fragment implements
		DynamicListView.DynamicListViewListener
{
	
	
	
	
	 /**
	  * Root view, inflated in initView and returned from onCreateView.
	  */
	 private   View  view;

	/** 动态listView对象 */
    private  DynamicListView dynamicListView;

    /** listView适配器对象 */
    private MyOrderAdapter adapter;

    /** shared对象,用于储存用户数据 */
    private SharedPreferences sp_user;

    /** 订单列表数据 */
    private List<OrderDetail> orderDetails = new ArrayList<>();

    /** 当前执行刷新的类型,-1表示什么都不做,0表示下拉刷新,1表示上拉加载 */
    private int currentStatue = -1;

    /** 加载商品页数,从0开始计数,每次加载完成后+1 */
    private int goodPage;

    /** 每页显示商品数目 */
    private int goodNum = 20;

    /** 全局变量 */
    private ExampleApplication app;

    private Intent intent;

    /**
     * Sent unchanged as the refundStatus parameter of every request.
     */
    private  String  refundStatus="0";
    

    

    /**
     * Set to "wait_buyer_confirm_goods" in both onCreate and initData, and passed on each request
     * as orderStatus.
     */
    private  String  orderStatus;

    /**
     * Set to "paid" in onCreate and initData, and passed on each request as payStatue.
     */
    private  String  payStatue;
    
    /** 当前登录用户id **/
    private long uid;

    /** 异步消息处理器:下拉刷新和加载更多完成,通用消息处理器 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A finished refresh moves goodPage from 0 to 1 so that the next load-more asks for
            // offset 20. A larger goodPage is kept, because the refresh reloaded that many pages.
            if (msg.what == 0) {
                if (goodPage == 0) {
                    goodPage = 1;
                }
                // Once the fragment is paused, onPause has already closed the indicator, so only a
                // resumed fragment closes it here and shows the toast.
                if (isResumed()) {
                    dynamicListView.doneRefresh();
                    Toast.makeText(getActivity(), "已完成刷新", Toast.LENGTH_LONG)
                            .show();
                }
            } else if (msg.what == 1) {
                // A page came in through load-more, so the next offset moves by one page, for
                // example from 40 to 60.
                goodPage += 1;
                if (isResumed()) {
                    dynamicListView.doneMore();
                    Toast.makeText(getActivity(), "已完成加载", Toast.LENGTH_LONG)
                            .show();
                }
            }else if(msg.what==2){//请求完成更新adapter
                // This is the first load (currentStatue -1). The adapter is attached again and the
                // scroll position restored, and goodPage goes from 0 to 1.
                dynamicListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                dynamicListView.setSelection(dynamicListView.getPosition());
                currentStatue=-1;
                goodPage += 1;//加载完网络商品数据后，加载更多的标志+1
            } else if (msg.what == 99) {
        	// Empty page. On a refresh the rows are cleared and paging restarts at 0. A load-more,
        	// or a first load that returns nothing, only closes the bottom indicator.
        	if (currentStatue == 0) {
        	    orderDetails.clear();
        	    adapter.notifyDataSetChanged();
        	    goodPage = 0;
        	    dynamicListView.doneRefresh();
        	} else {
        	    dynamicListView.doneMore();
        	}
        	currentStatue = -1;
		Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_LONG)
			.show();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    // 初始化数据
    public void onCreate(Bundle savedInstanceState) {
        // initData runs here, so the first request starts before onCreateView creates the list.
        super.onCreate(savedInstanceState);
        orderStatus="wait_buyer_confirm_goods";//待收货的
        payStatue="paid";//已付款的
        initData();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {

        // initView must run first, because viewSetting uses the dynamicListView that it looks up.
        initView(inflater, container);

        viewSetting();

        return view;
    }

    /**
     * 暂停时清空消息,结束正在进行的刷新或加载
     */
    @Override
    public void onPause() {
        // Pending 0 and 1 messages are dropped, so their toasts and goodPage updates are skipped.
        // The indicator that matches currentStatue is then closed.
        super.onPause();
        // 如果在下拉或者上拉状态,停止页面前先完成加载
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if(currentStatue==0){
            dynamicListView.doneRefresh();
        }else if(currentStatue==1){
            dynamicListView.doneMore();
        }


    }

    /*** 设置View的样式和类型 */
    private void viewSetting() {
        // The fragment registers itself for both pull-down and pull-up, so both gestures end in
        // onRefreshOrMore.
        dynamicListView.setAdapter(adapter);

        dynamicListView.setDoMoreWhenBottom(false);

        dynamicListView.setOnMoreListener(this);
        dynamicListView.setOnRefreshListener(this);

    }

    /***
     * 初始化数据
     * 
     */
    private void initData() {
        // The user id comes from the "sp_user" preferences and defaults to -1 when it is absent.
        // That value is sent as "-1".
        sp_user = getActivity().getSharedPreferences("sp_user",
                getActivity().MODE_PRIVATE);
        uid= sp_user.getLong("uid", -1);
        app = new ExampleApplication();
        //待收货的已付款的
        orderStatus="wait_buyer_confirm_goods";//待收货的
        payStatue="paid";//已付款的
        // goodPage is still 0 here, so the first request sends offset "0" and count "20". The
        // adapter is created after this call, and the callback uses it, so this relies on the
        // response arriving after the method returns.
        getOrderList(uid,orderStatus,payStatue,refundStatus, goodPage * goodNum + "", goodNum + "");

        adapter = new MyOrderAdapter(getActivity(),orderDetails);

    }

    /*** 初始化View对象 */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, because onCreateView hands the view back to the fragment
        // manager.
        view = inflater.inflate(R.layout.fragment_order_list, container, false);

        dynamicListView = (DynamicListView) view.findViewById(R.id.lv_order_p);
    }

    // 下拉刷新或上拉加载更多
    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefres) {

        if (isRefres) {
            // 下载刷新数据
            currentStatue=0;
    	 // A refresh reloads everything shown so far from offset 0, and at least one page. With
    	 // goodPage 2 it sends "0" and "40".
    	 getOrderList(uid,orderStatus,payStatue,refundStatus, 0 + "", Math.max(goodPage, 1) * goodNum + "");
        } else {
            // A load-more requests the next page at offset goodPage*goodNum. With goodPage 2 it
            // sends "40" and "20".
            currentStatue=1;
    	 getOrderList(uid,orderStatus,payStatue,refundStatus, goodPage * goodNum + "", goodNum + "");
        }


        return false;
    }


 /**
  * The parameters goodPage and goodNum shadow the fields and carry the offset and the count as
  * strings. A null orderStatus or payStatue is left out of the form, while userId, refundStatus,
  * offset and count are always added.
  */
 private void getOrderList(final long userId, String orderStatus,String payStatue,String refundStatus, final String goodPage, final String goodNum)
 {
     OkHttpClientManager.Param  param=new OkHttpClientManager.Param();
     param.put("userId",""+userId);
     if (orderStatus!=null){
         param.put("orderStatus",""+orderStatus);
     }
     if (payStatue!=null){
         param.put("payStatue",""+payStatue);
     }
     param.put("refundStatus",""+refundStatus);
     param.put("goodPage",""+goodPage);
     param.put("goodNum",""+goodNum);


                   /** post请求 */
   OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
             + "getOrders.html?", new OkHttpClientManager.ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
            // This closes any open indicator and resets the state. The toast is shown only while
            // the fragment is attached to an activity.
            finishLoading();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // The reply is expected as {"status":{"code":..,"msg":..},"data":[..]}. Success
                // requires the code to equal the string "1".
                JSONObject goodImgNum = jsonObject.getJSONObject("status");

                if (goodImgNum.opt("code").equals("1")) {

                    JSONArray array=jsonObject.getJSONArray("data");
                    if(array.length()>0){
                        // On a refresh the reloaded range replaces the rows instead of being
                        // appended after them.
                        if (currentStatue == 0) {
                            orderDetails.clear();
                            adapter.notifyDataSetChanged();
                        }
                        for (int j=0;j< array.length();j++){
                            // Each array element is parsed with fastjson into an OrderDetail and
                            // appended in server order.
                            OrderDetail orderItem= JSON.parseObject(array.getString(j),OrderDetail.class);
                                orderDetails.add(orderItem);

                        }
                        adapter.notifyDataSetChanged();
                        // The handler code is currentStatue itself for a refresh or load-more. For
                        // the first load (-1) it is 2.
                        if(currentStatue==1 ||currentStatue==0){
                            handler.sendEmptyMessage(currentStatue);
                        }else{
                            handler.sendEmptyMessage(2);
                        }
                    }else{
                        // An empty page sends 99. This also covers a refresh that returns nothing,
                        // and then the old rows are cleared.
                        handler.sendEmptyMessage(99);
                    }
                } else
                {
                    // When the code is not "1", the server's msg is shown.
                    String errorMsg = goodImgNum.optString("msg");
                    Toast.makeText(getActivity(), errorMsg,
                                   Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                // Malformed JSON ends any pull in progress through finishLoading.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                finishLoading();
            }


        }

    }, param.getParams());


 }

    /**
     * Used by both failure paths to close the indicator that matches the pending action and reset
     * currentStatue to -1.
     */
    private void finishLoading() {
        if (currentStatue == 0) {
            dynamicListView.doneRefresh();
        } else if (currentStatue == 1) {
            dynamicListView.doneMore();
        }
        currentStatue = -1;
    }
}
