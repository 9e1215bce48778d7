/*
 * Merchant onboarding form. On creation it requests the bank list asynchronously and fills a
 * spinner through a shared adapter. On submit it checks that every text field and a selected bank
 * are present, then posts the data to savewkMerchantMsg.jhtml. The network callbacks and the UI
 * share fields: the bank-list response appends to bankDatas and bankDataNames, spinner selection
 * sets bankName and bankNo from bankDatas, and a failed bank-list request sets bankListFailed so
 * the next incomplete submit retries it. After a successful save the screen closes and opens
 * KuaiJieActivity with the incoming "amt" passed on.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.BankData;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户进件:填写信息
 */
public class KuaiJieJJActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView mBack, mTitle, tv_comite;
    private EditText et_merchant_name, et_user_name, et_card_id, et_user_phone, et_settle_card, et_holder_name;
    /**
     * Trimmed form values are captured on submit. bankName and bankNo are set only by spinner
     * selection, and amt and merId are fixed in initData.
     */
    private String merchantName, merName, certId, loginId, cardNo, merId, amt, holderName, bankName, bankNo;
    private Spinner sp_bank_name;
    /**
     * bankDatas and bankDataNames are filled in the same loop, so index i in one matches index i
     * in the other. The spinner shows bankDataNames, and onItemSelected reads bankDatas at the
     * same position.
     */
    private List<BankData> bankDatas;
    private List<String> bankDataNames;
    private ArrayAdapter<String> adapter;
    /**
     * Set by a failed bank-list request and cleared just before a retry, so one incomplete submit
     * starts at most one new request.
     */
    private boolean bankListFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinjian);
        // initData must run before setting, because it creates the adapter that setting attaches
        // to the spinner, and initView must find the views before setting uses them.
        initData();
        initView();
        setting();
    }

    private void setting() {
        mTitle.setText("商户进件");
        mBack.setOnClickListener(this);
        tv_comite.setOnClickListener(this);
        sp_bank_name.setOnItemSelectedListener(this);
        sp_bank_name.setAdapter(adapter);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_comite = (TextView) findViewById(R.id.tv_comite);
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        et_user_phone = (EditText) findViewById(R.id.et_user_phone);
        et_settle_card = (EditText) findViewById(R.id.et_settle_card);
        et_holder_name = (EditText) findViewById(R.id.et_holder_name);
        sp_bank_name = (Spinner) findViewById(R.id.sp_bank_name);
    }

    private void initData() {
        // The launching Intent must carry extras, since a null getExtras() would throw here. amt
        // is only passed on to KuaiJieActivity after a successful save.
        amt = getIntent().getExtras().getString("amt");
        bankDatas = new ArrayList<>();
        bankDataNames = new ArrayList<>();
        // The adapter wraps the bankDataNames list itself, so appending names later and calling
        // notifyDataSetChanged is enough to update the spinner.
        adapter = new ArrayAdapter<>(this, R.layout.item_spiner, R.id.tv_spiner_item, bankDataNames);

        merId = sp.getString("merId", "");
        // The request is asynchronous, so the lists stay empty and the spinner has no items until
        // its response arrives.
        getBankDataList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_comite:
                merchantName = et_merchant_name.getText().toString().trim();
                merName = et_user_name.getText().toString().trim();
                holderName = et_holder_name.getText().toString().trim();
                certId = et_card_id.getText().toString().trim();
                loginId = et_user_phone.getText().toString().trim();
                cardNo = et_settle_card.getText().toString().trim();
                // trim() of a blank field gives an empty string, which the equals("") checks
                // reject. bankName stays null until a spinner item has been selected, and that
                // needs a loaded bank list.
                if (merchantName != null && !merchantName.equals("") && merName != null && !merName.equals("")
                        && certId != null && !certId.equals("") && loginId != null && !loginId.equals("")
                        && cardNo != null && !cardNo.equals("")
                        && holderName != null && !holderName.equals("") && bankName != null && !bankName.equals("")) {
                    saveMerchantMsg(merId, cardNo, holderName, certId, loginId, bankName);
                    break;
                } else {
                    // Only an incomplete submit retries a failed bank list, since without a list
                    // no bank can be chosen and the form can never pass.
                    if (bankListFailed) {
                        bankListFailed = false;
                        getBankDataList();
                    }
                    Toast.makeText(this, "请补全信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * merName is taken from the merchantName field rather than a parameter, so it carries the
     * store name read in the last onClick.
     */
    private void saveMerchantMsg(String merId, String cardNo, String cardHolder, String certId, String loginId, String bankNo) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("card_no", cardNo);
        param.put("card_holder", cardHolder);
        param.put("merName", merchantName);
        param.put("certId", certId);
        param.put("loginId", loginId);
        param.put("bank_no", bankNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "savewkMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                Toast.makeText(KuaiJieJJActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                Log.i("TEST", "保存进件信息结果：" + s);
                try {
                    // Expects a reply shaped like {"result":{"resp_code":...,"resp_msg":...}}.
                    // optString returns an empty string for a missing key, so a missing code falls
                    // into the failure branch and shows an empty toast.
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("result");
                    String resp_code = jsonObject.optString("resp_code");
                    String resp_msg = jsonObject.optString("resp_msg");
                    // Only "S" counts as success: the form closes and KuaiJieActivity opens with
                    // the same amt.
                    if (resp_code.equals("S")) {
                        finish();
                        Toast.makeText(KuaiJieJJActivity.this, resp_msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(KuaiJieJJActivity.this, KuaiJieActivity.class);
                        intent.putExtra("amt", amt);
                        startActivity(intent);
                        KuaiJieJJActivity.this.finish();
                    } else {
                        Toast.makeText(KuaiJieJJActivity.this, resp_msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user gets no message.
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so handleMessage
     * runs on that thread. The bank-list response signals it with what 0 instead of touching the
     * adapter directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each element of "result" is parsed as a BankData and appended. A second call would add
     * duplicate entries, but it runs once from initData, and again only after that request failed.
     */
    private void getBankDataList() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankData.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                bankListFailed = true;
                Toast.makeText(KuaiJieJJActivity.this, "获取银行列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                System.out.println(s);
                try {
                    // Expects {"result":[...]}. getString(i) gives each element's JSON text, which
                    // fastjson maps onto BankData.
                    JSONArray jsonArray = new JSONObject(s).getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BankData bankData = JSON.parseObject(jsonArray.getString(i), BankData.class);
                        bankDatas.add(bankData);
                        bankDataNames.add(bankData.getBank_name());
                    }
                    // Sent once after the whole array is appended, so the spinner refreshes in one
                    // step. A JSONException partway through skips it, leaving the entries already
                    // added unshown until the next refresh.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Sends the same fields as a GET query to register.jhtml, with cardHolder used for both
     * card_holder and merName, and handles the reply the same way as saveMerchantMsg.
     */
    private void jinJian(String merId, String cardNo, String cardHolder, String certId, String loginId, String bankNo) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("card_no", cardNo);
        param.put("card_holder", cardHolder);
        param.put("merName", cardHolder);
        param.put("certId", certId);
        param.put("loginId", loginId);
        OkHttpClientManager.getAsyn(ServerAddress.getDzswServerAddress() + "register.jhtml?merId=" + merId + "&card_no=" + cardNo + "&card_holder=" + cardHolder + "&merName=" + cardHolder + "&certId=" + certId + "&loginId=" + loginId + "&bank_no=" + bankNo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
            }

            @Override
            public void onResponse(String s) {
                Log.i("TEST", s);
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("result");
                    String resp_code = jsonObject.optString("resp_code");
                    String resp_msg = jsonObject.optString("resp_msg");
                    if (resp_code.equals("S")) {
                        finish();
                        Toast.makeText(KuaiJieJJActivity.this, resp_msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(KuaiJieJJActivity.this, KuaiJieActivity.class);
                        intent.putExtra("amt", amt);
                        startActivity(intent);
                        KuaiJieJJActivity.this.finish();

                    } else {
                        Toast.makeText(KuaiJieJJActivity.this, resp_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_bank_name:
                // position comes from the adapter over bankDataNames, which is index-aligned with
                // bankDatas. For example, selecting the third name reads bankDatas.get(2) for both
                // bankName and bankNo.
                bankName = bankDatas.get(position).getBank_name();
                bankNo = bankDatas.get(position).getBank_no();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
