/*
 * Shows a merchant's invitation statistics. onCreate reads merId, binds and wires the views, then
 * sends two independent POST requests keyed by merId: one for merchant counts and one for
 * transaction totals. Each response writes only its own text views, so the order in which they
 * arrive does not matter. A reply whose code is "000" fills the views; any other code shows the
 * server's message as a centered toast.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLDYSMerchantInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds this activity and is used as the Context for intents and toasts inside anonymous
     * callbacks, where "this" would refer to the callback.
     */
    private MyLDYSMerchantInfoActivity mainT1YGFragment;
    private TextView tv_enter_merchant,tv_merchant_manage;
    private View t1ygLayout;

    private TextView tv_name,tv_all_merchant,tv_mouthall_merchant,tv_yesterday_merchant,
            tv_yesterday_diss_merchant,tv_yesterday_amount,tv_thisMonth_amount,tv_lastMonth_amount;
    private LinearLayout ll_all,ll_benyue,ll_zuorizc,ll_zuoriyc;
    /**
     * Read once in initData, with an empty default, and sent as the merId parameter of both
     * requests.
     */
    private String merId;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_t1yg_layout);
        initData();
        initView();
        setting();
        // Both requests start only after initView and setting, so the views they update are
        // already bound.
        qrLinkAgeMerchant();
        //邀约总笔数
        getTotalQrcodelinkOrder();
    }

    private void initData(){
        mainT1YGFragment = this;
        merId = sp.getString("merId", "");
    }

    private void initView(){
        tv_enter_merchant = (TextView) findViewById(R.id.tv_enter_merchant);
        tv_merchant_manage = (TextView) findViewById(R.id.tv_merchant_manage);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_all_merchant = (TextView) findViewById(R.id.tv_all_merchant);
        tv_mouthall_merchant = (TextView) findViewById(R.id.tv_mouthall_merchant);
        tv_yesterday_merchant = (TextView) findViewById(R.id.tv_yesterday_merchant);
        tv_yesterday_diss_merchant = (TextView) findViewById(R.id.tv_yesterday_diss_merchant);
        tv_yesterday_amount = (TextView) findViewById(R.id.tv_yesterday_amount);
        tv_thisMonth_amount = (TextView) findViewById(R.id.tv_thisMonth_amount);
        tv_lastMonth_amount = (TextView) findViewById(R.id.tv_lastMonth_amount);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_benyue = (LinearLayout) findViewById(R.id.ll_benyue);
        ll_zuorizc = (LinearLayout) findViewById(R.id.ll_zuorizc);
        ll_zuoriyc = (LinearLayout) findViewById(R.id.ll_zuoriyc);
    }

    private void setting(){
        // The name comes from the stored "merName" preference and is blank when that preference is
        // unset.
        tv_name.setText(sp.getString("merName",""));
        tv_enter_merchant.setOnClickListener(this);
        tv_merchant_manage.setOnClickListener(this);

        ll_all.setOnClickListener(this);
        ll_benyue.setOnClickListener(this);
        ll_zuorizc.setOnClickListener(this);
        ll_zuoriyc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_enter_merchant: //商户入驻
                intent = new Intent(mainT1YGFragment,ChoseRegisterMerchantWay.class);
                startActivity(intent);
                break;
            case R.id.tv_merchant_manage: //商户管理
                intent = new Intent(mainT1YGFragment,LDYSMerchantListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 邀约商家数量
     */
    private void qrLinkAgeMerchant(){
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                + "getShopAppCount.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    // A failed request is ignored, so the four count views keep their layout text.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a response that is not a JSON object throws here; it is logged
                            // and the views are left unchanged.
                            JSONObject json = new JSONObject(response);
                            // optString gives "" for a missing key, so a reply without a code
                            // falls to the toast branch; a reply without a message then shows an
                            // empty toast.
                            String code = json.optString("code");
                            String message = json.optString("message");
                            if (code.equals("000")) {
                                //总商家数量
                                String allCount = json.optString("allCount");
                                //本月增加商家数量
                                String addCount = json.optString("addCount");
                                //昨日增加数量
                                String lastaddCount = json.optString("lastaddCount");
                                //昨日解约数量
                                String dissCount = json.optString("dissCount");
                                // Values are shown exactly as the server sent them; a missing
                                // field shows as blank.
                                tv_all_merchant.setText(allCount);
                                tv_mouthall_merchant.setText(addCount);
                                tv_yesterday_merchant.setText(lastaddCount);
                                tv_yesterday_diss_merchant.setText(dissCount);
                            } else {
                                ToastUtils.getToastShowCenter(mainT1YGFragment,message).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams());
    }

    /**
     * 获取邀约交易笔数
     */
    private void getTotalQrcodelinkOrder(){
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                + "totalQrcodelinkOrder.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    // As with the counts, a failed request leaves the three amount views at their
                    // layout text.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            String message = json.optString("message");
                            // Same success rule as qrLinkAgeMerchant: only "000" fills the views.
                            if (code.equals("000")) {
                                //昨日交易
                                String yesterday = json.optString("yesterday");
                                //本月
                                String thisMonth = json.optString("thisMonth");
                                //上月
                                String lastMonth = json.optString("lastMonth");
                                tv_yesterday_amount.setText(yesterday);
                                tv_thisMonth_amount.setText(thisMonth);
                                tv_lastMonth_amount.setText(lastMonth);
                            } else {
                                ToastUtils.getToastShowCenter(mainT1YGFragment,message).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams());
    }
}
