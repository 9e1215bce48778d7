/*
 * Lets a merchant withdraw points to a bound Alipay account or bank card. onCreate wires the
 * views, then fires three asynchronous POSTs that fill in the point balance, the bank-name list
 * for a popup picker, and the bound settlement accounts. The accounts response sets the alipay and
 * bankCard objects that the confirm button checks before going on. Confirming copies the form into
 * fields, validates the selected method and opens a bottom password dialog; once the password is
 * complete the amount is checked again and payYinSheng posts the withdrawal with the MD5 of the
 * password.
 */
package cn.elrefen;

import static cn.elrefen.util.StringUtil.isNullOrEmpty;
import static cn.elrefen.util.ToastUtils.getToastShowCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CashierInputFilter;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog.Builder;
import cn.elrefen.view.DialogWidget;
import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click handler for every button, the dismiss listener of the bank
 * popup and the item listener of the bank list, so each callback switches on the view id.
 */
public class WithdrawActivity extends BaseActivity implements OnClickListener, OnDismissListener, OnItemClickListener {

    /**
     * ll_zfb and ll_yhk are the Alipay and bank-card account panels; tapping either leaves for
     * account management, and only one of them is visible at a time.
     */
    private LinearLayout ll_back, ll_coustom_score, ll_zfb, ll_yhk, ll_dis;

    private TextView tv_title, tv_finish, tv_balance, tv_11, tv_12, tv_13, tv_21, tv_22, tv_23, tv_zfb, tv_yhk, tv_name1, tv_name2,
            tv_count1, tv_count2, tv_txsm, tv_txsm1;
    private TextView tv_sure, tv_bk_name;

    private EditText et_amt, et_alipay_name, et_alipay_number, et_card_number, et_zh_name, et_kf_name;

    /**
     * Both are read from the shared preferences in initData; loginId is later sent as phoneNo.
     */
    private String merId, loginId;

    /**
     * pop shows child, the inflated bank-name list layout; parent is inflated only to serve as the
     * anchor view passed to showAtLocation.
     */
    private PopupWindow pop;
    private View child, parent;
    private PopWindowUtil popUtil;

    /**
     * The window's own attributes object, reused to dim the screen to 0.4 while the bank popup is
     * open and to restore 1 on dismiss.
     */
    private LayoutParams lp;
    private ListView lv_bank_list;
    private CommonAdapter<String> mAdapter;
    private Intent intent;
    /**
     * Backs mAdapter and is filled by the bank-list response; onItemClick indexes into it by list
     * position.
     */
    private List<String> listData = new ArrayList<>();

    /**
     * Applied to et_amt in setting, configured with a maximum value of 999999.
     */
    private InputFilter[] filters = { new CashierInputFilter().setMaxValue(999999) };

    /**
     * Which preset amount is highlighted: 0 for none, 1 to 6 for tv_11, tv_12, tv_13, tv_21,
     * tv_22, tv_23; a click on the already selected preset returns early.
     */
    private int cur = 0;// 提现金额
    /**
     * 1 means Alipay and 2 means bank card; 0 makes both the confirm check and payYinSheng ask for
     * a method.
     */
    private int withdrawWay = 1;// 提现方式 默认支付宝

    /**
     * Stay null until getSettleAccountList finds a non-empty entry for that key; a null alipay or
     * bankCard blocks confirming with that method.
     */
    JSONObject alipay = null, weixin = null, bankCard = null;

    /**
     * Snapshots of the form taken when the confirm button is pressed; payYinSheng runs later,
     * after password entry, and sends these copies.
     */
    private String amount = "";
    private String merName = "";
    private String cardNo = "";
    private String bankName = "";
    private String branchName = "";
    private String alipayNo = "";
    private String alipayName = "";
    private Intent accountIntent;

