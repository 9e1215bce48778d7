/*
 * Hub screen whose buttons open the scanning, QR code, order, merchant-info and onboarding
 * screens. On creation, and again on resume when ExampleApplication.isldysjj equals 1, it posts
 * merId to getQRCodeLinkageMerchantByMerId.jhtml and stores the returned merchant status. The
 * response callback and onClick share that status: it sets the onboarding button's label and
 * decides whether the register screen opens with optType 1 or 0.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LDYS 首页
 */
public class LDYSMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private String title = "";
    private TextView tv_merchant_add_detail, tv_take_moneny_zhusao, tv_qrcode_beisao_yhsr, tv_qrcode_beisao_sjsr, tv_take_moneny, tv_add_new_merchant;
    private Intent intent, intentData;
    private String urlPay;
    private String merId;
    /**
     * Null until the first status response arrives, and empty when the server returns no merchant.
     * onClick treats both as not yet onboarded.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldys_main);
        initData();
        initView();
        setting();

        getQRCodeLinkageMerchantByMerId();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //进件后刷新商户状态
        if (ExampleApplication.isldysjj == 1) {
            getQRCodeLinkageMerchantByMerId();
            ExampleApplication.isldysjj = -1;
        }
    }

    private void initData() {
        intentData = getIntent();
        title = intentData.getStringExtra("title");

        merId = sp.getString("merId", "");
        // Same payment-page URL the QR code screen encodes. Here the tv_qrcode_beisao_sjsr button
        // opens it directly in TaoBaoWebViewActivity.
        urlPay = ServerAddress.getDzswServerAddress() + "shopPayEnterMoneny.jhtml?merId=" + merId;
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_merchant_add_detail = (TextView) findViewById(R.id.tv_merchant_add_detail);
        tv_take_moneny_zhusao = (TextView) findViewById(R.id.tv_take_moneny_zhusao);
        tv_qrcode_beisao_yhsr = (TextView) findViewById(R.id.tv_qrcode_beisao_yhsr);
        tv_qrcode_beisao_sjsr = (TextView) findViewById(R.id.tv_qrcode_beisao_sjsr);
        tv_take_moneny = (TextView) findViewById(R.id.tv_take_moneny);
        tv_add_new_merchant = (TextView) findViewById(R.id.tv_add_new_merchant);

    }

    private void setting() {
        tv_title.setText(title);
        tv_back.setOnClickListener(this);
        tv_take_moneny_zhusao.setOnClickListener(this);
        tv_merchant_add_detail.setOnClickListener(this);
        tv_qrcode_beisao_yhsr.setOnClickListener(this);
        tv_qrcode_beisao_sjsr.setOnClickListener(this);
        tv_take_moneny.setOnClickListener(this);
        tv_add_new_merchant.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_take_moneny_zhusao:
                //主扫
                intent = new Intent(this, LDYSQrCodeScannerActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_merchant_add_detail:
                intent = new Intent(this, AKYLDYSMerchantRegisterActivity.class);
                // Any non-empty status, including a failed review, opens the register screen with
                // optType 1. A tap before the status response arrives sends 0.
                if (status != null && !status.equals("")) {
                    intent.putExtra("optType", 1);
                } else {
                    intent.putExtra("optType", 0);
                }
                startActivity(intent);
                break;
            case R.id.tv_qrcode_beisao_yhsr:
                //我的二维码
                intent = new Intent(this, LDYSErWeiMaForUserPutAmtActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_qrcode_beisao_sjsr:
                intent = new Intent(this, TaoBaoWebViewActivity.class);
                intent.putExtra("url", urlPay);
                intent.putExtra("title", "二维码收款");
                startActivity(intent);
                break;
            case R.id.tv_take_moneny:
                intent = new Intent(this, ErWeiMaOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_new_merchant:
                intent = new Intent(this, MyLDYSMerchantInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getQRCodeLinkageMerchantByMerId() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getQRCodeLinkageMerchantByMerId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Android's optString renders a JSON null as the text "null", so the isNull
                    // check below is what detects a null mer. A nested mer object comes back as
                    // its JSON text and is parsed again.
                    String mer = jsonObject.optString("mer");
                    if (mer != null && !"".equals(mer) && !jsonObject.isNull("mer")) {
                        JSONObject jsonObject_mer = new JSONObject(mer);
                        status = jsonObject_mer.optString("status");
                        if (status != null && !"".equals(status)) {
                            // Status codes map to labels: "0" awaiting review, "1" under review,
                            // "2" approved (shows merchant details) and "3" review failed. Any
                            // other non-empty value leaves the label unchanged.
                            if ("1".equals(status)) {
                                tv_merchant_add_detail.setText("商户进件（审核中）");
                            } else if ("3".equals(status)) {
                                tv_merchant_add_detail.setText("商户进件（审核失败）");
                            } else if ("2".equals(status)) {
                                tv_merchant_add_detail.setText("商户详情");
                            } else if ("0".equals(status)) {
                                tv_merchant_add_detail.setText("商户进件（待审核）");
                            }
                        } else {
                            tv_merchant_add_detail.setText("商户进件");
                        }
                    } else {
                        // Resetting status to empty makes a later tap open the register screen
                        // with optType 0.
                        status = "";
                        tv_merchant_add_detail.setText("商户进件");
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves status at whatever was parsed before the exception.
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
}
