/*
 * Shows one order's details, lets the member act on it according to its status, and runs payment
 * from a bottom popup. onCreate reads orderId from the intent, builds the views and popup, then
 * asks the server for the order detail, the service phone number and the permissions the payment
 * SDK needs. getOrderDetail fills the shared orderProducts list that the adapter displays, stores
 * the parsed order, and calls setButton to choose which action buttons show. It then fetches
 * logistics into logMessage when the order has a tracking code and number. Status changes, refund
 * queries and the extend-receiving request are separate POSTs whose callbacks show the server
 * message and usually reload the detail. Payment goes from popup selection to a server-built order
 * string, then to PayTask on a worker thread, then back through mHandler to a server confirmation
 * and a reload.
 */
package cn.elrefen;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.OwnerOrderDetailListAdapter;
import cn.elrefen.eneity.Order;
import cn.elrefen.eneity.OrderProduct;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick switch handles every view registered in setting(), including the popup's views.
 * The same instance also handles goods-list item taps and restores window opacity when the popup
 * closes.
 */
public class OwnerOrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * Value of Message.what that the payment thread posts and mHandler matches, so the handler can
     * tell payment results from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so results for any
     * other request code are ignored there.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    private MyListView mlv_goods;
    private TextView tv_back;
    private TextView tv_pay_momeny_real;
    private TextView tv_order;
    private TextView tv_pay_type;
    private TextView tv_create_time;
    private TextView tv_pay_time;
    private TextView tv_send_time;
    private TextView tv_finish_time;
    private TextView tv_revevie_name;
    private TextView tv_revevie_phone;
    private TextView tv_revevie_address;
    private TextView tv_freightFee;
    private TextView tv_order_statue;
    private TextView tv_sure_recevie;
    private TextView tv_see_wuliu;
    private TextView tv_link_seller;
    private TextView tv_cancel;
    private TextView tv_pay;
    private TextView tv_delete_order;
    private TextView tv_tuihuo_tuikuan;
    private TextView tv_log_info;
    private TextView tv_log_time;
    private OwnerOrderDetailListAdapter ownerOrderChildAdapter;
    /**
     * This same list instance is given to the adapter in initData. Refreshes clear and refill it
     * rather than replacing it, so the adapter keeps seeing current data and list positions match
     * adapter rows.
     */
    private List<OrderProduct> orderProducts;
    /**
     * Read once from the launching intent's extras. It is sent as a decimal string in the detail,
     * extend-receiving and status-update requests.
     */
    private int orderId;
    /**
     * The activity window's live attribute object. Its alpha drops to 0.4 while the pay popup is
     * open and goes back to 1 in onDismiss, and each change only takes effect through
     * setAttributes.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow pop;
    private Intent intent;
    private ClipboardManager cm;
    private PopWindowUtil popUtil;
    /**
     * Null until the first detail response with at least one product. The copy-number and
     * logistics branches of onClick check for null before using it.
     */
    private Order order;
    /**
     * Filled only by getServiceTel's response. Until then it is null, and it is passed unchanged
     * to TelPhoneUtils.
     */
    private String tel;
    /**
     * A detached inflation of the activity layout, used only as the anchor view for
     * pop.showAtLocation.
     */
    private View parent;
    /**
     * Content view of the payment popup. The popup's buttons and icons are looked up inside it.
     */
    private View child;
    private LinearLayout ll_zfb;
    private LinearLayout ll_wx;
    private ImageView img_zfb;
    private ImageView img_wx;
    // 0为没有选支付方式，1为微信支付，2为支付宝支付
    private int chosePayType = 0;
    private TextView tv_sure_order;
    private ImageView img_dis_pay;
    private LinearLayout ll_dis_pay;
    private TextView tv_pay_momeny;
    private TextView tv_yanchang_recevie;
    private LinearLayout ll_log_detail;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so it runs there. This lets the payment thread's result touch pop, views and toasts
     * safely.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /***
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    pop.dismiss();
                    // TextUtils.equals handles null, so a missing status takes the failure branch
                    // instead of throwing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        // 请求支付状态
                        callBackPayInfoSameNoty(resultInfo);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "支付失败").show();
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_order_detail);
        // The order matters here. initData creates the adapter, popup and orderId; initView finds
        // the views; setting wires listeners to both. getOrderDetail needs orderId and the views,
        // so it must come after all three.
        initData();
        initView();
        setting();
        getOrderDetail();
        getServiceTel();
        requestPermission();
    }

    private void requestPermission() {
        // Either missing permission is enough to request both together. When both are already
        // granted, only the confirmation toast is shown.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 若未授权，则请求权限
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_CODE);
        } else {
            ToastUtils.getToastShowCenter(this, "支付宝 SDK 已有所需的权限").show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the request was interrupted before the user answered, so
            // it is treated the same as a denial.
            if (grantResults.length == 0) {
                ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
                return;
            }
            // One denied permission is enough to show the failure toast and stop. The success
            // toast appears only when every entry is granted.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
                    return;
                }
            }
            ToastUtils.getToastShowCenter(this, "支付宝 SDK 已有所需的权限").show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A shared static flag. It is reset to 0 before reloading, so each time it is set to 1
        // causes exactly one refresh on a later resume.
        if (Constants.isRefushRefued == 1) {
            Constants.isRefushRefued = 0;
            getOrderDetail();
        }
    }

    public void initData() {
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        orderProducts = new ArrayList<OrderProduct>();
        // The launching intent must carry extras. A missing orderId key makes Bundle.getInt return
        // 0.
        orderId = getIntent().getExtras().getInt("orderId");
        // The adapter holds orderProducts itself, which is why getOrderDetail updates that list in
        // place and then calls notifyDataSetChanged.
        ownerOrderChildAdapter = new OwnerOrderDetailListAdapter(OwnerOrderDetailActivity.this, orderProducts);
        // Holds the window's current attributes object so that onClick and onDismiss can change
        // alpha and apply it back.
        lp = getWindow().getAttributes();
        pop = new PopupWindow(OwnerOrderDetailActivity.this);
    }

    public void initView() {
        mlv_goods = (MyListView) findViewById(R.id.mlv_goods);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_pay_momeny_real = (TextView) findViewById(R.id.tv_pay_momeny_real);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_revevie_name = (TextView) findViewById(R.id.tv_revevie_name);
        tv_revevie_phone = (TextView) findViewById(R.id.tv_revevie_phone);
        tv_revevie_address = (TextView) findViewById(R.id.tv_revevie_address);
        tv_freightFee = (TextView) findViewById(R.id.tv_freightFee);
        tv_order_statue = (TextView) findViewById(R.id.tv_order_statue);
        tv_sure_recevie = (TextView) findViewById(R.id.tv_sure_recevie);
        tv_yanchang_recevie = (TextView) findViewById(R.id.tv_yanchang_recevie);
        tv_see_wuliu = (TextView) findViewById(R.id.tv_see_wuliu);
        tv_link_seller = (TextView) findViewById(R.id.tv_link_seller);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_delete_order = (TextView) findViewById(R.id.tv_delete_order);
        tv_tuihuo_tuikuan = (TextView) findViewById(R.id.tv_tuihuo_tuikuan);
        tv_log_info = (TextView) findViewById(R.id.tv_log_info);
        tv_log_time = (TextView) findViewById(R.id.tv_log_time);
        ll_log_detail = (LinearLayout) findViewById(R.id.ll_log_detail);
        // This inflation is not attached to the screen. It serves only as the location anchor for
        // the payment popup.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_owner_order_detail,
                null);
        // The popup layout's views are looked up on child, not on the activity, because they live
        // in the popup content and not in the activity's content view.
        child = LayoutInflater.from(this).inflate(R.layout.pop_pay_order, null);
        ll_dis_pay = (LinearLayout) child.findViewById(R.id.ll_dis_pay);
        img_dis_pay = (ImageView) child.findViewById(R.id.img_dis_pay);
        tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);
        tv_pay_momeny = (TextView) child.findViewById(R.id.tv_pay_momeny);
        ll_zfb = (LinearLayout) child.findViewById(R.id.ll_zfb);
        ll_wx = (LinearLayout) child.findViewById(R.id.ll_wx);
        img_zfb = (ImageView) child.findViewById(R.id.img_zfb);
        img_wx = (ImageView) child.findViewById(R.id.img_wx);
    }

    public void setting() {
        tv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete_order.setOnClickListener(this);
        tv_sure_recevie.setOnClickListener(this);
        tv_yanchang_recevie.setOnClickListener(this);
        tv_link_seller.setOnClickListener(this);
        tv_see_wuliu.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        ll_log_detail.setOnClickListener(this);
        mlv_goods.setAdapter(ownerOrderChildAdapter);
        mlv_goods.setOnItemClickListener(this);
        // Hands the popup, its content view and the MATCH_PARENT layout value to PopWindowUtil,
        // which sets up pop before it is first shown from tv_pay.
        popUtil = new PopWindowUtil(this, pop, child, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every way the popup can close, whether tapping outside, the close area or a payment
        // result, ends in onDismiss, which undims the window.
        pop.setOnDismissListener(this);
        tv_sure_order.setOnClickListener(this);
        ll_dis_pay.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        img_dis_pay.setOnClickListener(this);
        // Per-item refund actions from the adapter come back here with the order-product id: one
        // cancels a refund request, the other shows the refund details.
        ownerOrderChildAdapter.setOnCancelOrderTuiKuanListener(new OwnerOrderDetailListAdapter.OnCancelOrderTuiKuanListener() {
            @Override
            public void onCancelOrderTuiKuan(int orderProductId) {
                cancelOrderProductRefund(orderProductId);
            }

            @Override
            public void onSeeRefuedReson(int orderProductId, int refuedState) {
                orderProductRefund(orderProductId, refuedState);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                OwnerOrderDetailActivity.this.finish();
                break;
            case R.id.tv_yanchang_recevie:// 延长收货
                extendedReceivingTime();
                break;
            case R.id.tv_order:
                // 将订单编号复制到剪贴板
                if (order == null) {
                    // The order is null until the first detail load succeeds, so there is no
                    // number to copy yet.
                    break;
                }
                // Copies the system order number through the text-based ClipboardManager API.
                cm.setText(order.getSystemNumber());
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "已复制订单号到剪贴板！").show();
                break;
            case R.id.tv_cancel:// 取消订单
                // The numeric status is posted as-is. updateOrderStatus decides from the response
                // code whether to reload the detail or close the screen.
                updateOrderStatus(8);
                break;
            case R.id.tv_pay:// 支付订单
                // Dims the whole window to 40% opacity behind the popup. The onDismiss callback
                // resets it to fully opaque.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // Shown at the bottom with a vertical offset equal to the navigation bar height,
                // so the popup sits above that bar.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(OwnerOrderDetailActivity.this));
                break;
            case R.id.tv_link_seller:// 联系卖家
                // tel is null if the service-number request has not answered or failed.
                TelPhoneUtils.TelPhone(OwnerOrderDetailActivity.this, tel);
                break;
            case R.id.tv_see_wuliu:// 查看物流
                // Logistics opens only when the order is loaded, has a non-empty tracking code and
                // number, and logMessage has been filled by a successful getLogisticsInformation
                // response. Otherwise a no-information toast is shown.
                if (order != null && !StringUtil.isNullOrEmpty(order.getLogId())
                        && !StringUtil.isNullOrEmpty(order.getLogNum())
                        && !logMessage.equals("")) {
                    intent = new Intent(OwnerOrderDetailActivity.this, OwnerLogInfoActivity.class);
                    // Passes the entire raw logistics response string, not just its message part,
                    // to the next screen.
                    intent.putExtra("logMessage", logMessage);
                    intent.putExtra("logName", order.getLogName());
                    intent.putExtra("logNum", order.getLogNum());
                    startActivity(intent);
                } else {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "暂无物流信息").show();
                }
                break;
            case R.id.tv_sure_recevie:// 确认收货
                updateOrderStatus(6);
                break;
            case R.id.tv_delete_order:// 删除订单
                updateOrderStatus(-2);
                break;
            case R.id.tv_sure_order:// 确认付款
                // Value 0 only prompts the user to choose, 1 only shows a not-yet-available toast,
                // and 2 starts the payment request.
                if (chosePayType == 0) {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请先选择支付方式").show();
                } else if (chosePayType == 1) {// 微信支付
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "微信支付功能尚未开放，敬请期待！").show();
                } else if (chosePayType == 2) {// 支付宝支付
                    // The button is disabled while the order-info request is pending, so a second
                    // tap cannot start another one. createZFBOrderInfo re-enables it when the
                    // request answers or fails.
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    createZFBOrderInfo();
                }
                break;
            case R.id.img_dis_pay:
            case R.id.ll_dis_pay:
                // The close icon and the close area both just dismiss the popup. The chosen
                // payment type is kept.
                pop.dismiss();
                break;
            case R.id.ll_wx:// 微信支付
                // Only these two cases assign chosePayType, so a selection stays in force across
                // later openings of the popup. The two images are swapped so exactly one shows as
                // selected.
                chosePayType = 1;
                img_wx.setBackgroundResource(R.drawable.open_rule_select);
                img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_zfb:// 支付宝支付
                chosePayType = 2;
                img_zfb.setBackgroundResource(R.drawable.open_rule_select);
                img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_log_detail:// 查看更多物流信息
                // This is the same condition as the tv_see_wuliu branch, inverted, so both entry
                // points open logistics under identical rules.
                if (order == null || StringUtil.isNullOrEmpty(order.getLogId())
                        || StringUtil.isNullOrEmpty(order.getLogNum())
                        || logMessage.equals("")) {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "暂无物流信息").show();
                    return;
                }
                intent = new Intent(OwnerOrderDetailActivity.this, OwnerLogInfoActivity.class);
                intent.putExtra("logMessage", logMessage);
                intent.putExtra("logName", order.getLogName());
                intent.putExtra("logNum", order.getLogNum());
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the member id from sp under key "merId" with the order id. Only a "000" response with
     * at least one product updates the screen; any other code leaves it unchanged without a
     * message.
     */
    private void getOrderDetail() {
        Param param = new Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("orderId", orderId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "orderDetail.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.optString("code").equals("000")) {
                        // fastjson parses the products from message.orderProductList. If message
                        // is not a JSON object, getJSONObject throws, and the catch shows the
                        // system-error toast.
                        List<OrderProduct> entityList = JSON.parseArray(jsonObject.getJSONObject("message").optString("orderProductList"), OrderProduct.class);
                        // An empty product list skips every update, so order, the totals and the
                        // buttons keep their previous values.
                        if (entityList.size() > 0) {
                            String message = jsonObject.optString("message");
                            order = JSON.parseObject(message, Order.class);
                            // The list is cleared and refilled in place, so the adapter's
                            // reference stays valid and tapped positions keep mapping to the right
                            // product.
                            orderProducts.clear();
                            orderProducts.addAll(entityList);
                            ownerOrderChildAdapter.notifyDataSetChanged();
                            float num = 0f;
                            float sum = 0f;
                            // The total is the sum of price × num for each product. For example,
                            // items at 12.5 × 2 and 3.0 × 1 give 25.0 + 3.0 = 28.0. The freight
                            // fee is not part of this sum; it is shown on its own line below.
                            for (int i = 0; i < entityList.size(); i++) {
                                num = entityList.get(i).getPrice() * entityList.get(i).getNum();
                                sum = sum + num;
                            }
                            tv_pay_momeny_real.setText(StringUtil.m2(sum));
                            // The same total goes into the popup's amount view, and
                            // createZFBOrderInfo later reads that text back as the amt parameter.
                            tv_pay_momeny.setText(StringUtil.m2(sum));
                            tv_order.setText("订单编号：" + order.getSystemNumber());
                            // Pay type 1 is shown as WeChat, 2 as Alipay and 3 as cash on
                            // delivery. Any other value, including an unset one, is shown as
                            // unpaid.
                            if (order.getPayType() == 1) {
                                tv_pay_type.setText("支付方式：微信");
                            } else if (order.getPayType() == 2) {
                                tv_pay_type.setText("支付方式：支付宝");
                            } else if (order.getPayType() == 3) {
                                tv_pay_type.setText("支付方式：货到付款");
                            } else {
                                tv_pay_type.setText("支付方式：未支付");
                            }
                            // Each timestamp row is shown only when its value is non-null. It is
                            // hidden again on a later reload when the value becomes null.
                            if (order.getCreateTime() != null) {
                                tv_create_time.setVisibility(View.VISIBLE);
                                tv_create_time.setText("创建时间：" + order.getCreateTime());
                            } else {
                                tv_create_time.setVisibility(View.GONE);
                            }
                            if (order.getPayTime() != null) {
                                tv_pay_time.setVisibility(View.VISIBLE);
                                tv_pay_time.setText("支付时间：" + order.getPayTime());
                            } else {
                                tv_pay_time.setVisibility(View.GONE);
                            }
                            if (order.getLogTime() != null) {
                                tv_send_time.setVisibility(View.VISIBLE);
                                tv_send_time.setText("发货时间：" + order.getLogTime());
                            } else {
                                tv_send_time.setVisibility(View.GONE);
                            }
                            if (order.getFinishTime() != null) {
                                tv_finish_time.setVisibility(View.VISIBLE);
                                tv_finish_time.setText("完成时间：" + order.getFinishTime());
                            } else {
                                tv_finish_time.setVisibility(View.GONE);
                            }
                            tv_revevie_name.setText(order.getContactName());
                            tv_revevie_phone.setText(order.getContactPhone());
                            tv_revevie_address.setText(order.getContactAddress());
                            tv_freightFee.setText(order.getFreightFee() + "");
                            // 设置按钮状态
                            setButton(order.getStatusId());
                            // 获取物流信息
                            if (!StringUtil.isNullOrEmpty(order.getLogId())
                                    && !StringUtil.isNullOrEmpty(order.getLogNum())) {
                                // Logistics is requested again on every reload that has both a
                                // code and a number. logMessage is only ever overwritten by a
                                // later successful response.
                                getLogisticsInformation(order.getLogId(), order.getLogNum());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    // ============================延长收货时间===================
    private void extendedReceivingTime() {
        // The button is disabled and shows a progress label until the server answers. Both
        // callbacks restore the original label.
        tv_yanchang_recevie.setEnabled(false);
        tv_yanchang_recevie.setText("请求中...");
        Param param = new Param();
        param.put("orderId", orderId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "extendedReceivingTime.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
                tv_yanchang_recevie.setEnabled(true);
                tv_yanchang_recevie.setText("延迟收货");
            }

            @Override
            public void onResponse(String arg0) {
                // The button is restored before parsing, so it recovers even when the response is
                // not valid JSON.
                tv_yanchang_recevie.setEnabled(true);
                tv_yanchang_recevie.setText("延迟收货");
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The server message is shown whatever the code is. The order is not reloaded
                    // after extending.
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                    tv_yanchang_recevie.setEnabled(true);
                    tv_yanchang_recevie.setText("延迟收货");
                }
            }
        }, param.getParams());
    }

    // ===============================更新订单状态===========================

    private void updateOrderStatus(int statusId) {
        Param param = new Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", orderId + "");
        param.put("statusId", statusId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateOrderStatus.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The order-list refresh flag is set on any response that parses, before the
                    // code is checked, so the list screen refreshes even when the update was
                    // refused.
                    Constants.isRefushOrderList = 1;
                    // Codes "000" and "222" both reload this order, "333" closes the screen, and
                    // any other code only shows the message. The toast below is still shown after
                    // finish().
                    if (code.equals("000")) {// 成功
                        getOrderDetail();
                    } else if (code.equals("222")) {
                        getOrderDetail();
                    } else if (code.equals("333")) {
                        OwnerOrderDetailActivity.this.finish();
                    }
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    // ========================取消退款、退货申请========================
    private void cancelOrderProductRefund(int orderProductId) {
        // The id sent is the order-product id supplied by the adapter, not this screen's orderId.
        // Only success reloads the detail.
        Param param = new Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", orderProductId + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "cancelOrderProductRefund.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("000")) {
                        // 刷新数据
                        getOrderDetail();
                    }
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    // ========================================查看退货退款原因===============================
    private void orderProductRefund(int orderProductId, final int refuedState) {
        Param param = new Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", orderProductId + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "orderProductRefund.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    JSONObject refundInfo = jsonObject.optJSONObject("message");
                    // The dialog appears only for code "000" together with a message that is a
                    // JSON object. Otherwise the message field is shown as a toast.
                    if (code.equals("000") && refundInfo != null) {
                        String type = refundInfo.optString("type");
                        String reason = refundInfo.optString("reason");
                        String content = refundInfo.optString("note");
                        String refundCount = refundInfo.optString("refundCount");
                        String denyReason = refundInfo.optString("denyReason");
                        // Type "1" is labelled refund only and any other type is labelled return
                        // and refund. The seller line uses denyReason when it is non-empty.
                        // Otherwise states 13, 15 and 17 show agreed, and any other state shows
                        // the rejection text. For example, state 15 with an empty denyReason shows
                        // 已同意.
                        String realRefundMessage = "申请类型：" + ((type.equals("1")) ? "仅退款" : "退货退款")
                                + "\n退款原因：" + reason + "\n退款说明：" + content + "\n退款积分：" + refundCount
                                + "\n卖家意见："
                                + ((denyReason != null && !denyReason.equals("")) ? denyReason : ((refuedState == 13 || refuedState == 15 || refuedState == 17) ? "已同意" : "拒绝申请，如有疑问请联系客服咨询！"));
                        // Builds a one-button CustomDialog holding the composed text. The button
                        // just dismisses it.
                        CustomDialog.Builder builder = new CustomDialog.Builder(OwnerOrderDetailActivity.this);
                        builder.setMessage(realRefundMessage);
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, jsonObject.optString("message")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The only AdapterView wired to this listener is mlv_goods, but the id is still checked
        // before acting.
        if (parent.getId() == R.id.mlv_goods) {
            intent = new Intent(OwnerOrderDetailActivity.this, OwnerGoodsDetailsActivity.class);
            // position indexes orderProducts, the same list the adapter shows, so the tapped row
            // and the product id match.
            intent.putExtra("goodsId", orderProducts.get(position).getProductId());
            // The member flags come from sp as strings, with defaults "0" for isPlusMember and "1"
            // for percent.
            intent.putExtra("isPlusMember", sp.getString("isPlusMember", "0"));
            intent.putExtra("percent", sp.getString("percent", "1"));
            startActivity(intent);
        }
    }

    /**
     * Status ids 1 to 8 and -1 set the visibility of all eight action buttons and the status
     * label. The contact button is visible in each of those cases. For 0, 9 to 19 and unknown ids
     * only the label changes, so buttons keep whatever visibility they had before. For example, id
     * 4 shows confirm receipt, logistics, contact and extend, and hides the rest.
     */
    public void setButton(int id) {
        String temp_order_statue;
        if (id == 1) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "未付款";
        } else if (id == 2) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "等待确认";
        } else if (id == 3) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "等待发货";
        } else if (id == 4) {
            tv_sure_recevie.setVisibility(View.VISIBLE);
            tv_see_wuliu.setVisibility(View.VISIBLE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "等待收货";
        } else if (id == 5) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "已收货";
        } else if (id == 6) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.VISIBLE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "交易完成";
        } else if (id == 7 || id == 8) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.VISIBLE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "交易关闭";
        } else if (id == -1) {
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.VISIBLE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.VISIBLE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
            temp_order_statue = "订单关闭";
        } else if (id == 0) {
            // The literal label text is displayed here; the label view itself stays visible.
            temp_order_statue = "不显示";
        } else if (id == 9 || id == 10) {
            temp_order_statue = "等待卖家确认退款";
        } else if (id == 11 || id == 16) {
            temp_order_statue = "等待卖家确认退货";
        } else if (id == 12 || id == 18 || id == 13 || id == 19) {
            temp_order_statue = "退货成功";
        } else if (id == 14 || id == 17) {
            temp_order_statue = "退款成功";
        } else if (id == 15) {
            temp_order_statue = "退款失败";
        } else {
            // Any id not listed above clears the status label.
            temp_order_statue = "";
        }
        tv_order_statue.setText(temp_order_statue);
    }

    /**
     * Posts the fixed type name and code "app01". The response must be a JSON array; an object or
     * other body throws and is only logged.
     */
    private void getServiceTel() {
        // 提交参数
        Param param = new Param();
        param.put("type_Name", "APP端日常数据");
        param.put("cde_code", "app01");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getDailyDataForApp.jhtml?", new ResultCallback<String>() {

            // Failures are ignored silently, so tel stays null and the contact button passes null.
            @Override
            public void onError(Request arg0, Exception arg1) {
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONArray jsonArray = new JSONArray(arg0);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every entry whose cde_code is "app01" overwrites tel, so the last
                            // matching entry wins.
                            if (jsonObject.optString("cde_code").equals("app01")) {
                                tel = (jsonObject.optString("remarks") != null) ? jsonObject.optString("remarks") : "";
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Requires a loaded order and at least one product, because it reads order's number and id and
     * the first product's name. The amount is the text earlier written into tv_pay_momeny.
     */
    private void createZFBOrderInfo() {
        tv_sure_order.setEnabled(false);
        tv_sure_order.setText("支付请求中...");
        String amount = tv_pay_momeny.getText().toString().trim();
        final Param param = new Param();
        param.put("orderNum", order.getSystemNumber());
        param.put("orderId", order.getId() + "");
        param.put("amt", amount);
        param.put("body", orderProducts.get(0).getProductName());
        // The same stored merId value is sent under both merId and memberId.
        param.put("merId", sp.getString("merId", ""));
        param.put("memberId", sp.getString("merId", ""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "createZFBOrderInfo.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
                tv_sure_order.setEnabled(true);
                // After a failure the button is enabled again but keeps the timeout text until the
                // next response resets it.
                tv_sure_order.setText("网络请求超时");
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    final String orderInfo = jsonObject.optString("message");
                    // The button is restored before the code is checked, so every response branch
                    // leaves it usable.
                    tv_sure_order.setEnabled(true);
                    tv_sure_order.setText("确      定");
                    if (code.equals("000")) {// 成功
                        // payV2 blocks the calling thread while the payment flow runs, so it runs
                        // on a new thread. The result map is posted to mHandler with SDK_PAY_FLAG
                        // and handled on the main thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(OwnerOrderDetailActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (code.equals("222")) {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, orderInfo).show();
                        pop.dismiss();
                        getOrderDetail();
                    } else {// 其他
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, orderInfo).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    /**
     * The parameter receives the whole result string from PayResult.getResult. The
     * alipay_trade_app_pay_response object is taken from it, and eight of its fields are forwarded
     * to the server.
     */
    private void callBackPayInfoSameNoty(String out_trade_no) {
        JSONObject obj = null;
        try {
            JSONObject tempJson = new JSONObject(out_trade_no);
            obj = tempJson.getJSONObject("alipay_trade_app_pay_response");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
            return;
        }
        Param param = new Param();
        param.put("app_id", obj.optString("app_id"));
        param.put("auth_app_id", obj.optString("auth_app_id"));
        param.put("charset", obj.optString("charset"));
        param.put("timestamp", obj.optString("timestamp"));
        param.put("out_trade_no", obj.optString("out_trade_no"));
        param.put("total_amount", obj.optString("total_amount"));
        param.put("trade_no", obj.optString("trade_no"));
        param.put("seller_id", obj.optString("seller_id"));

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "callBackPayInfoSameNoty.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // On success the order-list refresh flag is set and the detail is reloaded, so
                    // the new status and buttons appear. Other codes only show the server message.
                    if (code.equals("000")) {
                        Constants.isRefushOrderList = 1;
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "支付成功").show();
                        // 刷新数据
                        getOrderDetail();
                    } else {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, message).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

    /**
     * Stays empty until a logistics request succeeds. It then holds the entire raw response, and
     * both logistics click handlers require it to be non-empty before opening details.
     */
    private String logMessage = "";

    /**
     * expCode receives the order's log id and expNo its log number, both checked as non-empty by
     * getOrderDetail before this call.
     */
    private void getLogisticsInformation(final String expCode, String expNo) {
        Param param = new Param();
        param.put("expCode", expCode);
        param.put("expNo", expNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getLogisticsInformation.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("000")) {
                        // The raw response is stored before message is parsed, so logMessage is
                        // set even if the traces array later fails to parse.
                        logMessage = arg0;
                        // message is itself a JSON string, so it is parsed a second time to reach
                        // the traces array.
                        JSONObject logistics = new JSONObject(message);
                        JSONArray traces = logistics.getJSONArray("traces");
                        // Only the first trace fills the summary row. An empty traces array leaves
                        // the previous text in place.
                        if (traces.length() > 0) {
                            JSONObject firstTrace = traces.getJSONObject(0);
                            tv_log_info.setText("" + firstTrace.optString("acceptStation"));
                            tv_log_time.setText("" + firstTrace.optString("acceptTime"));
                        }
                    } else {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());

    }

    @Override
    public void onDismiss() {
        // Runs on every popup dismissal, so the dimming from tv_pay never outlives the popup.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
