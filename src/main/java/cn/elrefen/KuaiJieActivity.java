/*
 * Runs a quick-payment screen. At start it loads the merchant's saved credit cards, the merchant
 * record and the list of banks from the server, then lets the user either check a saved card or
 * type in a new one, validates the input and posts a consume request whose returned URL opens in a
 * web view. Network callbacks fill shared state (criedCards, bankDatas, bankDataNames,
 * merchantMsg, allowUse) and post message codes to the handler, which refreshes the adapters,
 * shows toasts or switches between the saved-card and new-card panels. The type field records
 * which panel is active and decides where the submit step reads the card details from. If the
 * merchant lookup fails, the confirm and update-card buttons retry that lookup instead of doing
 * their normal action.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.BankData;
import cn.elrefen.eneity.CriedCard;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.IdcardValidator;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for three kinds of input: button clicks, taps on rows of the saved-card list, and
 * selections in the bank spinner.
 */
public class KuaiJieActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private TextView mBack, mTitle, tv_amt, tv_chose_newcard, tv_chose_oldcard,
            tv_bank_name, tv_bank_no, tv_update_card;
    private LinearLayout ll_oldcar, ll_newcar;
    private Button btn_sure;
    private EditText et_card_phone, et_card_no, et_holder_name, et_id_no,
            et_holder_phone, et_id_cardno;
    private MyListView lv_cardlist;//支付卡列表
    private String amt;//消费额
    private CommonAdapter<CriedCard> adapter;
    private List<CriedCard> criedCards;
    private String cardNo;//卡号
    private String bankName;//开户行
    private String holderName;//持卡人
    private String certId;//身份证号
    private String phone;//手机号
    /**
     * 0 means the saved-card panel is active and 1 means the new-card form is active. It starts at
     * 0 and switches to 1 when the user taps the new-card tab or when the card list comes back
     * empty (handler case 5).
     */
    private int type = 0;
    private String merId;
    private String loginId;
    private String liqType;
    private String gateId;
    private String merName;
    /**
     * org_no comes from the intent and is sent with the merchant lookup. merchant_code is copied
     * from merchantMsg in handler case 1 and forwarded to the order request and the
     * settlement-card screen.
     */
    private String org_no, merchant_code;
    /**
     * Stays null until getMerchantMsg gets a result other than "N". The update-card branch and
     * comiteOrder read it.
     */
    private MerchantMsg merchantMsg;
    /**
     * The click handlers treat null or empty as not applied, "A" as under review and "F" as
     * failed. Any other value lets payment and card updates go ahead.
     */
    private String allowUse;//支付方式是否已审核
    private Spinner sp_bank_name;
    private List<BankData> bankDatas;
    private List<String> bankDataNames;
    private ArrayAdapter<String> adapter1;
    /**
     * Sent as bankCode with the order. It holds either the tapped saved card's bank code or the
     * spinner entry's bank_no, whichever was set last.
     */
    private String bankNo;
    private String gateName;
    /**
     * Set by the onError of getMerchantMsg. The next confirm or update-card click checks it and
     * retries the lookup.
     */
    private boolean merchantMsgFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuiajie);
        // initData must run first because it builds adapter and adapter1, which setting attaches
        // after initView has found the views. It also starts the three requests; their handler
        // messages are handled on the main thread only after onCreate returns, so the views exist
        // by then.
        initData();
        initView();
        setting();
    }

    /**
     * Built on the main thread, so messages sent from network callbacks run here. The codes are: 0
     * refresh the card list, 1 show the merchant's settlement bank and card, 2 merchant not
     * registered, 3 delete succeeded, 4 delete failed, 5 switch to the new-card form, 6 refresh
     * the bank spinner.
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
                    Toast.makeText(KuaiJieActivity.this, "商户未进件", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(KuaiJieActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(KuaiJieActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Does the same as tapping tv_chose_newcard. It is sent when the merchant has
                    // no saved cards.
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

    private void setting() {
        mBack.setOnClickListener(this);
        tv_chose_newcard.setOnClickListener(this);
        tv_chose_oldcard.setOnClickListener(this);
        tv_update_card.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        mTitle.setText("收款");
        tv_amt.setText(amt);
        lv_cardlist.setAdapter(adapter);
        lv_cardlist.setOnItemClickListener(this);
        sp_bank_name.setAdapter(adapter1);
        sp_bank_name.setOnItemSelectedListener(this);
        // Replaces the title set a few lines above with the gateName extra, so the gate name is
        // what the screen shows.
        mTitle.setText(gateName);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_chose_newcard = (TextView) findViewById(R.id.tv_chose_newcard);
        tv_chose_oldcard = (TextView) findViewById(R.id.tv_chose_oldcard);
        ll_oldcar = (LinearLayout) findViewById(R.id.ll_oldcar);
        ll_newcar = (LinearLayout) findViewById(R.id.ll_newcar);
        lv_cardlist = (MyListView) findViewById(R.id.lv_cardlist);
        et_card_phone = (EditText) findViewById(R.id.et_card_phone);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_holder_name = (EditText) findViewById(R.id.et_holder_name);
        et_id_no = (EditText) findViewById(R.id.et_id_no);
        et_holder_phone = (EditText) findViewById(R.id.et_holder_phone);
        et_id_cardno = (EditText) findViewById(R.id.et_id_cardno);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_no = (TextView) findViewById(R.id.tv_bank_no);
        tv_update_card = (TextView) findViewById(R.id.tv_update_card);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        sp_bank_name = (Spinner) findViewById(R.id.sp_bank_name);
    }

    private void initData() {
        criedCards = new ArrayList<>();
        bankDatas = new ArrayList<>();
        bankDataNames = new ArrayList<>();
        // Expects the starting intent to carry extras. A missing key gives null, and that null
        // then goes into the view text or the request parameters.
        amt = getIntent().getExtras().getString("amt");
        liqType = getIntent().getExtras().getString("liqType");
        gateId = getIntent().getExtras().getString("gateId");
        org_no = getIntent().getExtras().getString("org_no");
        gateName = getIntent().getExtras().getString("gateName");
        // Values are read from sp with empty-string defaults. merName is later compared with the
        // card holder's name when the order is submitted.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merName = sp.getString("merName", "");
        // Wraps bankDataNames directly. getBankDataList appends to that list and handler case 6
        // tells the spinner to redraw.
        adapter1 = new ArrayAdapter<String>(this, R.layout.item_spiner, R.id.tv_spiner_item, bankDataNames);
        // Each row shows the card number and bank name, a delete icon, and a check image chosen by
        // the row's selected flag.
        adapter = new CommonAdapter<CriedCard>(this, criedCards, R.layout.item_card_msg) {
            @Override
            public void convert(ViewHolder holder, final CriedCard item) {
                holder.setText(R.id.tv_card_no1, item.getBank_card());
                holder.setText(R.id.tv_bank_name1, item.getOpenBankName());
                holder.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive slot carries the cancel label and only dismisses the
                        // dialog. The negative slot carries the confirm label, dismisses the
                        // dialog and deletes this row's card by its liqCardId.
                        CustomDialog.Builder builder = new CustomDialog.Builder(KuaiJieActivity.this);
                        builder.setMessage("是否确认删除该卡的信息？");
                        builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteLiqCard(item.getLiqCardId());
                                    }
                                });
                        builder.create().show();

                    }
                });
                // A flag of 0 shows the unchecked frame and 1 the checked frame. Any other value
                // sets no image.
                if (item.getSelected() == 0) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_000);
                } else if (item.getSelected() == 1) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_015);
                }
            }
        };
        // The three requests run concurrently, so their responses, and the handler messages they
        // post, can arrive in any order.
        getPayWayList();
        getMerchantMsg();
        getBankDataList();
    }

    @Override
    public void onClick(View v) {
        // After a failed merchant lookup, confirm and update-card clicks only start a new lookup.
        // The flag is cleared first, so a second failure sets it again and the next click retries
        // once more.
        if (merchantMsgFailed && (v.getId() == R.id.btn_sure || v.getId() == R.id.tv_update_card)) {
            merchantMsgFailed = false;
            Toast.makeText(this, "正在重新获取商户信息，请稍后再试", Toast.LENGTH_SHORT).show();
            getMerchantMsg();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chose_newcard:
                type = 1;
                ll_oldcar.setVisibility(View.GONE);
                ll_newcar.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_chose_oldcard:
                type = 0;
                ll_oldcar.setVisibility(View.VISIBLE);
                ll_newcar.setVisibility(View.GONE);
                break;
            case R.id.tv_update_card:
                // When the merchant is not cleared: "A" shows the under-review toast and stops.
                // Null, empty or "F" show their reason and then offer a dialog that opens
                // KuaiJieJJActivity with amt and closes this screen.
                if (allowUse == null || allowUse.equals("") || allowUse.equals("F") || allowUse.equals("A")) {
                    if (allowUse == null || allowUse.equals("")) {
                        Toast.makeText(this, "该支付通道未申请进件", Toast.LENGTH_SHORT).show();
                    } else {
                        if (allowUse.equals("A")) {
                            Toast.makeText(this, "商户进件审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (allowUse.equals("F")) {
                            Toast.makeText(this, "商户进件失败，需重新进件", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Offer to go to the merchant registration page
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("是否马上前往进件？");
                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(KuaiJieActivity.this, KuaiJieJJActivity.class);
                                    intent.putExtra("amt", amt);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    builder.create().show();
                    return;
                }
                // merchantMsg is non-null here because allowUse only becomes non-empty from a
                // parsed merchantMsg. A settlement-card change already under review ("A") blocks a
                // new one.
                String checkStatus = merchantMsg.getCheckStatus();
                if (checkStatus != null && checkStatus.equals("A")) {
                    Toast.makeText(this, "结算卡修改审核中，暂无法再次修改", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hands merchant_code and amt to UpdateSellteCardActivity and closes this screen.
                Intent intent = new Intent(this, UpdateSellteCardActivity.class);
                intent.putExtra("merchant_code", merchant_code);
                intent.putExtra("amt", amt);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_sure:
                // Uses the same gate as update-card, but every uncleared case stops here without
                // offering the registration dialog.
                if (allowUse == null || allowUse.equals("")) {
                    Toast.makeText(this, "该支付通道未申请进件", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (allowUse.equals("A")) {
                        Toast.makeText(this, "商户进件审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (allowUse.equals("F")) {
                        Toast.makeText(this, "商户进件失败，需重新进件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // For type 0, holderName and cardNo are not read from the form. They come from the
                // row currently checked in lv_cardlist.
                if (type == 0) {
                    // These two are cleared so that, with no checked row, the empty check below
                    // catches it. The loop keeps the last row whose flag is 1; onItemClick leaves
                    // at most one such row. bankName and bankNo are not cleared and keep any
                    // earlier value.
                    holderName = null;
                    cardNo = null;
                    for (CriedCard c : criedCards) {
                        if (c.getSelected() == 1) {
                            holderName = c.getOpenAcctName();
                            cardNo = c.getBank_card();
                            bankName = c.getOpenBankName();
                            bankNo = c.getBankCode();
                        }
                    }
                    // These fields were prefilled by onItemClick from the checked card, and the
                    // user may have edited them.
                    phone = et_card_phone.getText().toString().trim();
                    certId = et_id_cardno.getText().toString().trim();
                } else if (type == 1) {
                    // In new-card mode the bank name and code are not read here; they come from
                    // the spinner selection made in onItemSelected.
                    holderName = et_holder_name.getText().toString().trim();
                    cardNo = et_card_no.getText().toString().trim();
                    phone = et_holder_phone.getText().toString().trim();
                    certId = et_id_no.getText().toString().trim();
                }
                // Saved-card mode picks one message: for a checked card with an empty phone field
                // the user sees the phone prompt, and with no checked card they see the
                // choose-card prompt. New-card mode shows a single general prompt for any blank
                // field.
                if (holderName == null || holderName.equals("") || cardNo == null || cardNo.equals("") || phone == null || phone.equals("") || certId == null || certId.equals("")) {
                    if (type == 0) {
                        if (holderName == null || holderName.equals("") || cardNo == null || cardNo.equals("")) {
                            Toast.makeText(this, "请选择支付的信用卡", Toast.LENGTH_SHORT).show();
                        } else if (phone == null || phone.equals("")) {
                            Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
                        } else if (certId == null || certId.equals("")) {
                            Toast.makeText(this, "请输入持卡人身份证号", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 1) {
                        Toast.makeText(this, "请输入要支付的信用卡信息", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Checks run in order: ID number, then mobile format, then an exact string match
                // of the holder name against merName. The first failing check shows its toast and
                // stops.
                if (!IdcardValidator.isValidatedAllIdcard(certId)) {
                    Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!CommUtil.isMobile(phone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!holderName.equals(merName)) {
                    Toast.makeText(this, "请使用本人的信用卡进行支付", Toast.LENGTH_SHORT).show();
                    return;
                }
                comiteOrder();
                break;
        }
    }

    /**
     * 提交订单
     */
    private void comiteOrder() {
        // bankName and bankNo come from the checked row for a saved card; otherwise from whichever
        // happened last: a saved-card tap or a spinner selection. The settlement details come from merchantMsg.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("merchant_code", merchant_code);
        // Sends amt exactly as it came from the intent, with no parsing or formatting.
        param.put("total_fee", amt);
        param.put("card_no", cardNo);
        param.put("card_holder", holderName);
        param.put("identity", certId);
        param.put("mobile", phone);
        param.put("bankName", bankName);
        param.put("bankCode", bankNo);
        // The settlement bank and card come from merchantMsg, in the same pairing handler case 1
        // shows on screen.
        param.put("selletBankName", merchantMsg.getBank_no());
        param.put("selletBankNo", merchantMsg.getCard_no());
        param.put("liqType", liqType);
        param.put("gateId", gateId);
        // This constant is sent whether the card came from the saved list or the new-card form.
        param.put("note", "NEW");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "consume.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only shows a retry toast; the screen stays as it was.
                Toast.makeText(KuaiJieActivity.this, "订单提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject throws if "result" is missing or is not an object. The catch
                    // below only prints the stack trace, so the user sees nothing.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                    String url = jsonObject1.optString("url");
                    String orderNo = jsonObject1.optString("orderNo");
                    // optString returns an empty string for a missing key, so a response without a
                    // URL ends here with no feedback.
                    if (url == null || url.equals("")) {
                        return;
                    }
                    // Opens the payment page with the URL, order number and a title. This screen
                    // stays open underneath.
                    Intent intent = new Intent(KuaiJieActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("title", "充值");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, param.getParams());
    }

    /**
     * 获取所有的支付卡信息
     */
    private void getPayWayList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        // Asks for cards of type "X" belonging to this merchant.
        param.put("cardType", "X");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectBankCardList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // For a non-empty array, fastjson turns each element into a CriedCard and it
                    // is appended before one refresh. For an empty array, message 5 moves the user
                    // to the new-card form. Entries are appended, not replaced.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CriedCard criedCard = JSON.parseObject(jsonArray.getString(i), CriedCard.class);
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
     * 获得商户信息
     */
    private void getMerchantMsg() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        // Sends org_no along with merId.
        param.put("org_no", org_no);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only raises the flag; onClick checks it the next time the user presses confirm
                // or update-card.
                merchantMsgFailed = true;
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString turns a JSON object value into its text, which fastjson then
                    // parses. A literal "N" means no merchant record exists.
                    String result = jsonObject.optString("result");
                    if (result.equals("N")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        merchantMsg = JSON.parseObject(result, MerchantMsg.class);
                        // allowUse is stored here for every parsed record, so the click checks see
                        // "A" or "F" even though handler case 1 is only sent for other values.
                        allowUse = merchantMsg.getAllowUse();
                        if (allowUse == null || allowUse.equals("")) {
                            handler.sendEmptyMessage(2);
                        } else {
                            if (allowUse.equals("A")) {
                                Toast.makeText(KuaiJieActivity.this, "商户审核中", Toast.LENGTH_SHORT).show();
                            } else if (allowUse.equals("F")) {
                                Toast.makeText(KuaiJieActivity.this, "商户进件审核失败，请重新进件", Toast.LENGTH_SHORT).show();
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped card's number, holder, bank name and bank code. It then clears every
        // row's flag and marks only this row, so at most one card is checked.
        cardNo = criedCards.get(position).getBank_card();
        holderName = criedCards.get(position).getOpenAcctName();
        bankName = criedCards.get(position).getOpenBankName();
        bankNo = criedCards.get(position).getBankCode();
        for (int i = 0; i < criedCards.size(); i++) {
            criedCards.get(i).setSelected(0);
        }
        criedCards.get(position).setSelected(1);
        // The phone and ID fields are filled from the tapped card or emptied, so values from a
        // previously tapped card never carry over.
        if (criedCards.get(position).getPhone() != null && !criedCards.get(position).getPhone().equals("")) {
            et_card_phone.setText(criedCards.get(position).getPhone());
        } else {
            et_card_phone.setText("");
        }
        if (criedCards.get(position).getCertId() != null && !criedCards.get(position).getCertId().equals("")) {
            et_id_cardno.setText(criedCards.get(position).getCertId());
        } else {
            et_id_cardno.setText("");
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * 删除常用卡
     */
    private void deleteLiqCard(final String liqCardId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The card is identified only by liqCardId.
        param.put("liqCardId", liqCardId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteLiqCardOld.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    object.optString("message");
                    // A code of "000" means success: the first row with a matching liqCardId is
                    // removed and message 3 redraws the list. If the removed row was the checked
                    // one, the next saved-card submit finds no checked row and shows the
                    // choose-card prompt.
                    if ("000".equals(code)) {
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
     * 获得所有的开户行数据
     */
    private void getBankDataList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The bank list request carries no parameters.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankData.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // Each BankData and its name are appended in the same order, so a spinner
                    // position is also an index into bankDatas.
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

        }, param.getParams());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the bank spinner is handled. The chosen entry overwrites bankName and bankNo,
        // including any values set by a saved-card tap, so the later of the two wins.
        switch (parent.getId()) {
            case R.id.sp_bank_name:
                bankName = bankDatas.get(position).getBank_name();
                bankNo = bankDatas.get(position).getBank_no();
                break;
        }
    }

    /**
     * Nothing is cleared here, so bankName and bankNo keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
