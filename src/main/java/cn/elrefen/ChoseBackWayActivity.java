/*
 * Lets the user pick a payment channel and then checks whether the current merchant is registered
 * for it. A channel comes either from one of two fixed text buttons with built-in gateId and orgNo
 * values, or from a row of the list that searchPaYWayMsg fills from the server. Every choice
 * stores gateId and orgNo in GlobalVariables and calls getMerchantMsg, which looks up the merchant
 * by merId and org number. A missing record or empty status leads to regJFMer, which on success
 * calls getMerchantMsg again. A single progress dialog is shown before each request and dismissed
 * at the start of each callback.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.eneity.PayWay;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the back button and the two fixed channel buttons, and for taps on rows of
 * the fetched channel list.
 */
public class ChoseBackWayActivity extends BaseActivity implements View.OnClickListener, ListView.OnItemClickListener{


    private ImageView img_back;
    private TextView tv_jfdaer;
    private TextView tv_yxdaer;
    private ListView lv_td;

    private CommonAdapter<PayWay> payWayCommonAdapter;
    /**
     * Backing list of payWayCommonAdapter: rows appended here appear in lv_td once the adapter is
     * notified.
     */
    private List<PayWay> payWays;

    private PayWay payWay;
    private XProgressDialog xProgressDialog;
    private Intent intent;
    /**
     * Identity values are read once in initData, and the request methods then reuse these copies.
     */
    private String merId;
    private String merName;
    private String loginId;
    private String isLogined;
    private String isAuthentication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tongdao);
        initData();
        initView();
        setting();
        searchPaYWayMsg();
    }

    private void setting() {

        img_back.setOnClickListener(this);
        tv_jfdaer.setOnClickListener(this);
        tv_yxdaer.setOnClickListener(this);

        lv_td.setAdapter(payWayCommonAdapter);
        lv_td.setOnItemClickListener(this);
    }

    private void initView() {

        img_back = (ImageView) findViewById(R.id.img_back);
        tv_jfdaer = (TextView) findViewById(R.id.tv_jfdaer);
        tv_yxdaer = (TextView) findViewById(R.id.tv_yxdaer);

        lv_td = (ListView) findViewById(R.id.lv_td);

    }

    private void initData() {

        // One dialog instance is shared by all three request methods, and each callback dismisses
        // it.
        xProgressDialog = ToastUtils.getXProgressDialog(ChoseBackWayActivity.this,
                "请稍后...",1);

        payWays = new ArrayList<>();
        // Missing keys fall back to the given defaults, so none of these fields is null.
        merId = sp.getString("merId","");
        merName = sp.getString("merName","");
        loginId = sp.getString("loginId","");
        isLogined = sp.getString("isLogined","N");
        isAuthentication = sp.getString("isAuthentication","");
        // The adapter holds the same payWays list, and each row shows only the gate name.
        payWayCommonAdapter = new CommonAdapter<PayWay>(this, payWays,
                R.layout.item_payway) {
            @Override
            public void convert(ViewHolder helper, PayWay item) {
                helper.setText(R.id.tv_jfdaer, item.getGateName());
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Each fixed button writes a hard-coded channel pair into GlobalVariables and then runs
        // the same lookup that a list row triggers.
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.tv_jfdaer:

                GlobalVariables.gateId = "znhkj";
                GlobalVariables.orgNo = "tYc5Fr4R";
                getMerchantMsg(GlobalVariables.gateId, GlobalVariables.orgNo);

                break;
            case R.id.tv_yxdaer:

                GlobalVariables.gateId = "rzdh";
                GlobalVariables.orgNo = "273970B";
                getMerchantMsg(GlobalVariables.gateId, GlobalVariables.orgNo);

                break;

        }
    }


    /**
     * 功能注册用
     */
    private void getMerchantMsg(final String gateId,final String orgNo){

        // Only merId and org_no go to the server. gateId is not sent here, but it stays captured
        // for regJFMer and for the register intent.
        xProgressDialog.show();
        OkHttpClientManager.Param parm = new OkHttpClientManager.Param();
        parm.put("merId",merId);
        parm.put("org_no",orgNo);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() +
                "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                xProgressDialog.dismiss();
                ToastUtils.getToastShowCenter(ChoseBackWayActivity.this,"网络请求超时").show();
            }

            @Override
            public void onResponse(String response) {

                xProgressDialog.dismiss();
                System.out.println(response);

                try{

                    JSONObject json = new JSONObject(response);
                    // The server returns "N" when no record exists. Otherwise it returns a JSON
                    // object string that fastjson maps onto MerchantMsg.
                    String result = json.optString("result");

                    if(result.equals("N")){

                        regJFMer(gateId,orgNo);
                    }else{

                        final  MerchantMsg merchantMsg = JSON.parseObject(result,MerchantMsg.class);

                        // The review status decides the next step. Null or empty means register
                        // now. "I" and "F" show a toast, and "F" also opens the register screen
                        // with gateId and orgNo. "S" opens the card list with the merchant code.
                        // Any other value does nothing.
                        String status = merchantMsg.getAllowUse();
                        if(null == status || status.equals("")){

                            regJFMer(gateId,orgNo);
                        }else if(status.equals("I")){//审核中

                            ToastUtils.getToastShowCenter(ChoseBackWayActivity.this,"功能审核中").show();
                        }else if(status.equals("F")){//审核失败

                            ToastUtils.getToastShowCenter(ChoseBackWayActivity.this,"功能审核失败").show();

                            intent = new Intent(ChoseBackWayActivity.this,ZNHActivityRegister.class);
                            intent.putExtra("gateId",gateId);
                            intent.putExtra("orgNo",orgNo);
                            startActivity(intent);
                        }else if(status.equals("S")){//审核成功

                            intent = new Intent(ChoseBackWayActivity.this, ZNHActivityCardList.class);

                            intent.putExtra("merchantCode", merchantMsg.getMerchant_code());

                            startActivity(intent);
                        }
                    }

                }catch(JSONException e){

                    // A malformed body is only logged. The dialog was already dismissed at the top
                    // of onResponse.
                    e.printStackTrace();
                }

            }
        },parm.getParams());
    }

    /**
     * 商户功能注册
     */
    private void regJFMer(final String gateId, final String orgNo){

        // Registers the merchant for the given gate. Name, ID number, bank account and bank name
        // come from values read with sp.getString, and the phone number is loginId.
        xProgressDialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        param.put("gateId", gateId);//网关号
        param.put("merId", merId);//商户号
        // The same fixed suffix is added to both the full name and the short name.
        param.put("merName", merName + "_个体户");//商户名称
        param.put("merShortName", merName + "_个体户");//商户简称
        param.put("idCardNo", sp.getString("certId", ""));//商户证件号码
        // The province, city, district and address are fixed constants, not user input, so every
        // registration sends the same region.
        param.put("province", "330000");//商户所在省代码
        param.put("city", "330100");//商户所在市代码
        param.put("provinceName", "浙江省");//商户所在省名称
        param.put("cityName", "杭州市");//商户所在市名称
        param.put("merDistrict", "西湖区");//所在区/县
        param.put("merAddress", "武林门广场写字楼");//商户地址
        param.put("bankAccountName", sp.getString("openAcctName", ""));//开户名
        param.put("phoneno", loginId);//手机号码
        param.put("bankAccountNo", sp.getString("openAcctId", ""));//借记卡号
        param.put("bankName", sp.getString("openBankName",""));//银行名称

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() +
        "regJFMer.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                // On failure the dialog is closed and no message is shown.
                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {

                xProgressDialog.dismiss();

                System.out.println(response);

                try{
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String msg = json.optString("message");

                    // Code "000" means the registration went through. The lookup then runs again
                    // and hands the new record to the status branch in getMerchantMsg. Any other
                    // code shows the server's message.
                    if("000".equals(code)){

                        getMerchantMsg(gateId,orgNo);
                    }else{

                        ToastUtils.getToastShowCenter(ChoseBackWayActivity.this, msg).show();
                    }

                }catch(JSONException e){

                    e.printStackTrace();
                }
            }
        }, param.getParams());

    }

    /**
     * 获取支付方式
     */
    private void searchPaYWayMsg() {

        // Fetches the selectable channels, filtered to gateType "3" with the switch set to "Y".
        xProgressDialog.show();

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("gateType", "3");
        param.put("switchButton", "Y");//可用

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() +
                "searchPaYWayMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                xProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {

                xProgressDialog.dismiss();
                System.out.println(response);

                try{

                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String msg = json.optString("message");

                    if("000".equals(code)){

                        String data = json.optString("data");
                        // The parsed entries are appended to payWays, not swapped in. This request
                        // runs once, from onCreate.
                        payWays.addAll(JSON.parseArray(data,PayWay.class));

                        payWayCommonAdapter.notifyDataSetChanged();
                    }else{

                        // A non-"000" code leaves the list empty and shows the server's message.
                        ToastUtils.getToastShowCenter(ChoseBackWayActivity.this, msg).show();
                    }

                }catch(JSONException e){

                    e.printStackTrace();
                }


            }
        }, param.getParams());

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long l) {

        // The position indexes payWays directly. This works because the adapter renders that same
        // list with no header rows.
        payWay = payWays.get(position);
        GlobalVariables.gateId = payWay.getGateId();
        GlobalVariables.orgNo = payWay.getOrg_no();
        getMerchantMsg(GlobalVariables.gateId, GlobalVariables.orgNo);
    }
}
