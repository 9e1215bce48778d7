/*
 * Runs a cashier screen for collecting an amount by QR code. On creation it asks the server for
 * the merchant's review status and sets tv_resert's text, image and clickability from the answer.
 * Once the merchant is approved, a keypad popup collects an amount, which is validated and posted
 * to create an order. The returned order number and a payment type chosen in a second popup are
 * then posted to get a payment link, which is drawn as a QR code. The fields amt, amount, orderNo
 * and pmt_tag carry state between these steps, so an order must exist before a payment type is
 * picked. Both popups dim the window to 0.4 alpha while shown, and onDismiss restores it.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.PingAnQrCodeMerchant;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.google.zxing.WriterException;
import com.squareup.okhttp.Request;
import com.xutils3l.util.MyBitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平安二维码收款页面
 */
public class MerchantQrCodeSearchActivity extends BaseActivity implements OnClickListener, OnDismissListener {
    private TextView tv_title; // 标题
    private TextView tv_back; // 返回
    /**
     * Its displayed text also decides what a tap does in onClick, so the status strings set in the
     * callbacks must match the strings compared there.
     */
    private TextView tv_resert; // 请求状态或重新提交资料
    private MyBitmapUtils myBitmapUtils;

    private LayoutInflater inflater;
    /**
     * Window attributes of this activity; only alpha is changed, to dim the screen behind a popup
     * and to undim it again in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * A separately inflated copy of the activity layout, used only as the anchor view passed to
     * showAtLocation.
     */
    private View parent;
    /**
     * childSetAmtView is the amount keypad shown in pop_sy; chosePayList is the payment type list
     * shown in pop.
     */
    private View childSetAmtView, chosePayList;
    /**
     * Both are created in initData, which must run before initView hands them to PopWindowUtil.
     */
    private PopupWindow pop_sy, pop;
    private PopWindowUtil pop_util;
    private TextView tv_point, tv_0, tv_00, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_clear,
            tv_amt, tv_to_scanner;// 积分，退格，收款，清除
    private LinearLayout ll_weixinpay, ll_alipay, ll_cacel, ll_resert, ll_delete;
    private ImageView img_qrcode; // 二维码显示

    /**
     * amt_c is the candidate text checked before a key is accepted; amount is amt without the
     * currency sign, taken when the cashier key is pressed and reused later by scannerCodeToPay.
     */
    private String amt_c, amount; // amount收款金额
    /**
     * Mirrors the keypad display, including the leading sign, which is never deleted, so its
     * shortest value is one character.
     */
    private String amt = "￥";

