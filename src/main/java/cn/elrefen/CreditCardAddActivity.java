/*
 * Collects a credit card's number, bank, reserved phone, expiry and security code, with holder
 * name and ID number prefilled from saved preferences, and posts them to the server to bind the
 * card. The bank is picked in ChoseBankActivity and comes back through onActivityResult, which
 * fills tv_bank_name. onClick checks the fields one by one before creditBindUnion sends the
 * request. On success the server's message is opened as a verification page in WebViewActivity;
 * other outcomes are shown as toasts or a dialog.
 */
package cn.elrefen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardAddActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private TextView tv_commit;
    /**
     * Shows the ID number prefilled from certId; its text is what gets sent as cardCert.
     */
    private TextView xinyong_erdu;
    private TextView zhangdan_jiner;
    private TextView et_user_name;
    private ImageView img_scaner;
    private TextView et_card_number;
    private TextView tv_back;
    private TextView tv_title;
    private LinearLayout ll_chose_bank;
    private TextView et_cardYxq;
    private TextView et_cardCvv;
    private TextView tv_bank_name;
    // 扫描银行卡
    private static final int REQUEST_CODE_BANKCARD = 111;
    /**
     * Request code for ChoseBankActivity.
     */
    private static final int requestCode = 1;
    private String merId;
    private String bankName;
    private String bankCode;
    private String bankId;
    private String merName;
    private String certId;
    private boolean hasGotToken = false;
    /**
     * One builder shared by every alertText call; each call sets title and message again before
     * showing a new dialog.
     */
    private AlertDialog.Builder alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);
        initData();
        initView();
        setting();
         initAccessToken();
    }

    private void initData() {
        alertDialog = new AlertDialog.Builder(this);
        // An empty stored name or ID leaves its field blank, and onClick then stops at the
        // matching 账户名异常 or 身份证号异常 check.
        merId = sp.getString("merId", "");
        certId = sp.getString("certId", "");
        merName = sp.getString("merName", "");
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);// 返回
        tv_title = (TextView) findViewById(R.id.tv_title);// 标题
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        ll_chose_bank = (LinearLayout) findViewById(R.id.ll_chose_bank);
        img_scaner = (ImageView) findViewById(R.id.img_scaner);
        et_card_number = (TextView) findViewById(R.id.et_card_number);// 卡号
        et_user_name = (TextView) findViewById(R.id.et_user_name);// 户主姓名
        xinyong_erdu = (TextView) findViewById(R.id.xinyong_erdu);// 身份证号
        tv_commit = (TextView) findViewById(R.id.tv_commit);// 提交
        zhangdan_jiner = (TextView) findViewById(R.id.zhangdan_jiner);// 预留手机号
        et_cardYxq = (TextView) findViewById(R.id.et_cardYxq);// 有效期
        et_cardCvv = (TextView) findViewById(R.id.et_cardCvv);// 安全码
    }

    private void setting() {
        tv_title.setText("添加信用卡");
        tv_back.setOnClickListener(this);
        ll_chose_bank.setOnClickListener(this);
        img_scaner.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // 户主姓名填写系统用户名
        et_user_name.setText(merName);
        xinyong_erdu.setText(certId);// 填入身份证号
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_chose_bank:
                // 选择银行
                intent = new Intent(CreditCardAddActivity.this,
                        ChoseBankActivity.class);
                // requestCode is matched in onActivityResult to recognise the bank picker's reply.
                startActivityForResult(intent, requestCode);
                break;
            case R.id.tv_commit:
                // 提交
                String cardNo = et_card_number.getText().toString().trim();
                String cardAccount = et_user_name.getText().toString().trim();
                String cardPhone = zhangdan_jiner.getText().toString().trim();
                String cardCert = xinyong_erdu.getText().toString().trim();
                String cardYxq = et_cardYxq.getText().toString().trim();
                String cardCvv = et_cardCvv.getText().toString().trim();
                String bankNameText = tv_bank_name.getText().toString().trim();
                // Checks run in field order and stop at the first empty one with a centred toast;
                // only emptiness is tested, not format.
                if (cardNo.equals("")) {
                    ToastUtils.getToastShowCenter(this, "卡号不能为空").show();
                    return;
                }
                if (cardAccount.equals("")) {
                    ToastUtils.getToastShowCenter(this, "账户名异常").show();
                    return;
                }
                if (cardPhone.equals("")) {
                    ToastUtils.getToastShowCenter(this, "银行预留手机号不能为空")
                            .show();
                    return;
                }
                if (cardCert.equals("")) {
                    ToastUtils.getToastShowCenter(this, "身份证号异常").show();
                    return;
                }
                if (cardYxq.equals("")) {
                    ToastUtils.getToastShowCenter(this, "信用卡有效期不能为空")
                            .show();
                    return;
                }
                if (cardCvv.equals("")) {
                    ToastUtils.getToastShowCenter(this, "信用卡安全码不能为空").show();
                    return;
                }
                // tv_bank_name is filled from the bank picker's reply in onActivityResult, so the
                // user picks a bank before this passes.
                if (bankNameText.equals("")) {
                    ToastUtils.getToastShowCenter(this, "请选择所属银行").show();
                    return;
                }
                // Sends the bank as its displayed name; merId comes from preferences.
                creditBindUnion(cardNo, cardAccount, cardPhone, cardCert, cardYxq, cardCvv, bankNameText, merId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter hides the static field of the same name, so the class name is
        // needed to compare with it. A reply with no data leaves the current bank unchanged.
        if (requestCode == CreditCardAddActivity.requestCode && data != null) {
            // Name, code and id of the chosen bank are all kept; only the name is shown.
            bankName = data.getStringExtra("bankName");
            bankCode = data.getStringExtra("bankCode");
            bankId = data.getStringExtra("bankId");
            tv_bank_name.setText(bankName);
        }
    }

    /**
     * Shows msg in a dialog with an empty title and a single 确定 button that just dismisses it.
     */
    private void infoPopText(String msg) {
        alertText("", msg);
    }

    private void alertText(final String title, final String message) {
        // runOnUiThread lets callers on any thread use this; on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    // 添加信用卡
    private void creditBindUnion(String cardNo, String cardAccount,
                                 String cardPhone, String cardCert, String cardYxq, String cardCvv,
                                 String bankName, String merId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("cardNo", cardNo);
        param.put("cardAccount", cardAccount);
        param.put("cardPhone", cardPhone);
        param.put("cardCert", cardCert);
        param.put("cardYxq", cardYxq);
        param.put("cardCvv", cardCvv);
        param.put("bankName", bankName);
        param.put("merId", merId);
        // Posts the card fields as form parameters; the reply is expected to be JSON with code and
        // message.
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "CreditBindUnion.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network errors use a dialog rather than a toast, so the message stays until
                // dismissed.
                infoPopText("提交失败，请检查网络后重试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    // 000 means the card details were accepted: message holds a URL, opened in
                    // WebViewActivity for verification, and this screen closes so Back skips the
                    // filled form.
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(CreditCardAddActivity.this, "信息添加成功，正在前往绑定！").show();
                        intent = new Intent(CreditCardAddActivity.this,
                                WebViewActivity.class);
                        // 成功时message为绑卡验证页地址
                        intent.putExtra("url", message);
                        intent.putExtra("title", "绑卡验证");
                        startActivity(intent);
                        finish();
                    } else if ("001".equals(code)) {
                        ToastUtils.getToastShowCenter(CreditCardAddActivity.this, message).show();
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(CreditCardAddActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The request may have gone through even though the reply could not be read,
                    // so the dialog asks the user to check later instead of retrying.
                    infoPopText("服务器返回数据异常，请稍后查看信用卡是否添加成功");
                }
            }
        }, param.getParams());
    }

    private void initAccessToken() {
    }
}