    /**
     * The order matters: initData creates the popup and list that initView and setting depend on,
     * and setting needs the views found in initView. The three requests then run in parallel and
     * may answer in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_withdraw_activity);
        initData();
        initView();
        setting();
        getZJZHMsg();
        getBankNameList();
        getSettleAccountList();
    }

    private void initData() {
        // sp is inherited from BaseActivity; both values default to empty strings when nothing is
        // stored.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        lp = getWindow().getAttributes();
        pop = new PopupWindow(this);
        child = LayoutInflater.from(this).inflate(R.layout.pop_banknama_list, null);
        parent = LayoutInflater.from(this).inflate(R.layout.activity_account_manage, null);

        // The last argument, 0, is passed to PopWindowUtil as given.
        popUtil = new PopWindowUtil(this, pop, child, 0);

        lv_bank_list = (ListView) child.findViewById(R.id.lv_bank_list);
        ll_dis = (LinearLayout) child.findViewById(R.id.ll_dis);
        // Each row just shows the bank name string in tv_bank_name.
        mAdapter = new CommonAdapter<String>(this, listData, R.layout.item_bank_name) {

            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.tv_bank_name, item);
            }
        };
    }

    private void initView() {

        tv_txsm = (TextView) findViewById(R.id.tv_txsm);
        tv_txsm1 = (TextView) findViewById(R.id.tv_txsm1);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        tv_sure = (TextView) findViewById(R.id.tv_sure);

        et_amt = (EditText) findViewById(R.id.et_amt);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_bk_name = (TextView) findViewById(R.id.tv_bk_name);

        et_zh_name = (EditText) findViewById(R.id.et_zh_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);

        et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
        et_alipay_number = (EditText) findViewById(R.id.et_alipay_number);
        et_kf_name = (EditText) findViewById(R.id.et_kf_name);

        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_12 = (TextView) findViewById(R.id.tv_12);
        tv_13 = (TextView) findViewById(R.id.tv_13);
        tv_21 = (TextView) findViewById(R.id.tv_21);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        tv_23 = (TextView) findViewById(R.id.tv_23);

        ll_coustom_score = (LinearLayout) findViewById(R.id.ll_coustom_score);

        tv_zfb = (TextView) findViewById(R.id.tv_zfb);
        tv_yhk = (TextView) findViewById(R.id.tv_yhk);

        ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
        ll_yhk = (LinearLayout) findViewById(R.id.ll_yhk);

        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_name2 = (TextView) findViewById(R.id.tv_name2);

        tv_count1 = (TextView) findViewById(R.id.tv_count1);
        tv_count2 = (TextView) findViewById(R.id.tv_count2);

    }

    private void setting() {
        tv_title.setText("积分提现");
        tv_finish.setText("明细");
        // Limits typed input in the amount box; preset buttons set the text directly.
        et_amt.setFilters(filters);
        tv_finish.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_bk_name.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        tv_11.setOnClickListener(this);
        tv_12.setOnClickListener(this);
        tv_13.setOnClickListener(this);
        tv_21.setOnClickListener(this);
        tv_22.setOnClickListener(this);
        tv_23.setOnClickListener(this);
        tv_zfb.setOnClickListener(this);
        tv_yhk.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        ll_yhk.setOnClickListener(this);

        // Item clicks, the ll_dis tap and dismissal all route back to this activity, which keeps
        // the dim state in step with the popup.
        lv_bank_list.setOnItemClickListener(this);
        ll_dis.setOnClickListener(this);
        lv_bank_list.setAdapter(mAdapter);
        pop.setOnDismissListener(this);
        // The fee rate is scaled to a percentage and rounded up to two decimals, so a percentage
        // of 0.125 shows as 0.13.
        tv_txsm.setText("提现手续费" + new BigDecimal(Constants.txsd).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP) + "%，最低起提积分：" + Constants.minTX + "。");
        tv_txsm1.setText("为了广大用户资金安全，提现时间为每日" + Constants.txTime + ",该时间段之后提交申请的，计入次日提现申请。申请提交之后，系统会根据提交的申请信息打款至您的账户，工作日T+2到账，节假日提现延迟。如有任何问题，请及时反馈客服，协助查询处理");
    }

    // 获取商户积分余额信息
    private void getZJZHMsg() {
        // The loading dialog is shown only for this request; both callbacks hide it.
        dialog.setMessage("数据加载中...");
        dialog.show();

        Param param = new Param();
        param.put("merId", merId);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // A network failure hides the dialog silently and leaves the balance text
                // unchanged.
                dialog.hide();
            }

            @Override
            public void onResponse(String result) {

                dialog.hide();

                System.out.println(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optString yields an empty string when the key is absent, so a reply without
                    // a balance shows blank rather than the failure toast, which appears only when
                    // the reply is not valid JSON.
                    String balance = object.optString("PAY0_acctBal");
                    tv_balance.setText(balance);
                } catch (JSONException e) {
                    dialog.hide();
                    getToastShowCenter(WithdrawActivity.this, "积分余额获取失败").show();
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    // 获取银行列表
    private void getBankNameList() {
        // No parameters are sent; the empty Param still supplies the body.
        Param param = new Param();

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankNameList.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                getToastShowCenter(WithdrawActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    String msg = object.optString("message");
                    // This endpoint signals success with "000"; any other code shows the server's
                    // message.
                    if ("000".equals(code)) {
                        String banklist = object.optString("bankList");
                        // bankList is parsed with fastjson as a string array and appended, so the
                        // adapter is notified to redraw the picker.
                        List<String> array = JSON.parseArray(banklist, String.class);
                        listData.addAll(array);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        getToastShowCenter(WithdrawActivity.this, msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onDismiss() {
        // 设置Activity的透明度
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_bank_list:
                // The chosen name goes into tv_bk_name, which the confirm button later reads as
                // bankName.
                tv_bk_name.setText(listData.get(position));
                pop.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sure:
                // All fields are copied even if only one method is used; the checks below look
                // only at the active method's fields.
                amount = et_amt.getText().toString().trim();
                merName = et_kf_name.getText().toString().trim();
                cardNo = et_card_number.getText().toString().trim();
                bankName = tv_bk_name.getText().toString().trim();
                branchName = et_zh_name.getText().toString().trim();
                alipayName = et_alipay_name.getText().toString().trim();
                alipayNo = et_alipay_number.getText().toString().trim();

                if (isNullOrEmpty(amount)) {
                    ToastUtils.showToast(WithdrawActivity.this, "积分不能为空");
                    return;
                }
                // Validation stops at the first failure, each with its own toast: the amount
                // first, then whether the selected account is bound, then its required fields.
                if (withdrawWay == 0) {
                    ToastUtils.showToast(WithdrawActivity.this, "请选择提现方式");
                    return;
                } else if (withdrawWay == 1) {
                    if (alipay == null) {
                        ToastUtils.showToast(WithdrawActivity.this, "请先前去绑定支付宝账户信息");
                        return;
                    }
                    if (isNullOrEmpty(alipayName)) {
                        ToastUtils.showToast(WithdrawActivity.this, "支付宝姓名不能为空");
                        return;
                    }
                    if (isNullOrEmpty(alipayNo)) {
                        ToastUtils.showToast(WithdrawActivity.this, "支付宝账号不能为空");
                        return;
                    }
                } else if (withdrawWay == 2) {
                    if (bankCard == null) {
                        ToastUtils.showToast(WithdrawActivity.this, "请先前去绑定银行卡账户信息");
                        return;
                    }
                    if (isNullOrEmpty(merName)) {
                        ToastUtils.showToast(WithdrawActivity.this, "开户名称不能为空");
                        return;
                    }
                    if (isNullOrEmpty(cardNo)) {
                        ToastUtils.showToast(WithdrawActivity.this, "银行卡号不能为空");
                        return;
                    }
                    if (isNullOrEmpty(bankName)) {
                        ToastUtils.showToast(WithdrawActivity.this, "银行名称不能为空");
                        return;
                    }
                    if (isNullOrEmpty(branchName)) {
                        ToastUtils.showToast(WithdrawActivity.this, "支行名称不能为空");
                        return;
                    }
                }

                // Does not post anything yet; it opens the password dialog, and the request is
                // sent only after the password is entered.
                submitRebateOut();
                break;
            case R.id.tv_bk_name:
                // Dims the activity before showing the picker; onDismiss restores full opacity.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // Centered on screen, shifted down by the navigation bar height.
                pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_11:
                if (cur == 1) return;
                cur = 1;
                // resert paints all six presets black and hides the custom amount row before the
                // new one is highlighted.
                resert();
                tv_11.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("100");
                break;
            case R.id.tv_12:
                if (cur == 2) return;
                cur = 2;
                resert();
                tv_12.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("300");
                break;
            case R.id.tv_13:
                if (cur == 3) return;
                cur = 3;
                resert();
                tv_13.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("500");
                break;
            case R.id.tv_21:
                if (cur == 4) return;
                cur = 4;
                resert();
                tv_21.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("1000");
                break;
            case R.id.tv_22:
                if (cur == 5) return;
                cur = 5;
                resert();
                tv_22.setTextColor(getResources().getColor(R.color.red));
                et_amt.setText("5000");
                break;
            case R.id.tv_23:
                if (cur == 6) return;
                cur = 6;
                resert();
                tv_23.setTextColor(getResources().getColor(R.color.red));
                // resert has just set the row to GONE, so this branch always ends with the row
                // VISIBLE and the amount box cleared for free input.
                if (ll_coustom_score.getVisibility() == View.VISIBLE) {
                    ll_coustom_score.setVisibility(View.GONE);
                } else {
                    ll_coustom_score.setVisibility(View.VISIBLE);
                }
                et_amt.setText("");
                break;
            case R.id.tv_zfb:
                // Reselecting the current method is ignored; otherwise the chosen tab goes bold
                // black, the other normal, and only its account panel stays visible.
                if (withdrawWay == 1) return;
                withdrawWay = 1;
                tv_zfb.setTextColor(getResources().getColor(R.color.black));
                tv_zfb.setTypeface(null, Typeface.BOLD);
                tv_yhk.setTextColor(getResources().getColor(R.color.heise));
                tv_yhk.setTypeface(null, Typeface.NORMAL);
                ll_zfb.setVisibility(View.VISIBLE);
                ll_yhk.setVisibility(View.GONE);
                break;
            case R.id.tv_yhk:
                if (withdrawWay == 2) return;
                withdrawWay = 2;
                tv_zfb.setTextColor(getResources().getColor(R.color.heise));
                tv_zfb.setTypeface(null, Typeface.NORMAL);
                tv_yhk.setTextColor(getResources().getColor(R.color.black));
                tv_yhk.setTypeface(null, Typeface.BOLD);
                ll_zfb.setVisibility(View.GONE);
                ll_yhk.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_zfb:
                // This screen finishes after starting account management, so coming back creates
                // it again and onCreate refetches the bound accounts.
                accountIntent = new Intent(WithdrawActivity.this, AccountManageActivity.class);
                accountIntent.putExtra("payType", "zfb");
                startActivity(accountIntent);
                finish();
                break;
            case R.id.ll_yhk:
                accountIntent = new Intent(WithdrawActivity.this, AccountManageActivity.class);
                accountIntent.putExtra("payType", "yhk");
                startActivity(accountIntent);
                finish();
                break;
            case R.id.ll_dis:
                pop.dismiss();
                break;
            case R.id.tv_finish:
                // Opens the points record list with fanyType "1".
                intent = new Intent(WithdrawActivity.this, TXORZZScoreRecordActivity.class);
                intent.putExtra("fanyType", "1");
                startActivity(intent);
                break;
        }
    }

    private void getSettleAccountList() {

        Param param = new Param();
        param.put("merId", merId);

        // Returns the bound settlement accounts for this merId, each under its own key.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getSettleAccountList.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                getToastShowCenter(WithdrawActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    String msg = object.optString("message");
                    if ("000".equals(code)) {
                        // optString on a nested object returns its JSON text, so a non-empty
                        // string means the key exists; getJSONObject then throws if the value is
                        // not an object, and the catch skips the rest of the parsing.
                        if (!isNullOrEmpty(object.optString("alipay"))) {
                            // Fills both the editable Alipay fields used on submit and the display
                            // labels on the Alipay panel.
                            alipay = object.getJSONObject("alipay");
                            et_alipay_name.setText(alipay.optString("accName"));
                            et_alipay_number.setText(alipay.optString("bankCardNo"));
                            tv_name1.setText(alipay.optString("accName"));
                            tv_count1.setText(alipay.optString("bankCardNo"));
                        }

                        if (!isNullOrEmpty(object.optString("weixin"))) weixin = object.getJSONObject("weixin");

                        if (!isNullOrEmpty(object.optString("bankCard"))) {
                            bankCard = object.getJSONObject("bankCard");
                            tv_bk_name.setText(bankCard.optString("bankName"));
                            et_card_number.setText(bankCard.optString("bankCardNo"));
                            // The branch name is read from the key "breachName" as the server
                            // sends it.
                            et_zh_name.setText(bankCard.optString("breachName"));
                            et_kf_name.setText(bankCard.optString("accName"));
                            tv_name2.setText(bankCard.optString("accName"));
                            tv_count2.setText(bankCard.optString("bankCardNo"));
                        }
                    } else {
                        getToastShowCenter(WithdrawActivity.this, msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Takes the MD5 of the transaction password; the amount and account details come from the
     * fields copied in onClick.
     */
    private void payYinSheng(String transPwdMd5) {

        dialog.setMessage("系统处理中...");
        dialog.show();
        // The confirm button is disabled while the request runs so it cannot be sent twice; both
        // callbacks enable it again.
        tv_sure.setEnabled(false);
        tv_sure.setText("系统处理中...");
        Param param = new Param();

        param.put("merId", merId);
        // accountType, key and the empty idCardNo are fixed values sent on every withdrawal.
        param.put("accountType", "1");
        param.put("purpose", "余额提现");

        param.put("amount", amount);
        param.put("idCardNo", "");
        param.put("phoneNo", loginId);

        param.put("transPwdMd5", transPwdMd5);
        param.put("key", "1");

        if (withdrawWay == 0) {
            ToastUtils.showToast(this, "请选择提现方式");
            return;
        } else if (withdrawWay == 1) { // 支付宝

            // For Alipay the name comes from the stored merName preference, not from the bank-card
            // holder field, and the bank fields are sent empty.
            param.put("name", sp.getString("merName", ""));
            param.put("cardNo", "");
            param.put("bankName", "");
            param.put("branchName", "");
            param.put("alipayNo", alipayNo);
            param.put("alipayName", alipayName);
        } else if (withdrawWay == 2) {// 银行卡
            // For bank cards the Alipay fields are sent empty, so the server gets just the account
            // details of the chosen method.
            param.put("name", merName);
            param.put("cardNo", cardNo);
            param.put("bankName", bankName);
            param.put("branchName", branchName);

            param.put("alipayNo", "");
            param.put("alipayName", "");
        } else {
            param.put("name", merName);
            param.put("cardNo", cardNo);
            param.put("bankName", bankName);
            param.put("branchName", branchName);
            param.put("alipayNo", alipayNo);
            param.put("alipayName", alipayName);
        }

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "tiXianCapital.jhtml", new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                tv_sure.setEnabled(true);
                // On failure the button becomes usable again but keeps the timeout text until the
                // next response resets it.
                tv_sure.setText("网络请求超时");
            }

