/*
 * Takes a card payment for the amount and channel passed in the launching intent. On start it
 * sends three requests without waiting: saved cards, merchant settlement info and the bank list.
 * Each callback posts a numbered message to handler, which refreshes a list or shows a toast.
 * After the user picks a saved card or enters a new one, three server steps run in order:
 * applyTrade creates an order and stores it in info, sendSMS asks for the verification method, and
 * pay submits the code. The last two steps read their order fields from info. A popup shows the
 * order and takes the code, dimming the window while it is open.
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

public class WeiFangPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private TextView mBack, tv_amt, mTitle, tv_chose_newcard, tv_chose_oldcard, tv_bank_name, tv_bank_no;
    private LinearLayout ll_oldcar, ll_newcar;
    private Spinner sp_bank_name;
    private MyListView lv_cardlist;
    private EditText et_card_no, et_card_cvn, et_card_time, et_card_phone, et_card_cvn2, et_card_time2, et_card_phone2;
    private Button btn_sure;
    private String merName, loginId, merId, amt, gateId, liqType, org_no, gateName;
    private CommonAdapter<CriedCard> adapter;
    private ArrayAdapter<String> adapter1;
    private List<CriedCard> criedCards;
    /**
     * Besides the two tab taps, handler message 5 also forces this to 1 when the server returns no
     * saved cards.
     */
    private int type = 0;//0.老用户  1.新用户
    private List<BankData> bankDatas;
    private String cardNo, bankName, bankNo, cvn, useTime, phone;//用户填写的支付信息
    private MerchantMsg merchantMsg;
    private String merchant_code, allowUse;
    /**
     * Set only by a network error in getMerchantMsg. The next confirm tap clears it and sends the
     * lookup again instead of starting a payment.
     */
    private boolean merchantMsgFailed = false;
    private PopupWindow pop;
    /**
     * The window's own attribute object. Its alpha drops to 0.4 while the popup is shown, and
     * onDismiss sets it back to 1.
     */
    private WindowManager.LayoutParams lp;
    private TextView tv_orderamt, tv_orderno, tv_ordertime;
    private TextView tv_takecode;
    private Button btn_ok, btn_cancel;
    private EditText et_smscode;
    /**
     * Order data parsed from the applyTrade response. getPaySmsCode and finishPay read the trade
     * number, order time and check flag from it.
     */
    private WeiFangMerchantInfo info;
    /**
     * parent is a second inflation of the activity layout, used only as the anchor for
     * pop.showAtLocation. child is the popup's content, holding the order fields and code input.
     */
    private View parent, child;
    private PopWindowUtil popUtil;
    /**
     * Kept index-aligned with bankDatas: each response entry is appended to both lists. This lets
     * a spinner position index bankDatas directly.
     */
    private List<String> bankDataNames;
    private String payWay;//保存的是请求验证码之后所获得的验证方式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weifangpay);
        // initData must run before initView, because it creates pop and initView passes pop to
        // PopWindowUtil. setting runs last because it wires listeners onto the views and adapters
        // both methods create.
        initData();
        initView();
        setting();
    }

    private void setting() {
        mBack.setOnClickListener(this);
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
        // This second setText replaces the title set above, so the screen shows the gateName
        // extra.
        mTitle.setText(gateName);
    }

    private void initView() {
        mBack = ((TextView) findViewById(R.id.tv_back));
        mTitle = ((TextView) findViewById(R.id.tv_title));
        tv_amt = ((TextView) findViewById(R.id.tv_amt));
        tv_bank_name = ((TextView) findViewById(R.id.tv_bank_name));
        tv_bank_no = ((TextView) findViewById(R.id.tv_bank_no));
        tv_chose_newcard = ((TextView) findViewById(R.id.tv_chose_newcard));
        tv_chose_oldcard = ((TextView) findViewById(R.id.tv_chose_oldcard));
        ll_oldcar = ((LinearLayout) findViewById(R.id.ll_oldcar));
        ll_newcar = ((LinearLayout) findViewById(R.id.ll_newcar));
        sp_bank_name = ((Spinner) findViewById(R.id.sp_bank_name));
        lv_cardlist = ((MyListView) findViewById(R.id.lv_cardlist));
        et_card_no = ((EditText) findViewById(R.id.et_card_no));
        et_card_cvn = ((EditText) findViewById(R.id.et_card_cvn));
        et_card_time = ((EditText) findViewById(R.id.et_card_time));
        et_card_cvn2 = ((EditText) findViewById(R.id.et_card_cvn2));
        et_card_phone = ((EditText) findViewById(R.id.et_card_phone));
        et_card_phone2 = ((EditText) findViewById(R.id.et_card_phone2));
        et_card_time2 = ((EditText) findViewById(R.id.et_card_time2));
        btn_sure = ((Button) findViewById(R.id.btn_sure));
        // This inflated copy is never set as the content view; it only gives showAtLocation a view
        // to anchor on.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_weifangpay, null);
        child = LayoutInflater.from(this).inflate(R.layout.pop_weifang_paywindown, null);
        tv_orderamt = ((TextView) child.findViewById(R.id.tv_orderamt));
        tv_orderno = ((TextView) child.findViewById(R.id.tv_orderno));
        tv_ordertime = ((TextView) child.findViewById(R.id.tv_ordertime));
        tv_takecode = ((TextView) child.findViewById(R.id.tv_takecode));
        et_smscode = ((EditText) child.findViewById(R.id.et_smscode));
        btn_ok = ((Button) child.findViewById(R.id.btn_ok));
        btn_cancel = ((Button) child.findViewById(R.id.btn_cancel));
        popUtil = new PopWindowUtil(this, pop, child, 0);
    }

    private void initData() {
        pop = new PopupWindow(this);
        lp = getWindow().getAttributes();
        criedCards = new ArrayList<CriedCard>();
        bankDatas = new ArrayList<BankData>();
        bankDataNames = new ArrayList<>();
        // getIntent().getExtras() must be non-null here. The caller has to supply amt, liqType,
        // gateId, org_no and gateName, or the fields stay null. amt is later sent as the amount
        // string.
        amt = getIntent().getExtras().getString("amt");
        liqType = getIntent().getExtras().getString("liqType");
        gateId = getIntent().getExtras().getString("gateId");
        org_no = getIntent().getExtras().getString("org_no");
        gateName = getIntent().getExtras().getString("gateName");
        // Read from sp by key, with an empty string as the default when a key is absent.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merName = sp.getString("merName", "");
        // Backed by bankDataNames, so adding names in getBankDataList and sending message 6 is
        // enough to refresh the spinner.
        adapter1 = new ArrayAdapter<>(this, R.layout.item_spiner, R.id.tv_spiner_item, bankDataNames);
        // Each row shows the card number and bank name, and a delete icon that asks for
        // confirmation first. A check image reflects the card's selected flag.
        adapter = new CommonAdapter<CriedCard>(this, criedCards, R.layout.item_card_msg) {
            @Override
            public void convert(ViewHolder helper, final CriedCard item) {
                helper.setText(R.id.tv_card_no1, item.getBank_card());
                helper.setText(R.id.tv_bank_name1, item.getOpenBankName());
                helper.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(WeiFangPayActivity.this);
                        builder.setMessage("是否确认删除该卡的信息？");
                        // The positive slot carries the cancel label and only closes the dialog.
                        // The deletion is wired to the negative slot below.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteLiqCard(item.getLiqCardId());
                            }
                        });
                        builder.create().show();
                    }
                });
                // Selected is 1 on the single card chosen in onItemClick and 0 on every other
                // card.
                if (item.getSelected() == 0) {
                    helper.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_000);
                } else if (item.getSelected() == 1) {
                    helper.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_015);
                }
            }
        };
        // All three calls return at once. Their results arrive later in callbacks, so the lists
        // start empty and are filled by handler messages 0, 5 and 6.
        getPayWayList();
        getMerchantMsg();
        getBankDataList();
    }

    /**
     * Asks the server to delete one saved card by its id. A "000" code removes the card locally
     * and sends message 3; any other code or a network error sends message 4. An unparsable reply
     * shows nothing.
     */
    private void deleteLiqCard(final String liqCardId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("liqCardId", liqCardId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteLiqCardOld.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    String code = obj.optString("code");
                    obj.optString("message");
                    if ("000".equals(code)) {
                        // Only the first card with a matching id is removed, because of the break.
                        // The list is then redrawn through message 3.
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
        }, param.getParams());
    }

    /**
     * Looks up the merchant's settlement details for org_no. The lookup sets allowUse, which the
     * confirm button requires. A network error only raises merchantMsgFailed, so the next confirm
     * tap retries. A reply that fails to parse leaves allowUse null, and confirm then shows the
     * not-enabled toast.
     */
    private void getMerchantMsg() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("org_no", org_no);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                merchantMsgFailed = true;
            }

            @Override
            public void onResponse(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject obj = new JSONObject(arg0);
                    String result = obj.optString("result");
                    // A result of "N" means no record; anything else is treated as a JSON string
                    // and parsed into MerchantMsg with fastjson.
                    if (result.equals("N")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        merchantMsg = JSON.parseObject(result, MerchantMsg.class);
                        // allowUse is assigned here as soon as the reply is parsed, rather than
                        // waiting for the handler. A confirm tap right after the response
                        // therefore already sees the value.
                        allowUse = merchantMsg.getAllowUse();
                        if (allowUse == null || allowUse.equals("") || allowUse.equals("I"))
                            handler.sendEmptyMessage(2);
                        else
                            handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    //初始化银行信息
    private void getBankDataList() {
        // Fetches the full bank list with no parameters. On a network error nothing happens and
        // the spinner stays empty, so bankName and bankNo are only set from a saved-card tap.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankData.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject obj = new JSONObject(arg0);
                    JSONArray array = obj.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is reparsed from its string form into BankData, and
                        // its name is appended to the spinner's name list at the same index.
                        BankData data = JSON.parseObject(array.getString(i), BankData.class);
                        bankDatas.add(data);
                        bankDataNames.add(data.getBank_name());
                    }
                    handler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Loads the merchant's saved cards with cardType "X". A non-empty array fills criedCards and
     * sends message 0 to redraw the list. An empty array sends message 5, which switches the
     * screen to the new-card form.
     */
    private void getPayWayList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("cardType", "X");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectBankCardList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    JSONArray array = obj.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CriedCard data = JSON.parseObject(array.getString(i), CriedCard.class);
                            criedCards.add(data);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Creates the order from the values checked in onClick, marked with note "NEW". The confirm
     * button is disabled for the whole request so a second tap cannot submit twice. It is
     * re-enabled on error and after every response, including one that fails to parse.
     */
    private void comtimeOrderInfo(){
        btn_sure.setText("信息提交中...");
        btn_sure.setEnabled(false);
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("gateId",gateId);
        param.put("amount",amt);
        param.put("tradeCardNo",cardNo);
        param.put("cvn2",cvn);
        param.put("useTime",useTime);
        param.put("bankCode",bankNo);//银行代码
        param.put("bankName",bankName);//所属行
        param.put("phone",phone);
        param.put("note","NEW");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "applyTrade.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_sure.setEnabled(true);
                btn_sure.setText("确认");
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject object=new JSONObject(arg0);
                    String result=object.optString("result");
                    info= JSON.parseObject(result,WeiFangMerchantInfo.class);
                    // Only respCode "0000" opens the popup. The null check covers a result that
                    // yields no object, and the toast then falls back to a fixed text instead of
                    // the server message.
                    if (info != null && "0000".equals(info.getRespCode())){
                        // The popup shows the same amt string sent as amount, followed by a unit
                        // character.
                        tv_orderamt.setText(amt+"分");
                        tv_orderno.setText(info.getOut_trade_no());
                        tv_ordertime.setText(info.getOrderTime());
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        // The popup is centred, with its y offset set to the navigation bar
                        // height.
                        pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(WeiFangPayActivity.this));
                    }else{
                        Toast.makeText(WeiFangPayActivity.this,info != null ? info.getMessage() : "订单提交失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                btn_sure.setEnabled(true);
                btn_sure.setText("确认");

            }
        },param.getParams());
    }

    //发送验证请求  sms时显示验证码输入框  url时跳转到webview
    private void getPaySmsCode(){
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("gateId",gateId);
        param.put("out_trade_no",info.getOut_trade_no());
        param.put("orderTime",info.getOrderTime());
        param.put("checkFlag",info.getCheckFlag());
        param.put("cvn2",cvn);
        param.put("useTime",useTime);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "sendSMS.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tv_takecode.setEnabled(true);
                tv_takecode.setText("网络请求超时");
            }

            @Override
            public void onResponse(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject object=new JSONObject(arg0);
                    JSONObject result=object.getJSONObject("result");
                    String respCode=result.optString("respCode");
                    String message=result.optString("message");
                    // Stored even when respCode is not "0000". The btn_ok check therefore reflects
                    // whatever the latest reply carried.
                    payWay=result.optString("payWay");//获取支付方式  替换全局变量整个用户交易流程用到的payWay
                    if (respCode.equals("0000")){
                        // "sms" reveals the code input. "url" opens WebViewActivity with payUrl
                        // and closes the popup, which also restores the window alpha through
                        // onDismiss.
                        if ("sms".equals(payWay)){
                            Toast.makeText(WeiFangPayActivity.this,"验证码已发送至您的手机，请查收！",Toast.LENGTH_SHORT).show();
                            et_smscode.setVisibility(View.VISIBLE);
                        }else if ("url".equals(payWay)){
                            String  payUrl=result.optString("payUrl");
                            Intent intent=new Intent(WeiFangPayActivity.this,WebViewActivity.class);
                            intent.putExtra("url",payUrl);
                            intent.putExtra("title","充值");
                            startActivity(intent);
                            pop.dismiss();
                        }else if ("html".equals(payWay)){
                            result.optString("payHtml");
                        }
                    }else{
                        // Two known server messages are replaced before display. For example, a
                        // rejected expiry asks the user to type a 09/22 expiry as 0922, month
                        // first. The confirm handler then reorders it to 2209 before sending.
                        if ("请求的参数[valid_date]格式或值不正确".equals(message)){
                            message="请输入信用卡正确的四位有效期：如09/22,则输入0922";
                        }
                        if ("联行号不合法".equals(message)){
                            message="获取验证方式失败，请点击确认重试！";
                        }
                        // On any failure a dialog shows the message, and its button closes both
                        // the dialog and the popup. The user then has to confirm again to create a
                        // new order.
                        CustomDialog.Builder builder=new CustomDialog.Builder(WeiFangPayActivity.this);
                        builder.setMessage(message);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                pop.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                    // Whatever the outcome, the code link is re-enabled so the user can ask again.
                    tv_takecode.setEnabled(true);
                    tv_takecode.setText("重新获取");
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_takecode.setEnabled(true);
                    tv_takecode.setText("获取失败");
                }
            }
        },param.getParams());
    }

    //提交验证码完成支付
    private void finishPay(String smsCode){
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("akymerId",merId);
        param.put("gateId",gateId);
        param.put("amount",amt);
        param.put("smsCode",smsCode);
        param.put("cvn2",cvn);
        param.put("useTime",useTime);
        param.put("out_trade_no",info.getOut_trade_no());
        param.put("orderTime",info.getOrderTime());
        param.put("checkFlag",info.getCheckFlag());
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "pay.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_ok.setEnabled(true);
                btn_ok.setText("确定");
                pop.dismiss();
            }

            @Override
            public void onResponse(String arg0) {
                btn_ok.setEnabled(true);
                btn_ok.setText("确定");
                System.out.println(arg0);
                try {
                    JSONObject object=new JSONObject(arg0);
                    JSONObject result=object.getJSONObject("result");
                    String respCode=result.optString("respCode");
                    String message=result.optString("message");
                    // The popup is closed before the result dialog appears. A "0000" code replaces
                    // the server text with a fixed success message, and otherwise the server's
                    // message is shown as is. An unparsable reply leaves the popup open.
                    pop.dismiss();
                    if (respCode.equals("0000"))
                        message="支付成功";
                    CustomDialog.Builder builder=new CustomDialog.Builder(WeiFangPayActivity.this);
                    builder.setMessage(message);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Switching tabs only changes type and which form is visible; values already typed in
            // either form are kept.
            case R.id.tv_chose_oldcard:
                type = 0;
                ll_oldcar.setVisibility(View.VISIBLE);
                ll_newcar.setVisibility(View.GONE);
                break;
            case R.id.tv_chose_newcard:
                type = 1;
                ll_oldcar.setVisibility(View.GONE);
                ll_newcar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sure:
                // allowUse stays null until the selectMerchantMsg response arrives, so pressing
                // confirm before then shows the not-enabled toast. The same null, empty or "I"
                // test is applied when the response is parsed. A failed lookup is sent again on
                // the next tap instead.
                if (merchantMsgFailed) {
                    merchantMsgFailed = false;
                    Toast.makeText(this, "正在重新获取商户信息，请稍后再试", Toast.LENGTH_SHORT).show();
                    getMerchantMsg();
                    return;
                }
                if (allowUse == null || allowUse.equals("") || allowUse.equals("I")) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                if (type == 0) {//老用户
                    // Reset on every tap so that a card chosen on an earlier tap is not reused
                    // once no row is marked.
                    cardNo = null;
                    // Scans every card and keeps the last one marked selected. Since onItemClick
                    // marks exactly one card, that is the tapped card.
                    for (CriedCard card : criedCards) {
                        if (card.getSelected() == 1) {
                            cardNo = card.getBank_card();
                        }
                    }
                    // Saved cards still need the security code, expiry and phone. They are read
                    // from the old-card form's own inputs, which are separate from the new-card
                    // form's.
                    cvn = et_card_cvn.getText().toString().trim();
                    useTime = et_card_time.getText().toString().trim();
                    phone = et_card_phone.getText().toString().trim();
                } else if (type == 1) {
                    cardNo = et_card_no.getText().toString().trim();
                    cvn = et_card_cvn2.getText().toString().trim();
                    useTime = et_card_time2.getText().toString().trim();
                    phone = et_card_phone2.getText().toString().trim();
                }
                // For an old card, cardNo comes from the row marked in the card list. For a new
                // card it is read from the input just above. An empty value means no card was
                // chosen or entered.
                if (cardNo == null || cardNo.equals("")) {
                    if (type == 0) {
                        Toast.makeText(this, "请选择支付的信用卡", Toast.LENGTH_SHORT).show();
                    } else if (type == 1) {
                        Toast.makeText(this, "请输入要支付的信用卡信息", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The security code must be exactly 3 characters and the expiry exactly 4. The
                // phone has to pass CommUtil.isMobile.
                if (cvn == null || cvn.equals("") || cvn.length() != 3) {
                    Toast.makeText(this, "请输入正确的卡背面三位数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (useTime == null || useTime.equals("") || useTime.length() != 4) {
                    Toast.makeText(this, "请输入正确的卡的卡的有效期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone == null || phone.equals("") || !CommUtil.isMobile(phone)) {
                    Toast.makeText(this, "请输入正确的银行预留手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reorders MMYY into YYMM: "0922" becomes "22" + "09" = "2209". useTime is reread
                // from the input on every tap before this step, so repeated taps never reorder it
                // twice.
                useTime=useTime.substring(2,4)+useTime.substring(0,2);//有效期由月年转换为年月
                comtimeOrderInfo();
                break;
            case R.id.tv_takecode://请求验证码
                tv_takecode.setText("验证码获取中");
                // Disabled until getPaySmsCode's callback re-enables it with a new label, so only
                // one code request is in flight at a time.
                tv_takecode.setEnabled(false);
                getPaySmsCode();
                break;
            case R.id.btn_ok://最后的统一交易完成
                // Disabled first. Every early return below re-enables it, and so do both finishPay
                // callbacks.
                btn_ok.setEnabled(false);
                btn_ok.setText("提交中...");
                // payWay stays empty until a sendSMS reply arrives, so the code link has to be
                // used before paying.
                if (payWay==null||payWay.equals("")) {//尚未获取验证方式时提示
                    Toast.makeText(WeiFangPayActivity.this, "请先获取验证方式", Toast.LENGTH_SHORT).show();
                    btn_ok.setEnabled(true);
                    btn_ok.setText("确定");
                    return;
                }
                String smsCode=et_smscode.getText().toString().trim();//验证码输入的情况
                if (smsCode==null||smsCode.equals("")){
                    Toast.makeText(WeiFangPayActivity.this,"请填写正确的验证码",Toast.LENGTH_SHORT).show();
                    btn_ok.setEnabled(true);
                    btn_ok.setText("确定");
                    return;
                }
                finishPay(smsCode);//统一支付完成接口
                break;
            case R.id.btn_cancel:
                // Dismissing triggers onDismiss, which restores the window alpha and clears the
                // code input.
                pop.dismiss();
                break;
        }
    }

    /**
     * Message codes: 0 redraws the card list, 1 fills the merchant header and 2 warns that the
     * channel is not enabled. 3 and 4 report a deletion's result, 5 switches to the new-card form
     * when no cards are saved, and 6 redraws the bank spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Copies the merchant's bank and card fields into the header views and keeps
                    // merchant_code and allowUse from the same MerchantMsg.
                    tv_bank_name.setText(merchantMsg.getBank_no());
                    tv_bank_no.setText(merchantMsg.getCard_no());
                    merchant_code = merchantMsg.getMerchant_code();
                    allowUse = merchantMsg.getAllowUse();
                    break;
                case 2:
                    Toast.makeText(WeiFangPayActivity.this, "商户尚未开通该通道的支付功能", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(WeiFangPayActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(WeiFangPayActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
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
        cardNo = this.criedCards.get(arg2).getBank_card();
        bankName = this.criedCards.get(arg2).getOpenBankName();
        bankNo = this.criedCards.get(arg2).getBankCode();
        for (int i = 0; i < this.criedCards.size(); i++) {
            this.criedCards.get(i).setSelected(0);
        }
        this.criedCards.get(arg2).setSelected(1);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        et_smscode.setText("");
    }

    /**
     * Posts the gate, merchant, card number and bank name to upAccount. The reply is only parsed
     * as JSON; nothing is read from it, and errors are ignored.
     */
    private void updateSelletCardForwfkj(String merId, String cardNo, String gateId, String bankName) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("gateId", gateId);
        param.put("merId", merId);
        param.put("cardNo", cardNo);
        param.put("bankName", bankName);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "upAccount.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    new JSONObject(arg0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

}
