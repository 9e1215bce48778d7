/*
 * Runs a point-collection cashier screen: the user keys an amount on an on-screen keypad, the app
 * creates an order on the server, then opens a code scanner and sends the scanned code to a pay
 * endpoint. Keypad clicks go through setAmt, deleteAmt and clearAmt, which keep amt as a
 * "￥"-prefixed string mirrored in two TextViews. The scan button validates that string into
 * amount, disables itself and calls createOrderNo. On code "000" that call stores orderNo and
 * starts CaptureActivity; onActivityResult takes the "result" extra as authCode and calls
 * scannerCodeToPay. A popup lets the user pick a channel, which sets pmt_tag and also opens the
 * scanner, and onDismiss restores the window alpha.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.cysaro.scanner.CaptureActivity;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LDYSQrCodeScannerActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Channel tags sent as pmt_tag in the pay request; which one is used depends on the option
     * chosen in the popup.
     */
    private static final String ZHIFUBAO = "AlipayCS";
    private static final String WEIXIN = "WeixinBERL";

    //返回
    private TextView back;
    //标题
    private TextView title;
    //显示收款积分
    private TextView tv_amt;
    private TextView tv_amt_show;
    //小数点
    private TextView tv_point;
    //数字0-9
    private TextView tv_0;
    private TextView tv_00;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    //删除
    private LinearLayout ll_delete;
    private TextView tv_clear;
    //扫一扫
    private TextView tv_to_scanner;

    private View parent;

    private PopupWindow pop;
    private WindowManager.LayoutParams lp;

    /**
     * Always begins with the "￥" symbol, so its length counts one character more than the typed
     * digits, and a length of 1 means nothing has been typed.
     */
    private String amt = "￥";
    /**
     * Holds the candidate text in setAmt before the length and decimal checks accept or reject it.
     */
    private String amt_c;
    /**
     * Set from amt without the symbol when the scan button is pressed, then reused by both server
     * requests and by the success message.
     */
    private String amount;

    //--------------------------------------------
    //生成的订单号
    private String orderNo;

    //二维码参数
    private String pmt_tag = "";//支付渠道标示 微信WeixinBERL支付宝AlipayCS
    /**
     * Filled from the scanner's "result" extra in onActivityResult.
     */
    private String authCode;//条码内容
    private PopWindowUtil pop_util;
    private View chosePayList;
    private LinearLayout ll_weixinpay;
    private LinearLayout ll_alipay;
    private LinearLayout ll_cacel;
    /**
     * A single Intent field is reused for every scanner launch.
     */
    private Intent i;
    //--------------------------------------------

    private static final int SCANNER_CODE_REQUEST = 1;//扫码请求码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldys_qrcode_scanner);
        // initData must come before initView because initView hands pop to PopWindowUtil, and
        // setting must come last because it registers listeners on the views and popup created by
        // the first two.
        initData();
        initView();
        setting();
    }

    private void initData() {
        pop = new PopupWindow(this);
        // Keeps the window's attribute object so onDismiss can change its alpha and apply it
        // again.
        lp = getWindow().getAttributes();
    }

    private void initView() {
        back = (TextView) findViewById(R.id.tv_back);
        title = (TextView) findViewById(R.id.tv_title);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_amt_show = (TextView) findViewById(R.id.tv_amt_show);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_0 = (TextView) findViewById(R.id.tv_0);
        tv_00 = (TextView) findViewById(R.id.tv_00);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_9 = (TextView) findViewById(R.id.tv_9);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_to_scanner = (TextView) findViewById(R.id.tv_to_scanner);

        parent = LayoutInflater.from(this).inflate(R.layout.activity_pingan_qrcode_scanner, null);
        //选择扫码类型
        chosePayList = LayoutInflater.from(this).inflate(R.layout.pop_chose_scanner_paylist,null);
        ll_weixinpay = (LinearLayout) chosePayList.findViewById(R.id.ll_weixinpay);
        ll_alipay = (LinearLayout) chosePayList.findViewById(R.id.ll_alipay);
        ll_cacel = (LinearLayout) chosePayList.findViewById(R.id.ll_cacel);
        // Built from the same PopupWindow and inflated channel list whose options are wired in
        // setting.
        pop_util = new PopWindowUtil(this, pop, chosePayList, 0);
    }
    private void setting() {
        title.setText("扫一扫");
        back.setOnClickListener(this);
        tv_point.setOnClickListener(this);
        tv_0.setOnClickListener(this);
        tv_00.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_to_scanner.setOnClickListener(this);
        pop.setOnDismissListener(this);
        ll_weixinpay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_cacel.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // One listener serves the keypad, the back button, the scan button and the three popup
        // options, so each case is keyed by view id.
        switch (v.getId()) {
            case R.id.ll_alipay:
                // Choosing a channel records its tag, closes the popup and opens the scanner
                // directly, without creating an order first.
                pmt_tag = ZHIFUBAO;
                pop.dismiss();
                i = new Intent(this, CaptureActivity.class);
                startActivityForResult(i, SCANNER_CODE_REQUEST);
                break;
            case R.id.ll_cacel:
                pop.dismiss();
                break;
            case R.id.ll_weixinpay:
                pmt_tag = WEIXIN;
                pop.dismiss();
                i = new Intent(this, CaptureActivity.class);
                startActivityForResult(i, SCANNER_CODE_REQUEST);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_point:
                setAmt(".");
                break;
            case R.id.tv_0:
                setAmt("0");
                break;
            case R.id.tv_00:
                setAmt("00");
                break;
            case R.id.tv_1:
                setAmt("1");
                break;
            case R.id.tv_2:
                setAmt("2");
                break;
            case R.id.tv_3:
                setAmt("3");
                break;
            case R.id.tv_4:
                setAmt("4");
                break;
            case R.id.tv_5:
                setAmt("5");
                break;
            case R.id.tv_6:
                setAmt("6");
                break;
            case R.id.tv_7:
                setAmt("7");
                break;
            case R.id.tv_8:
                setAmt("8");
                break;
            case R.id.tv_9:
                setAmt("9");
                break;
            case R.id.ll_delete:
                deleteAmt();
                break;
            case R.id.tv_clear:
                clearAmt();
                break;
            case R.id.tv_to_scanner:
                //做收款效验
                amount = amt.replace("￥", "").trim();
                // The button is disabled so a second tap cannot start another order; every
                // validation failure below restores the "收银" label and re-enables it, and
                // createOrderNo's callbacks do the same.
                tv_to_scanner.setText("请\n求\n中\n...");
                tv_to_scanner.setEnabled(false);
                try {
                // A lone "." fails here and is reported as a format error, while "12." parses as
                // 12.0 and is accepted.
                Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "积分格式输入错误！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                }
                if (amount.equals("")) {
                    Toast.makeText(this, "请输入收款积分！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                }

                // Rejects amounts such as "0", "00" or "0.00", which all parse to zero.
                if (Float.parseFloat(amount) == 0) {
                    Toast.makeText(this, "收款积分不能为0！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                }
                //创建定单
                createOrderNo();
                break;

        }
    }
    /**
     * Resets both the stored text and the two displays to the bare symbol.
     */
    private void clearAmt() {
        amt = "￥";
        tv_amt.setText("￥");
        tv_amt_show.setText("￥");
    }

    /**
     * Appends a keypad token only if the result stays valid; otherwise it shows a toast and leaves
     * amt unchanged. The 10-character limit includes "￥", so "￥123456789" is accepted and one more
     * digit is refused.
     */
    public void setAmt(String str) {
        amt_c = amt+str;
        if (amt_c.length() > 10) {
            Toast.makeText(this, "积分不可大于10位数！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The -1 limit keeps a trailing empty part, so "￥12." splits into two parts and is
        // allowed, while "￥1.2." splits into three and is refused.
        String[] k = amt_c.split("\\.", -1); //小数点后应该是两位，避免在其他小数位点击小数点后，保留位数不对
        if (k.length > 2) {
            Toast.makeText(this, "积分格式输入错误！", Toast.LENGTH_SHORT).show();

            return;
        }
        // For example "￥1.2" plus "00" gives the fraction "200", which has three digits and is
        // refused as a whole.
        if (k.length == 2 && k[1].length() > 2) {
            Toast.makeText(this, "最多保留两位小数！", Toast.LENGTH_SHORT).show();

            return;
        }
        tv_amt.setText(amt + str);
        tv_amt_show.setText(amt + str);
        // amt is read back from the view, so it always matches what is shown.
        amt = tv_amt.getText().toString().trim();
    }
    /**
     * Removes the last character, e.g. "￥12.5" becomes "￥12.", but stops once only the symbol is
     * left.
     */
    public void deleteAmt() {
        amt = tv_amt.getText().toString().trim();
        if (amt.length() == 1) {
            return;
        } else {
            amt = amt.substring(0, amt.length() - 1);
            tv_amt.setText(amt);
            tv_amt_show.setText(amt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data decides the branch; requestCode and resultCode are not
        // examined, and a missing Intent is reported as a failed scan.
        if (data != null) {
            Toast toast = Toast.makeText(this, "正在执行收款操作，请稍后！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            authCode = data.getStringExtra("result");
            scannerCodeToPay();
        }else {
            Toast.makeText(this, "二维码识别失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts merId, read through sp.getString with an empty default, the fixed gate id "ldysqr" and
     * amount; on success it stores the returned orderNo for scannerCodeToPay and opens the
     * scanner.
     */
    private void createOrderNo() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        param.put("gateId", "ldysqr");//保存订单接口中输入动态配置的渠道id
        param.put("amt", amount);
        String url = ServerAddress.getDzswServerAddress() + "saveQrCodeOrder.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure re-enables the button and tells the user that no order was made.
                tv_to_scanner.setText("收银");
                tv_to_scanner.setEnabled(true);
                Toast.makeText(LDYSQrCodeScannerActivity.this, "网络异常，订单创建失败，请重试！", Toast.LENGTH_SHORT).show();
                return;
            }
            @Override
            public void onResponse(String response) {
                // The button is restored as soon as any response arrives, before the body is
                // parsed, so a failed or refused order can be retried.
                tv_to_scanner.setText("收银");
                tv_to_scanner.setEnabled(true);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String code = json.optString("code");//返回码
                    String message = json.optString("message");//返回信息
                    String responseOrderNo = json.optString("orderNo");//订单号
                    // Only the code "000" counts as success; any other code shows the server's
                    // message in a dialog whose button just closes it.
                    if ("000".equals(code)) {
                        orderNo = responseOrderNo;//生成的订单号
                        ToastUtils.getToastShowCenter( LDYSQrCodeScannerActivity.this,"订单创建成功，请扫码！").show();
                        i = new Intent(LDYSQrCodeScannerActivity.this, CaptureActivity.class);
                        startActivityForResult(i,SCANNER_CODE_REQUEST);//进入扫码页面
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(LDYSQrCodeScannerActivity.this);
                        builder.setMessage(message);

                        builder.setPositiveButton("确认",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                } catch (JSONException e) {
                    // An unparseable body is logged and reported, so no order is stored and the
                    // scanner does not open.
                    e.printStackTrace();
                    Toast.makeText(LDYSQrCodeScannerActivity.this, "订单创建失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }, param.getParams());
    }
    /**
     * Sends the orderNo from the last successful order, the pmt_tag chosen in the popup (empty
     * until one is picked), the scanned authCode and amount.
     */
    private void scannerCodeToPay() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        param.put("orderNo", orderNo);
        param.put("pmt_tag", pmt_tag);
        param.put("authCode", authCode);
        param.put("amount", amount);
        String url = ServerAddress.getDzswServerAddress() + "beSweptPay.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed pay request is reported to the user.
                Toast toast = Toast.makeText(LDYSQrCodeScannerActivity.this, "网络异常，收款未完成，请确认后重试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String code = json.optString("code");//返回码
                    String message = json.optString("message");//返回信息
                    // On "000" a dialog shows the amount followed by "分"; any other code shows the
                    // server's message in a centered long toast.
                    if ("000".equals(code)) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(LDYSQrCodeScannerActivity.this);
                        builder.setMessage("成功收款："+amount+"分");

                        builder.setPositiveButton("确认",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        Toast toast =Toast.makeText(LDYSQrCodeScannerActivity.this, message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON leaves the outcome unknown, so the user is asked to
                    // check the payment state.
                    Toast toast = Toast.makeText(LDYSQrCodeScannerActivity.this, "收款结果异常，请确认收款状态！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }, param.getParams());
    }
    @Override
    public void onDismiss() {
        // Sets the window back to full opacity whenever the popup closes, whichever option closed
        // it.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);

    }
}
