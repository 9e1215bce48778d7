/*
 * Takes a payment of the amount passed in the launching Intent through one gateway, either with a
 * card already bound to the merchant or by binding a new credit card first. onCreate runs
 * initData, initView and then setting. initData starts three asynchronous requests: bound cards,
 * merchant details and supported banks. Their callbacks fill the shared lists and fields and
 * report through numbered messages to handler, which refreshes the adapters or switches between
 * the saved-card and new-card panels. Choosing a saved card and an area fills the fields that
 * btn_sure sends to create an order, and the returned URL opens in WebViewActivity. Binding is two
 * requests: btn_bind sends the card details and keeps the returned orderId, then tv_take_bind_code
 * sends the SMS code with that orderId.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.elrefen.eneity.BankInfo;
import cn.elrefen.eneity.CriedCard;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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

public class YaoXinPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private TextView mBack,tv_eare,mTitle, tv_amt, tv_bank_name, tv_bank_no, tv_orderamt, tv_orderno, tv_ordertime, tv_takecode, tv_chose_newcard, tv_chose_oldcard,tv_take_bind_code;
    private LinearLayout ll_oldcar, ll_newcar,ll_bind,ll_comite_order;
    private View parent, child;
    private Spinner sp_bank_name;
    private MyListView lv_cardlist;
    private List<BankInfo> bankDatas;
    private List<CriedCard> criedCards;
    private List<String> bankDataNames;
    private CommonAdapter<CriedCard> adapter;
    private ArrayAdapter<String> adapter1;
    private EditText et_card_no, et_card_cvn, et_card_time, et_smscode,et_card_holder,et_card_certId,et_card_smscode,et_card_cvn2,et_card_time2,et_card_phone,et_card_phone2;
    private Button btn_cancel, btn_ok, btn_sure,btn_bind;
    private PopupWindow pop;
    private WindowManager.LayoutParams lp;
    /**
     * Request state shared between click handlers and callbacks. cardNo, cardYxq, cardCvv and
     * openCardId come from the saved card tapped in onItemClick; btn_bind overwrites cardNo from
     * the new-card form. orderId is set by the binding responses. payWay is set by getPaySmsCode.
     */
    private String amt, liqType, gateId, org_no, gateName, payWay, workId, cardNo,cardYxq,cardCvv, bankNo, bankName, merchant_code, openCardId, cardName,certId,smsBindCardCode,orderId;
    /**
     * province, city, district and area_ids are filled only by the area picker. merId, loginId and
     * merName are read once in initData. cvn, useTime and phone hold the new-card form values
     * captured by btn_bind.
     */
    private String merId,loginId,area_ids,city,province,district,allowUse,merName,cvn,useTime,phone;
    private PopWindowUtil popUtil;
    private MerchantMsg merchantMsg;
    /**
     * Set when the merchant-details request fails at the network level. The next tap on btn_sure
     * or btn_bind clears it and retries that request instead of acting, so each failure costs the
     * user one extra tap.
     */
    private boolean merchantMsgFailed = false;
    /**
     * 0 while the saved-card panel is shown and 1 while the new-card panel is shown. It changes
     * together with the four panel visibilities.
     */
    private int type=0;
    /**
     * Message codes sent by the request callbacks: 0 redraws the card list; 1 shows the merchant's
     * bank and card; 2 says the gateway is not enabled for the merchant; 3 and 4 report a card
     * deletion as succeeded or failed; 5 switches to the new-card panel; 6 redraws the bank
     * spinner. The Handler is created with the activity, so these updates run on its looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Message 1 is sent only after getMerchantMsg has parsed merchantMsg, so it is
                    // non-null here.
                    tv_bank_name.setText(merchantMsg.getBank_no());
                    tv_bank_no.setText(merchantMsg.getCard_no());
                    merchant_code = merchantMsg.getMerchant_code();
                    allowUse=merchantMsg.getAllowUse();
                    break;
                case 2:
                    Toast.makeText(YaoXinPayActivity.this, "商户尚未开通该通道的支付功能", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(YaoXinPayActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(YaoXinPayActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                // Same panel switch as tapping tv_chose_newcard. It is sent when the merchant has
                // no bound cards, so the user starts on the binding form.
                case 5:
                    type=1;
                    ll_oldcar.setVisibility(View.GONE);
                    ll_comite_order.setVisibility(View.GONE);
                    ll_newcar.setVisibility(View.VISIBLE);
                    ll_bind.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    adapter1.notifyDataSetChanged();
                    break;
            }
        }
    };
    private XProgressDialog xProgressDialog;
    /**
     * Province, city and district codes from the last picker selection. area_ids holds the same
     * three values joined with commas.
     */
    private String pcd;
    private String ccd;
    private String dcd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifupay);
        initData();
        initView();
        setting();
    }

    private void setting() {
        // Wires every clickable view, both from the activity layout and from the popup content, to
        // onClick, which switches on the view id.
        mBack.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        tv_take_bind_code.setOnClickListener(this);
        mTitle.setText("收款");
        tv_amt.setText(amt);
        tv_eare.setOnClickListener(this);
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
        // Replaces the title set above with the gateway name taken from the Intent.
        mTitle.setText(gateName);

    }

    private void initView() {
        // These views belong to the activity layout. The popup's own views are looked up on child
        // below, because they are not part of this window's hierarchy.
        mBack = (TextView) findViewById(R.id.tv_back);
        tv_eare=(TextView)findViewById(R.id.tv_eare);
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
        ll_comite_order=(LinearLayout)findViewById(R.id.ll_comite_order);

        ll_bind=(LinearLayout)findViewById(R.id.ll_bind);
        tv_take_bind_code=(TextView)findViewById(R.id.tv_take_bind_code);
        et_card_holder=(EditText)findViewById(R.id.et_card_holder);
        et_card_certId=(EditText)findViewById(R.id.et_card_certId);
        et_card_smscode=(EditText)findViewById(R.id.et_card_smscode);
        btn_bind=(Button)findViewById(R.id.btn_bind);

        parent = LayoutInflater.from(this).inflate(R.layout.activity_weifangpay, null);
        // Content of the payment popup holding the order details, the SMS code field and the
        // ok/cancel buttons; onDismiss also reads et_smscode from it.
        child = LayoutInflater.from(this).inflate(R.layout.pop_jifu_paywindown, null);
        tv_orderamt = (TextView) child.findViewById(R.id.tv_orderamt);
        tv_orderno = (TextView) child.findViewById(R.id.tv_orderno);
        tv_ordertime = (TextView) child.findViewById(R.id.tv_ordertime);
        tv_takecode = (TextView) child.findViewById(R.id.tv_takecode);
        et_smscode = (EditText) child.findViewById(R.id.et_smscode);
        btn_ok = (Button) child.findViewById(R.id.btn_ok);
        btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
        // Receives the PopupWindow created in initData, which is why initData must already have
        // run.
        popUtil = new PopWindowUtil(YaoXinPayActivity.this, pop, child, 0);
    }

    private void initData() {
        // Shown while the order request is in flight; comtimeOrderInfo dismisses it on both error
        // and response.
        xProgressDialog= ToastUtils.getXProgressDialog(this,"订单创建中，请稍后...", 1);
        pop = new PopupWindow(this);
        // The window's own attribute object; onDismiss writes alpha 1 back through it so the
        // window returns to full opacity after the popup closes.
        lp = (WindowManager.LayoutParams) getWindow().getAttributes();
        criedCards = new ArrayList<CriedCard>();
        bankDatas = new ArrayList<BankInfo>();
        bankDataNames = new ArrayList<String>();
        // The launching Intent must carry extras; getExtras() returns null otherwise, and these
        // calls then throw during onCreate.
        amt = getIntent().getExtras().getString("amt");
        liqType = getIntent().getExtras().getString("liqType");
        gateId = getIntent().getExtras().getString("gateId");
        org_no = getIntent().getExtras().getString("org_no");
        gateName = getIntent().getExtras().getString("gateName");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merName = sp.getString("merName", "");
        // Backed by bankDataNames, so getBankDataList only has to append names and post message 6
        // to fill the spinner.
        adapter1 = new ArrayAdapter<String>(this,R.layout.item_spiner,R.id.tv_spiner_item,bankDataNames);
        // Backed by criedCards, the list that getPayWayList refills, deleteLiqCard shrinks and
        // onItemClick marks. Each change is followed by notifyDataSetChanged, directly or through
        // message 0 or 3.
        adapter = new CommonAdapter<CriedCard>(this, criedCards, R.layout.item_card_jfmsg) {
            @Override
            public void convert(ViewHolder holder, final CriedCard item) {
                holder.setText(R.id.tv_card_no1, item.getBank_card());
                holder.setText(R.id.tv_bank_name1, item.getOpenBankName());
                // The delete icon asks for confirmation first. The positive button only dismisses
                // the dialog, while the negative button dismisses it and deletes this row's card
                // by its id.
                holder.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(YaoXinPayActivity.this);
                        builder.setMessage("是否确认删除该卡的信息？");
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
                                deleteLiqCard(item.getId());
                            }
                        });
                        builder.create().show();
                    }
                });

                // Selected 0 draws the unchecked image and 1 the checked one; any other value
                // leaves the row's image as it was.
                if (item.getSelected() == 0) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_000);
                } else if (item.getSelected() == 1) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_015);
                }
            }
        };
        // The three requests are started together and their responses can arrive in any order.
        // Each one touches only its own list or fields.
        getPayWayList();
        getMerchantMsg();
        getBankDataList();
    }

    /**
     * 删除绑卡信息
     *
     * @param id
     */
    private void deleteLiqCard(final String id) {
        // Deletes a bound card on the server by id. On code "000" it removes the first local card
        // with that id and posts message 3. Any other code, or a network error, posts message 4. A
        // body that is not JSON only prints the stack trace, so the user sees nothing.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", id);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteJfBindOrderById.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String respCode = jsonObject.optString("code");
                    String result = jsonObject.optString("result");
                    // Example: deleting id "7" while that card is checked leaves the list one
                    // shorter and openCardId null, so btn_sure asks for a card again.
                    if ("000".equals(respCode)) {
                        for (int i = 0; i < criedCards.size(); i++) {
                            if (criedCards.get(i).getId().equals(id)) {
                                // Clearing openCardId stops btn_sure from submitting a card that
                                // no longer exists.
                                if (criedCards.get(i).getSelected() == 1) {
                                    openCardId = null;
                                }
                                // Removing inside the loop is fine because it breaks right after,
                                // so the shifted indices are never visited.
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
     * 获取商户信息
     */
    private void getMerchantMsg() {
        // Loads the merchant's details for merId and org_no. If the result is "N", message 2 is
        // posted. Otherwise the result is parsed as MerchantMsg, and allowUse decides between
        // message 1 and message 2. A network error only raises merchantMsgFailed.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("org_no", org_no);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                merchantMsgFailed = true;
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    if(result.equals("N")){
                        handler.sendEmptyMessage(2);
                    }else{
                        // merchantMsg is assigned before allowUse is checked. So even when message
                        // 2 follows, btn_sure and btn_bind find a non-null merchantMsg and judge
                        // only its merchant code.
                        merchantMsg= JSON.parseObject(result,MerchantMsg.class);
                        allowUse=merchantMsg.getAllowUse();
                    // The gateway counts as enabled only when allowUse is present, non-empty and
                    // not "I". For example, "I" or "" leads to message 2.
                    if (allowUse!=null&&!allowUse.equals("")&&!allowUse.equals("I")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * 获取支持的银行卡列表
     */
    private void getBankDataList() {
        // Loads the banks supported for the gateway, sent as rateCode. Each entry is appended to
        // bankDatas and its name to bankDataNames at the same index, so spinner position i maps to
        // bankDatas.get(i) in onItemSelected. The lists are not cleared first, and a missing
        // creditCardList key throws JSONException, leaving the spinner empty.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("rateCode", gateId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getCreditCardListByRateCode.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("creditCardList");
                    for (int i=0;i<jsonArray.length();i++){
                        BankInfo bankInfo= JSON.parseObject(jsonArray.getString(i),BankInfo.class);
                        bankDatas.add(bankInfo);
                        bankDataNames.add(bankInfo.getBankName());
                    }
                    handler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * 获取已经绑定的信息卡
     */
    private void getPayWayList() {
        // Loads the merchant's bound cards of type "X" for this gateway. It runs at startup and
        // again after each successful bind step. A non-empty result replaces criedCards and posts
        // message 0. An empty result posts message 5, which opens the binding form.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("cardType", "X");
        param.put("gateId", gateId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getJfBankList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("result");
                    if (array.length() > 0) {
                        // Clearing first keeps the second load after a bind from duplicating the
                        // cards already shown.
                        criedCards.clear();
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < array.length(); i++) {
                            CriedCard criedCard = JSON.parseObject(array.getString(i), CriedCard.class);
                            criedCards.add(criedCard);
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
     * 提交订单信息
     */
    private void comtimeOrderInfo(String merId,String merchantCode,String openCardId,String amt,String gateId) {
        // Creates the order. The amount is already in cents, and the area fields come from the
        // picker. The card number, expiry and CVV are the fields set when a saved card was tapped,
        // not method parameters. Code "000" opens openUrl in WebViewActivity titled with the
        // gateway name. Any other code shows the server message, and its button also closes the
        // payment popup.
        xProgressDialog.show();
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("gateId",gateId);
        param.put("amt",amt);
        param.put("note","NEW");
        param.put("province",province);
        param.put("city",city);
        param.put("district",district);
        // The address is the three names joined with no separator. For example, province "A", city
        // "B" and an empty district give "AB".
        param.put("address",province+city+district);
        param.put("cardNo",cardNo);
        param.put("valiDate",cardYxq);
        param.put("cvn",cardCvv);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "yXcreateOrder.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so the progress dialog closes even when the body
                    // is not JSON.
                    xProgressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String respCode = jsonObject.optString("code");
                    if ("000".equals(respCode)) {
                        String payWay=jsonObject.optString("openUrl");
                        Intent intent=new Intent(YaoXinPayActivity.this,WebViewActivity.class);
                        intent.putExtra("url",payWay);
                        intent.putExtra("title",gateName);
                        startActivity(intent);
                    } else {

                        String message = jsonObject.optString("message");
                        CustomDialog.Builder builder = new CustomDialog.Builder(YaoXinPayActivity.this);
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

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * 获取支付验证码
     */
    private void getPaySmsCode() {
        // Asks the server how to confirm the payment, sending the CVN and expiry captured by
        // btn_bind. Under result, respCode "0000" branches on payWay. Any other code shows the
        // message in a dialog whose button closes the popup. tv_takecode is re-enabled on every
        // path, including parse failure.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("gateId", gateId);
        param.put("cvn2",cvn);
        param.put("useTime",useTime);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "sendSMS.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tv_takecode.setEnabled(true);
                tv_takecode.setText("重新获取");
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("result");
                    String respCode = jsonObject1.optString("respCode");
                    String message = jsonObject1.optString("message");
                    // Stored before respCode is checked, so the field holds the last reported
                    // payWay even after a failure.
                    payWay=jsonObject1.optString("payWay");
                    if (respCode.equals("0000")) {
                        // "sms" reveals the code field, so the user can then press btn_ok, which
                        // runs finishPay.
                        if ("sms".equals(payWay)) {
                            Toast.makeText(YaoXinPayActivity.this, "验证码已发送至您的手机，请查收！", Toast.LENGTH_SHORT).show();
                            et_smscode.setVisibility(View.VISIBLE);
                        }else if ("url".equals(payWay)){
                            String payWay=jsonObject1.optString("payUrl");
                            Intent intent=new Intent(YaoXinPayActivity.this, WebViewActivity.class);
                            intent.putExtra("url",payWay);
                            intent.putExtra("title","充值");
                            startActivity(intent);
                            pop.dismiss();
                        }else if ("html".equals(payWay)){
                           String payWay= jsonObject1.optString("payHtml");}
                    } else {
                        // Two known server messages are swapped for user-facing text before the
                        // dialog is built. The expiry message explains the four-digit MMYY format,
                        // for example 09/22 is entered as 0922.
                        if ("请求的参数[valid_date]格式或值不正确".equals(message)){
                            message="请输入信用卡正确的四位有效期：如09/22,则输入0922";
                        }
                        if("联行号不合法".equals(message)){
                            message="获取验证方式失败，请点击确认重试！";
                            // This branch also resubmits the merchant's settlement card with
                            // gateway "wfkj" and asks the user to retry. It reads merchantMsg, so
                            // it depends on getMerchantMsg having succeeded.
                            updateSelletCardForwfkj(merId,merchantMsg.getCard_no(),"wfkj",merchantMsg.getBank_no());
                        }

                        CustomDialog.Builder builder = new CustomDialog.Builder(YaoXinPayActivity.this);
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
                    // The code button is re-enabled here, after a response that parses, and on a
                    // network error.
                    tv_takecode.setEnabled(true);
                    tv_takecode.setText("重新获取");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(YaoXinPayActivity.this, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
                    tv_takecode.setEnabled(true);
                    tv_takecode.setText("重新获取");
                }
            }
        }, param.getParams());
    }

    /**
     * 完成支付
     */
    private void finishPay(String smsCode) {
        // Sends the SMS code with workId to complete the payment. Any parsed response shows the
        // server's message in a dialog, whatever msgcode says, and closes the popup. A network
        // error closes the popup without a message. btn_ok is restored in both callbacks.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("smsCode", smsCode);
        param.put("workId", workId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "payStart.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_ok.setEnabled(true);
                btn_ok.setText("确定");
                pop.dismiss();
            }

            @Override
            public void onResponse(String response) {
                // Restored before parsing, so a body that is not JSON still leaves the button
                // usable.
                btn_ok.setEnabled(true);
                btn_ok.setText("确定");
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msgcode = jsonObject.optString("msgcode");
                    String message = jsonObject.optString("message");
                    CustomDialog.Builder builder=new CustomDialog.Builder(YaoXinPayActivity.this);
                    builder.setMessage(message);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    pop.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View view) {
        // While the merchant request has failed, the two submit buttons only trigger a retry.
        // Other views such as back, the panels and the picker keep working.
        if (merchantMsgFailed && (view.getId() == R.id.btn_sure || view.getId() == R.id.btn_bind)) {
            merchantMsgFailed = false;
            Toast.makeText(this, "正在重新获取商户信息，请稍后再试", Toast.LENGTH_SHORT).show();
            getMerchantMsg();
            return;
        }
        switch (view.getId()) {
            // Step one of binding a new card. Fields are checked in order and the first failure
            // shows a toast. The holder name must equal the stored merchant name exactly. The
            // merchant must also have a merchant code. bankName comes from the current spinner
            // selection.
            case R.id.btn_bind:
                cardNo=et_card_no.getText().toString().trim();
                cardName=et_card_holder.getText().toString().trim();
                certId=et_card_certId.getText().toString().trim();
                cvn=et_card_cvn2.getText().toString().trim();
                useTime=et_card_time2.getText().toString().trim();
                phone = et_card_phone2.getText().toString().trim();
                if(cardNo.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"信用卡卡号不能为空",Toast.LENGTH_SHORT).show();
                }else if(cardName.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"持卡人姓名不能为空",Toast.LENGTH_SHORT).show();
                    tv_take_bind_code.setEnabled(true);
                    tv_take_bind_code.setText("重新获取");
                }else if(!merName.equals(cardName)){
                    Toast.makeText(YaoXinPayActivity.this,"必须使用本人信用卡",Toast.LENGTH_SHORT).show();
                }else if(certId.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"持卡人身份证不能为空",Toast.LENGTH_SHORT).show();
                }else if(cvn.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"请输入卡背三位数",Toast.LENGTH_SHORT).show();
                }else if(useTime.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"信用卡有效期",Toast.LENGTH_SHORT).show();
                }else if(phone.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"请输入办卡时银行预留手机号",Toast.LENGTH_SHORT).show();
                }else if (merchantMsg==null||merchantMsg.getMerchant_code()==null||merchantMsg.getMerchant_code().equals("")) {
                    Toast.makeText(YaoXinPayActivity.this, "您未开通商户，暂无法使用该功能，请联系客服", Toast.LENGTH_SHORT).show();
                }else{

                    openPaySms(merId,gateId,cardName,cvn,useTime,certId,phone,bankName,cardNo,merchantMsg.getMerchant_code());
                }

                break;
            case R.id.btn_cancel:
                pop.dismiss();
                break;
            // The button is disabled before the code is read, so a second tap cannot send twice.
            // It is restored here on empty input, or in finishPay's callbacks.
            case R.id.btn_ok:
                btn_ok.setEnabled(false);
                btn_ok.setText("提交中...");
                String smsCode = et_smscode.getText().toString().trim();
                if (smsCode == null || smsCode.equals("")) {
                    Toast.makeText(YaoXinPayActivity.this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
                    btn_ok.setEnabled(true);
                    btn_ok.setText("确定");
                    return;
                }
                finishPay(smsCode);
                break;
            // Needs, in order, a merchant code, a tapped saved card, since openCardId is set only
            // by onItemClick, and a picked area. The first missing one shows a toast and nothing
            // is sent.
            case R.id.btn_sure:

                if (merchantMsg != null && merchantMsg.getMerchant_code() != null&&!"".equals(merchantMsg.getMerchant_code())) {
                    // The amount is sent in whole cents, rounded to the nearest cent: "12.50"
                    // becomes 1250. A non-numeric amt throws NumberFormatException before the
                    // checks below.
                    int amtCent=Math.round(Float.parseFloat(amt)*100);
                    if(openCardId==null||openCardId.equals("")){

                        Toast.makeText(YaoXinPayActivity.this, "请先选择交易的卡号！", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(area_ids==null||area_ids.equals("")){
                        Toast.makeText(YaoXinPayActivity.this, "请选择消费地区！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The amount goes as a string of whole cents, so "12.50" is sent as "1250".
                    comtimeOrderInfo(merId,merchantMsg.getMerchant_code(),openCardId,""+amtCent,gateId);
                } else {
                    Toast.makeText(YaoXinPayActivity.this, "商户尚未进件，请联系客服！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            // Shows the binding form and hides the order button; the reverse case below restores
            // them.
            case R.id.tv_chose_newcard:
                type=1;
                ll_oldcar.setVisibility(View.GONE);
                ll_newcar.setVisibility(View.VISIBLE);
                ll_comite_order.setVisibility(View.GONE);
                ll_bind.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_chose_oldcard:
                type =0;
                ll_oldcar.setVisibility(View.VISIBLE);
                ll_newcar.setVisibility(View.GONE);
                ll_comite_order.setVisibility(View.VISIBLE);
                ll_bind.setVisibility(View.GONE);
                break;
            // Disabled until getPaySmsCode's callback re-enables it, so only one code request is
            // in flight.
            case R.id.tv_takecode:
                tv_takecode.setText("验证码获取中");
                tv_takecode.setEnabled(false);
                getPaySmsCode();
                break;
            case R.id.tv_eare:
                showPickerView();
                break;
            // Step two of binding. It needs the SMS code and the orderId returned by openPaySms.
            // btn_bind is disabled here and re-enabled on a validation failure or by openPayCard's
            // callbacks.
            case R.id.tv_take_bind_code:
                btn_bind.setText("正在提交中...");
                btn_bind.setEnabled(false);
                smsBindCardCode=et_card_smscode.getText().toString().trim();
                if(smsBindCardCode.equals("")){
                    Toast.makeText(YaoXinPayActivity.this,"请输入短信验证码",Toast.LENGTH_SHORT).show();
                    btn_bind.setText("开通验证");
                    btn_bind.setEnabled(true);
                }else if(orderId==null||"".equals(orderId)){
                    Toast.makeText(YaoXinPayActivity.this,"验证码获取无效或错误，请重新获取",Toast.LENGTH_SHORT).show();
                    btn_bind.setText("开通验证");
                    btn_bind.setEnabled(true);
                }else{
                    openPayCard(merId,smsBindCardCode,orderId,cardNo);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows a three-level area picker built from the InItAreasUtil lists. On selection it sets the
     * province, city and district names and their codes, and writes the joined names into tv_eare.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String pCode="",cCode="",dCode="";
                // city and district are reset on each selection, so choosing a province without
                // cities does not keep the previous one's city. province is not reset.
                city="";
                district="";
                //返回的分别是三个级别的选中位置
                if (InItAreasUtil.options1Items.size() > 0 ){
                    province=InItAreasUtil.options1Items.get(options1).getPickerViewText();
                    // Codes are ids from the nested province, city and district items. Names come
                    // from the parallel string lists, which must be in the same order for a name
                    // and its code to match.
                    pCode=InItAreasUtil.options1Items.get(options1).getId()+"";
                }
                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options2Items
                        .get(options1).size() > 0){
                    city=InItAreasUtil.options2Items.get(options1).get(options2);
                    cCode=InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getId()+"";
                }
                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options3Items
                        .get(options1).size() > 0 &&
                        InItAreasUtil.options3Items.get(options1).get(options2).size() > 0){
                    district=InItAreasUtil.options3Items.get(options1).get(options2).get(options3);
                    dCode=InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getCitys().get(options3).getId()+"";
                }
                String area=province+city+district;
                // Example: province id 11 with city 1101 and no districts gives "11,1101,". A
                // selection that sets no codes gives ",,", which still passes btn_sure's non-empty
                // check.
                area_ids=pCode+","+cCode+","+dCode;
                pcd=pCode;
                ccd=cCode;
                dcd=dCode;
                tv_eare.setText(area);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);//三级选择器
        pvOptions.show();
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_bank_name:
                bankName = bankDatas.get(i).getBankName();
                bankNo= bankDatas.get(i).getBankCode();
                if(CommUtil.isEmpty(bankNo)){
                    bankNo="";
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        cardNo = criedCards.get(i).getBank_card();
        cardYxq=criedCards.get(i).getCardYxq();
        cardCvv=criedCards.get(i).getCardCvv();
        bankName = criedCards.get(i).getOpenBankName();
        bankNo = criedCards.get(i).getBankCode();
        openCardId = criedCards.get(i).getOpenCardId();
        for (int j = 0; j < criedCards.size(); j++) {
            criedCards.get(j).setSelected(0);
        }
        criedCards.get(i).setSelected(1);
        handler.sendEmptyMessage(0);
    }
    @Override
    public void onDismiss() {
        lp.alpha = 1;
        getWindow().setAttributes(lp);
        ((EditText) child.findViewById(R.id.et_smscode)).setText("");

    }

    /**
     * 更新交易的银行卡信息
     */
    private void updateSelletCardForwfkj(String merId, String cardNo,String gateId,String bankName) {
        // Sends the merchant's card number and bank to the account-update endpoint for the given
        // gateway. Nothing is shown to the user either way; the caller has already asked them to
        // retry.
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("gateId",gateId);
        param.put("merId",merId);
        param.put("cardNo",cardNo);
        param.put("bankName",bankName);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "upAccount.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, param.getParams());
    }
    /**
     * 提交开卡信息并获取短信
     */
    private void openPaySms(String merId, String gateId , String accountName, String cvn2, String expired, String certNo, String phoneno,String bankName,String cardNo,String platMerchantCode) {
        // Step one of binding. The button is disabled while the card details are sent. Code "000"
        // reloads the bound cards and switches back to the saved-card panel so the new card can be
        // tapped. Any other code shows the server message. The button is restored on every path.
        btn_bind.setText("信息提交中...");
        btn_bind.setEnabled(false);
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("gateId",gateId);
        param.put("accountName",accountName);
        param.put("cvn2",cvn2);
        param.put("expired",expired);
        param.put("certNo",certNo);
        param.put("phoneno",phoneno);
        param.put("bankName",bankName);
        param.put("cardNo",cardNo);
        param.put("platMerchantCode",platMerchantCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"openPaySms.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_bind.setText("开通验证");
                btn_bind.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String msgcode=jsonObject.optString("msgcode");
                    // Overwritten by every parsed response, with "" when absent. A failed attempt
                    // therefore clears an earlier orderId and blocks tv_take_bind_code until a new
                    // one arrives.
                    orderId=jsonObject.optString("orderId");
                    String message=jsonObject.optString("message");
                    if("000".equals(msgcode)){
                        Toast.makeText(YaoXinPayActivity.this,"开通成功，请选择交易卡！",Toast.LENGTH_SHORT).show();
                        getPayWayList();
                        ll_oldcar.setVisibility(View.VISIBLE);
                        ll_newcar.setVisibility(View.GONE);
                        ll_comite_order.setVisibility(View.VISIBLE);
                        ll_bind.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(YaoXinPayActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                    btn_bind.setText("开通验证");
                    btn_bind.setEnabled(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_bind.setText("开通验证");
                    btn_bind.setEnabled(true);
                }

            }
        }, param.getParams());

    }
    /**
     * 提交信用卡信息
     */
    private void openPayCard(String merId,  String smsCode, String openOrderId , String cardNo) {
        // Step two of binding. It sends the SMS code with the orderId from step one and the card
        // number. Code "000" is handled like step one: the bound cards reload and the saved-card
        // panel returns. orderId is replaced by this response's value.
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("smsCode",smsCode);
        param.put("openOrderId",openOrderId);
        param.put("cardNo",cardNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"openPayCard.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_bind.setText("开通验证");
                btn_bind.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String msgcode=jsonObject.optString("msgcode");
                    orderId=jsonObject.optString("orderId");
                    String message=jsonObject.optString("message");
                    if("000".equals(msgcode)){
                        Toast.makeText(YaoXinPayActivity.this,"开通成功，请选择交易卡！",Toast.LENGTH_SHORT).show();
                        getPayWayList();
                        ll_oldcar.setVisibility(View.VISIBLE);
                        ll_newcar.setVisibility(View.GONE);
                        ll_comite_order.setVisibility(View.VISIBLE);
                        ll_bind.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(YaoXinPayActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                    btn_bind.setText("开通验证");
                    btn_bind.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, param.getParams());
    }
}
