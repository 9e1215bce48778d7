/*
 * Edits the fee settings of one merchant, identified by the "id" extra, for product types 41 and
 * 51, then saves them and submits the merchant for registration. On start, getProductsFees fills
 * the six inputs from the server by product type. Submitting checks that no input is blank and
 * builds a two-entry QRCodeLinkageFees list. It posts that list as JSON to the save endpoint and
 * calls registerQRCodeLinkageMerchant only after a successful save. One progress dialog spans both
 * requests and is dismissed on each exit path.
 */
package cn.elrefen;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.eneity.QRCodeLinkageFees;
import cn.elrefen.util.CashierInputFilter;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LDYSMerchantRegisterActivity1 extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private Button btn_comite;
    private String id;
    /**
     * One filter array shared by all six fee inputs; each input gets a CashierInputFilter
     * configured with setMaxValue(1).
     */
    InputFilter[] filters = {new CashierInputFilter().setMaxValue(1)};
    private EditText et_wxfee_percent, et_wxfee_top, et_wxfee_prate, et_zfbfee_percent, et_zfbfee_top, et_zfbfee_prate;
    private XProgressDialog xProgressDialog;
    /**
     * Rebuilt on every submit. It holds the type-41 entry and then the type-51 entry, in that
     * order.
     */
    private List<QRCodeLinkageFees> qrCodeLinkageFees = new ArrayList<QRCodeLinkageFees>();
    private TextView tv_zfbName, tv_wxName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldys_jj1);
        // initView must run before setting and the prefill request, since both touch the views.
        // initData supplies the id that getProductsFees sends.
        initData();
        initView();
        setting();
        getProductsFees();
    }

    private void initData() {
        // Requires the launching intent to carry extras with the merchant id under "id".
        id = getIntent().getExtras().getString("id");
        // Created once here and reused for both chained requests of each submit.
        xProgressDialog = ToastUtils.getXProgressDialog(this, "商户信息正在提交，请稍后...", 1);
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        btn_comite = (Button) findViewById(R.id.btn_comite);

        et_wxfee_percent = (EditText) findViewById(R.id.et_wxfee_percent);
        et_wxfee_top = (EditText) findViewById(R.id.et_wxfee_top);
        et_wxfee_prate = (EditText) findViewById(R.id.et_wxfee_prate);

        et_zfbfee_percent = (EditText) findViewById(R.id.et_zfbfee_percent);
        et_zfbfee_top = (EditText) findViewById(R.id.et_zfbfee_top);
        et_zfbfee_prate = (EditText) findViewById(R.id.et_zfbfee_prate);

        tv_wxName = (TextView) findViewById(R.id.tv_wxName);
        tv_zfbName = (TextView) findViewById(R.id.tv_zfbName);
    }

    private void setting() {
        tv_back.setOnClickListener(this);
        btn_comite.setOnClickListener(this);

        et_wxfee_percent.setFilters(filters);
        et_wxfee_top.setFilters(filters);
        et_wxfee_prate.setFilters(filters);

        et_zfbfee_percent.setFilters(filters);
        et_zfbfee_top.setFilters(filters);
        et_zfbfee_prate.setFilters(filters);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comite:
                // Cleared first, so repeated taps start from an empty list instead of adding
                // duplicate entries.
                qrCodeLinkageFees.clear();
                String wxfee_percent = et_wxfee_percent.getText().toString().trim();
                String wxfee_top = et_wxfee_top.getText().toString().trim();
                String wxfee_prate = et_wxfee_prate.getText().toString().trim();

                String zfbfee_percent = et_zfbfee_percent.getText().toString().trim();
                String zfbfee_top = et_zfbfee_top.getText().toString().trim();
                String zfbfee_prate = et_zfbfee_prate.getText().toString().trim();

                // All three type-41 inputs must be non-blank after trimming; otherwise submit
                // stops before any request is sent.
                if (wxfee_percent.equals("") || wxfee_top.equals("") || wxfee_prate.equals("")) {
                    ToastUtils.getToastShowCenter(this, "微信费率信息不能为空").show();
                    return;
                }
                QRCodeLinkageFees fees1 = new QRCodeLinkageFees();
                fees1.setMid(id);
                fees1.setProductType("41");
                fees1.setProductName("微信");
                fees1.setFeePercent(CommUtil.getCurrencyFormt(wxfee_percent));
                fees1.setFeeTop(CommUtil.getCurrencyFormt(wxfee_top));
                fees1.setProductHandlingCharge(CommUtil.getCurrencyFormt(wxfee_prate));
                qrCodeLinkageFees.add(fees1);

                // If any type-51 input is blank, submit stops with fees1 already in the list. The
                // clear at the start of the next tap discards it.
                if (zfbfee_percent.equals("") || zfbfee_top.equals("") || zfbfee_prate.equals("")) {
                    ToastUtils.getToastShowCenter(this, "支付宝费率信息不能为空").show();
                    return;
                }
                QRCodeLinkageFees fees2 = new QRCodeLinkageFees();
                fees2.setMid(id);
                fees2.setProductType("51");
                fees2.setProductName("支付宝");
                fees2.setFeePercent(CommUtil.getCurrencyFormt(zfbfee_percent));
                fees2.setFeeTop(CommUtil.getCurrencyFormt(zfbfee_top));
                fees2.setProductHandlingCharge(CommUtil.getCurrencyFormt(zfbfee_prate));
                qrCodeLinkageFees.add(fees2);

                // fastjson turns the list into a JSON array of two objects, sent as the feeJson
                // form field.
                saveOrUpdateProductsFees(JSON.toJSON(qrCodeLinkageFees).toString());
                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }

    private void getProductsFees() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("qrmerchant_id", id);

        // Prefills the form. On a network error it does nothing, so the inputs stay empty.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getProductsFees.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if ("000".equals(code)) {
                        // A missing codeLinkageFees array throws JSONException, which is only
                        // logged.
                        JSONArray jsonArray = jsonObject.getJSONArray("codeLinkageFees");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // 41：微信，51：支付宝
                                if ("41".equals(object.optString("productType"))) {

                                    tv_wxName.setText(object.optString("productName"));
                                    et_wxfee_percent.setText(object.optString("feePercent"));
                                    et_wxfee_top.setText(object.optString("feeTop"));
                                    et_wxfee_prate.setText(object.optString("productHandlingCharge"));
                                } else if ("51".equals(object.optString("productType"))) {
                                    tv_zfbName.setText(object.optString("productName"));
                                    et_zfbfee_percent.setText(object.optString("feePercent"));
                                    et_zfbfee_top.setText(object.optString("feeTop"));
                                    et_zfbfee_prate.setText(object.optString("productHandlingCharge"));
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }


    private void saveOrUpdateProductsFees(String feeJson) {
        // Shown here and kept open through the follow-up registration request; each failure branch
        // dismisses it.
        xProgressDialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("qrmerchant_id", id);
        param.put("feeJson", feeJson);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "saveOrUpdateProductsFees.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity1.this, "网络请求超时").show();
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        // Success leaves the dialog open; registerQRCodeLinkageMerchant dismisses
                        // it when its own request ends.
                        registerQRCodeLinkageMerchant();
                    } else {
                        // Shows the server's message as the toast text, which is empty if the
                        // response has none.
                        ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity1.this, message).show();
                        xProgressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity1.this, "数据解析异常").show();
                    xProgressDialog.dismiss();
                }
            }
        }, param.getParams());

    }

    /**
     * The second step of a submit, run only after the fees were saved. It posts only the merchant
     * id.
     */
    private void registerQRCodeLinkageMerchant() {

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("qrmerchant_id", id);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "registerQRCodeLinkageMerchant.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity1.this, "网络请求超时").show();
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so every response, parsable or not, closes the dialog.
                xProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity1.this, "商户信息提交成功，等待系统审核").show();
                        // Closes the form once the server accepts the registration. A code other
                        // than "000" keeps the form open so the user can submit again.
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(LDYSMerchantRegisterActivity1.this, message).show();
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already closed at this point.
                    e.printStackTrace();
                }
            }
        }, param.getParams());

    }

}
