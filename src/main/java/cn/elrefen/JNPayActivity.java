/*
 * Runs a card-payment screen. On creation it reads the amount, gate and organisation values from
 * the starting Intent and the stored merchant identifiers, then sends three asynchronous requests
 * that fill the saved-card list, the merchant's settlement details and the bank spinner. List and
 * status updates are mostly signalled by posting integer codes to a Handler, which refreshes
 * adapters or shows toasts. The submit button checks either the saved-card or the new-card form,
 * chosen by the type field, and creates an order whose response fills and shows a popup. Inside
 * the popup, requesting a code needs the parsed order held in info, and confirming sends that code
 * with the two order numbers from the same response.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.BankData;
import cn.elrefen.eneity.CriedCard;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.eneity.WeiFangMerchantInfo;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捷牛支付界面
 */

public class JNPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private TextView mBack, mTitle, tv_amt, tv_bank_name, tv_bank_no, tv_chose_newcard, tv_chose_oldcard;
    private MyListView lv_cardlist;
    private LinearLayout ll_oldcar, ll_newcar;
    private View parent, child;
    private TextView tv_orderamt, tv_orderno, tv_ordertime, tv_takecode;
    private EditText et_smscode, et_card_no, et_card_cvn, et_card_time, et_card_cvn2, et_card_phone, et_card_phone2, et_card_time2;
    /**
     * Values shared across the payment steps. cardNo, cvn, useTime, phone and bankName are set on
     * submit or on a list click and read by comtimeOrderInfo. loaclTrandOrder and acqTrandOrder
     * come from a successful order response and are what finishPay sends. allowUse decides whether
     * submit is allowed at all.
     */
    private String phone, cvn, useTime, merId, loginId, cardNo, bankName, bankNo, amt, gateId, merName, certId, acqTrandOrder,
            loaclTrandOrder, gateName, liqType, org_no, merchant_code, allowUse;
    private Spinner sp_bank_name;
    private Button btn_ok, btn_cancel, btn_sure;
    private PopupWindow pop;
    /**
     * Parsed body of the successful order response. getPaySmsCode reads out_trade_no, orderTime
     * and checkFlag from it, so it stays null until comtimeOrderInfo has received msgcode 000.
     */
    private WeiFangMerchantInfo info;
    private PopWindowUtil popUtil;
    /**
     * Backs the saved-card adapter. A card whose selected flag is 1 is the one the saved-card path
     * pays with; onItemClick keeps at most one card marked.
     */
    private List<CriedCard> criedCards;
    /**
     * bankDatas and bankDataNames are filled together in the same order, so spinner position i,
     * which shows bankDataNames[i], maps to bankDatas[i] in onItemSelected.
     */
    private List<BankData> bankDatas;
    private List<String> bankDataNames;
    /**
     * Window attributes kept so the activity can be dimmed to alpha 0.4 while the popup shows and
     * set back to 1 in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Verification mode returned by the code request: "sms", "url" or "html" are the values the
     * response handler checks.
     */
    private String payWay;
    private MerchantMsg merchantMsg;
    /**
     * Selects which form submit reads: 0 for the saved-card form, 1 for the new-card form. The two
     * chooser taps set it, and handler code 5 sets it to 1 when no saved cards are returned.
     */
    private int type = 0;
    /**
     * Set only when the merchant lookup hits a network error. The next submit tap clears it and
     * repeats the lookup instead of checking allowUse.
     */
    private boolean merchantMsgFailed = false;

    /**
     * Dispatches the codes posted by the network callbacks and by onItemClick. 0 redraws the card
     * list, 1 shows the merchant's bank and card numbers and copies merchant_code and allowUse,
     * and 2 shows the not-enabled toast. 3 and 4 report a delete result, with 3 also redrawing the
     * list. 5 switches to the new-card form, and 6 redraws the bank spinner. The Handler is built
     * with the activity, so these run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    tv_bank_name.setText(merchantMsg.getBank_no());
                    tv_bank_no.setText(merchantMsg.getCard_no());
                    merchant_code = merchantMsg.getMerchant_code();
                    allowUse = merchantMsg.getAllowUse();
                    break;
                case 2:
                    Toast.makeText(JNPayActivity.this, "商户尚未开通该通道的支付功能", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(JNPayActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(JNPayActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    type = 1;
                    ll_oldcar.setVisibility(View.GONE);
                    ll_newcar.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    adapter1.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Row adapter over criedCards, built in initData together with adapter1, which shows
     * bankDataNames in the spinner.
     */
    private CommonAdapter<CriedCard> adapter;
    private ArrayAdapter<String> adapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView and setting. It creates pop, which initView passes to
        // PopWindowUtil and setting gives a dismiss listener. It also builds the two adapters that
        // setting attaches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weifangpay);
        initData();
        initView();
        setting();
    }

    /**
     * 设置监听
     */
    private void setting() {
        mBack.setOnClickListener(this);
        // The title is set twice here, so the screen ends up showing gateName from the Intent
        // rather than 收款.
        mTitle.setText("收款");
        tv_amt.setText(amt);
        tv_chose_newcard.setOnClickListener(this);
        tv_chose_oldcard.setOnClickListener(this);
        sp_bank_name.setAdapter(adapter1);
        sp_bank_name.setOnItemSelectedListener(this);
        lv_cardlist.setAdapter(adapter);
        lv_cardlist.setOnItemClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_takecode.setOnClickListener(this);
        pop.setOnDismissListener(this);
        mTitle.setText(gateName);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_no = (TextView) findViewById(R.id.tv_bank_no);
        tv_chose_newcard = (TextView) findViewById(R.id.tv_chose_newcard);
        tv_chose_oldcard = (TextView) findViewById(R.id.tv_chose_oldcard);
        ll_oldcar = (LinearLayout) findViewById(R.id.ll_oldcar);
        ll_newcar = (LinearLayout) findViewById(R.id.ll_newcar);
        sp_bank_name = (Spinner) findViewById(R.id.sp_bank_name);
        lv_cardlist = (MyListView) findViewById(R.id.lv_cardlist);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_card_cvn = (EditText) findViewById(R.id.et_card_cvn);
        et_card_time = (EditText) findViewById(R.id.et_card_time);
        et_card_cvn2 = (EditText) findViewById(R.id.et_card_cvn2);
        et_card_phone = (EditText) findViewById(R.id.et_card_phone);
        et_card_phone2 = (EditText) findViewById(R.id.et_card_phone2);
        et_card_time2 = (EditText) findViewById(R.id.et_card_time2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // parent is a second, unattached copy of the activity layout. It serves only as the anchor
        // view passed to pop.showAtLocation. child is the popup content, so the popup's views are
        // looked up on child, not on the activity.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_weifangpay, null);
        child = LayoutInflater.from(this).inflate(R.layout.pop_jieniu_paywindown, null);
        tv_orderamt = (TextView) child.findViewById(R.id.tv_orderamt);
        tv_orderno = (TextView) child.findViewById(R.id.tv_orderno);
        tv_ordertime = (TextView) child.findViewById(R.id.tv_ordertime);
        tv_takecode = (TextView) child.findViewById(R.id.tv_takecode);
        et_smscode = (EditText) child.findViewById(R.id.et_smscode);
        btn_ok = (Button) child.findViewById(R.id.btn_ok);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
        // pop already exists here because initData created it before initView ran.
        popUtil = new PopWindowUtil(this, pop, child, 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        pop = new PopupWindow(this);
        lp = getWindow().getAttributes();
        criedCards = new ArrayList<CriedCard>();
        bankDatas = new ArrayList<BankData>();
        bankDataNames = new ArrayList<String>();
        // The starting Intent must carry extras. getExtras() returns null otherwise, and these
        // calls would then throw.
        amt = getIntent().getExtras().getString("amt");
        liqType = getIntent().getExtras().getString("liqType");
        gateId = getIntent().getExtras().getString("gateId");
        org_no = getIntent().getExtras().getString("org_no");
        gateName = getIntent().getExtras().getString("gateName");
        // The stored identifiers default to empty strings when absent, and those empty values are
        // still sent as request parameters.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merName = sp.getString("merName", "");
        certId = sp.getString("certId", "");
        adapter1 = new ArrayAdapter<String>(this, R.layout.item_spiner, R.id.tv_spiner_item, bankDataNames);
        // Each row shows the card number and opening bank. A delete icon asks for confirmation
        // before calling deleteLiqCard. The check image reflects the selected flag: 0 gives the
        // unchecked frame and 1 the checked frame.
        adapter = new CommonAdapter<CriedCard>(JNPayActivity.this, criedCards, R.layout.item_card_msg) {

            @Override
            public void convert(ViewHolder holder, final CriedCard item) {
                holder.setText(R.id.tv_card_no1, item.getBank_card());
                holder.setText(R.id.tv_bank_name1, item.getOpenBankName());
                holder.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(JNPayActivity.this);
                        customBuilder.setMessage("是否确认删除该卡的信息？");
                        // The roles run opposite to the usual order. The positive button, labelled
                        // 取消, only closes the dialog, while the negative button, labelled 确认,
                        // performs the delete.
                        customBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        customBuilder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteLiqCard(item.getLiqCardId());
                            }
                        });
                        CustomDialog customDialog = customBuilder.create();
                        customDialog.show();
                    }
                });
                if (item.getSelected() == 0) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_000);
                } else if (item.getSelected() == 1) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_015);
                }
            }
        };
        // The three requests start together with no ordering between them. The first two send
        // merId, which was read from storage just above.
        getPayWayList();
        getMerchantMsg();
        getBankDataList();
    }

    /**
     * 删除已经添加过的银行卡
     */
    private void deleteLiqCard(final String liqCardId) {
        Param params = new Param();
        params.put("liqCardId", liqCardId);
        String url = ServerAddress.getDzswServerAddress() + "deleteLiqCardOld.jhtml?";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {

            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String code = jsonObject.optString("code");
                    String result = jsonObject.optString("result");
                    if ("000".equals(code)) {
                        // Removal stops at the first match, so the list shrinks by at most one
                        // entry per successful delete.
                        for (int i = 0; i < criedCards.size(); i++) {
                            if (criedCards.get(i).getLiqCardId().equals(liqCardId)) {
                                criedCards.remove(i);
                                break;
                            }
                        }
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 获取商户开通信息
     */
    private void getMerchantMsg() {
        Param params = new Param();
        params.put("merId", merId);
        params.put("org_no", org_no);
        String url = ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                // Only a network failure sets this flag. A reply that fails to parse leaves
                // allowUse null, so submit shows the not-enabled toast without retrying.
                merchantMsgFailed = true;
            }

            @Override
            public void onResponse(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject jsonObject1 = new JSONObject(arg0);
                    String result = jsonObject1.optString("result");
                    if (result.equals("N")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        merchantMsg = JSON.parseObject(result, MerchantMsg.class);
                        // allowUse is written here directly rather than only in handler code 1. A
                        // not-enabled value such as "I" therefore also reaches the submit check,
                        // which blocks on it.
                        allowUse = merchantMsg.getAllowUse();
                        if (allowUse == null || allowUse.equals("") || allowUse.equals("I")) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }


    /**
     * 获取银行列表值
     */
    private void getBankDataList() {
        Param params = new Param();
        String url = ServerAddress.getDzswServerAddress() + "getBankData.jhtml?";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {

            }

            @Override
            public void onResponse(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BankData bankData = JSON.parseObject(jsonArray.getString(i), BankData.class);
                        bankDatas.add(bankData);
                        bankDataNames.add(bankData.getBank_name());
                    }
                    handler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 获取添加的银行卡列表
     */
    private void getPayWayList() {
        Param params = new Param();
        params.put("merId", merId);
        params.put("cardType", "X");
        String url = ServerAddress.getDzswServerAddress() + "selectBankCardList.jhtml?";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
            @Override
            public void onError(Request arg0, Exception arg1) {
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CriedCard card = JSON.parseObject(jsonArray.getString(i), CriedCard.class);
                            criedCards.add(card);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 提交信息
     */
    private void comtimeOrderInfo() {
        btn_sure.setText("信息提交中...");
        btn_sure.setEnabled(false);
        Param params = new Param();
        params.put("merId", merId);
        params.put("gateId", gateId);
        params.put("amount", amt);
        params.put("xCardNo", cardNo);
        params.put("xCardCvv", cvn);
        params.put("xCardYxq", useTime);
        params.put("xBankName", bankName);
        params.put("xCardPhone", phone);
        params.put("xCardAccount", merName);
        params.put("xCardCert", certId);
        // note is always "NEW", on both the saved-card and the new-card path.
        params.put("note", "NEW");
        String url = ServerAddress.getDzswServerAddress() + "jnCreateOrder.jhtml";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
            @Override
            public void onError(Request arg0, Exception arg1) {
                btn_sure.setEnabled(true);
                btn_sure.setText("确认");
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // Only msgcode 000 opens the popup. Any other code shows the server's message
                    // as a toast and leaves the popup closed, so info and the order numbers keep
                    // their earlier values.
                    if ("000".equals(jsonObject.optString("msgcode"))) {
                        loaclTrandOrder = jsonObject.optString("loaclTrandOrder");
                        acqTrandOrder = jsonObject.optString("acqTrandOrder");
                        info = JSON.parseObject(arg0, WeiFangMerchantInfo.class);
                        // The same amt string sent as amount is displayed with the unit 分
                        // appended. For example, "100" shows as 100分.
                        tv_orderamt.setText(amt + "分");
                        tv_orderno.setText(loaclTrandOrder);
                        tv_ordertime.setText(info.getOrderTime());
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        // The popup is centred, offset down by the navigation bar height. It is
                        // shown only after the window was dimmed, and onDismiss undoes that
                        // dimming.
                        pop.showAtLocation(parent, Gravity.CENTER, 0,
                                AndroidToolBox.getNavigationBarHeight(JNPayActivity.this));
                    } else {
                        String msg = jsonObject.optString("message");
                        Toast.makeText(JNPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                btn_sure.setEnabled(true);
                btn_sure.setText("确认");
            }
        }, params.getParams());
    }

    /**
     * 获取验证码
     */
    private void getPaySmsCode() {
        Param params = new Param();
        params.put("merId", merId);
        params.put("gateId", gateId);
        params.put("out_trade_no", info.getOut_trade_no());
        params.put("orderTime", info.getOrderTime());
        params.put("checkFlag", info.getCheckFlag());
        params.put("cvn2", cvn);
        params.put("useTime", useTime);
        String url = ServerAddress.getDzswServerAddress() + "sendSMS.jhtml?";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                tv_takecode.setEnabled(true);
                tv_takecode.setText("重新获取");
            }

            @Override
            public void onResponse(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                    String respCode = jsonObject1.optString("respCode");
                    String message = jsonObject1.optString("message");
                    payWay = jsonObject1.optString("payWay");
                    // Only respCode 0000 counts as success. payWay then chooses the path: "sms"
                    // reveals the code field, and "url" opens the pay page in WebViewActivity and
                    // closes the popup.
                    if (respCode.equals("0000")) {
                        if ("sms".equals(payWay)) {// 手机短信
                            Toast.makeText(JNPayActivity.this, "验证码已发送至您的手机，请查收！", Toast.LENGTH_SHORT).show();
                            et_smscode.setVisibility(View.VISIBLE);
                        } else if ("url".equals(payWay)) {// 跳转网页
                            String payUrl = jsonObject1.optString("payUrl");
                            Intent intent = new Intent(JNPayActivity.this, WebViewActivity.class);
                            intent.putExtra("url", payUrl);
                            intent.putExtra("title", "充值");
                            startActivity(intent);
                            pop.dismiss();
                        } else if ("html".equals(payWay)) {
                            String payHtml = jsonObject1.optString("payHtml");
                        }
                    } else {
                        // Two known server messages are replaced with user-facing hints. The
                        // expiry hint asks for four digits, for example 09/22 becomes 0922. Any
                        // other message is shown as received.
                        if ("请求的参数[valid_date]格式或值不正确".equals(message)) {
                            message = "请输入信用卡正确的四位有效期：如09/22,则输出0922";
                        }
                        if ("联行号不合法".equals(message)) {
                            message = "获取验证方式失败，请点击确认重试！";
                        }
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(JNPayActivity.this);
                        customBuilder.setMessage(message);
                        customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Acknowledging the error also closes the popup, so the user
                                // returns to the form and must submit again to get a new order.
                                pop.dismiss();
                            }
                        });
                        CustomDialog customDialog = customBuilder.create();
                        customDialog.show();
                    }
                    // The get-code button comes back after a response that parses or after onError.
                    // A JSONException leaves it disabled with its "in progress" text.
                    tv_takecode.setEnabled(true);
                    tv_takecode.setText("重新获取");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 确认支付
     */
    private void finishPay(String smsCode) {
        btn_ok.setEnabled(false);
        btn_ok.setText("提交中...");
        Param param = new Param();
        param.put("orderNo", acqTrandOrder);
        param.put("smsCode", smsCode);
        param.put("localOrder", loaclTrandOrder);
        String url = ServerAddress.getDzswServerAddress() + "sendmsCodeToPay.jhtml";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
            @Override
            public void onError(Request arg0, Exception arg1) {
                btn_ok.setEnabled(true);
                btn_ok.setText("失败重试！");
                pop.dismiss();
            }

            @Override
            public void onResponse(String arg0) {
                btn_ok.setEnabled(true);
                btn_ok.setText("确定");
                System.out.println(arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String msgcode = jsonObject.optString("msgcode");
                    String msg = jsonObject.optString("message");
                    pop.dismiss();
                    // The server message is shown as is unless msgcode is 000. In that case a
                    // fixed note replaces it, saying the outcome depends on the bank and should be
                    // checked in the orders.
                    if ("000".equals(msgcode)) {
                        msg = "操作成功，结果以银行出款为准，请在订单中查看支付结果！";
                    }
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(JNPayActivity.this);
                    customBuilder.setMessage(msg);
                    customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    CustomDialog customDialog = customBuilder.create();
                    customDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:// 退回按钮
                finish();
                break;
            case R.id.tv_takecode:// 获取验证码
                // The get-code text is disabled before the request starts and comes back through
                // getPaySmsCode's callbacks. Repeated taps cannot stack requests while one is
                // pending.
                tv_takecode.setText("验证码获取中");
                tv_takecode.setEnabled(false);
                getPaySmsCode();
                break;
            case R.id.btn_ok:// 二次确认
                // toString() never returns null here, so only the empty check can trigger. A code
                // made only of spaces trims to "" and is refused.
                String smsCode = et_smscode.getText().toString().trim();
                if (smsCode == null || smsCode.equals("")) {
                    Toast.makeText(this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
                } else {
                    finishPay(smsCode);
                }
                break;
            case R.id.btn_cancel:// 取消支付
                pop.dismiss();
                break;
            case R.id.btn_sure:// 订单提交
                // allowUse stays null until getMerchantMsg has answered, so submitting before then
                // only shows the "not enabled" toast. Null, empty and "I" all count as not
                // enabled, the same rule getMerchantMsg applies. A failed lookup is sent again
                // on the next tap instead.
                if (merchantMsgFailed) {
                    merchantMsgFailed = false;
                    Toast.makeText(JNPayActivity.this, "正在重新获取商户信息，请稍后再试", Toast.LENGTH_SHORT).show();
                    getMerchantMsg();
                    break;
                }
                if (allowUse == null || allowUse.equals("") || allowUse.equals("I")) {
                    handler.sendEmptyMessage(2);
                } else {
                    // type 0 reads only CVN, expiry and phone from the saved-card form. cardNo
                    // then comes from the card marked in the list. type 1 takes every value,
                    // including cardNo, from the new-card form.
                    if (type == 0) {//选择旧卡
                        cardNo = null;
                        // The last card with selected 1 wins. onItemClick clears every other flag,
                        // so normally there is only one.
                        for (CriedCard card : criedCards) {
                            if (card.getSelected() == 1) {
                                cardNo = card.getBank_card();
                            }
                        }
                        cvn = et_card_cvn.getText().toString().trim();
                        useTime = et_card_time.getText().toString().trim();
                        phone = et_card_phone.getText().toString().trim();
                    } else if (type == 1)//使用新卡
                    {
                        cardNo = et_card_no.getText().toString().trim();
                        cvn = et_card_cvn2.getText().toString().trim();
                        useTime = et_card_time2.getText().toString().trim();
                        phone = et_card_phone2.getText().toString().trim();
                    }
                    if (cardNo == null || cardNo.equals("")) {
                        if (type == 0) {
                            Toast.makeText(this, "请选择支付的信用卡", Toast.LENGTH_SHORT).show();
                        } else if (type == 1) {
                            Toast.makeText(this, "请输入要支付的信用卡信息", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // CVN must be exactly 3 characters and expiry exactly 4, for example "0922"
                    // for 09/22. The phone must pass CommUtil.isMobile. The first failing check
                    // shows its toast and stops, so no order is created.
                    if (cvn == null || cvn.equals("") || cvn.length() != 3) {
                        Toast.makeText(JNPayActivity.this, "请输入正确的卡背面三位数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (useTime == null || useTime.equals("") || useTime.length() != 4) {
                        Toast.makeText(JNPayActivity.this, "请输入正确的卡的卡的有效期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (phone == null || phone.equals("") || !CommUtil.isMobile(phone)) {
                        Toast.makeText(JNPayActivity.this, "请输入正确的银行预留手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    comtimeOrderInfo();
                }
                break;
            case R.id.tv_chose_oldcard:
                // Switching back to saved cards keeps any card already marked. The next submit
                // reads cardNo from that mark.
                type = 0;
                ll_oldcar.setVisibility(View.VISIBLE);
                ll_newcar.setVisibility(View.GONE);
                break;
            case R.id.tv_chose_newcard:// 选择新卡支付
                type = 1;
                ll_oldcar.setVisibility(View.GONE);
                ll_newcar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0.getId() == R.id.sp_bank_name) {
            bankName = bankDatas.get(arg2).getBank_name();
            bankNo = bankDatas.get(arg2).getBank_no();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // cardNo is set at once, but on the saved-card path submit derives it again from the
        // selected flags. Clearing every flag before marking arg2 keeps exactly one card selected,
        // and code 0 redraws the check images.
        cardNo = criedCards.get(arg2).getBank_card();
        bankName = criedCards.get(arg2).getOpenBankName();
        bankNo = criedCards.get(arg2).getBankCode();
        for (int i = 0; i < criedCards.size(); i++) {
            criedCards.get(i).setSelected(0);
        }
        criedCards.get(arg2).setSelected(1);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        et_smscode.setText("");
    }

    /**
     * 更新结算卡信息
     */
    private void updateSelletCardForwfkj(String merId, String cardNo, String gateId, String bankName) {
        Param params = new Param();
        params.put("gateId", gateId);
        params.put("merId", merId);
        params.put("cardNo", cardNo);
        params.put("bankName", bankName);
        String url = ServerAddress.getDzswServerAddress() + "upAccount.jhtml?";
        OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {

            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }
}
