/*
 * Shows the signed-in user's orders in a list with pull-to-refresh and paging, and lets the user
 * pay for or cancel an order through two dialogs. The first request is sent from onCreate through
 * getOrderList. Its callback parses each order into the shared orderDetails list and posts a code
 * to the handler. The handler uses currentStatue (-1 idle or first load, 0 refresh, 1 load more)
 * to close the matching list spinner and advance goodPage. The adapter's pay and cancel callbacks
 * store the row index in pt and open a dialog, whose buttons then act on that row: paying builds
 * signed parameters in createSing and posts them with addAkyOrder, and cancelling calls
 * updateOrder. A static flag on ExampleApplication makes onResume reload the whole list.
 */
package cn.elrefen.fragment;

import android.annotation.SuppressLint;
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

public class AllOrderListFragmen extends Fragment implements DynamicListView.DynamicListViewListener, OnOrderListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Root of the inflated list layout, built in initView and returned from onCreateView.
     */
    private View view;
    private DynamicListView dynamicListView;
    /**
     * Backing list shared with the adapter: it is cleared on refresh or forced reload and appended
     * to by each successful fetch, and each change is followed by notifyDataSetChanged.
     */
    private List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
    private MyOrderAdapter adapter;
    /**
     * 0 while a refresh is pending, 1 while a load-more is pending, -1 otherwise. The response
     * callback reads it to decide whether to clear the list and which handler code to send.
     */
    private int currentStatue = -1;
    /**
     * Null means the filter is left out of the request, and this fragment keeps both null so
     * orders of every status are listed.
     */
    private String orderStatus, payStatue;
    /**
     * Number of pages loaded so far, where a page is goodNum rows. Offsets are goodPage * goodNum,
     * so after the first page (goodPage 1) the next load-more asks for offset 20, count 20.
     */
    private int goodPage;
    private int goodNum = 20;
    private String refundStatus = "0";// 退款状态
    /**
     * Falls back to -1 when no uid is stored in preferences.
     */
    private long uid;
    private SharedPreferences sp_user;
    private OkHttpClientManager.Param params;
    private MyDialog dialog, dialog_order;
    private View layout, layout_order;
    /**
     * Gateway code from the radio group, or null until a button is checked.
     */
    private String payWay;
    private TextView monenyd, tidd, cancel, sure, cancelOrder, sureOrder;
    private RadioGroup payChose;
    /**
     * tid and moneny are set by onPayOrder for the row being paid; mobile is set by createSing
     * from the same row.
     */
    private String tid, moneny, mobile;
    private Intent intent;
    /**
     * Payment page address built by createSing and handed to _ProtocolActivity once addAkyOrder
     * succeeds.
     */
    private String url;
    private ExampleApplication app;
    /**
     * Set by onPayOrder and onCancelOrder before a dialog opens; the dialog buttons index
     * orderDetails with it, so it must still match a row when they are pressed.
     */
    private int pt;// 记录要操作的条目

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderStatus = null;
        payStatue = null;
        // Starts the first page request and creates the adapter before any view exists.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater infaltor, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        initView(infaltor, container);
        // 布局设置
        viewSetting();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets this flag when orders may have changed. The reload counts as a
        // refresh from offset 0, covering every page shown so far (goodPage 3 gives count 60), and
        // the response clears the list and resets the flag.
        if (ExampleApplication.allOrder_isRefush == 1) {

            currentStatue = 0;
            getOrderList(uid, orderStatus, payStatue, refundStatus, "0", "" + goodPage * goodNum);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending refresh or load messages are dropped so they do not toast or touch the list
        // while the fragment is paused, and any spinner still open for an in-flight request is
        // closed.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (currentStatue == 0) {
            dynamicListView.doneRefresh();
        } else if (currentStatue == 1) {
            dynamicListView.doneMore();
        }
    }

    private void viewSetting() {
        // 适配器
        dynamicListView.setAdapter(adapter);
        dynamicListView.setDoMoreWhenBottom(false);
        // 监听
        dynamicListView.setOnMoreListener(this);
        dynamicListView.setOnRefreshListener(this);
        cancelOrder.setOnClickListener(this);
        sureOrder.setOnClickListener(this);
        payChose.setOnCheckedChangeListener(this);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        // The adapter reports pay and cancel taps through onPayOrder and onCancelOrder.
        adapter.setListener(this);
    }

    private void initData() {
        // 获取ID
        sp_user = getActivity().getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        uid = sp_user.getLong("uid", -1);
        app = new ExampleApplication();
        orderStatus = null;
        payStatue = null;
        // goodPage is still 0 here, so this asks for offset 0 and one page of goodNum rows.
        // currentStatue is -1, so the response takes the first-load path (code 2).
        getOrderList(uid, null, null, refundStatus, goodPage * goodNum + "", goodNum + "");
        // Wraps the same orderDetails list that the request callback fills.
        adapter = new MyOrderAdapter(getActivity(), orderDetails);
    }

    private void initView(LayoutInflater infaltor, ViewGroup container) {
        view = infaltor.inflate(R.layout.fragment_order_list, container, false);
        dynamicListView = (DynamicListView) view.findViewById(R.id.lv_order_p);

        // Pay dialog content; its views are looked up once and reused for every order.
        layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_to_pay, null);
        monenyd = (TextView) layout.findViewById(R.id.tv_moneny);
        tidd = (TextView) layout.findViewById(R.id.tv_tid);
        cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        sure = (TextView) layout.findViewById(R.id.tv_sure);
        payChose = (RadioGroup) layout.findViewById(R.id.rg_payChose);

        // Both dialogs are sized to four fifths of the screen width and one third of its height.
        dialog = new MyDialog(getActivity(), 0, AndroidToolBox.getScreenWidth(getActivity()) * 4 / 5,
                AndroidToolBox.getScreenHeight(getActivity()) / 3, layout, R.style.dialog_style);

        // Confirmation dialog for closing an unpaid order.
        layout_order = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_to_close, null);
        cancelOrder = (TextView) layout_order.findViewById(R.id.tv_cancel_order);
        sureOrder = (TextView) layout_order.findViewById(R.id.tv_sure_order);

        dialog_order = new MyDialog(getActivity(), 0, AndroidToolBox.getScreenWidth(getActivity()) * 4 / 5,
                AndroidToolBox.getScreenHeight(getActivity()) / 3, layout_order, R.style.dialog_style);
    }

    /**
     * Applies the result of each fetch by code: 0 refresh finished, 1 load-more finished, 2 first
     * load, 99 empty result. goodPage is updated even when the fragment is not resumed; the list
     * and toasts are only touched when it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                // 刷新
                if (goodPage == 0) {
                    goodPage = 1;
                }
                if (AllOrderListFragmen.this.isResumed()) {

                    AllOrderListFragmen.this.dynamicListView.doneRefresh();
                    Toast.makeText(AllOrderListFragmen.this.getActivity(), "已完成刷新",
                            Toast.LENGTH_LONG).show();

                }
            } else if (msg.what == 1) {

                // 加载
                goodPage += 1;
                // goodPage has already moved forward, so the next load-more starts one page
                // further on.
                if (AllOrderListFragmen.this.isResumed()) {

                    AllOrderListFragmen.this.dynamicListView.doneMore();
                    Toast.makeText(AllOrderListFragmen.this.getActivity(), "已完成加载", Toast.LENGTH_LONG)
                            .show();

                }
            } else if (msg.what == 2) {

                // 第一次进来加载数据
                dynamicListView.setAdapter(adapter);
                // First load: after attaching the adapter and restoring the scroll position,
                // goodPage becomes 1 so the next load-more starts at offset goodNum.
                adapter.notifyDataSetChanged();
                dynamicListView.setSelection(dynamicListView.getPosition());
                currentStatue = -1;
                goodPage += 1;
            } else if (msg.what == 99) {

                // 当执行到此处,就要保持当前页面
                if (currentStatue == 0) {
                    // An empty refresh resets paging to zero.
                    goodPage = 0;
                    dynamicListView.doneRefresh();
                } else {
                    // An empty load-more leaves goodPage unchanged, so the next attempt asks for
                    // the same offset again.
                    dynamicListView.doneMore();
                }
                currentStatue = -1;
                Toast.makeText(AllOrderListFragmen.this.getActivity(), "已经没有更多了", Toast.LENGTH_LONG)
                        .show();

            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * 下拉刷新 和上拉加载的回掉方法
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // A refresh reloads everything already shown in one request: with goodPage 3 and goodNum
        // 20 it asks for offset 0, count 60, and with goodPage 0 it asks for count 20. A load-more
        // asks for the next page only, so goodPage 2 gives offset 40, count 20.
        if (isRefresh) {
            currentStatue = 0;
            getOrderList(uid, orderStatus, payStatue, refundStatus, "0", Math.max(goodPage, 1) * goodNum + "");
        } else {
            currentStatue = 1;
            getOrderList(uid, orderStatus, payStatue, refundStatus, goodPage * goodNum + "", goodNum + "");
        }

        return false;
    }

    /**
     * 获取订单列表
     *
     * @param userId
     *            用户id
     * @param orderStatus
     *            订单状态
     * @param payStatus
     *            支付状态
     * @param refundStatus
     *            退款状态
     * @param goodPage
     *            起始条目
     * @param goodNum
     *            数据条数
     */
    private void getOrderList(long userId, String orderStatus, String payStatus, String refundStatus,
                              String goodPage, String goodNum) {
        // Null filters are not added at all rather than being sent as text.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("userId", userId + "");
        if (orderStatus != null) {
            param.put("orderStatus", orderStatus + "");
        }
        if (payStatus != null) {
            param.put("payStatue", payStatus + "");
        }
        param.put("refundStatus", refundStatus + "");
        param.put("goodPage", goodPage + "");
        param.put("goodNum", goodNum + "");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getOrders.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        finishLoading();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            JSONObject statues = object.getJSONObject("status");
                            // Success is only when status.code is the string "1"; any other code
                            // shows the server's msg.
                            if (statues.opt("code").equals("1")) {
                                JSONArray dataArray = object.getJSONArray("data");
                                // A refresh replaces the rows, so the list is emptied before the
                                // new data is appended.
                                if (currentStatue == 0) {
                                    // 刷新,清除数据源
                                    orderDetails.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // A forced reload from onResume also empties the list, and
                                // clearing the flag lets later fetches append normally.
                                if (ExampleApplication.allOrder_isRefush == 1) {
                                    ExampleApplication.allOrder_isRefush = 0;
                                    orderDetails.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        OrderDetail orderDetail = JSON.parseObject(dataArray.getString(i),
                                                OrderDetail.class);
                                        orderDetails.add(orderDetail);
                                    }
                                    // After appending, the handler either closes the refresh or
                                    // load spinner (code 0 or 1) or runs the first-load setup
                                    // (code 2).
                                    adapter.notifyDataSetChanged();
                                    // 设置适配器
                                    if (currentStatue == 1 | currentStatue == 0) {
                                        // 加载和刷新
                                        handler.sendEmptyMessage(currentStatue);
                                    } else {

                                        // 第一次进来
                                        handler.sendEmptyMessage(2);
                                    }
                                } else {

                                    // 没有数据发通知
                                    handler.sendEmptyMessage(99);
                                }
                            } else {
                                String msg = statues.optString("msg");
                                Toast.makeText(AllOrderListFragmen.this.getActivity(), msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a response that is not valid JSON, whatever is already in the
                            // list is redrawn and any open spinner is closed.
                            adapter.notifyDataSetChanged();
                            finishLoading();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Closes whichever spinner matches currentStatue and then marks the list idle; used on network
     * errors and parse failures.
     */
    private void finishLoading() {
        if (currentStatue == 0) {
            dynamicListView.doneRefresh();
        } else if (currentStatue == 1) {
            dynamicListView.doneMore();
        }
        currentStatue = -1;
    }

    /**
     * 支付方式选择
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves payWay at its previous value.
        if (group.getId() == R.id.rg_payChose) {
            switch (checkedId) {
                case R.id.r_ryfpaywx:
                    // 微信支付
                    payWay = "ryfpaywx";
                    break;

                case R.id.r_alipay:
                    // 支付宝支付
                    payWay = "alipay";
                    break;

                case R.id.r_eposgicp:
                    payWay = "eposgicp";
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons of both dialogs: the cancel buttons only dismiss, tv_sure starts payment for row
        // pt, and tv_sure_order closes the order at row pt.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;

            case R.id.tv_cancel_order:
                dialog_order.dismiss();
                break;

            case R.id.tv_sure:
                addAkyOrder(createSing());
                break;

            case R.id.tv_sure_order:

                // Closes the order as unpaid with refund status 0. Type 0 makes the success
                // callback update row pt and dismiss this dialog.
                updateOrder(orderDetails.get(pt).getTid(), "trade_close", "no_pay", "0", 0);
                break;
        }
    }

    /**
     * Records the payment on the server. On success it flags the waiting-orders list for reload,
     * opens _ProtocolActivity with url and tid, and closes the pay dialog. It reads url, so
     * createSing must have run first, as it does in onClick.
     */
    private void addAkyOrder(OkHttpClientManager.Param param) {
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "addAkyOrder.html?",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            JSONObject statues = object.getJSONObject("status");
                            if (statues.opt("code").equals("1")) {
                                ExampleApplication.waitOrder_isRefush = 1;
                                intent = new Intent(getActivity(), _ProtocolActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("tid", tid);
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                String msg = statues.optString("msg");
                                Toast.makeText(AllOrderListFragmen.this.getActivity(), msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Builds the payment parameters for row pt, and as side effects sets mobile and the url field.
     * It must run after onPayOrder has set pt and tid.
     */
    private OkHttpClientManager.Param createSing() {
        String merId = "YOUR_MERCHANT_ID";
        String userId = uid + "";
        mobile = orderDetails.get(pt).getMobile();
        // Sequence id made from the current date, part of the order's mobile number and the clock;
        // see getOrderCode.
        String transSeqId = getOrderCode(mobile);
        monenyd.getText().toString();
        // Locale.US keeps a dot as the decimal separator whatever the device locale, with two
        // decimals: 1.0 becomes "1.00".
        String transAmt = String.format(Locale.US, "%.2f", Double.valueOf(1.0));
        String gateId = payWay;
        String liqType = "T0";
        String retUrl = "www.merchant.example";
        String bgRetUrl = "http://203.0.113.10:8081/ing/p/akyAncyHand.html?";
        String transStat = "I";
        String securityKey = "YOUR_SECURITY_KEY";
        // The check value is the MD5 of these fields joined in this fixed order with the key last.
        // The url below must carry the same values, or the signature will not match them.
        String sing = merId + userId + transSeqId + transAmt + gateId + liqType
                + retUrl + bgRetUrl + securityKey;
        MD5 md5 = new MD5();
        sing = md5.getMD5ofStr(sing);
        // Payment page query with the same fields, an empty merPriv and the MD5 check value as
        // chkValue.
        url = "http://agent.merchant.example/mobile/ss/gatePayPage.do?merId="
                + merId + "&userId=" + userId + "&transSeqId=" + transSeqId + "&transAmt="
                + transAmt + "&merPriv=" + "&gateId=" + gateId + "&liqType=" + liqType
                + "&retUrl=" + retUrl + "&bgRetUrl=" + bgRetUrl + "&chkValue=" + sing
                + "&paySrc=web";
        params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("userId", userId);
        params.put("transSeqId", transSeqId);
        params.put("transAmt", transAmt);
        params.put("gateId", gateId);
        params.put("liqType", liqType);
        // transStat, mobile and tid go to the server but are not part of the signed string.
        params.put("transStat", transStat);
        params.put("mobile", mobile);
        params.put("tid", tid);
        return params;
    }

    @SuppressLint("SimpleDateFormat")
    private String getOrderCode(String mobile) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String now_str = sdf.format(date);
        long timillis = System.currentTimeMillis();
        String str = timillis + "";
        String code = now_str + mobile.substring(8, 11);
        String re = str.substring(str.length() - 4, str.length());
        code += re;
        return code;
    }

    /**
     * 更新订单状态
     *
     * @param tId
     *            订单ID
     * @param status
     *            订单状态
     * @param payStatus
     *            支付状态
     * @param rStatus
     *            退款状态
     */
    private void updateOrder(String tId, final String status, String payStatus, String rStatus, final int type) {
        // Posts the new order, pay and refund statuses. On code "1" with type 0 it sets the new
        // status on row pt locally, refreshes the list, shows a toast and closes the cancel
        // dialog; other codes show the server's msg.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("tId", tId + "");
        param.put("status", status + "");
        param.put("payStatus", payStatus + "");
        param.put("rStatus", rStatus + "");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "updateOrder.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            JSONObject result = obj.getJSONObject("status");
                            if (result.opt("code").equals("1")) {
                                if (type == 0) {
                                    orderDetails.get(pt).setStatus(status);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(AllOrderListFragmen.this.getActivity(), "订单已取消", Toast.LENGTH_SHORT)
                                            .show();

                                    dialog_order.dismiss();
                                }
                            } else {
                                String msg = result.optString("msg");
                                Toast.makeText(AllOrderListFragmen.this.getActivity(), msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    @Override
    public void onPayOrder(int pt) {
        // Remembers the row, then fills the pay dialog with the order id and amount from
        // orderDetails.
        this.pt = pt;
        tid = orderDetails.get(pt).getTid();
        moneny = orderDetails.get(this.pt).getAmount();
        dialog.show();
        tidd.setText(tid);
        monenyd.setText(moneny);
        tidd = (TextView) layout.findViewById(R.id.tv_tid);
    }

    @Override
    public void onCancelOrder(int pt) {
        // Only records the row and asks for confirmation; the close request is sent from onClick
        // when tv_sure_order is pressed.
        this.pt = pt;
        dialog_order.show();
    }
}