            @Override
            public void onResponse(String result) {
                tv_sure.setEnabled(true);
                tv_sure.setText("确认提现");
                System.out.println(result);

                dialog.hide();
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.optString("result_code");
                    String result_msg = object.optString("result_msg");
                    // Unlike the other endpoints, this one signals success with the four-character
                    // code "0000" under result_code.
                    if ("0000".equals(result_code)) {

                        Builder builder = new Builder(WithdrawActivity.this);
                        builder.setMessage("你的提现申请已经成功，请注意银行资金账户变动。");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        Builder builder = new Builder(WithdrawActivity.this);
                        // Failures show the server message with the code in brackets, and
                        // confirming only closes the dialog so the user can retry.
                        builder.setMessage(result_msg + "[" + result_code + "]");

                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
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
     * Holds the open password dialog so the callbacks built in getDecorViewDialog can dismiss it.
     */
    private DialogWidget mDialogWidget;

    /**
     * Builds a fresh password dialog on each confirm and pins it full width to the bottom left of
     * the screen.
     */
    private void submitRebateOut() {
        mDialogWidget = new DialogWidget(this, getDecorViewDialog());
        Window window = mDialogWidget.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // This local lp shadows the field, so the activity's own dim setting is left untouched.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        mDialogWidget.show();
    }

    /**
     * Returns the password view used as the dialog's content, with its finish, cancel and
     * forgot-password handlers attached.
     */
    protected View getDecorViewDialog() {
        final PasswordView pwdView = new PasswordView(this);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The amount is read again from et_amt here instead of the copied amount field, so
                // an edit made after confirming is what gets validated.
                String strCashMoneyString = et_amt.getText().toString().trim();
                if (strCashMoneyString == null || "".equals(strCashMoneyString)) {
                    Toast.makeText(WithdrawActivity.this, "请输入转出积分！", Toast.LENGTH_SHORT).show();
                    et_amt.setFocusable(true);
                } else {
                    if (CommUtil.isNumberCanWithDot(strCashMoneyString)) {
                        // The text is normalized by getCurrencyFormt and parsed as a float; values
                        // under DEFAULT_DOUBLE_ERROR, such as 0, count as not greater than zero.
                        float floatCashMoney = Float.parseFloat(CommUtil.getCurrencyFormt(strCashMoneyString));
                        if (floatCashMoney < Constants.DEFAULT_DOUBLE_ERROR) {
                            Toast.makeText(WithdrawActivity.this, "转出积分必须大于0！", Toast.LENGTH_SHORT).show();
                            et_amt.setFocusable(true);
                        } else {
                            MD5Hash hash = new MD5Hash();
                            // Only the MD5 of the password is sent; the dialog closes after the
                            // request has started, while a rejected amount leaves it open.
                            payYinSheng(hash.getMD5ofStr(pwdView.getStrPassword()));
                            mDialogWidget.dismiss();
                        }
                    } else {
                        Toast.makeText(WithdrawActivity.this, "积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
                        et_amt.setFocusable(true);
                    }
                }
            }
        });
        // 取消
        pwdView.getCancelImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog sends nothing; the copied fields stay until the next confirm
                // overwrites them.
                mDialogWidget.dismiss();
            }
        });

        // 忘记密码
        pwdView.getForgetTextView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the password recovery flow with flag "111" while the password dialog stays
                // open behind it.
                intent = new Intent(WithdrawActivity.this, FindTransPwd1Activity.class);
                intent.putExtra("flag", "111");
                startActivity(intent);
            }
        });
        return pwdView;
    }

    /**
     * Clears every preset highlight and hides the custom amount row; each preset click calls it
     * before highlighting its own button.
     */
    private void resert() {
        tv_11.setTextColor(getResources().getColor(R.color.black));
        tv_12.setTextColor(getResources().getColor(R.color.black));
        tv_13.setTextColor(getResources().getColor(R.color.black));
        tv_21.setTextColor(getResources().getColor(R.color.black));
        tv_22.setTextColor(getResources().getColor(R.color.black));
        tv_23.setTextColor(getResources().getColor(R.color.black));

        ll_coustom_score.setVisibility(View.GONE);
    }
}