    /**
     * Sent to the server as pmt_tag, depending on which payment row is tapped.
     */
    private static final String ZHIFUBAO = "AlipayCS"; // 支付宝支付
    private static final String WEIXIN = "WeixinBERL";// 微信支付
    private String pmt_tag; // 支付类型
    /**
     * Filled from reqDesc when order creation succeeds, and read by scannerCodeToPay.
     */
    private String orderNo;// 商户订单号
    private Bitmap qrCodeBitmap; // 二维码图片
    public String trade_qrcode; // 二维码地址

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: popups exist before the views use them, listeners are attached after
        // the views are found, and the status request goes out last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_search);
        initData();
        initView();
        setting();
        getPingAnMerchant();
    }

    private void initData() {
        myBitmapUtils = new MyBitmapUtils();
        lp = getWindow().getAttributes();
        pop_sy = new PopupWindow(this);
        pop = new PopupWindow(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        tv_resert = (TextView) findViewById(R.id.tv_resert);
        ll_resert = (LinearLayout) findViewById(R.id.ll_resert);

        inflater = LayoutInflater.from(this);
        parent = inflater.inflate(R.layout.activity_qrcode_search, null);
        childSetAmtView = inflater.inflate(R.layout.pop_pingan_qrcode_scanner_beisao, null);
        tv_amt = (TextView) childSetAmtView.findViewById(R.id.tv_amt);
        tv_point = (TextView) childSetAmtView.findViewById(R.id.tv_point);
        tv_0 = (TextView) childSetAmtView.findViewById(R.id.tv_0);
        tv_00 = (TextView) childSetAmtView.findViewById(R.id.tv_00);
        tv_1 = (TextView) childSetAmtView.findViewById(R.id.tv_1);
        tv_2 = (TextView) childSetAmtView.findViewById(R.id.tv_2);
        tv_3 = (TextView) childSetAmtView.findViewById(R.id.tv_3);
        tv_4 = (TextView) childSetAmtView.findViewById(R.id.tv_4);
        tv_5 = (TextView) childSetAmtView.findViewById(R.id.tv_5);
        tv_6 = (TextView) childSetAmtView.findViewById(R.id.tv_6);
        tv_7 = (TextView) childSetAmtView.findViewById(R.id.tv_7);
        tv_8 = (TextView) childSetAmtView.findViewById(R.id.tv_8);
        tv_9 = (TextView) childSetAmtView.findViewById(R.id.tv_9);
        ll_delete = (LinearLayout) childSetAmtView.findViewById(R.id.ll_delete);
        tv_clear = (TextView) childSetAmtView.findViewById(R.id.tv_clear);
        tv_to_scanner = (TextView) childSetAmtView.findViewById(R.id.tv_to_scanner);
        pop_util = new PopWindowUtil(this, pop_sy, childSetAmtView, 0);

        chosePayList = inflater.inflate(R.layout.pop_chose_scanner_paylist, null);
        ll_weixinpay = (LinearLayout) chosePayList.findViewById(R.id.ll_weixinpay);
        ll_alipay = (LinearLayout) chosePayList.findViewById(R.id.ll_alipay);
        ll_cacel = (LinearLayout) chosePayList.findViewById(R.id.ll_cacel);
        pop_util = new PopWindowUtil(MerchantQrCodeSearchActivity.this, pop, chosePayList, 0);
    }

    private void setting() {
        tv_title.setText("门店收银");
        tv_back.setOnClickListener(this);
        tv_resert.setOnClickListener(this);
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
        // Both popups share onDismiss, so closing either one restores full window brightness.
        pop_sy.setOnDismissListener(this); // 页面消失事件
        pop.setOnDismissListener(this);
        ll_weixinpay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_cacel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_resert:
                // Acts on the label that getPingAnMerchant or scannerCodeToPay last set: the
                // registration labels open the registration screen, and the collection labels
                // reopen the keypad.
                String str = tv_resert.getText().toString().trim();
                if (str.equals("您尚未提交商户资料，立即前往") || str.equals("重新提交申请资料")) {
                    intent = new Intent(MerchantQrCodeSearchActivity.this, MerchantRegistrationActivity.class);
                    startActivity(intent);
                } else if (str.equals("开始收款") || str.equals("重新设置收款积分")) {
                    // Dims the activity before the keypad appears; onDismiss undoes this.
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    // The y offset of the navigation bar height keeps the bottom-anchored popup
                    // above the navigation bar.
                    pop_sy.showAtLocation(parent, Gravity.BOTTOM, 0,
                            AndroidToolBox.getNavigationBarHeight(MerchantQrCodeSearchActivity.this));
                }
                break;
            case R.id.tv_point:
                // Each keypad key appends its text through setAmt, which may refuse it.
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
                // 删除积分
                deleteAmt();
                break;
            case R.id.tv_clear:
                // 清除积分
                clearAmt();
                break;
            case R.id.tv_to_scanner:
                // 收银
                amount = amt.replace("￥", "").trim();
                // Disables the key to block repeated taps until the request answers; each early
                // return below, and both request callbacks, re-enable it.
                tv_to_scanner.setText("请\n求\n中\n...");
                tv_to_scanner.setEnabled(false);
                try {
                    // Rejects text that does not parse, e.g. a lone "." from "￥." fails here,
                    // while "12." parses as 12.0 and passes.
                    Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(MerchantQrCodeSearchActivity.this, "积分格式输入错误！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                }
                if (amount.equals("")) {
                    Toast.makeText(MerchantQrCodeSearchActivity.this, "请输入收款积分！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                } else if (Float.parseFloat(amount) == 0) {
                    Toast.makeText(MerchantQrCodeSearchActivity.this, "收款积分不能为0！", Toast.LENGTH_SHORT).show();
                    tv_to_scanner.setText("收银");
                    tv_to_scanner.setEnabled(true);
                    return;
                }
                // On success the callback closes the keypad and opens the payment type list.
                createOrderNo();// 生成商户订单号
                break;
            case R.id.ll_weixinpay:
                // scannerCodeToPay uses this tag together with orderNo and amount left over from
                // the last created order.
                pmt_tag = WEIXIN;
                Toast.makeText(MerchantQrCodeSearchActivity.this, "正在生产二维码，请稍候...", Toast.LENGTH_SHORT).show();
                scannerCodeToPay();
                // Dismissing runs onDismiss, which restores full window brightness.
                pop.dismiss();
                break;
            case R.id.ll_alipay:
                pmt_tag = ZHIFUBAO;
                Toast.makeText(MerchantQrCodeSearchActivity.this, "正在生产二维码，请稍候...", Toast.LENGTH_SHORT).show();
                scannerCodeToPay();
                pop.dismiss();
                break;
            case R.id.ll_cacel:
                // 取消支付方式选择
                pop.dismiss();
                break;
        }
    }

    /***********************************************************************
     * 清除键
     **************************************************************************/
    private void clearAmt() {
        // Resets both the display and amt to the sign alone, the same state deleteAmt stops at.
        tv_amt.setText("￥");
        amt = "￥";
    }

    /***********************************************************************
     * 设置金额
     **************************************************************************/
    // 数字键
    public void setAmt(String str) {
        // The ten-character limit counts the sign, so "￥123456789" is accepted and one more digit
        // is refused. The "00" key adds two characters at once.
        amt_c = amt + str;
        if (amt_c.length() > 10) {
            Toast.makeText(MerchantQrCodeSearchActivity.this, "积分不可大于10位数！", Toast.LENGTH_SHORT).show();
            return;
        }
        // More than one fractional part is refused, e.g. "￥1.2.3" or "￥1.." splits into 3 parts. A
        // trailing point gives an empty second part, so "￥12." is accepted.
        String arra[] = amt_c.split("\\.", -1);
        if (arra.length > 2) {
            Toast.makeText(MerchantQrCodeSearchActivity.this, "积分格式输入错误！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // For example, "￥1.23" plus "4" gives a second part "234", which is refused, and
            // "￥1.2" plus "00" gives "200", which is also refused.
            if (arra.length == 2 && arra[1].length() > 2) {
                Toast.makeText(MerchantQrCodeSearchActivity.this, "最多保留两位小数！", Toast.LENGTH_SHORT).show();
                return;
            }
            // amt is re-read from the view so that amt and the display stay identical.
            tv_amt.setText(amt + str);
            amt = tv_amt.getText().toString().trim();
        }

    }

    /**************************************************************************
     * 删除键
     **************************************************************************/
    public void deleteAmt() {
        // Re-reads the display; a length of one means only the sign remains, so nothing is
        // removed. For example, "￥12.5" becomes "￥12.".
        amt = tv_amt.getText().toString().trim();
        if (amt.length() == 1)
            return;
        amt = amt.substring(0, amt.length() - 1);
        tv_amt.setText(amt);
    }

    /**************************************************************************
     * 生成收款订单
     **************************************************************************/
    private void createOrderNo() {
        // Posts the stripped amount with the fixed gateId, orgNo and note values to create an
        // order for this merchant.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        param.put("gateId", "pingan");
        param.put("amt", amount);
        param.put("orgNo", "boiin_qaqrcode");
        param.put("note", "NEW");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "savePingAnQrCodeOrder.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Restores the cashier key on failure, matching onResponse, so the user
                        // can retry.
                        tv_to_scanner.setText("收银");
                        tv_to_scanner.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_to_scanner.setText("收银");
                        tv_to_scanner.setEnabled(true);
                        try {
                            JSONObject json = new JSONObject(response);
                            String reqCode = json.optString("reqCode");
                            String reqDesc = json.optString("reqDesc");
                            // "S" means success, and reqDesc then carries the order number; any
                            // other code shows reqDesc as a message in a dialog.
                            if ("S".equals(reqCode)) {
                                orderNo = reqDesc;
                                // Dismissing the keypad runs onDismiss, which undims the window,
                                // so the dim is reapplied below before the payment type list
                                // opens. The input is also reset for the next order.
                                pop_sy.dismiss();
                                tv_amt.setText("￥");
                                amt = "￥";
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                                        AndroidToolBox.getNavigationBarHeight(MerchantQrCodeSearchActivity.this));
                            } else {
                                CustomDialog.Builder builder = new CustomDialog.Builder(MerchantQrCodeSearchActivity.this);
                                builder.setMessage(reqDesc);
                                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged; the cashier key has already
                            // been re-enabled above.
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**************************************************************************
     * 获取商户状态
     **************************************************************************/
    private void getPingAnMerchant() {
        // Asks for the merchant's review status; the answer decides what tv_resert says and
        // whether the keypad opens at once.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getPingAnMerchant.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MerchantQrCodeSearchActivity.this, "获取商户状态失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            PingAnQrCodeMerchant pingAn = JSON.parseObject(response, PingAnQrCodeMerchant.class);
                            if (pingAn != null) {
                                // A missing status, an empty one or the literal text "null"
                                // enables tv_resert and leaves its layout text as it is.
                                if (pingAn.getStatus() == null || "".equals(pingAn.getStatus())
                                        || "null".equals(pingAn.getStatus())) {
                                    tv_resert.setEnabled(true);
                                } else {
                                    // "I" means under review: a waiting image is shown and
                                    // tv_resert is disabled, so taps do nothing.
                                    if ("I".equals(pingAn.getStatus())) {
                                        img_qrcode.setImageResource(R.drawable.check_ing);
                                        tv_resert.setText("商户审核中，请内心等待！");
                                        tv_resert.setEnabled(false);
                                    } else if ("S".equals(pingAn.getStatus())) {
                                        // 提交审核成功
                                        tv_resert.setText("开始收款");
                                        tv_resert.setEnabled(true);
                                        // An approved merchant gets the keypad opened straight
                                        // away, with the window dimmed.
                                        lp.alpha = 0.4f;
                                        getWindow().setAttributes(lp);
                                        pop_sy.showAtLocation(parent, Gravity.BOTTOM, 0,
                                                AndroidToolBox.getNavigationBarHeight(MerchantQrCodeSearchActivity.this));
                                    } else if ("F".equals(pingAn.getStatus())) {
                                        // "F" shows a failure image and a label that onClick maps
                                        // to the registration screen.
                                        img_qrcode.setImageResource(R.drawable.check_failed);
                                        tv_resert.setText("重新提交申请资料");
                                        tv_resert.setEnabled(true);
                                    } else {
                                        // Any other status only enables tv_resert.
                                        tv_resert.setEnabled(true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**************************************************************************
     * 收银
     **************************************************************************/
    private void scannerCodeToPay() {
        // Requests a payment link for the last created order, using the chosen payment type and
        // the amount entered.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId", ""));
        param.put("orderNo", orderNo);
        param.put("pmt_tag", pmt_tag);
        param.put("trade_amount", amount);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "toQrCodePayForPingAn.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MerchantQrCodeSearchActivity.this, "生成二维码失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String errdesc = object.optString("errdesc");
                            // The payload under the key "massage" is itself a JSON string, which
                            // is parsed a second time on success.
                            String messageJson = object.optString("massage");
                            // "0" means success; any other code shows errdesc as a long, centred
                            // toast.
                            if ("0".equals(errcode)) {
                                JSONObject object_s = new JSONObject(messageJson);
                                trade_qrcode = object_s.optString("trade_qrcode");
                                // The link text is encoded into a QR bitmap at size 350 and shown
                                // in place of any status image.
                                qrCodeBitmap = EncodingHandler.createQRCode(trade_qrcode, 350);
                                img_qrcode.setImageBitmap(qrCodeBitmap);
                                // This label makes the next tap on tv_resert reopen the keypad for
                                // a new amount.
                                tv_resert.setText("重新设置收款积分");
                            } else {
                                Toast toast = Toast.makeText(MerchantQrCodeSearchActivity.this, errdesc,
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.4 alpha dim applied before either popup is shown.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
