/*
 * Lets the user choose a membership tier (vip, 区代 or 市代), then places an order for it on the
 * server and pays for it through the Alipay SDK. The radio-group listener keeps the chosen tier in
 * lev and levName, and the open button reads them when it builds the order request. A server reply
 * with code "000" carries the order string, which PayTask handles on a worker thread. The worker
 * sends the payment result map as a message to mHandler on the main thread, which shows a success
 * or failure toast. onCreate must bind views in initView before setting attaches listeners to
 * them.
 */
package cn.elrefen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elrefen.eneity.PayResult;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通vip
 */
public class OpenVipActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    private RadioGroup rb_open;
    private RadioButton rb_vip,rb_qd,rb_sd;
    private Button btn_open;
    private TextView tv_back,tv_title;
    private static final int SDK_PAY_FLAG = 1;
    private static final int PERMISSIONS_REQUEST_CODE = 1_002; // 申请支付宝 SDK 权限的请求码

    /**
     * Defaults match the rb_vip case, so an order placed before the selection changes is sent as
     * tier 1, "vip".
     */
    private int lev=1;
    private String levName="vip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_vip);
        initData();
        // initView must run before setting; otherwise setting would call
        // setOnCheckedChangeListener and setOnClickListener on null fields.
        initView();
        setting();
        // Runs last, so the permission dialog or toast appears over the already built screen.
        requestPermission();
    }
    private void requestPermission() {
        // Asks for both permissions together when either one is missing; only when both are
        // granted does it show the toast instead.
        if (ContextCompat.checkSelfPermission(OpenVipActivity.this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(OpenVipActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // 若当前权限为被允许，则请求系统弹窗申请权限

            ActivityCompat.requestPermissions(
                    OpenVipActivity.this,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        } else {
            ToastUtils.getToastShowCenter(OpenVipActivity.this,"支付宝 SDK 已有所需的权限").show();
        }
    }
    private void initData() {

    }
    private void initView() {
        rb_open= (RadioGroup) findViewById(R.id.rb_open);//开通身份
        rb_vip= (RadioButton) findViewById(R.id.rb_vip);//vip
        rb_qd= (RadioButton) findViewById(R.id.rb_qd);//区代
        rb_sd= (RadioButton) findViewById(R.id.rb_sd);//市代
        btn_open= (Button) findViewById(R.id.btn_open);//开通
        tv_back= (TextView) findViewById(R.id.tv_back);//返回
        tv_title= (TextView) findViewById(R.id.tv_title);//标题
    }
    private void setting(){
        rb_open.setOnCheckedChangeListener(this);

        tv_back.setOnClickListener(this);
        btn_open.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(group.getId()==R.id.rb_open){
            // Maps each button to a tier number and display name, for example rb_sd gives lev 3
            // and "市代". Any other id leaves the previous choice unchanged.
            switch (checkedId){
                case R.id.rb_vip:
                    lev=1;
                    levName="vip";
                    break;
                case R.id.rb_qd:
                    lev=2;
                    levName="区代";
                    break;
                case R.id.rb_sd:
                    lev=3;
                    levName="市代";
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_open:
                // Shows only the tier number, such as "2" after choosing 区代, and then places the
                // order.
                ToastUtils.getToastShowCenter(this,lev+"").show();
                wxXqPayOrder();
                break;
        }
    }
    private void wxXqPayOrder() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // The user id is read as merId, and an empty string is sent when it is absent.
        params.put("userId", sp.getString("merId", ""));
        // The tier number becomes the product id as text, so lev 3 is sent as "3". The amount is a
        // fixed "0.01" whatever the tier.
        String productId="" +lev;
        params.put("productId", productId);
        params.put("productName", "" +levName);
        params.put("orderMonery", "0.01");
        params.put("openId", "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "zfbpay.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.optString("code");
                    String content = resultObject.optString("content");
                    final String orderInfo = resultObject.optString("obj");
                    // Only code "000" starts payment, using the order string from "obj". Any other
                    // code shows the server's "content" text instead.
                    if ("000".equals(code)) {
                        resultObject.optString("xqProductManage");
                        if (code.equals("000")) {
                            final Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OpenVipActivity.this);
                                    // payV2 blocks until the payment flow ends, which is why it
                                    // runs on payThread. Its result map is handed to mHandler as a
                                    // Message tagged SDK_PAY_FLAG, so the UI is touched only on
                                    // the main thread.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtils.getToastShowCenter(OpenVipActivity.this, orderInfo).show();
                        }
                    } else {
                        ToastUtils.getToastShowCenter(OpenVipActivity.this, content).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Request request, Exception e) {
            }
        }, params.getParams());
    }
    // 支付回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast is valid because only the pay thread sends SDK_PAY_FLAG, and it
                    // always puts the payV2 result map in obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status "9000" shows "支付成功！". Any other value, including an empty one,
                    // shows "支付失败！".
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.getToastShowCenter(OpenVipActivity.this,"支付成功！").show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.getToastShowCenter(OpenVipActivity.this,"支付失败！").show();
                    }
                    break;
                }
            }
        }

    };
}
