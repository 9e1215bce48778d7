/*
 * This cashier screen builds an amount on a keypad as a string prefixed with "￥". Tapping collect
 * validates the amount and posts a new order; on success the order number is kept and a bottom
 * popup lets the cashier pick a payment tag, which starts the scanner. The scanned code comes back
 * through onActivityResult and is posted, together with the order number, tag and amount, to the
 * pay endpoint. The fields orderNo, amount, pmt_tag and authCode carry state between these
 * asynchronous steps, so scannerCodeToPay only has an order number after createOrderNo has
 * succeeded.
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

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.cysaro.scanner.CaptureActivity;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PingAnQrCodeScannerActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    private TextView back;            //返回按钮
    private TextView title;            //标题栏
    private WindowManager.LayoutParams lp;    //屏幕属性
    private PopupWindow pop;            //弹出框


    private PopWindowUtil pop_util;
    private View chosePayList;        //支付列表选择页面
    private LinearLayout ll_weixinpay;
    private LinearLayout ll_alipay;
    private LinearLayout ll_cacel;
    /**
     * These tag values are sent unchanged as pmt_tag in the pay request.
     */
    private static final String WEIXIN = "WeixinBERL";
    private static final String ZHIFUBAO = "AlipayCS";

    /**
     * Set when the cashier picks an option in the popup, and read by scannerCodeToPay after the
     * scan returns.
     */
    private String pmt_tag;


    private TextView tv_amt;
    private TextView tv_amt_show;
    private TextView tv_point;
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
    private LinearLayout ll_delete;
    private TextView tv_clear;
    private TextView tv_to_scanner;


    /**
     * Holds the candidate text, the current amount plus the pressed key, which is checked before
     * it is accepted.
     */
    private String amt_c;
    /**
     * Always begins with "￥", so the digits start at index 1. clearAmt resets it to this value and
     * deleteAmt never removes the sign.
     */
    private String amt = "￥";

    /**
     * This second inflation of the activity layout is used only as the anchor view passed to
     * showAtLocation.
     */
    private View parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingan_qrcode_scanner);
        // initData must run first because initView passes pop to PopWindowUtil. setting must run
        // last because it registers listeners on the views that initView found.
        initData();
        initView();
        setting();
    }


    private void initData() {
        pop = new PopupWindow(this);
        // Keeps the window's attributes so alpha can be lowered while the popup shows and restored
        // in onDismiss.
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
        // The payment options are not in the content layout, so they are inflated separately and
        // looked up on chosePayList.
        chosePayList = LayoutInflater.from(this).inflate(R.layout.pop_chose_scanner_paylist, null);
        ll_weixinpay = (LinearLayout) chosePayList.findViewById(R.id.ll_weixinpay);
        ll_alipay = (LinearLayout) chosePayList.findViewById(R.id.ll_alipay);
        ll_cacel = (LinearLayout) chosePayList.findViewById(R.id.ll_cacel);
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

        // Each of the three popup buttons calls pop.dismiss, which reaches onDismiss and undims
        // the window.
        pop.setOnDismissListener(this);
        ll_weixinpay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_cacel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_weixinpay:
                // The tag is set before scanning so that the request sent after onActivityResult
                // carries the chosen method.
                pmt_tag = WEIXIN;
                pop.dismiss();
                i = new Intent(this, CaptureActivity.class);
                // The scan result returns through onActivityResult.
                startActivityForResult(i, SCANNER_CODE_REQUEST);
                break;
            case R.id.ll_alipay:
                pmt_tag = ZHIFUBAO;
                pop.dismiss();
                i = new Intent(this, CaptureActivity.class);
                startActivityForResult(i, SCANNER_CODE_REQUEST);
                break;
            case R.id.ll_cacel:
                pop.dismiss();
                break;
            case R.id.tv_back:
                this.finish();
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
                deleteAmt();//退格
                break;
            case R.id.tv_clear:
                clearAmt();//清屏
                break;
            case R.id.tv_to_scanner:
                // Strips the sign, so "￥12.5" becomes "12.5". The button is disabled with a busy
                // label so it can't be pressed twice, and every early return below enables it
                // again.
                amount = amt.replace("￥", "").trim();   //金额
                tv_to_scanner.setText("请\n求\n中\n...");
                tv_to_scanner.setEnabled(false);
                try {
                    // An empty amount, or one that is only ".", throws here and shows the format
                    // toast. "12." parses as 12 and passes.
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
                } else if (Float.parseFloat(amount) == 0) {
                    Toast.makeText(this, "收款积分不能为0！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                }
                // The button stays disabled until one of createOrderNo's callbacks enables it.
                createOrderNo();
                break;
        }
    }


    private void clearAmt() {
        amt = "￥";
        tv_amt.setText("￥");
        tv_amt_show.setText("￥");
    }

    /**
     * The candidate may be at most 10 characters including the sign, so at most 9 digits and
     * points. Splitting with limit -1 keeps trailing empty parts: "￥12." gives ["￥12", ""] and is
     * accepted, while a second point gives three parts and is rejected. With "￥1.2" plus "00", the
     * decimal part is "200", three digits, so it is refused.
     */
    public void setAmt(String str) {
        //设置显示的最大长度
        amt_c = amt + str;
        if (amt_c.length() > 10) {
            Toast.makeText(this, "积分不可大于10位数！", Toast.LENGTH_SHORT).show();
            return;
        }
        //通过正则表达式判断小数位数超出上限位数不可以被append
        String[] amt_g = amt_c.split("\\.", -1);

        if (amt_g.length > 2) {
            Toast.makeText(this, "积分格式输入错误！", Toast.LENGTH_SHORT).show();

            return;
        }
        if (amt_g.length == 2 && amt_g[1].length() > 2) {
            Toast.makeText(this, "最多保留两位小数！", Toast.LENGTH_SHORT).show();

            return;
        }
        tv_amt.setText(amt + str);
        tv_amt_show.setText(amt + str);
        // amt is read back from the view so that it always equals the displayed text.
        amt = tv_amt.getText().toString().trim();

    }

    public void deleteAmt() {
        amt = tv_amt.getText().toString().trim();
        // A length of 1 means only "￥" is left, so deleting stops there.
        if (amt.length() == 1) {
            return;
        }
        amt = amt.substring(0, amt.length() - 1);
        tv_amt.setText(amt);
        tv_amt_show.setText(amt);
    }


    private static final int SCANNER_CODE_REQUEST = 1;
    private Intent i;
    private String authCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-null intent is treated as a scan result, whatever the requestCode or resultCode.
        // A return with no data shows the retry toast instead.
        if (intent != null) {
            Toast toast = Toast.makeText(this, "正在执行收款操作，请稍后！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
            toast.show();
            // getStringExtra returns null when the "result" extra is absent; the value is passed
            // on as is.
            authCode = intent.getStringExtra("result");
            scannerCodeToPay();
        } else {
            Toast.makeText(this, "二维码识别失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * orderNo is set only by a successful createOrderNo. amount is set each time the collect
     * button is pressed.
     */
    private String orderNo;
    private String amount;

    /**
     * 创建平安订单
     */
    private void createOrderNo() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // merId is read from preferences again on every request rather than cached.
        params.put("merId", sp.getString("merId", ""));
        params.put("gateId", "pingan");
        params.put("amt", amount);
        params.put("orgNo", "boiin_qaqrcode");
        params.put("note", "NEW");
        // A reply with reqCode "S" means success, and reqDesc then holds the new order number. Any
        // other code means reqDesc is a message to show in a dialog.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "savePingAnQrCodeOrder" + ".jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tv_to_scanner.setText("收银");
                tv_to_scanner.setEnabled(true);

            }

            @Override
            public void onResponse(String response) {
                // The button is enabled again before parsing, so it recovers even when the reply
                // isn't valid JSON.
                tv_to_scanner.setText("收银");
                tv_to_scanner.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(response);
                    String reqCode = obj.optString("reqCode");
                    String reqDesc = obj.optString("reqDesc");
                    if ("S".equals(reqCode)) {
                        orderNo = reqDesc;

                        // Dims the screen to 40% alpha while the popup is open; onDismiss restores
                        // it.
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        // The y offset equal to the navigation bar height places the popup above
                        // that bar.
                        pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(PingAnQrCodeScannerActivity.this));
                    } else {
                        CustomDialog.Builder dialog_b = new CustomDialog.Builder(PingAnQrCodeScannerActivity.this);
                        dialog_b.setMessage(reqDesc);
                        dialog_b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog_b.create().show();
                    }

                } catch (JSONException e) {
                    // A malformed reply only prints the trace, so neither the popup nor a dialog
                    // appears.
                    e.printStackTrace();
                }

            }
        }, params.getParams());

    }

    /**
     * 平安扫码付款
     */
    private void scannerCodeToPay() {
        // Sends the order number saved by createOrderNo with the scanned code and chosen tag.
        // trade_amount is the amount captured at the last collect press.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        params.put("orderNo", orderNo);
        params.put("pmt_tag", pmt_tag);
        params.put("authCode", authCode);
        params.put("trade_amount", amount);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "toQrCodePayForPingAn" + ".jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // When the request fails, the client cannot know whether the payment went through,
                // so the message asks the cashier to check the result. Nothing is retried.
                Toast toast = Toast.makeText(PingAnQrCodeScannerActivity.this, "收款请求失败，请核实收款结果！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
                toast.show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // errcode "0" means paid; anything else shows errdesc. A missing field gives
                    // an empty string, which counts as a failure.
                    String errcode = obj.optString("errcode");
                    String errdesc = obj.optString("errdesc");

                    if ("0".equals(errcode)) {
                        CustomDialog.Builder dialog_b = new CustomDialog.Builder(PingAnQrCodeScannerActivity.this);
                        dialog_b.setMessage("本次收款成功！");
                        dialog_b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog_b.create().show();
                    } else {
                        Toast toast = Toast.makeText(PingAnQrCodeScannerActivity.this, errdesc, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
                        toast.show();
                    }
                } catch (JSONException e) {
                    // An unparseable reply leaves the outcome unknown, so the cashier is told to
                    // verify it.
                    e.printStackTrace();
                    Toast toast = Toast.makeText(PingAnQrCodeScannerActivity.this, "收款结果未知，请核实收款结果！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
                    toast.show();
                }

            }
        }, params.getParams());

    }


    @Override
    public void onDismiss() {
        // Restores full opacity after the dimming that createOrderNo applied before showing the
        // popup.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }
}
