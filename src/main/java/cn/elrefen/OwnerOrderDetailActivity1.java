/*
 * Shows one order's full detail and lets the user act on it: pay, cancel, delete, confirm receipt,
 * extend receiving time, view logistics, copy the order number, call the seller, and inspect or
 * cancel per-item refunds. getOrderDetail is the hub. It fills the goods list, prices, receiver
 * block and buttons from the server, and nearly every action callback calls it again to redraw.
 * Payment runs through a bottom popup that dims the window. The chosen method is kept in
 * chosePayType, and the Alipay result comes back on a worker thread that hands it to mHandler. The
 * shared static flags in Constants, and the fields order and logMessage, are written by the
 * callbacks and read later by the click handlers.
 */
package cn.elrefen;

import android.Manifest;
import android.content.ClipboardManager;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.OwnerOrderDetailListAdapter1;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.XqOrderDetails;
import cn.elrefen.eneity.XqOrderManage;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, list-item and popup-dismiss listener for its own views, so each callback
 * dispatches on the id of the view that fired.
 */
public class OwnerOrderDetailActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private LinearLayout ll_back;
    private TextView tv_title, tv_pay_momeny_real,tv_pay_momeny_youhui, tv_order, tv_pay_type, tv_create_time, tv_pay_time, tv_send_time, tv_finish_time;
    private TextView tv_see_wuliu, tv_yanchang_recevie, tv_sure_recevie, tv_link_seller, tv_cancel, tv_pay, tv_order_statue, tv_delete_order, tv_tuihuo_tuikuan;
    private TextView tv_revevie_name, tv_revevie_phone, tv_revevie_address, tv_freightFee;
    private TextView tv_log_info, tv_log_time;
    /**
     * orderId holds the value passed in as the "orderId" extra. It is sent as "orderNo", "id" or
     * "orderId" depending on the endpoint. tel stays null until getServiceTel answers.
     */
    private String orderId, tel;
    private MyListView mlv_goods;
    /**
     * The same list instance is given to the adapter, so it is refilled in place rather than
     * replaced, or the adapter would keep showing the old items.
     */
    private List<XqOrderDetails> orderProducts;
    private OwnerOrderDetailListAdapter1 ownerOrderChildAdapter;
    private ClipboardManager cm;
    /**
     * Null until the first detail response with at least one entry; the copy, logistics and pay
     * paths read it.
     */
    private XqOrderManage order;
    private Intent intent;
    private LinearLayout ll_log_detail;


    private PopWindowUtil popUtil;
    private View child, parent;//popwindow子布局和前一级布局
    /**
     * The activity window's own attribute object; its alpha is lowered while the pay popup shows
     * and restored in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    private LinearLayout ll_dis_pay, ll_zfb, ll_wx;
    private ImageView img_dis_pay, img_zfb, img_wx;
    private TextView tv_pay_momeny, tv_sure_order;

    /**
     * Created once in initData and reused each time the pay sheet is opened; its content view is
     * child.
     */
    private PopupWindow pop;
    // 判断选择的是什么支付方式
    private int chosePayType = 0;
	//支付宝标识
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * SDK_PAY_FLAG tags the message that carries the Alipay result map from the pay thread to
	 * mHandler.
	 */
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * Must match the code checked in onRequestPermissionsResult, which ignores results for any
	 * other request.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 1002;
	/**
	 * Built with the no-argument constructor while the activity is created, so it binds to the
	 * main looper and handleMessage runs on the UI thread even though the pay call runs on a
	 * worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					pop.dismiss();
					// The popup has already been closed above, so both the success and the failure
					// branch leave the sheet hidden.
					if (TextUtils.equals(resultStatus, "9000")) {
						// Marks the order list as stale for any screen that reads this shared
						// flag, then reloads this order so the buttons switch away from the unpaid
						// state.
						Constants.isRefushOrderList = 1;
						ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "支付成功").show();
						getOrderDetail();
					} else {
						ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "支付失败").show();
					}
					break;
				}
				default:
					break;
			}
		}
	};



	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initData creates the adapter and popup that initView and setting use.
        // setting must bind listeners before getOrderDetail, whose callback writes into the views
        // and adapter.
        setContentView(R.layout.activity_owner_order_detail);
        initData();
        initView();
        setting();
        getOrderDetail();
        // Fetched independently of the order; until it answers, tel is still null.
        getServiceTel();
    }

    /**
     * Checks both permissions together and asks for both in one request if either is missing.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ToastUtils.getToastShowCenter(this, "支付宝 SDK 已有所需的权限");
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);

        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Any missing or denied grant returns early after the toast.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length == 0) {
                ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
                return;
            }
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
                    return;
                }
            }
            ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets this static flag. It is cleared before reloading, so the refresh
        // happens once per raise and not on every resume.
        if (Constants.isRefushRefued == 1) {
            Constants.isRefushRefued = 0;
            getOrderDetail();
        }
    }

    public void initData() {
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        orderProducts = new ArrayList<XqOrderDetails>();
        // Requires the launching intent to carry extras with an "orderId" string; getExtras() is
        // dereferenced directly.
        orderId = getIntent().getExtras().getString("orderId");
        // The adapter is built over the still-empty orderProducts list, which getOrderDetail fills
        // later.
        ownerOrderChildAdapter = new OwnerOrderDetailListAdapter1(this, orderProducts);
        lp = getWindow().getAttributes();
        // The popup gets its content and listeners later, in setting via PopWindowUtil, so
        // initView must run first to inflate child.
        pop = new PopupWindow(this);
    }


    public void initView() {
        mlv_goods = (MyListView) findViewById(R.id.mlv_goods);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_pay_momeny_real = (TextView) findViewById(R.id.tv_pay_momeny_real);
        tv_pay_momeny_youhui= (TextView) findViewById(R.id.tv_pay_momeny_youhui);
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
        ll_log_detail = (LinearLayout)findViewById(R.id.ll_log_detail);
        // pop
        parent = LayoutInflater.from(this).inflate(R.layout.activity_owner_order_detail, null);
        // The pay sheet's content is inflated once here; its inner views are looked up from child,
        // not from the activity layout.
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
        tv_title.setText("订单详情");
        ll_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete_order.setOnClickListener(this);
        tv_sure_recevie.setOnClickListener(this);
        tv_yanchang_recevie.setOnClickListener(this);
        tv_link_seller.setOnClickListener(this);
        tv_see_wuliu.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        ll_log_detail.setOnClickListener(this);
        // Goods rows are clickable through onItemClick, which opens the goods page for the tapped
        // position.
        mlv_goods.setAdapter(ownerOrderChildAdapter);
        mlv_goods.setOnItemClickListener(this);

        // popwindow
        popUtil = new PopWindowUtil(OwnerOrderDetailActivity1.this, pop, child, WindowManager.LayoutParams.MATCH_PARENT);
        // Any way the popup closes (outside tap, close button, or a pay path calling dismiss)
        // lands in onDismiss, which undoes the window dimming.
        pop.setOnDismissListener(OwnerOrderDetailActivity1.this);
        tv_sure_order.setOnClickListener(this);
        ll_dis_pay.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        img_dis_pay.setOnClickListener(this);

        // The adapter calls back with an item id. Cancelling a refund posts
        // cancelOrderProductRefund. Viewing the reason posts orderProductRefund, which also takes
        // the item's status to choose the default seller text.
        ownerOrderChildAdapter.setOnCancelOrderTuiKuanListener(new OwnerOrderDetailListAdapter1.OnCancelOrderTuiKuanListener() {

            @Override
            public void onCancelOrderTuiKuan(int id) {
                cancelOrderProductRefund(id);
            }

            @Override
            public void onSeeRefuedReson(int id, int statusId) {
                orderProductRefund(id, statusId);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_cancel:
                // Status 8 is what the cancel button sends; setButton later shows 7 and 8 with the
                // same closed label.
                updateOrderStatus(8);
                break;
            case R.id.tv_link_seller:
                // Uses tel as received from getServiceTel, so a tap before that reply passes null.
                TelPhoneUtils.TelPhone(OwnerOrderDetailActivity1.this, tel);
                break;
            case R.id.tv_delete_order:
                delOrderManage(orderId);
                break;
            case R.id.tv_sure_recevie:
                confirmReceipt(orderId);
                break;
            case R.id.tv_yanchang_recevie:
                extendedReceivingTime();
                break;
            case R.id.tv_see_wuliu:
                // Logistics are shown only when the order has both a logistics id and number and
                // getLogisticsInformation has already stored a successful body in logMessage.
                if (order == null || StringUtil.isNullOrEmpty(order.getLogId()) || StringUtil.isNullOrEmpty(order.getLogNum()) || logMessage.equals("")) {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "暂无物流信息").show();
                } else {
                    intent = new Intent(this, OwnerLogInfoActivity.class);
                    intent.putExtra("logMessage", logMessage);
                    intent.putExtra("logName", order.getLogName());
                    intent.putExtra("logNum", order.getLogNum());
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay:
                // Dims the activity to 40% opacity behind the sheet; onDismiss sets alpha back to
                // 1.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // The y offset lifts the sheet above the navigation bar so its buttons are not
                // covered.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_sure_order:
                // chosePayType is not reset when the sheet closes, so a method picked earlier
                // still counts the next time the sheet opens.
                if (chosePayType == 0) {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请先选择支付方式").show();
                } else if (chosePayType == 1) {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "微信支付功能尚未开放，敬请期待！").show();
                } else if (chosePayType == 2) {
                    // The button is disabled so a second tap cannot start a second payment request
                    // while one is pending.
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    createZFBOrderInfo();
                }
                break;
            case R.id.img_dis_pay:
            case R.id.ll_dis_pay:
                pop.dismiss();
                break;

            case R.id.ll_zfb:
                // Type 2 is the only value that leads to a real payment; the two icons are toggled
                // so exactly one looks selected.
                chosePayType = 2;
                img_zfb.setBackgroundResource(R.drawable.open_rule_select);
                img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_wx:
                chosePayType = 1;
                img_wx.setBackgroundResource(R.drawable.open_rule_select);
                img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);

                break;
            case R.id.tv_order:
                if (order == null) {
                    break;
                }
                // Does nothing until the detail has loaded, because the guard above breaks out
                // while order is null.
                cm.setText(order.getOrderNo());
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "已复制订单号到剪贴板！").show();
                break;
            case R.id.ll_log_detail:
                // Same gate as the logistics button above, with an added null check on logMessage.
                if (order == null || StringUtil.isNullOrEmpty(order.getLogId()) || StringUtil.isNullOrEmpty(order.getLogNum()) || logMessage == null || logMessage.equals("")) {
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "暂无物流信息").show();
                } else {
                    intent = new Intent(this, OwnerLogInfoActivity.class);
                    intent.putExtra("logMessage", logMessage);
                    intent.putExtra("logName", order.getLogName());
                    intent.putExtra("logNum", order.getLogNum());
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads the order by number through the list endpoint with type "detail". It then rebuilds
     * every order-bound part of the screen from the first element of the returned list.
     */
    private void getOrderDetail() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The user id comes from the shared preferences inherited from BaseActivity, with "" when
        // nothing is stored.
        param.put("userId", sp.getString("merId", ""));
        param.put("orderNo", orderId);
        param.put("type", "detail");

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // On any code other than "000", or an empty list, the screen keeps whatever it
                    // showed before and no message is shown.
                    if (code.equals("000")) {
                        List<XqOrderManage> orderList = JSON.parseArray(jsonObject.optString("list"), XqOrderManage.class);
                        // Only the first order in the list is used; further entries are ignored.
                        if (orderList.size() > 0) {
                            order = orderList.get(0);
                            List<XqOrderDetails> list = order.getXqOrderDetailsList();
                            // The list is cleared and refilled rather than reassigned, so the
                            // adapter's reference stays valid across reloads.
                            orderProducts.clear();
                            orderProducts.addAll(list);
                            ownerOrderChildAdapter.notifyDataSetChanged();
                            // 计算总计数量
                            int goodsNum = 0;
                            float goodsMoney = 0.0f;
                            // Each item's goodsPrice string arrives in cents and is rewritten in
                            // place as yuan. Because orderProducts holds the same objects, the
                            // adapter shows the converted value too.
                            for (int i = 0; i < list.size(); i++) {
                                // For example, "2590" parses to 2590, becomes 25.9 after dividing
                                // by 100, and is stored back as "25.9". The string is a float
                                // rendering, not a fixed two-decimal amount.
                                list.get(i).setGoodsPrice(Float.parseFloat(list.get(i).getGoodsPrice()) / 100f + "");
                                goodsMoney += Float.parseFloat(list.get(i).getGoodsPrice());
                                goodsNum += Integer.parseInt(list.get(i).getGoodsNum());
                            }
                            // The total is in cents. Dividing by 100 always gives an exact
                            // decimal, so divide cannot throw here, and scale 2 formats it;
                            // "12345" shows as 123.45.
                            tv_pay_momeny_real.setText(new BigDecimal(order.getTotalMoney()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            // The discount is not divided by 100, only rounded half-up to two
                            // places and prefixed with a minus, so 5 shows as "- 5.00".
                            tv_pay_momeny_youhui.setText("- "+new BigDecimal(order.getYouhui()).setScale(2,BigDecimal.ROUND_HALF_UP).toString());
                            // The popup's amount mirrors the order total computed the same way as
                            // the label above.
                            tv_pay_momeny.setText(new BigDecimal(order.getTotalMoney()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            tv_order.setText("订单编号：" + order.getOrderNo());
                            // A null creation time hides the row instead of printing "null".
                            if (order.getCreateTime() != null) {
                                tv_create_time.setVisibility(View.VISIBLE);
                                tv_create_time.setText("创建时间：" + order.getCreateTime());
                            } else {
                                tv_create_time.setVisibility(View.GONE);
                            }

                            tv_revevie_name.setText(order.getUserName());
                            tv_revevie_phone.setText(order.getUserPhone());
                            tv_revevie_address.setText(order.getAddress());
                            // An empty or missing freight shows "0".
                            tv_freightFee.setText(StringUtil.isNullOrEmpty(order.getFreight()) ? "0" : order.getFreight());
                            // The state string must be an integer; it drives both the status label
                            // and which action buttons are visible.
                            setButton(Integer.parseInt(order.getState()));
                            // Logistics are requested only when both the logistics id and number
                            // are present, so logMessage stays empty for unshipped orders.
                            if (!StringUtil.isNullOrEmpty(order.getLogId())
                                    && !StringUtil.isNullOrEmpty(order.getLogNum())) {
                                getLogisticsInformation(order.getOrderNo());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }

            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "xqOrderManageList.jhtml", callback, param.getParams());

    }

    private void extendedReceivingTime() {
        // The button is disabled and relabelled while the request is pending. Every response path
        // below sets it back to enabled with its normal label.
        tv_yanchang_recevie.setEnabled(false);
        tv_yanchang_recevie.setText("请求中...");

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("orderId", orderId + "");

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
                tv_yanchang_recevie.setEnabled(true);
                tv_yanchang_recevie.setText("延迟收货");
            }

            @Override
            public void onResponse(String response) {
                tv_yanchang_recevie.setEnabled(true);
                tv_yanchang_recevie.setText("延迟收货");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The server message is shown whatever the code is. This call does not reload
                    // the order.
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                    tv_yanchang_recevie.setEnabled(true);
                    tv_yanchang_recevie.setText("延迟收货");
                }

            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "extendedReceivingTime.jhtml", callback, param.getParams());
    }

    /**
     * Posts a new status for the order; the only caller in this file passes 8 from the cancel
     * button.
     */
    private void updateOrderStatus(int statusId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", orderId + "");
        param.put("statusId", statusId + "");

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The list flag is raised for every parseable reply, before the code is
                    // checked.
                    Constants.isRefushOrderList = 1;
                    // For "000" and "222" the detail is reloaded. For "333" the screen closes. In
                    // every case, including other codes, the server message is then toasted.
                    if (code.equals("000")) {
                        getOrderDetail();
                    } else if (code.equals("222")) {
                        getOrderDetail();
                    } else if (code.equals("333")) {
                        finish();
                    }
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }

            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateOrderStatus.jhtml", callback, param.getParams());
    }

    /**
     * Deletes the order by number. On success the activity finishes, because nothing is left to
     * show.
     */
    private void delOrderManage(String orderId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("orderNo", orderId);

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint replies with "status" and "content", not the "code" and
                    // "message" keys used by most others here.
                    String status = jsonObject.optString("status");
                    Constants.isRefushOrderList = 1;
                    if (status.equals("000")) {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "删除成功").show();
                        finish();
                    } else {
                        String content = jsonObject.optString("content");
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, content).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }
            }
        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "delOrderManage.jhtml", callback, param.getParams());

    }

    /**
     * Uses the same "status" and "content" reply shape as delOrderManage; on "000" it reloads so
     * the buttons reflect the received state.
     */
    private void confirmReceipt(String orderId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("orderNo", orderId);

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    Constants.isRefushOrderList = 1;
                    if (status.equals("000")) {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "收货成功").show();
                        getOrderDetail();
                    } else {
                        String content = jsonObject.optString("content");
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, content).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }
            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "confirmReceipt.jhtml", callback, param.getParams());
    }

    /**
     * Cancels the refund request of one order item, identified by the id the adapter passes, and
     * reloads the order on "000".
     */
    private void cancelOrderProductRefund(int id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", id + "");

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The server message is toasted on success and failure alike.
                    if (code.equals("000")) {
                        getOrderDetail();
                    }
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, message).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }

            }


        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "cancelOrderProductRefund.jhtml", callback, param.getParams());

    }

    /**
     * Fetches the refund record of one item and shows it in a dialog. statusId is the item status
     * the adapter passes and is used only when the seller left no reason.
     */
    private void orderProductRefund(final int id, final int statusId) {

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("id", id + "");

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // A "message" that is missing or not an object is shown as the server's text.
                    JSONObject messageObject = jsonObject.optJSONObject("message");
                    if (code.equals("000") && messageObject != null) {
                        // A "type" of "1" selects the first label; any other value, including a
                        // missing one, selects the second.
                        String applyType = messageObject.optString("type").equals("1") ? "仅退款" : "退货退款";
                        String refuseReason = messageObject.optString("reason");
                        String note = messageObject.optString("note");
                        String refundCount = messageObject.optString("refundCount");
                        String refuseMesage = messageObject.optString("denyReason");
                        // optString yields "" rather than null for a missing key, so the empty
                        // check is what decides here.
                        if (refuseMesage == null || refuseMesage.equals("")) {
                            // With no seller reason, statuses 13, 15 and 17 get the agreed text
                            // and every other status gets the rejection text.
                            if (statusId == 13 || statusId == 15 || statusId == 17) {
                                refuseMesage = "已同意";
                            } else {
                                refuseMesage = "拒绝申请，如有疑问请联系客服咨询！";
                            }
                        } else {
                            refuseMesage = messageObject.optString("denyReason");
                        }
                        // The dialog body is five lines joined with newlines: type, reason, note,
                        // refund amount and seller opinion.
                        String message = "申请类型：" + applyType + "\n" + "退款原因：" + refuseReason + "\n" + "退款说明：" + note + "\n"
                                + "退款积分：" + refundCount + "\n" + "卖家意见：" + refuseMesage;
                        CustomDialog.Builder builder = new CustomDialog.Builder(OwnerOrderDetailActivity1.this);
                        builder.setMessage(message);
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });
                        builder.create().show();
                    } else {
                        // This covers a non-"000" code and a "message" that is not a JSON object;
                        // either way the raw message text is toasted.
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, jsonObject.optString("message")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }

            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "orderProductRefund.jhtml", callback, param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the goods list is handled; the goods id string must parse as an int to be passed to
        // the goods page.
        switch (parent.getId()) {
            case R.id.mlv_goods:
                intent = new Intent(OwnerOrderDetailActivity1.this, OwnerGoodsDetailsActivity1.class);
                intent.putExtra("goodsId", Integer.parseInt(orderProducts.get(position).getGoodsId()));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 根据订单状态设置状态文字和按钮显示
    public void setButton(int statuId) {
        // Maps the numeric order state to the status text. Only states 0, 1, 2, 3, 4, 6, 7, 8 and
        // -1 also set the visibility of the eight action buttons. For the refund-related states (9
        // to 19) and 22, only the text changes and the buttons keep their previous visibility. An
        // unlisted state shows an empty label.
        String orderMessage = "";

        // State 0 is the only one that shows cancel, pay and delete; the pay button is the only
        // way to open the pay sheet.
        if (statuId == 0) {
            orderMessage = "待付款";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_delete_order.setVisibility(View.VISIBLE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 1) {
            orderMessage = "待发货";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 2) {
            orderMessage = "待收货";
            // Confirm receipt and logistics are visible together only for state 2.
            tv_sure_recevie.setVisibility(View.VISIBLE);
            tv_see_wuliu.setVisibility(View.VISIBLE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 3) {
            orderMessage = "已退款";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 4) {
            orderMessage = "已完成";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.VISIBLE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 6) {
            orderMessage = "交易完成";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.VISIBLE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 7 || statuId == 8) {
            orderMessage = "交易关闭";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == -1) {
            orderMessage = "订单关闭";
            tv_sure_recevie.setVisibility(View.GONE);
            tv_see_wuliu.setVisibility(View.GONE);
            tv_link_seller.setVisibility(View.GONE);
            tv_yanchang_recevie.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_tuihuo_tuikuan.setVisibility(View.GONE);
        } else if (statuId == 22) {
            orderMessage = "不显示";
        } else if (statuId == 9 || statuId == 10) {
            orderMessage = "等待卖家确认退款";
        } else if (statuId == 11 || statuId == 16) {
            orderMessage = "等待卖家确认退货";
        } else if (statuId == 12 || statuId == 18 || statuId == 13 || statuId == 19) {
            orderMessage = "退货成功";
        } else if (statuId == 14 || statuId == 17) {
            orderMessage = "退款成功";
        } else if (statuId == 15) {
            orderMessage = "退款失败";
        }

        // Written once after the chain, so every branch above only has to pick the text.
        tv_order_statue.setText(orderMessage);

    }

    /**
     * Loads app-wide daily data and takes the service phone number from the entry whose cde_code
     * is "app01".
     */
    private void getServiceTel() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("type_Name", "APP端日常数据");
        param.put("cde_code", "app01");
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            // Failures are silent; tel simply stays unset.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // This endpoint returns a bare JSON array, not the object with a "code" used
                    // elsewhere.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // If several entries match, the last one in the array wins because the
                            // loop does not stop.
                            if (jsonObject.optString("cde_code").equals("app01")) {
                                tel = jsonObject.optString("remarks") != null ? jsonObject.optString("remarks") : "";
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getDailyDataForApp.jhtml?", callback,
                param.getParams());
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void createZFBOrderInfo() {
        // Repeats the disabled state that onClick already set, so the method gives the same
        // feedback if called from elsewhere.
        tv_sure_order.setEnabled(false);
        tv_sure_order.setText("支付请求中...");
        final String fwf = tv_pay_momeny.getText().toString().trim();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Reads order directly, so this must only run after a detail response has set it.
        param.put("orderNo", order.getOrderNo() + "");
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
                tv_sure_order.setEnabled(true);
                tv_sure_order.setText("网络请求超时");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // "obj" holds the signed order string for the Alipay SDK on "000", and a text
                    // message for the other codes.
                    final String orderInfo = jsonObject.optString("obj");
                    tv_sure_order.setEnabled(true);
                    tv_sure_order.setText("确      定");
                    // The confirm button is re-enabled before branching, so every successful
                    // response frees it, whatever the code.
                    if (code.equals("000")) {
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 waits for the user to finish in the Alipay UI, which is
                                // why it runs on this separate thread. Its result is passed back
                                // through mHandler.
                                PayTask alipay = new PayTask(OwnerOrderDetailActivity1.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                // The result map travels as msg.obj under SDK_PAY_FLAG; mHandler
                                // casts it back to a map.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (code.equals("222")) {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, orderInfo).show();
                        pop.dismiss();
                        getOrderDetail();
                    } else {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, orderInfo).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }

            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "zfbpayProduct.jhtml", callback, param.getParams());
    }

    /**
     * Takes the Alipay response JSON, copies the fields of its "alipay_trade_app_pay_response"
     * object and posts them to the server. A "000" reply is treated as a successful payment.
     */
    private void callBackPayInfoSameNoty(String response) {
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject(response);
            // If the wrapper object is missing, the method returns here, so the field reads below
            // never see a null jsonObject.
            jsonObject = object.getJSONObject("alipay_trade_app_pay_response");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
            return;
        }
        // Missing fields are sent as "" because optString never returns null.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("app_id", jsonObject.optString("app_id"));
        param.put("auth_app_id", jsonObject.optString("auth_app_id"));
        param.put("charset", jsonObject.optString("charset"));
        param.put("timestamp", jsonObject.optString("timestamp"));
        param.put("out_trade_no", jsonObject.optString("out_trade_no"));
        param.put("total_amount", jsonObject.optString("total_amount"));
        param.put("trade_no", jsonObject.optString("trade_no"));
        param.put("seller_id", jsonObject.optString("seller_id"));

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The success path matches mHandler's: raise the list flag, toast, and reload
                    // the detail.
                    if (code.equals("000")) {
                        Constants.isRefushOrderList = 1;
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "支付成功").show();
                        getOrderDetail();
                    } else {
                        ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }
            }
        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "callBackPayInfoSameNoty.jhtml", callback, param.getParams());

    }

    /**
     * Holds the whole raw logistics response body. It starts empty and is passed unchanged to
     * OwnerLogInfoActivity as "logMessage".
     */
    private String logMessage = "";

    private void getLogisticsInformation(String orderId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("orderNo", orderId);

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                // The raw body is stored only on "000", so the logistics checks in onClick see
                // logMessage as non-empty only after a successful response.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Only a "000" reply stores the body and updates the preview; other codes
                    // leave both untouched without a message.
                    if (code.equals("000")) {
                        logMessage = response;
                        // "message" is itself a JSON string, so it is parsed a second time to
                        // reach the "traces" array.
                        JSONObject object = new JSONObject(message);
                        JSONArray jsonArray = object.getJSONArray("traces");
                        // The first trace entry fills the inline preview; a missing "traces" key
                        // throws into the catch, while an empty array leaves the preview as it
                        // was.
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                            tv_log_info.setText("" + jsonObject2.optString("acceptStation"));
                            tv_log_time.setText("" + jsonObject2.optString("acceptTime"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerOrderDetailActivity1.this, "系统错误！").show();
                }

            }

        };

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getLogisticsInformation.jhtml", callback, param.getParams());

    }


    @Override
    public void onDismiss() {
        // Restores full opacity after the 0.4 dimming applied when the pay sheet was shown.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

}
