/*
 * Runs the order-confirmation screen, from the cart items passed in through the launching intent
 * to submitting the order and paying for it. initData parses the items, setting lists them and
 * totals them, and jiSuanAmt then asks the server for a coupon deduction. getMemberAddressById
 * loads the default shipping address. Submitting posts the order, keeps the returned orderNo and,
 * for group buys, registers a group entry; a dimmed bottom popup then offers payment. Alipay
 * payment fetches an order string and runs PayTask on a worker thread, whose result comes back
 * through mHandler. Points payment checks an MD5 of the transaction password with the server
 * before zfOrder charges orderNo, so payment only makes sense after a successful submit.
 */
package cn.elrefen;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.SureGoodsAdapter1;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ShippingAddress;
import cn.elrefen.eneity.XqShopCar;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.DialogWidget;
import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the views of both the main layout and the payment popup, since all of them
 * register this activity. onDismiss runs whenever pop closes, by a tap outside or by any explicit
 * dismiss call.
 */
public class SureOwnerGoodsOrderActivity1 extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Inflated payment popup layout. initView binds the pay-option rows, confirm button and close
     * views from it, and setting hands it to PopWindowUtil as the content of pop.
     */
    private View child;
    /**
     * A second, unattached inflation of the activity layout. It is used only as the view passed to
     * pop.showAtLocation.
     */
    private View parent;
    private LinearLayout ll_dis_pay;
    private PopWindowUtil popUtil;
    /**
     * The window attributes are captured once in initData. Alpha is set to 0.4 before the popup is
     * shown and reset to 1.0 in onDismiss, which dims and undims the screen.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow pop;
    /**
     * Empty until saveOrder succeeds and stores the server's order number. createZFBOrderInfo,
     * zfOrder, addakygroupBuy and addGroupBuyDetails all send this value.
     */
    private String orderNo = "";
    /**
     * Parsed from json in initData. The group-buy requests read only element 0, so for those buy
     * types the list is expected to hold a single item.
     */
    private List<XqShopCar> shoppingCarts;
    /**
     * Raw JSON array from the launching intent. It is parsed into shoppingCarts and also sent
     * unchanged as xqOrderDetailsList when the order is saved.
     */
    private String json;
    /**
     * This field and the address fields below are filled from ShippingAddress by both
     * getMemberAddressById callbacks.
     */
    private String contactName = "";
    private String contactPhone = "";
    private String area_ids = "";
    private String code = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";
    /**
     * Buyer remark, read from et_msg when the submit button is tapped and sent as remarks.
     */
    private String msg = "";
    /**
     * Two-decimal string of the subtotal of chosen items whose remendType is 0, 3 or 4, set by
     * jiSuanAmt and sent as orgAmt.
     */
    private String orgAmt = "";//优惠总价
    /**
     * Read from the intent. It decides the method parameter in saveOrder and which follow-up runs
     * after the order is saved.
     */
    private String buyYype = "1";//1直接购买 2 加入购物车购买 3 正常拼团   4参与拼团
    /**
     * Stays null until an address reply with code 000 arrives; the submit button refuses to save
     * an order while it is null.
     */
    private ShippingAddress shippingAddress;
    private LinearLayout ll_back;
    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private EditText et_msg;
    private SureGoodsAdapter1 sureGoodsAdapter;
    private MyListView lv_sure_goods;
    private TextView tv_title;
    private ImageView img_dis_pay;
    /**
     * tv_comtime_order sits on the main layout, while tv_pay_momeny and tv_sure_order are inside
     * the popup and bound from child.
     */
    private TextView tv_comtime_order, tv_pay_momeny, tv_sure_order;//提交订单按钮
    /**
     * Holds the launching intent first and is later overwritten by each outgoing intent this
     * screen starts.
     */
    private Intent intent;
    private TextView tv_total_momeny;

    //支付宝接口
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /*交易密码输入框*/
    private DialogWidget mDialogWidget;
    /**
     * Pay-option rows in the popup. Tapping one sets chosePayType and swaps the three tick icons
     * so that only one shows as selected.
     */
    private LinearLayout ll_zfb;
    private LinearLayout ll_wx;
    private LinearLayout ll_jf;

    private ImageView img_zfb;
    private ImageView img_wx;
    private ImageView img_jf;

    /**
     * The default of 3 matches the img_jf icon that setting marks as selected, so points payment
     * is preselected.
     */
    private int chosePayType = 3;//1 微信支付  2 支付宝支付 3 积分支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initData creates the adapter and pop; initView binds the views that
        // setting and jiSuanAmt write to; and the address request comes last because its callback
        // fills tv_name and the other bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_ownergoods_order);
        initData();
        initView();
        setting();
        getMemberAddressById();
    }

    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);

        } else {
            ToastUtils.getToastShowCenter(this, "支付宝 SDK 已有所需的权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        if (grantResults.length == 0) {
            ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
                return;
            }
        }
        ToastUtils.getToastShowCenter(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启").show();
    }

    /**
     * create the order info. 创建订单信息
     */
    private void createZFBOrderInfo() {
        // This displayed total is read but is not part of the request; only orderNo is posted.
        String orderJineStr = tv_total_momeny.getText().toString().trim();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("orderNo", "" + orderNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "zfbpayProduct.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error the confirm button is re-enabled so the user can
                        // retry; the popup stays open.
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("请求超时");
                        ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            final String orderInfo = jsonObject.optString("obj");
                            // The button is restored before branching, so every parsed reply
                            // leaves it usable again.
                            tv_sure_order.setEnabled(true);
                            tv_sure_order.setText("确      定");
                            if (code.equals("000")) {
                                // Dismissing pop triggers onDismiss, which removes the dim before
                                // the payment UI appears.
                                pop.dismiss();
                                // PayTask.payV2 blocks until the payment UI finishes, so it runs
                                // on a new thread. The result map is handed to mHandler so that UI
                                // work happens on the main thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(SureOwnerGoodsOrderActivity1.this);
                                        // 调用支付接口，获取支付结果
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
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, orderInfo).show();
                                pop.dismiss();
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, orderInfo).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "系统错误！").show();
                        }
                    }
                }, param.getParams());


    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main looper and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "支付成功！").show();
                        SureOwnerGoodsOrderActivity1.this.finish();
                        Constants.isRefushShopCart = 1;
                        intent = new Intent(SureOwnerGoodsOrderActivity1.this, OwnerShopGoodsOrderActivity1.class);
                        intent.putExtra("searchContainer", "");
                        startActivity(intent);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "支付失败！").show();
                        SureOwnerGoodsOrderActivity1.this.finish();
                        Constants.isRefushShopCart = 1;
                        intent = new Intent(SureOwnerGoodsOrderActivity1.this, OwnerShopGoodsOrderActivity1.class);
                        intent.putExtra("searchContainer", "");
                        startActivity(intent);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Set only when buyYype is 4, and sent as parentId by addGroupBuyDetails.
     */
    private String ptId = "";
    /**
     * Taken from the intent with a default of "0" and forwarded to OwnerShopGoodsOrderActivity1
     * after points payment or on closing the popup.
     */
    String rememdType = "0";
    /**
     * Coupon deduction string from getYouHuiPrice, "0" until a successful reply. It is subtracted
     * from total_moneny and sent with the order.
     */
    String youhui = "0";
    /**
     * Second amount from the same reply. It is shown in tv_shifang_price and subtracted from
     * youhui to give the tv_youhui_price figure.
     */
    String shifan = "0";

    public void initData() {
        this.intent = getIntent();
        // The intent must carry extras containing json and buyYype. buyYype is compared with
        // equals right below, so a missing value would throw.
        json = intent.getExtras().getString("json");
        buyYype = intent.getExtras().getString("buyYype");
        rememdType = intent.getExtras().getString("rememdType", "0");
        if (buyYype.equals("4")) {
            ptId = intent.getExtras().getString("ptId");
        }
        // fastjson maps each element of the JSON array onto an XqShopCar. The adapter on the next
        // line shows this same list.
        shoppingCarts = JSON.parseArray(json, XqShopCar.class);
        sureGoodsAdapter = new SureGoodsAdapter1(SureOwnerGoodsOrderActivity1.this, shoppingCarts);
        // lp refers to the window's attribute object. Changes only take effect when they are
        // passed back through getWindow().setAttributes.
        lp = getWindow().getAttributes();
        // pop starts empty; setting attaches child to it through PopWindowUtil.
        pop = new PopupWindow(this);
    }

    private void initView() {
        lv_sure_goods = (MyListView) findViewById(R.id.lv_sure_goods);
        tv_comtime_order = (TextView) findViewById(R.id.tv_comtime_order);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_total_momeny = (TextView) findViewById(R.id.tv_total_momeny);
        tv_youhui_price = (TextView) findViewById(R.id.tv_youhui_price);
        tv_shifang_price = (TextView) findViewById(R.id.tv_shifang_price);
        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // This inflation is separate from the content view set in onCreate, so parent is not the
        // on-screen hierarchy.
        parent = LayoutInflater.from(SureOwnerGoodsOrderActivity1.this).inflate(R.layout.activity_sure_ownergoods_order, null);
        child = LayoutInflater.from(SureOwnerGoodsOrderActivity1.this).inflate(R.layout.pop_pay_order, null);
        //popup 关闭支付框
        ll_dis_pay = (LinearLayout) child.findViewById(R.id.ll_dis_pay);
        img_dis_pay = (ImageView) child.findViewById(R.id.img_dis_pay);
        tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);
        tv_pay_momeny = (TextView) child.findViewById(R.id.tv_pay_momeny);
        //选择支付方式
        ll_zfb = (LinearLayout) child.findViewById(R.id.ll_zfb);
        ll_wx = (LinearLayout) child.findViewById(R.id.ll_wx);
        ll_jf = (LinearLayout) child.findViewById(R.id.ll_jf);
        img_zfb = (ImageView) child.findViewById(R.id.img_zfb);
        img_wx = (ImageView) child.findViewById(R.id.img_wx);
        img_jf = (ImageView) child.findViewById(R.id.img_jf);
    }

    private TextView tv_youhui_price, tv_shifang_price;//真实支付金额

    private void setting() {
        tv_title.setText("确认订单");
        lv_sure_goods.setAdapter(sureGoodsAdapter);
        tv_comtime_order.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // jiSuanAmt starts the coupon request, which keeps the submit button disabled until the
        // server replies.
        jiSuanAmt(shoppingCarts);
        popUtil = new PopWindowUtil(SureOwnerGoodsOrderActivity1.this, pop, child, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registering this activity ensures that every way of closing pop restores full window
        // alpha.
        pop.setOnDismissListener(SureOwnerGoodsOrderActivity1.this);
        tv_sure_order.setOnClickListener(this);
        ll_dis_pay.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        img_dis_pay.setOnClickListener(this);
        ll_jf.setOnClickListener(this);

        //设置积分默认支付
        img_jf.setImageResource(R.drawable.open_rule_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zfb://支付宝支付
                chosePayType = 2;
                img_zfb.setImageResource(R.drawable.open_rule_select);
                img_wx.setImageResource(R.drawable.open_rule_unselect);
                img_jf.setImageResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_wx://微信支付
                chosePayType = 1;
                img_wx.setImageResource(R.drawable.open_rule_select);
                img_zfb.setImageResource(R.drawable.open_rule_unselect);
                img_jf.setImageResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_jf://积分支付
                chosePayType = 3;
                img_jf.setImageResource(R.drawable.open_rule_select);
                img_zfb.setImageResource(R.drawable.open_rule_unselect);
                img_wx.setImageResource(R.drawable.open_rule_unselect);
                break;
            case R.id.img_dis_pay:
            // Both close views do the same thing. By this point the order already exists on the
            // server, so the user is sent to the order list rather than back to the cart.
            case R.id.ll_dis_pay://关闭支付框
                pop.dismiss();
                SureOwnerGoodsOrderActivity1.this.finish();
                Constants.isRefushShopCart = 1;
                intent = new Intent(SureOwnerGoodsOrderActivity1.this, OwnerShopGoodsOrderActivity1.class);
                intent.putExtra("rememdType", rememdType);
                startActivity(intent);
                break;
            case R.id.ll_address://选择收货地址
                // Opens the address list with type 1 for a result. onActivityResult then loads
                // whichever address id comes back.
                intent = new Intent(SureOwnerGoodsOrderActivity1.this, OwnerAddressListActivity1.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_comtime_order:
                // The remark is captured on each submit tap, so edits made before tapping are
                // included.
                msg = et_msg.getText().toString().trim();
                String totalMoney = tv_total_momeny.getText().toString().trim();
                // Copies the coupon-adjusted total into the popup before the order is saved, so
                // the popup shows the same figure.
                tv_pay_momeny.setText(totalMoney);
                // A delivery address is required: without one no order request is sent.
                if (shippingAddress == null) {
                    ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "请先添加收货地址！").show();
                } else {
                    saveOrder();
                }
                break;
            case R.id.tv_sure_order:
                if (chosePayType == 0) {
                    ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "请先选择支付方式").show();
                    return;
                }
                // Option 1 is rejected with a toast and no request.
                if (chosePayType == 1) {
                    ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "微信支付功能尚未开放，敬请期待！").show();
                    return;
                }
                // The button stays disabled until the createZFBOrderInfo callback re-enables it,
                // which blocks duplicate payment requests.
                if (chosePayType == 2) {
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    createZFBOrderInfo();
                    return;
                }
                // The button stays disabled until the password dialog is cancelled or a
                // checkPassWord or zfOrder callback restores it.
                if (chosePayType == 3) {//积分支付
                    tv_sure_order.setEnabled(false);
                    tv_sure_order.setText("支付请求中...");
                    submitRebateOut();
                    return;
                }

                break;
        }

    }

    //获取焦点输入积分交易密码
    private void submitRebateOut() {
        // The dialog's content is the PasswordView built by getDecorViewDialog. Its listeners need
        // mDialogWidget to be assigned here first.
        mDialogWidget = new DialogWidget(SureOwnerGoodsOrderActivity1.this, getDecorViewDialog());
        Window window = mDialogWidget.getWindow();
        // 在底部，宽度撑满
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);

        mDialogWidget.show();
    }

    protected View getDecorViewDialog() {
        // Declared final so the input-finished listener can read the entered password.
        final PasswordView pwdView = new PasswordView(SureOwnerGoodsOrderActivity1.this);
        // 设置监听
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                MD5Hash md5Hash = new MD5Hash();
                // checkPassWord receives the MD5 string of the typed password, not the raw digits.
                checkPassWord(md5Hash.getMD5ofStr(pwdView.getStrPassword()));
                // The dialog closes as soon as the check starts; tv_sure_order stays disabled
                // until the server answers.
                mDialogWidget.dismiss();
            }
        });
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling undoes the disabled and in-progress state that the confirm tap set.
                mDialogWidget.dismiss();
                tv_sure_order.setEnabled(true);
                tv_sure_order.setText("确  定");
            }
        });
        pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens FindTransPwd1Activity with flag "111". The password dialog is left open
                // behind it.
                intent = new Intent(SureOwnerGoodsOrderActivity1.this, FindTransPwd1Activity.class);
                intent.putExtra("flag", "111");
                startActivity(intent);
            }
        });
        return pwdView;
    }

    @Override
    public void onDismiss() {
        // Reverses the 0.4 alpha that is applied just before each showAtLocation call.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code and result code are not checked: any returned data with an int "id"
        // extra reloads the address. Bundle.getInt yields 0 when the key is absent.
        if (data != null) {
            getMemberAddressById(data.getExtras().getInt("id"));
        }

    }

    private void checkPassWord(String password) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The same stored merId identifies the member in every request in this class.
        param.put("merId", sp.getString("merId", ""));
        param.put("password", password);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "password.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("确  定");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            // Only status "000" proceeds to payment, and the button stays disabled
                            // through zfOrder. Any other status re-enables it and shows the
                            // server's content text.
                            if ("000".equals(status)) {//支付密码正确
                                zfOrder();
                            } else {
                                tv_sure_order.setEnabled(true);
                                tv_sure_order.setText("确  定");
                                String content = jsonObject.optString("content");
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, content).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_sure_order.setEnabled(true);
                            tv_sure_order.setText("确  定");
                        }
                    }
                }, param.getParams());


    }

    private void zfOrder() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Charges the already-saved order by its number alone; the amount is not sent from the
        // client.
        param.put("orderNo", orderNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "zfOrder.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("确  定");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The button is restored before parsing, so failed replies also leave it
                        // usable.
                        tv_sure_order.setEnabled(true);
                        tv_sure_order.setText("确  定");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");

                            // Status "0" means the points payment succeeded. Any other status
                            // shows the server's message and keeps the popup open.
                            if ("0".equals(status)) {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "支付成功！").show();
                                Constants.isRefushShopCart = 1;
                                intent = new Intent(SureOwnerGoodsOrderActivity1.this, OwnerShopGoodsOrderActivity1.class);
                                intent.putExtra("rememdType", rememdType);
                                startActivity(intent);
                                finish();
                                // allActivity is scanned after this screen finishes. The first
                                // OwnerGoodsDetailsActivity1 found is also finished, then the
                                // method returns, so at most one such screen is closed.
                                for (Object activity : allActivity) {
                                    if (activity != null) {
                                        String className = ((Activity) activity).getComponentName().getClassName();
                                        if ("cn.elrefen.OwnerGoodsDetailsActivity1".equals(((Activity) activity).getComponentName().getClassName())) {
                                            ((Activity) activity).finish();
                                            return;
                                        }
                                    }
                                }

                            } else {
                                String message = jsonObject.optString("message");
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * 获取收货地址
     */
    private void getMemberAddressById() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // member_id together with isDefault "1" asks for the member's default address instead of
        // one by id.
        param.put("member_id", sp.getString("merId", ""));
        param.put("isDefault", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getMemberAddressById.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            // On code 000 the message field holds the address as a JSON string,
                            // which fastjson parses. Any other code leaves shippingAddress
                            // unchanged, so submission stays blocked if none was loaded.
                            if (code.equals("000")) {
                                String message = jsonObject.optString("message");
                                shippingAddress = JSON.parseObject(message, ShippingAddress.class);
                                tv_name.setText(shippingAddress.getName());
                                tv_phone.setText(shippingAddress.getPhone());
                                // The display joins area_ids and the street address with a space.
                                tv_address.setText(shippingAddress.getArea_ids() + " " + shippingAddress.getAddress());

                                contactName = shippingAddress.getName();
                                contactPhone = shippingAddress.getPhone();
                                // Qualified with this because the local variable code above
                                // shadows the field that holds the postal code.
                                SureOwnerGoodsOrderActivity1.this.code = shippingAddress.getCode();
                                address = shippingAddress.getAddress();
                                area_ids = shippingAddress.getArea_ids();
                                province = shippingAddress.getProvince();
                                city = shippingAddress.getCity();
                                district = shippingAddress.getDistrict();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * 获取收货地址
     */
    private void getMemberAddressById(int id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Looks up a single address by the id returned from the address list.
        param.put("id", id + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getMemberAddressById.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if (code.equals("000")) {
                                String message = jsonObject.optString("message");
                                shippingAddress = JSON.parseObject(message, ShippingAddress.class);
                                tv_name.setText(shippingAddress.getName());
                                tv_phone.setText(shippingAddress.getPhone());
                                // Unlike the default-address load, this display shows only the
                                // street address, without area_ids.
                                tv_address.setText(shippingAddress.getAddress());

                                contactName = shippingAddress.getName();
                                contactPhone = shippingAddress.getPhone();
                                SureOwnerGoodsOrderActivity1.this.code = shippingAddress.getCode();
                                address = shippingAddress.getAddress();
                                area_ids = shippingAddress.getArea_ids();
                                province = shippingAddress.getProvince();
                                city = shippingAddress.getCity();
                                district = shippingAddress.getDistrict();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * 直接购买提交订单
     */
    private void saveOrderRightNow() {
        tv_comtime_order.setEnabled(false);
        tv_comtime_order.setText("订单提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("merId", sp.getString("merId", ""));
        param.put("productIds", shoppingCarts.get(0).getSpecifiCationsId() + "");
        param.put("num", shoppingCarts.get(0).getGoodsNum() + "");
        param.put("relationType", "1");
        param.put("relationId", "15");
        param.put("contactName", contactName);
        param.put("contactPhone", contactPhone);
        param.put("contactPostalCode", code);
        param.put("contactAddress", address);
        param.put("areaId", area_ids);
        param.put("msg", msg);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);
        param.put("akyMerType", sp.getString("merType", ""));
        param.put("productName", shoppingCarts.get(0).getGoodsName());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "saveOrderRightNow.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("网络请求超时");
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("提交订单");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            if (code.equals("000")) {
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity1.this));
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    private float total_moneny;//选择商品的总钱数

    /**
     * 计算总的价格
     *
     * @param shoppingCarts
     */
    public void jiSuanAmt(List<XqShopCar> shoppingCarts) {
        // Resets the running total so repeated calls do not accumulate.
        total_moneny = 0;

        //优惠商品总值
        float orgAmt1 = 0;

        // Ends up as the remendType of the last list item, whether or not that item is chosen.
        // That value is sent to getYouHuiPrice.
        String rememdType1 = "0";
        for (int i = 0; i < shoppingCarts.size(); i++) {
            XqShopCar xqShopCar = shoppingCarts.get(i);
            rememdType1 = xqShopCar.getRemendType();
            // Only items with isChosed equal to 1 contribute to either sum.
            if (xqShopCar.getIsChosed() == 1) {
                // Adds unit price times quantity. For example, goodsMoney "12.50" with goodsNum
                // "3" adds 37.5. Non-numeric strings make parseFloat or parseInt throw
                // NumberFormatException.
                total_moneny += Float.parseFloat(xqShopCar.getGoodsMoney()) * Integer.parseInt(xqShopCar.getGoodsNum());
                // Only remendType 0, 3 or 4 counts toward the discountable subtotal, so items of
                // other types are paid in full without coupon use.
                if ("0".equals(xqShopCar.getRemendType()) || "3".equals(xqShopCar.getRemendType()) || "4".equals(xqShopCar.getRemendType())) {
                    orgAmt1 += Float.parseFloat(xqShopCar.getGoodsMoney()) * Integer.parseInt(xqShopCar.getGoodsNum());
                }
            }
        }

        // Rounds half-up to two decimals, so 37.456 becomes 37.46. The BigDecimal is built from
        // the float's exact binary value before rounding.
        total_moneny = new BigDecimal(total_moneny).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        orgAmt = new BigDecimal(orgAmt1).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        orgAmt1 = new BigDecimal(orgAmt1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // Only the discountable subtotal is sent to the server. The full total_moneny is adjusted
        // when the reply arrives.
        getYouHuiPrice(orgAmt1, rememdType1);


    }

    /**
     * 可用优惠券金额
     *
     * @param youhuiPrice
     */
    private void getYouHuiPrice(float youhuiPrice, String rememdType1) {
        // Shows a placeholder and disables submit so that an order cannot be saved before the
        // coupon amount is known.
        tv_total_momeny.setText("计算中...");
        tv_comtime_order.setEnabled(false);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("totalPrice", youhuiPrice + "");
        param.put("merId", sp.getString("merId", ""));
        param.put("remendType", rememdType1);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getYouHuiPrice.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_total_momeny.setText("计算中...");
                        // After a network error submit is enabled again, with total_moneny still
                        // lacking any coupon deduction.
                        tv_comtime_order.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            if (code.equals("000")) {
                                youhui = jsonObject.optString("youhui");
                                shifan = jsonObject.optString("shifan");
                                // Subtracts the coupon amount and rounds. For example, 100.00
                                // minus youhui "10" gives 90.0, shown with the float's default
                                // formatting, so "90.0".
                                BigDecimal subtract = new BigDecimal(total_moneny).subtract(new BigDecimal(youhui));
                                total_moneny = subtract.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                tv_total_momeny.setText(total_moneny + "");
                                // Displays youhui minus a two-decimal shifan. For example, youhui
                                // "10" and shifan "3" give " - 7.00".
                                tv_youhui_price.setText(" - " + new BigDecimal(youhui).subtract(new BigDecimal(shifan).setScale(2, BigDecimal.ROUND_HALF_UP)).toString());
                                tv_shifang_price.setText(" - " + shifan);
                                tv_comtime_order.setEnabled(true);
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * 提交订单
     */
    private void saveOrder(String shopCartIds) {
        tv_comtime_order.setEnabled(false);
        tv_comtime_order.setText("订单提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("shopCartIds", shopCartIds);
        param.put("memberId", sp.getString("merId", ""));
        param.put("merId", sp.getString("merId", ""));
        param.put("contactName", contactName);
        param.put("contactPhone", contactPhone);
        param.put("contactPostalCode", code);
        param.put("contactAddress", address);
        param.put("areaId", area_ids);
        param.put("msg", msg);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "saveOrder.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("网络请求超时");
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("提交订单");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            if (code.equals("000")) {
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity1.this));
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * 提交订单
     */
    private void saveOrder() {
        tv_comtime_order.setEnabled(false);
        tv_comtime_order.setText("订单提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // buyYype 1 or 2 sends method "2", and 3 or 4 sends method "1". Any other value sends no
        // method parameter.
        if (buyYype.equals("1") || buyYype.equals("2")) {
            param.put("method", "2");
        } else if (buyYype.equals("3") || buyYype.equals("4")) {
            param.put("method", "1");
        }

        // The item details go to the server as the original JSON string, not re-serialized from
        // shoppingCarts.
        param.put("xqOrderDetailsList", json);
        param.put("province", shippingAddress.getProvince());
        param.put("city", shippingAddress.getCity());
        param.put("area", shippingAddress.getDistrict());
        param.put("address", shippingAddress.getAddress());
        param.put("addressId", shippingAddress.getId() + "");
        // After a successful coupon reply total_moneny already has youhui subtracted, so the
        // submitted total matches the displayed one.
        param.put("totalMoney", StringUtil.m2(total_moneny));
        param.put("remarks", msg);
        // Fixed values for shopId, shop name and address, distribution time and extend3 on this
        // flow.
        param.put("shopId", "0");
        param.put("shopName", "");
        param.put("shopAddress", "");
        param.put("userName", contactName);
        param.put("userPhone", contactPhone);
        param.put("userId", sp.getString("merId", ""));
        param.put("DistributionTime", "");
        param.put("extend3", "0");
        param.put("orgAmt", orgAmt);
        param.put("youhui", youhui);//优惠卷可用金额

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "addXqProductManage.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("网络请求超时");
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("提交订单");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint signals success with status "0". The group-buy
                            // endpoints use code "000" instead.
                            String status = jsonObject.optString("status");
                            String message = jsonObject.optString("message");
                            if (status.equals("0")) {
                                // getJSONObject throws if xqorderManage is missing. That lands in
                                // the catch block, leaving orderNo unchanged and no popup shown.
                                JSONObject orderManage = jsonObject.getJSONObject("xqorderManage");
                                orderNo = orderManage.optString("orderNo");

                                // Direct and cart purchases go straight to payment, while
                                // group-buy types first register the group entry, and that call's
                                // callback then shows the popup.
                                if (buyYype.equals("1") || buyYype.equals("2")) {
                                    lp.alpha = 0.4f;
                                    getWindow().setAttributes(lp);
                                    pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity1.this));
                                } else if (buyYype.equals("3")) {
                                    addakygroupBuy();
                                } else if (buyYype.equals("4")) {
                                    addGroupBuyDetails();
                                }
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * 添加拼团产品表
     */
    private void addakygroupBuy() {
        tv_comtime_order.setEnabled(false);
        tv_comtime_order.setText("订单提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Registers a new group purchase from the first item only, tied to the order just saved
        // through orderNo.
        param.put("productId", shoppingCarts.get(0).getGoodsId());
        param.put("productName", shoppingCarts.get(0).getGoodsName());
        param.put("productNum", shoppingCarts.get(0).getGoodsNum());
        param.put("specification", shoppingCarts.get(0).getSpecifiCationsId());
        // Total price as a float string. For example, goodsMoney "12.5" and goodsNum "2" give
        // "25.0".
        param.put("price", (Float.parseFloat(shoppingCarts.get(0).getGoodsMoney()) * Float.parseFloat(shoppingCarts.get(0).getGoodsNum())) + "");
        param.put("merId", sp.getString("merId", ""));
        param.put("orderNo", orderNo);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "addakygroupBuy.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("网络请求超时");
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("提交订单");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String obj = jsonObject.optString("obj");
                            // Success opens the dimmed payment popup; failure shows the obj text
                            // as a message.
                            if (code.equals("000")) {
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity1.this));
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, obj).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }

    /**
     * 参于拼团明细
     */
    private void addGroupBuyDetails() {
        tv_comtime_order.setEnabled(false);
        tv_comtime_order.setText("订单提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // ptId links this participant's entry to an existing group purchase, and orderNo ties it
        // to the order just saved.
        param.put("parentId", ptId);
        param.put("productId", shoppingCarts.get(0).getGoodsId());
        param.put("productName", shoppingCarts.get(0).getGoodsName());
        param.put("productNum", shoppingCarts.get(0).getGoodsNum());
        param.put("specification", shoppingCarts.get(0).getSpecifiCationsId());
        // Computed the same way as in addakygroupBuy: unit price times quantity of the first item.
        param.put("price", (Float.parseFloat(shoppingCarts.get(0).getGoodsMoney()) * Float.parseFloat(shoppingCarts.get(0).getGoodsNum())) + "");
        param.put("merId", sp.getString("merId", ""));
        param.put("orderNo", orderNo);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "addGroupBuyDetails.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("网络请求超时");
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_comtime_order.setEnabled(true);
                        tv_comtime_order.setText("提交订单");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String obj = jsonObject.optString("obj");
                            // Same outcome as addakygroupBuy: on code 000 the payment popup
                            // appears, otherwise the obj text is shown.
                            if (code.equals("000")) {
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(SureOwnerGoodsOrderActivity1.this));
                            } else {
                                ToastUtils.getToastShowCenter(SureOwnerGoodsOrderActivity1.this, obj).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());
    }
}
