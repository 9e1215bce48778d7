/*
 * Shows a paged list of the member's orders for one status and lets the user change an order's
 * status or pay for it through Alipay. onCreateView reads the stored ids and the status argument,
 * builds the list and a payment popup, then wires the listeners. Loading starts when the list is
 * put into its refreshing state in onStart, or in onResume when the static
 * Constants.isRefushOrderList flag is 1. getProductList fetches pages into both the adapter and
 * listData, and the pay flow indexes listData by the adapter position it is handed. Paying runs
 * createZFBOrderInfo, then the Alipay SDK on a worker thread, then mHandler, then
 * callBackPayInfoSameNoty, which reports the result to the server and refreshes the list.
 */
package cn.elrefen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.adapder.OwnerOrderAdapter;
import cn.elrefen.eneity.Order;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOwnerOrderListFragment extends Fragment implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private View view, parent, child;
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private OwnerOrderAdapter mAdapter;
    /**
     * Order status filter read from the "statusId" argument; it stays null when no arguments are
     * set and is sent as is with each page request.
     */
    private String statusId;
    /**
     * Mirror of the rows the adapter shows, cleared only on a refresh that returns rows;
     * createZFBOrderInfo reads the chosen order from it by position.
     */
    private List<Order> listData = new ArrayList<>();
    /**
     * One-based page number for the next request: a refresh sends 1 and on success sets it to 2,
     * and each load-more that returns rows adds 1, so refresh, load-more, load-more requests pages
     * 1, 2 and 3.
     */
    private int startSize = 1;
    /**
     * Page size sent as pageSize with every request.
     */
    private int endSize = 10;
    private PopWindowUtil popUtil;
    /**
     * Window attributes of the host activity, dimmed to alpha 0.4 while the pay popup shows and
     * set back to 1 in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    private String merId;
    private String loginId;
    private Intent intent;
    private SharedPreferences sp;
    private PopupWindow pop;
    private LinearLayout ll_dis_pay, ll_zfb, ll_wx;
    private TextView tv_sure_order, tv_pay_momeny;
    /**
     * Popup state: chosePayType is 0 until a method is tapped, 1 after the ll_wx row and 2 after
     * the ll_zfb row; choseOrderId and chosePosition hold the order picked in onOrderToPay.
     */
    private int chosePayType = 0, choseOrderId, chosePosition;
    private ImageView img_zfb, img_wx, img_dis_pay;
    /**
     * Amount of the picked order as the adapter passed it, shown in the popup and sent as amt.
     */
    private String totalPrice;
    /**
     * Values for Message.what sent to mHandler; only SDK_PAY_FLAG is sent and handled in this
     * class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData creates the layout manager, adapter, window attributes and
        // popup, initView finds the views, and setting needs both, so calling setting first would
        // hit null fields.
        view = inflater.inflate(R.layout.fragment_owner_goods, container, false);
        initData();
        initView();
        setting();
        return view;
    }

    /**
     * Wires the list to its layout manager, adapter and this fragment as LoadingListener, so a
     * pull-down reaches onRefresh and scrolling to the end reaches onLoadMore.
     */
    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(AllOwnerOrderListFragment.this);
        mRecyclerView.setAdapter(mAdapter);
        // Seeds the adapter with listData, which is still empty at this point.
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(AllOwnerOrderListFragment.this);
        mAdapter.setOnOrderChangedListen(new OwnerOrderAdapter.OnOrderChangedListen() {
            @Override
            public void onOrderChangeStatus(int orderStatus, int orderId) {
                updateOrderStatus(orderStatus, orderId);
            }

            @Override
            public void onOrderToPay(int orderId, String systemNum, int position, String orderMoney) {
                choseOrderId = orderId;
                chosePosition = position;
                totalPrice = orderMoney;
                tv_pay_momeny.setText(totalPrice);
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
            }
        });
        // From here every close target and pay-method row routes to onClick, and any dismiss runs
        // onDismiss to undim the window.
        popUtil = new PopWindowUtil(getActivity(), pop, child, -1);
        pop.setOnDismissListener(AllOwnerOrderListFragment.this);
        tv_sure_order.setOnClickListener(AllOwnerOrderListFragment.this);
        ll_dis_pay.setOnClickListener(AllOwnerOrderListFragment.this);
        ll_zfb.setOnClickListener(AllOwnerOrderListFragment.this);
        ll_wx.setOnClickListener(AllOwnerOrderListFragment.this);
        img_dis_pay.setOnClickListener(AllOwnerOrderListFragment.this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        // parent is a separate inflation of the fragment layout that is used only as the anchor
        // for showAtLocation; child is the popup content whose views are looked up below.
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_owner_goods, null);
        child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pay_order, null);
        ll_dis_pay = (LinearLayout) child.findViewById(R.id.ll_dis_pay);
        img_dis_pay = (ImageView) child.findViewById(R.id.img_dis_pay);
        tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);
        tv_pay_momeny = (TextView) child.findViewById(R.id.tv_pay_momeny);
        ll_zfb = (LinearLayout) child.findViewById(R.id.ll_zfb);
        ll_wx = (LinearLayout) child.findViewById(R.id.ll_wx);
        img_zfb = (ImageView) child.findViewById(R.id.img_zfb);
        img_wx = (ImageView) child.findViewById(R.id.img_wx);
    }

    private void initData() {
        // Reads merId and loginId from the "akypos" preferences, defaulting to empty strings; the
        // request methods below read "merId" from sp again each time instead of using the cached
        // field.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        layoutManager = new LinearLayoutManager(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            statusId = bundle.getString("statusId");
        }
        mAdapter = new OwnerOrderAdapter(getActivity(), merId, loginId);
        lp = getActivity().getWindow().getAttributes();
        pop = new PopupWindow(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRecyclerView != null) {
            // Each time the fragment starts, the list is put into its refreshing state; nothing in
            // this class calls onRefresh directly, so the first page loads only through this
            // listener path.
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is set to 1 after a status change or a confirmed payment, and it is
        // cleared before refreshing so that only one resume consumes it.
        if (Constants.isRefushOrderList == 1) {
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
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // Resets to page 1 so that the response replaces the rows instead of appending to them.
        startSize = 1;
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        // Requests page startSize, which the last successful response already moved forward.
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object item, int position) {

    }

    /**
     * Posts the new status for one order, sending the stored merId as memberId. Any parsed
     * response sets the shared refresh flag, codes "000", "222" and "333" also refresh the list at
     * once, and the server message is shown in every parsed case.
     */
    private void updateOrderStatus(int orderStatus, int orderId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", orderId + "");
        param.put("statusId", orderStatus + "");
        String url = ServerAddress.getDzswServerAddress() + "updateOrderStatus.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    Constants.isRefushOrderList = 1;
                    if (code.equals("000")) {
                        mRecyclerView.setRefreshing(true);
                    } else if (code.equals("222")) {
                        mRecyclerView.setRefreshing(true);
                    } else if (code.equals("333")) {
                        mRecyclerView.setRefreshing(true);
                    }
                    ToastUtils.getToastShowCenter(getActivity(), message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    /**
     * statusStr is "onRefresh" or "onLoadMore"; it decides both how the rows are merged and which
     * loading indicator is stopped, and every exit path below stops that indicator so the list
     * does not stay in its loading state.
     */
    private void getProductList(final String statusStr) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNum", startSize + "");
        param.put("pageSize", endSize + "");
        param.put("memberId", sp.getString("merId", ""));
        param.put("statusId", statusId);
        String url = ServerAddress.getDzswServerAddress() + "orderAndProductList.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                if (statusStr.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (statusStr.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // An empty body ends the request with a notice and leaves the rows and
                    // startSize unchanged.
                    if ("".equals(response)) {
                        ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();
                        if (statusStr.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (statusStr.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // Any code other than "000" shows the server message and leaves the rows and
                    // startSize unchanged.
                    if (!code.equals("000")) {
                        ToastUtils.getToastShowCenter(getActivity(), object.optString("message")).show();
                        if (statusStr.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (statusStr.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                        return;
                    }
                    // On success "message" holds the order array; getJSONArray throws
                    // JSONException if it is missing or not an array, and that case lands in the
                    // catch below.
                    JSONArray arrayData = object.getJSONArray("message");
                    List<Order> orders = new ArrayList<>();
                    if (arrayData.length() > 0) {
                        // fastjson parses the same string twice, giving orders for the adapter and
                        // a separate list with the same content for listData.
                        String json = object.getString("message");
                        orders.addAll(JSON.parseArray(json, Order.class));
                        // keep listData in step with the adapter's positions
                        if (statusStr.equals("onRefresh")) {
                            listData.clear();
                        }
                        listData.addAll(JSON.parseArray(json, Order.class));
                        if (statusStr.equals("onRefresh")) {
                            mAdapter.setListAll(orders);
                            mRecyclerView.refreshComplete();
                            // Page 1 was just loaded, so the next load-more asks for page 2.
                            startSize = 2;
                        } else if (statusStr.equals("onLoadMore")) {
                            mAdapter.addItemsToLast(orders);
                            mRecyclerView.loadMoreComplete();
                            mRecyclerView.setLoadingMoreEnabled(true);
                            // Example: after a refresh startSize is 2; a load-more that returns
                            // rows fetches page 2 and moves startSize to 3.
                            startSize++;
                        }
                    } else {
                        // An empty array on refresh empties the adapter's rows; on load-more it
                        // only stops the indicator, and because startSize stays the same, the same
                        // page is requested next time.
                        if (statusStr.equals("onRefresh")) {
                            mAdapter.setListAll(orders);
                            mRecyclerView.refreshComplete();
                        } else if (statusStr.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                    if (statusStr.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (statusStr.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close targets dismiss the popup, which triggers onDismiss.
            case R.id.ll_dis_pay:
            case R.id.img_dis_pay:
                pop.dismiss();
                break;
            case R.id.ll_zfb:
                // Picking a method records it and swaps the two check icons so that only the
                // chosen row shows as selected.
                chosePayType = 2;
                img_zfb.setBackgroundResource(R.drawable.open_rule_select);
                img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_wx:
                chosePayType = 1;
                img_wx.setBackgroundResource(R.drawable.open_rule_select);
                img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.tv_sure_order:
                // Confirm acts on chosePayType: 0 asks for a choice, 1 shows a notice that the
                // method is not open yet, and only 2 starts a payment.
                if (chosePayType == 0) {
                    ToastUtils.getToastShowCenter(getActivity(), "请先选择支付方式").show();
                } else if (chosePayType == 1) {
                    ToastUtils.getToastShowCenter(getActivity(), "微信支付功能尚未开放，敬请期待！").show();
                } else if (chosePayType == 2) {
                    // The button is disabled while the order-info request runs and is enabled
                    // again in both callbacks, so a second tap cannot send another request
                    // meanwhile.
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    createZFBOrderInfo();
                }
                break;
        }
    }

    /**
     * Asks the server for the order info string for the picked order. chosePosition must be a
     * valid index into listData and that order must have at least one product, because its first
     * product name is sent as body; the stored merId is sent as both merId and memberId.
     */
    private void createZFBOrderInfo() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("orderNum", listData.get(chosePosition).getSystemNumber());
        param.put("orderId", choseOrderId + "");
        param.put("amt", totalPrice);
        param.put("body", listData.get(chosePosition).getOrderProductList().get(0).getProductName());
        param.put("merId", sp.getString("merId", ""));
        param.put("memberId", sp.getString("merId", ""));
        String url = ServerAddress.getDzswServerAddress() + "createZFBOrderInfo.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                tv_sure_order.setEnabled(true);
                tv_sure_order.setText("网络请求超时");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // On "000" the message holds the order info handed to the SDK; for other codes
                    // it is shown as the notice text.
                    final String orderInfo = object.optString("message");
                    tv_sure_order.setEnabled(true);
                    tv_sure_order.setText("确      定");
                    if (code.equals("000")) {
                        // payV2 waits for the Alipay flow to finish, so it runs on a new thread,
                        // and its result map travels back through mHandler, which touches the
                        // views on the handler's own thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (code.equals("222")) {
                        ToastUtils.getToastShowCenter(getActivity(), orderInfo).show();
                        pop.dismiss();
                        if (mRecyclerView != null) {
                            mRecyclerView.setRefreshing(true);
                        }
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), orderInfo).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    /**
     * The no-argument Handler constructor ties it to the looper of the thread that creates the
     * fragment; handleMessage acts only on SDK_PAY_FLAG.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    final String resultStatus = payResult.getResultStatus();
                    // The popup closes whatever the outcome, which also restores the window alpha
                    // through onDismiss.
                    pop.dismiss();
                    // Only resultStatus "9000" goes on to report the payment; resultInfo is the
                    // JSON string that callBackPayInfoSameNoty parses.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callBackPayInfoSameNoty(resultInfo);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtils.getToastShowCenter(getActivity(), "支付失败").show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reads the alipay_trade_app_pay_response object from the SDK result and forwards eight of its
     * fields to the server. If parsing fails it shows an error and sends nothing; optString yields
     * empty strings for absent fields, so the request still goes out with blank values.
     */
    private void callBackPayInfoSameNoty(String result) {
        JSONObject notyObject = null;
        try {
            JSONObject object = new JSONObject(result);
            notyObject = object.getJSONObject("alipay_trade_app_pay_response");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
            return;
        }
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("app_id", notyObject.optString("app_id"));
        param.put("auth_app_id", notyObject.optString("auth_app_id"));
        param.put("charset", notyObject.optString("charset"));
        param.put("timestamp", notyObject.optString("timestamp"));
        param.put("out_trade_no", notyObject.optString("out_trade_no"));
        param.put("total_amount", notyObject.optString("total_amount"));
        param.put("trade_no", notyObject.optString("trade_no"));
        param.put("seller_id", notyObject.optString("seller_id"));
        String url = ServerAddress.getDzswServerAddress() + "callBackPayInfoSameNoty.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Only "000" sets the shared refresh flag and reloads the list now; other
                    // codes show the server message.
                    if (code.equals("000")) {
                        Constants.isRefushOrderList = 1;
                        ToastUtils.getToastShowCenter(getActivity(), "支付成功").show();
                        if (mRecyclerView != null) {
                            mRecyclerView.setRefreshing(true);
                        }
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }
}
