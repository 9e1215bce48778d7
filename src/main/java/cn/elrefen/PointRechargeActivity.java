/*
 * Lets a merchant top up points: it shows the balance fetched from the server, takes an amount
 * from six choice labels (five fixed amounts and one that opens the ll_coustom_score panel) or
 * from two counters of 100 and 500 units, and sends that amount down one of two payment routes.
 * onCreate runs initData, initView, setting and the balance request in that order, because setting
 * and the request read merId, fromType and the views the earlier steps load. et_amt holds the
 * amount that presets, counters and the confirm button all overwrite or read. payWay picks between
 * the presenter call and opening a WeChat mini program with the amount in hundredths; with
 * fromType "1" it also reports a payment result passed in the intent extras.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.util.CashierInputFilter;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import mvp.presenter.PointRechargePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分充值
 * */
public class PointRechargeActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private TextView tv_finish;
    private TextView tv_sure;
    private TextView tv_balance;
    private TextView tv_v100;
    private TextView tv_v500;
    private TextView tv_11;
    private TextView tv_12;
    private TextView tv_13;
    private TextView tv_21;
    private TextView tv_22;
    private TextView tv_23;
    private TextView et_amt;

    private ImageView img_wx;
    private ImageView img_zfb;
    private ImageView img_mus100;
    private ImageView img_mus500;
    private ImageView img_add100;
    private ImageView img_add500;

    private LinearLayout ll_back;
    private LinearLayout ll_wx_pay;
    private LinearLayout ll_zfb_pay;
    private LinearLayout ll_coustom_score;

    private PointRechargePresenter pointRechargePresenter;
    /**
     * Applied to et_amt in setting(), with a maximum of 999999 given to CashierInputFilter.
     */
    private InputFilter[] filters = {new CashierInputFilter().setMaxValue(999999)};
    /**
     * Holds either "wx" or "zfb"; setting() ends by switching it to "zfb", so this initial value
     * is replaced before any click can read it.
     */
    private String payWay = "wx";//选择微信还是支付宝
    /**
     * Sent as the type query parameter of the mini-program path; nothing in this class changes it.
     */
    private String type = "1";
    /**
     * APPID and userName are read only by payWXLot, to create the WeChat API object and to name
     * the mini program to open.
     */
    private String APPID = "YOUR_WX_APP_ID";
    private String userName = "YOUR_MINI_PROGRAM_ID";
    private String merId = "";
    private String fromType = "0";
    /**
     * Read from the extras only when fromType is "1".
     */
    private String status = "0";  //1成功 2取消 3失败
    private String orderNo = "";  //订单号

    /**
     * Which of the six choice labels is highlighted, 1 to 6 in the order tv_11, tv_12, tv_13,
     * tv_21, tv_22, tv_23; 0 means none. It stops a repeated tap on the same label from resetting
     * the screen.
     */
    private int cur = 0;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_racharge_activity);
        initData();
        initView();
        setting();
        getZJZHMsg();
    }

    /**
     * getIntent().getExtras() returns null when the activity is started without extras, so callers
     * must pass a bundle holding fromType.
     */
    private void initData() {
        pointRechargePresenter = new PointRechargePresenter(this);
        // sp comes from BaseActivity; an empty merId is rejected later by the confirm button.
        merId = sp.getString("merId","");
        fromType = getIntent().getExtras().getString("fromType");
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        et_amt = (TextView) findViewById(R.id.et_amt);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        ll_wx_pay = (LinearLayout) findViewById(R.id.ll_wx_pay);
        ll_zfb_pay = (LinearLayout) findViewById(R.id.ll_zfb_pay);

        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        img_mus100 = (ImageView) findViewById(R.id.img_mus100);
        img_mus500 = (ImageView) findViewById(R.id.img_mus500);
        img_add100 = (ImageView) findViewById(R.id.img_add100);
        img_add500 = (ImageView) findViewById(R.id.img_add500);

        tv_v100 = (TextView) findViewById(R.id.tv_v100);
        tv_v500 = (TextView) findViewById(R.id.tv_v500);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_12 = (TextView) findViewById(R.id.tv_12);
        tv_13 = (TextView) findViewById(R.id.tv_13);
        tv_21 = (TextView) findViewById(R.id.tv_21);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        tv_23 = (TextView) findViewById(R.id.tv_23);
        ll_coustom_score = (LinearLayout) findViewById(R.id.ll_coustom_score);
    }


    /**
     * 初始化
     */
    private void setting() {
        tv_title.setText("优惠券");
        tv_finish.setText("明细");
        et_amt.setFilters(filters);

        tv_finish.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_wx_pay.setOnClickListener(this);
        ll_zfb_pay.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        img_mus100.setOnClickListener(this);
        img_mus500.setOnClickListener(this);
        img_add100.setOnClickListener(this);
        img_add500.setOnClickListener(this);

        tv_11.setOnClickListener(this);
        tv_12.setOnClickListener(this);
        tv_13.setOnClickListener(this);
        tv_21.setOnClickListener(this);
        tv_22.setOnClickListener(this);
        tv_23.setOnClickListener(this);

        // fromType "1" means the screen was opened after a payment attempt; status "1", "2" and
        // "3" choose the success, cancel and failure toasts, and any other value shows nothing.
        if("1".equals(fromType)){
            status = getIntent().getExtras().getString("status");
            orderNo = getIntent().getExtras().getString("orderNo");
            //查询充值是否成功
            if("1".equals(status)){
                ToastUtils.showToast(this,"已支付，具体已微信支付为准");
                // Requests the balance again after a reported success, in addition to the request
                // onCreate makes.
                getZJZHMsg();
            }else if("2".equals(status)){
                ToastUtils.showToast(this,"您已取消支付");
            }else if("3".equals(status)){
                ToastUtils.showToast(this,"支付失败");
            }
        }
        // Sets the default method: img_zfb gets yes_chose, the same drawable the click handlers
        // put on the chosen method, while the other gets xuanzhong_yes.
        payWay = "zfb";
        img_wx.setImageResource(R.drawable.xuanzhong_yes);
        img_zfb.setImageResource(R.drawable.yes_chose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_wx_pay:
                payWay = "wx";
                img_wx.setImageResource(R.drawable.yes_chose);
                img_zfb.setImageResource(R.drawable.xuanzhong_yes);
                break;
            case R.id.ll_zfb_pay:
                payWay = "zfb";
                img_wx.setImageResource(R.drawable.xuanzhong_yes);
                img_zfb.setImageResource(R.drawable.yes_chose);
                break;
            case R.id.img_mus100:
                changeValue(tv_v100,-1);
                break;
            case R.id.img_mus500:
                changeValue(tv_v500,-1);
                break;
            case R.id.img_add100:
                changeValue(tv_v100,1);
                break;
            case R.id.img_add500:
                changeValue(tv_v500,1);
                break;
            case R.id.tv_finish:
                intent = new Intent(this,PointRechargeRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sure:
                String amount = et_amt.getText().toString().trim();
                // An empty field or any value equal to zero, such as "0.00", stops here before
                // merId is checked.
                if(StringUtil.isNullOrEmpty(amount) || new BigDecimal(amount).floatValue() == 0){
                    ToastUtils.getToastShowCenter(this,"请先选择优惠券").show();
                    return;
                }
                if(StringUtil.isNullOrEmpty(merId)){
                    ToastUtils.getToastShowCenter(this,"商户编号不能为空").show();
                    return;
                }
                // The "zfb" route passes the amount string to the presenter exactly as typed.
                if(payWay.equals("zfb")){
                    pointRechargePresenter.startRecharge(merId,amount);
                }else{
                    // The "wx" route scales to hundredths: "12.5" becomes 1250.0 and then "1250".
                    // setScale(0) has no rounding mode, so the product must be whole, which means
                    // the amount may have at most two decimals.
                    amount = new BigDecimal(amount).multiply(new BigDecimal("100")).setScale(0).toString();
                    String path = "pages/appPay/appPay?merId="+ merId+"&amt="+amount+"&type="+type;
                    ShareUtils.payWXLot(path,this);
                    // The activity closes right after handing off to the mini program, so the
                    // result screen is reached by a new launch with fromType "1".
                    finish();
                }
                break;
            case R.id.tv_11:
                // Each choice label follows the same steps: ignore a repeat tap, record the index,
                // clear every highlight through resert(), mark this label red and write its fixed
                // amount.
                if(cur == 1){
                    return;
                }
                cur = 1;
                resert();
                tv_11.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("100");
                break;
            case R.id.tv_12:
                if(cur == 2){
                    return;
                }
                cur = 2;
                resert();
                tv_12.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("300");
                break;
            case R.id.tv_13:
                if(cur == 3){
                    return;
                }
                cur = 3;
                resert();
                tv_13.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("500");
                break;
            case R.id.tv_21:
                if(cur == 4){
                    return;
                }
                cur = 4;
                resert();
                tv_21.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("1000");
                break;
            case R.id.tv_22:
                if(cur == 5){
                    return;
                }
                cur = 5;
                resert();
                tv_22.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("5000");
                break;
            case R.id.tv_23:
                if(cur == 6){
                    return;
                }
                cur = 6;
                resert();
                tv_23.setTextColor(getResources().getColor(R.color.red));
                // resert() has just set the panel to GONE, so this branch always makes it visible.
                if(ll_coustom_score.getVisibility() == View.VISIBLE){
                    ll_coustom_score.setVisibility(View.GONE);
                }else{
                    ll_coustom_score.setVisibility(View.VISIBLE);
                }
                // Clears the amount so that a fixed amount from an earlier choice is not carried
                // into the custom entry.
                et_amt.setText("");
                break;
        }
    }

    /**
     * Returns all six choice labels to black and hides the custom panel, so only the label chosen
     * next shows as selected.
     */
    private void resert(){
        tv_11.setTextColor(getResources().getColor(R.color.black));
        tv_12.setTextColor(getResources().getColor(R.color.black));
        tv_13.setTextColor(getResources().getColor(R.color.black));
        tv_21.setTextColor(getResources().getColor(R.color.black));
        tv_22.setTextColor(getResources().getColor(R.color.black));
        tv_23.setTextColor(getResources().getColor(R.color.black));
        ll_coustom_score.setVisibility(View.GONE);
    }

    /**
     * 给充值金额赋值
     * @param amountTv
     * @param amount
     */
    public void changeValue(TextView amountTv,int amount){
        String value = amountTv.getText().toString();
        // The counter text must parse as a number; intValue drops any fraction.
        int num = new BigDecimal(value).intValue();
        num+=amount;
        if(num < 0){
            return;
        }
        amountTv.setText(num+"");
        String str1 = tv_v100.getText().toString();
        String str5 = tv_v500.getText().toString();
        BigDecimal bd1 =(new BigDecimal(str1).multiply(new BigDecimal(100)));
        BigDecimal bd5 =(new BigDecimal(str5).multiply(new BigDecimal(500)));
        BigDecimal total = bd1.add(bd5);
        et_amt.setText(total.toString());
    }


    /**
     * 查询余额
     * */
    private void getZJZHMsg(){
        dialog.setMessage("数据加载中...");
        dialog.show();

        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only hides the dialog; the balance keeps its previous text.
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {

                    JSONObject json = new JSONObject(response);
                    String balance = json.optString("PAY0_acctBal");

                    tv_balance.setText(balance);

                } catch (JSONException e) {
                    dialog.hide();
                    ToastUtils.getToastShowCenter(PointRechargeActivity.this, "积分余额获取失败").show();
                    e.printStackTrace();
                }

            }

        }, params.getParams());
    }


    /**
     * 小程序
     * */
    public void payWXLot(final String amount){

        IWXAPI api = WXAPIFactory.createWXAPI(this,APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        try {
            req.path = "pages/appPay/appPay?merId="+ merId+"&amt="+amount+"&type="+type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

        finish();

    }

}
