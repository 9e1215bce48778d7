/*
 * Lets a merchant pay an amount through one credit-card channel, either with a card already bound
 * to that channel or by binding a new card first. The intent extras supply the amount and channel,
 * shared preferences supply the merchant, and initData fires three requests: the merchant's bound
 * cards for the channel, the merchant's onboarding status, and the banks the channel supports.
 * Network callbacks fill shared fields and lists, then post numbered messages to the handler,
 * which refreshes the list or spinner and switches between the saved-card and new-card panels.
 * Confirm depends on allowUse from the status request: saved-card mode submits a payment, while
 * new-card mode needs an SMS code requested earlier, then binds the card and reloads the list.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import cn.elrefen.eneity.BankInfo;
import cn.elrefen.eneity.BindJFCarMsg;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
 * 每一种类型的支付都需要判断商户是否进件
 * 判断到底用哪一种支付方式
 */
public class JFCJPayActicity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private TextView mBack, mTitle, tv_amt, tv_chose_newcard, tv_chose_oldcard;
    private LinearLayout ll_oldcar, ll_newcar;
    private MyListView lv_cardlist;
    private EditText et_card_no, et_holder_name, et_card_phone, et_id_no, et_holder_phone, et_id_cardno, et_cvn, et_expired, et_smsCode;
    private String enCode;
    private TextView tv_bank_name, tv_bank_no;
    private Button btn_sure;
    private Spinner sp_bank_name;
    private TextView take_smsCode;
    /**
     * Parsed merchant record from selectMerchantMsg; its allowUse value decides whether confirm
     * may proceed, and its card number is shown in tv_bank_no.
     */
    private MerchantMsg merchantMsg;
    /**
     * Shared request state. Form fields are copied in on each SMS or confirm press, saved-card
     * clicks overwrite cardNo, holderName and bankName, and the bank spinner overwrites bankName,
     * bankCode and enCode, so each request sends whichever source wrote last.
     */
    private String merId, loginId, cardNo, holderName, certId, phone, merName,
            amt, org_no, gateId, gateName, liqType, area_ids, bankName, bankCode, city
            , province, district, merchant_code, allowUse, cvn, expired, smsCode, ccd, pcd, dcd;
    /**
     * Row adapter over criedCards; it and adapter1 are built in initData so setting() can attach
     * them and network callbacks can notify them.
     */
    private CommonAdapter<BindJFCarMsg> adapter;
    /**
     * Payment mode: 0 pays with a selected saved card, 1 fills in and binds a new card. The mode
     * buttons and handler messages 1 and 5 change it, always together with the visibility of
     * ll_oldcar and ll_newcar.
     */
    private int type = 0;
    /**
     * Saved cards for this merchant and channel; it is cleared and refilled on each getPayWayList
     * response, and entries are removed one at a time after a delete succeeds.
     */
    private List<BindJFCarMsg> criedCards;
    /**
     * Banks the channel supports, kept in the same order as bankDataNames so a spinner position
     * indexes both lists.
     */
    private List<BankInfo> bankDatas;
    private ArrayAdapter<String> adapter1;
    private List<String> bankDataNames;
    private TextView tv_eare;
    /**
     * Set when the merchant status request fails at the network level; the next confirm press then
     * retries that request instead of checking allowUse.
     */
    private boolean merchantMsgFailed = false;

    /**
     * Main-thread dispatcher for the codes the callbacks post: 0 refresh the card list, 1 reload
     * cards after a bind and show the saved-card panel, 2 merchant not onboarded, 3 and 4 delete
     * result, 5 no saved cards so show the new-card form, 6 refresh the bank spinner.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // A bind just succeeded, so the list is fetched again to include the new card,
                    // and the view drops back to saved-card mode so it can be chosen for payment.
                    getPayWayList();

                    type = 0;

                    ll_oldcar.setVisibility(View.VISIBLE);
                    ll_newcar.setVisibility(View.GONE);
                    break;
                case 2:
                    Toast.makeText(JFCJPayActicity.this, "商户未进件", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(JFCJPayActicity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(JFCJPayActicity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Reached when the card list came back empty: with nothing to pick, the user
                    // is sent straight to the new-card form.
                    type = 1;

                    ll_oldcar.setVisibility(View.GONE);
                    ll_newcar.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    adapter1.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Empty until openSms gets code 000; new-card confirm refuses to bind while it is still empty,
     * and it is sent with the SMS code in openBankCard.
     */
    private String smsOrderId = "";
    /**
     * Id of the saved card chosen in the list; 0 means none chosen, which blocks a saved-card
     * payment. deleteLiqCard resets it to 0 when the chosen card is removed.
     */
    private int bankId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfcj_pay);
        // initData builds both adapters and starts the requests before the views are bound;
        // setting() then attaches the adapters and listeners to the views bound by initView.
        initData();
        initView();
        setting();
    }

    /**
     * Reads the payment context, builds both adapters, and starts the three startup requests.
     * Every request derives rateCode from gateId, so the gateId extra must be present and contain
     * an underscore.
     */
    private void initData() {
        criedCards = new ArrayList<>();
        bankDatas = new ArrayList<>();
        bankDataNames = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        amt = extras.getString("amt");
        liqType = extras.getString("liqType");
        gateId = extras.getString("gateId");
        org_no = extras.getString("org_no");
        gateName = extras.getString("gateName");

        // sp is not declared here; merId, loginId and merName come from its stored values, with an
        // empty string when a key is absent.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merName = sp.getString("merName", "");

        // adapter1 is backed directly by bankDataNames, so names appended by getBankDataList
        // appear once message 6 calls notifyDataSetChanged.
        adapter1 = new ArrayAdapter<>(JFCJPayActicity.this,
                R.layout.item_spiner,
                R.id.tv_spiner_item,
                bankDataNames);
        adapter = new CommonAdapter<BindJFCarMsg>(JFCJPayActicity.this, criedCards, R.layout.item_card_msg) {

            @Override
            public void convert(ViewHolder holder, final BindJFCarMsg item) {
                holder.setText(R.id.tv_card_no1, item.getCardNo());
                holder.setText(R.id.tv_bank_name1, item.getBankName());
                // Each row gets a delete icon that asks for confirmation. The button labeled
                // cancel is wired as the positive button and only dismisses; the one labeled
                // confirm is the negative button and triggers deleteLiqCard with this row's card
                // id.
                holder.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(JFCJPayActicity.this);
                        builder.setMessage("是否确认删除该卡的信息？");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteLiqCard(item.getId());
                            }
                        });
                        builder.create().show();
                    }
                });
                // selected is 1 for the card last clicked and 0 for the rest, as onItemClick
                // maintains, and picks the checked or unchecked image.
                if (item.getSelected() == 0) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_000);
                } else if (item.getSelected() == 1) {
                    holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_015);
                }
            }
        };
        // The three requests run in parallel and answer in any order; each callback updates its
        // own list or field and does not wait for the others.
        getPayWayList();
        getMerchantMsg();
        getBankDataList();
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
        btn_sure = (Button) findViewById(R.id.btn_sure);
        sp_bank_name = (Spinner) findViewById(R.id.sp_bank_name);
        take_smsCode = (TextView) findViewById(R.id.take_smsCode);
        et_cvn = (EditText) findViewById(R.id.et_cvn);
        et_expired = (EditText) findViewById(R.id.et_expired);
        et_smsCode = (EditText) findViewById(R.id.et_smsCode);
        tv_eare = (TextView) findViewById(R.id.tv_eare);

    }

    /**
     * Wires click and selection listeners to this activity, attaches the adapters, and shows the
     * amount and channel name taken from the extras.
     */
    private void setting() {
        tv_eare.setOnClickListener(this);
        mBack.setOnClickListener(this);
        take_smsCode.setOnClickListener(this);
        tv_chose_newcard.setOnClickListener(this);
        tv_chose_oldcard.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        tv_amt.setText(amt);

        lv_cardlist.setAdapter(adapter);
        lv_cardlist.setOnItemClickListener(this);

        sp_bank_name.setAdapter(adapter1);
        sp_bank_name.setOnItemSelectedListener(this);

        mTitle.setText(gateName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_eare:
                showPickerView();
                break;
            case R.id.btn_sure:
                // A failed status fetch leaves allowUse unset, so instead of reporting "not
                // onboarded" this press refetches. The flag is cleared first so a second failure
                // sets it again, and a later press after success runs the normal checks.
                if (merchantMsgFailed) {
                    merchantMsgFailed = false;
                    Toast.makeText(JFCJPayActicity.this, "正在重新获取商户信息，请稍后再试", Toast.LENGTH_SHORT).show();
                    getMerchantMsg();
                    break;
                }
                // Only a non-empty status other than "A" (under review) and "F" (rejected) allows
                // payment or binding; e.g. allowUse "A" skips this branch and shows the
                // under-review toast below.
                if (allowUse != null && !allowUse.equals("") && !allowUse.equals("F") && !allowUse.equals("A")) {
                    switch (type) {
                        case 0:
                            // Saved-card payment needs a card picked from the list, which sets
                            // bankId, and a region picked in the area picker, which sets city.
                            if (bankId == 0) {
                                Toast.makeText(JFCJPayActicity.this, "请选择支付的信用卡", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (city == null || city.equals("")) {
                                Toast.makeText(JFCJPayActicity.this, "请选择消费地区", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            comiteOrder();
                            break;
                        case 1:
                            // Fields are reread on confirm as well as on the SMS press, so edits
                            // made after requesting the code are the values sent to openBankCard.
                            holderName = et_holder_name.getText().toString().trim();
                            cardNo = et_card_no.getText().toString().trim();
                            phone = et_holder_phone.getText().toString().trim();
                            certId = et_id_no.getText().toString().trim();
                            cvn = et_cvn.getText().toString().trim();
                            expired = et_expired.getText().toString().trim();
                            smsCode = et_smsCode.getText().toString().trim();
                            // The SMS request must succeed before binding, because the
                            // server-issued smsOrderId is sent back together with the code the
                            // user types.
                            if (StringUtil.isNullOrEmpty(smsOrderId)) {
                                Toast.makeText(JFCJPayActicity.this, "请先获取短信验证码", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(holderName)) {
                                Toast.makeText(JFCJPayActicity.this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(cardNo)) {
                                Toast.makeText(JFCJPayActicity.this, "支付卡卡号不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(certId)) {
                                Toast.makeText(JFCJPayActicity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(phone)) {
                                Toast.makeText(JFCJPayActicity.this, "预留手机号不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(cvn)) {
                                Toast.makeText(JFCJPayActicity.this, "卡背后三位不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(expired)) {
                                Toast.makeText(JFCJPayActicity.this, "卡片有效期不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (StringUtil.isNullOrEmpty(smsCode)) {
                                Toast.makeText(JFCJPayActicity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            openBankCard();
                            break;
                        default:
                            break;
                    }
                } else if (allowUse != null && !allowUse.equals("")) {
                    if (allowUse.equals("A")) {
                        Toast.makeText(JFCJPayActicity.this, "商户进件审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                    } else if (allowUse.equals("F")) {
                        Toast.makeText(JFCJPayActicity.this, "商户进件失败，需重新进件", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(JFCJPayActicity.this, "该支付通道未申请进件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_chose_newcard:
                // Switching modes only toggles panels and type; entered text, the selected saved
                // card and smsOrderId stay as they are.
                type = 1;

                ll_oldcar.setVisibility(View.GONE);
                ll_newcar.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_chose_oldcard:
                type = 0;

                ll_oldcar.setVisibility(View.VISIBLE);
                ll_newcar.setVisibility(View.GONE);
                break;
            case R.id.take_smsCode:
                // Requesting a code needs the same card data as binding except the SMS code
                // itself; every field is trimmed, so whitespace-only input counts as empty.
                holderName = et_holder_name.getText().toString().trim();
                cardNo = et_card_no.getText().toString().trim();
                phone = et_holder_phone.getText().toString().trim();
                certId = et_id_no.getText().toString().trim();
                cvn = et_cvn.getText().toString().trim();
                expired = et_expired.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(holderName)) {
                    Toast.makeText(JFCJPayActicity.this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(cardNo)) {
                    Toast.makeText(JFCJPayActicity.this, "支付卡卡号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(certId)) {
                    Toast.makeText(JFCJPayActicity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(phone)) {
                    Toast.makeText(JFCJPayActicity.this, "预留手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(cvn)) {
                    Toast.makeText(JFCJPayActicity.this, "卡背后三位不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(expired)) {
                    Toast.makeText(JFCJPayActicity.this, "卡片有效期不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                openSms();
                break;
            default:
                break;
        }
    }


    /**
     * Opens a three-level region picker over the lists held by InItAreasUtil; the selection writes
     * the province, city and district names plus their ids into fields.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(JFCJPayActicity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (InItAreasUtil.options1Items.size() > 0) {
                            province = InItAreasUtil.options1Items.get(options1).getPickerViewText();
                            pcd = "" + InItAreasUtil.options1Items.get(options1).getId();
                        } else {
                            pcd = "";
                        }
                        if (InItAreasUtil.options2Items.size() > 0
                                && InItAreasUtil.options2Items.get(options1).size() > 0) {
                            city = InItAreasUtil.options2Items.get(options1).get(option2);
                            // The city id is looked up through options1Items' nested city list
                            // using the same two indexes as the name list, so the two structures
                            // must stay aligned.
                            ccd = "" + InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getId();
                        } else {
                            city = "";
                            ccd = "";
                        }

                        if (InItAreasUtil.options2Items.size() > 0
                                && InItAreasUtil.options3Items.get(options1).size() > 0
                                && InItAreasUtil.options3Items.get(options1).get(option2).size() > 0) {
                            district = InItAreasUtil.options3Items.get(options1).get(option2).get(options3);
                            dcd = "" + InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getCitys().get(options3).getId();
                        } else {//少于三级的城市
                            district = "";
                            dcd = "";
                        }

                        // The label joins the names with no separator, while area_ids joins the
                        // ids with commas; e.g. province id 3, city id 7 and no district give
                        // "3,7,".
                        String tx = province + city + district;
                        area_ids = pcd + "," + ccd + "," + dcd;
                        tv_eare.setText(tx);
                    }
                }).setTitleText("城市选择")

                .setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20)
                .build();
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);
        pvOptions.show();
    }

    /**
     * Asks the server to send an SMS code for the card in the new-card form. The button is
     * disabled while the request is pending and re-enabled on either outcome, so only one request
     * is in flight from it.
     */
    private void openSms() {
        take_smsCode.setText("验证码获取中...");
        take_smsCode.setEnabled(false);

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("accountName", holderName);
        param.put("cardNo", cardNo);
        param.put("certNo", certId);
        param.put("phoneno", phone);
        // bankCode and enCode come from the bank spinner's selection; they stay null until
        // onItemSelected runs.
        param.put("bankCode", bankCode);
        param.put("bankAbbr", enCode);
        // rateCode is the second underscore-separated segment of gateId; e.g. "a_b_c" gives "b".
        param.put("rateCode", gateId.split("_")[1]);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openSms.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                take_smsCode.setText("获取超时");
                take_smsCode.setEnabled(true);
            }

            @Override
            public void onResponse(String str) {
                take_smsCode.setText("获取验证码");
                take_smsCode.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(str);
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    // Code "000" is success, and only then is smsOrderId stored; any other code
                    // shows the server's message and leaves the previous smsOrderId in place.
                    if ("000".equals(code)) {
                        smsOrderId = obj.optString("smsOrderId");
                        ToastUtils.getToastShowCenter(JFCJPayActicity.this, "验证码已发送成功，请注意查收！").show();
                    } else {
                        ToastUtils.getToastShowCenter(JFCJPayActicity.this, "" + message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, param.getParams());
    }

    /**
     * Binds the new card using the form data, the bank chosen in the spinner, and the SMS code
     * with its order id. The button is disabled until the response or error arrives.
     */
    private void openBankCard() {
        btn_sure.setText("信用卡绑定中...");
        btn_sure.setEnabled(false);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("accountName", holderName);
        param.put("cardNo", cardNo);
        param.put("certNo", certId);
        param.put("phoneno", phone);
        param.put("bankCode", bankCode);
        param.put("bankAbbr", enCode);
        param.put("rateCode", gateId.split("_")[1]);
        param.put("bankName", bankName);
        param.put("smsCode", smsCode);
        param.put("smsOrderId", smsOrderId);
        param.put("cvn2", cvn);
        param.put("expired", expired);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openBankCard.jhtml?", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request arg0, Exception arg1) {
                btn_sure.setText("绑定超时");
                btn_sure.setEnabled(true);
            }

            @Override
            public void onResponse(String str) {
                btn_sure.setEnabled(true);
                btn_sure.setText("确定");
                try {
                    JSONObject obj = new JSONObject(str);
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    if ("000".equals(code)) {
                        // On success smsOrderId is replaced by whatever the response carries,
                        // possibly an empty string, and message 1 reloads the card list and
                        // returns to saved-card mode.
                        smsOrderId = obj.optString("smsOrderId");
                        ToastUtils.getToastShowCenter(JFCJPayActicity.this, "卡片绑定成功，快来尝试一笔交易吧！").show();
                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtils.getToastShowCenter(JFCJPayActicity.this, "" + message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, param.getParams());
    }

    /**
     * Submits the payment for the chosen saved card: bankId identifies the card, amt is the amount
     * from the intent, and city is the city name from the region picker.
     */
    private void comiteOrder() {
        btn_sure.setText("交易提交中...");
        btn_sure.setEnabled(false);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("bankId", bankId + "");
        param.put("payAmount", amt);
        param.put("rateCode", gateId.split("_")[1]);
        param.put("cityName", city);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "payConsume.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request arg0, Exception arg1) {
                btn_sure.setText("交易请求超时");
                btn_sure.setEnabled(true);
            }

            @Override
            public void onResponse(String str) {
                btn_sure.setText("确定");
                btn_sure.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(str);
                    String code = obj.optString("code");
                    // On success the activity finishes and the result page opens with merId in its
                    // query string; on any other code the server message is shown in a dialog and
                    // the user stays here to retry.
                    if ("000".equals(code)) {
                        //成功
                        finish();
                        Intent intent = new Intent(JFCJPayActicity.this, TaoBaoWebActivity.class);
                        intent.putExtra("url", ServerAddress.getDzswServerAddress() + "synNotePayResult.jhtml?merId=" + merId);
                        intent.putExtra("title", "交易成功");
                        JFCJPayActicity.this.startActivity(intent);
                    } else {
                        //失败
                        String message = obj.optString("message");
                        CustomDialog.Builder builder = new CustomDialog.Builder(JFCJPayActicity.this);
                        builder.setMessage(message);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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
     * Loads the merchant's bound cards for this channel. A non-empty list is shown via message 0,
     * and an empty one switches to the new-card form via message 5.
     */
    private void getPayWayList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("rateCode", gateId.split("_")[1]);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCreditCardListByMerIdAndRateCode.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject obj = new JSONObject(str);
                    // getJSONArray throws when creditCardList is missing, which ends in the catch
                    // below with the current list unchanged.
                    JSONArray accounts = obj.getJSONArray("creditCardList");
                    // The old rows are dropped before the new ones are parsed, so a reload after
                    // binding does not leave duplicates.
                    criedCards.clear();
                    adapter.notifyDataSetChanged();
                    if (accounts.length() > 0) {
                        for (int i = 0; i < accounts.length(); i++) {
                            // Each array element is parsed from its JSON text into BindJFCarMsg
                            // with fastjson, so entries keep the server's order.
                            BindJFCarMsg info = JSON.parseObject(accounts.getString(i), BindJFCarMsg.class);
                            criedCards.add(info);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request arg0, Exception arg1) {

            }
        }, param.getParams());
    }

    /**
     * Fetches the merchant's onboarding record for org_no and stores allowUse, which the confirm
     * button checks.
     */
    private void getMerchantMsg() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("org_no", org_no);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String str) {
                System.out.println(str);
                try {
                    JSONObject obj = new JSONObject(str);
                    String result = obj.optString("result");
                    // "N" in result means no record, which posts message 2; any other value is
                    // parsed as the JSON of a MerchantMsg.
                    if (result.equals("N")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        merchantMsg = JSON.parseObject(result, MerchantMsg.class);
                        allowUse = merchantMsg.getAllowUse();
                        // A missing status is treated like no record; "A" and "F" only inform, and
                        // any other status shows the merchant's card number.
                        if (allowUse != null && !allowUse.equals("")) {
                            if (allowUse.equals("A")) {
                                Toast.makeText(JFCJPayActicity.this, "商户审核中", Toast.LENGTH_SHORT).show();
                            } else if (allowUse.equals("F")) {
                                Toast.makeText(JFCJPayActicity.this, "商户进件审核失败，请重新进件", Toast.LENGTH_SHORT).show();
                            } else {
                                tv_bank_no.setText(merchantMsg.getCard_no());
                            }
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request arg0, Exception arg1) {
                // Only network errors set the flag; a parse error in the response leaves it false
                // and allowUse unchanged.
                merchantMsgFailed = true;
                Toast.makeText(JFCJPayActicity.this, "商户信息获取失败", Toast.LENGTH_SHORT).show();
            }
        }, param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cardNo = criedCards.get(position).getCardNo();
        holderName = criedCards.get(position).getAccountName();
        bankName = criedCards.get(position).getBankName();
        bankId = criedCards.get(position).getId();
        // Every row is reset to 0 before the clicked one is set to 1, so at most one row shows the
        // checked image.
        for (int i = 0; i < criedCards.size(); i++) {
            criedCards.get(i).setSelected(0);
        }
        criedCards.get(position).setSelected(1);
        // Phone and ID fields are overwritten, or cleared when the card lacks them, so values from
        // a card picked earlier do not linger.
        if (criedCards.get(position).getPhoneno() != null && !criedCards.get(position).getPhoneno().equals("")) {
            et_card_phone.setText(criedCards.get(position).getPhoneno());
        } else {
            et_card_phone.setText("");
        }
        if (criedCards.get(position).getCertNo() != null && !criedCards.get(position).getCertNo().equals("")) {
            et_id_cardno.setText(criedCards.get(position).getCertNo());
        } else {
            et_id_cardno.setText("");
        }
        // The selection marks changed in place, so the list is redrawn through message 0.
        handler.sendEmptyMessage(0);
    }

    /**
     * Deletes one bound card by id on the server and, on success, removes it from the local list
     * as well.
     */
    private void deleteLiqCard(final int id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", id + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteBindCardById.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject obj = new JSONObject(str);
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    if ("000".equals(code)) {
                        // Only the first row with a matching id is removed. If it was the chosen
                        // card, bankId goes back to 0, so paying requires choosing again.
                        for (int i = 0; i < criedCards.size(); i++) {
                            if (criedCards.get(i).getId() == id) {
                                if (bankId == id) {
                                    bankId = 0;
                                }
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

            @Override
            public void onError(Request arg0, Exception arg1) {

            }
        }, param.getParams());
    }

    /**
     * Loads the banks this channel supports into bankDatas and, in the same order, their names
     * into the spinner's list, then refreshes the spinner with message 6.
     */
    private void getBankDataList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("rateCode", gateId.split("_")[1]);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCreditCardListByRateCode.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject obj = new JSONObject(str);
                    JSONArray jsonBanks = obj.getJSONArray("creditCardList");
                    for (int i = 0; i < jsonBanks.length(); i++) {
                        BankInfo info = JSON.parseObject(jsonBanks.getString(i), BankInfo.class);
                        bankDatas.add(info);
                        bankDataNames.add(info.getBankName());
                    }
                    handler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request arg0, Exception arg1) {

            }
        }, param.getParams());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_bank_name:
                bankName = bankDatas.get(position).getBankName();
                bankCode = bankDatas.get(position).getBankCode();
                enCode = bankDatas.get(position).getEnCode();
                break;
            default:

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
