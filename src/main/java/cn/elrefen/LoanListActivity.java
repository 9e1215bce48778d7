/*
 * Shows the merchant's loan application history as a list. onCreate builds an empty details list
 * and its adapter, binds the views, attaches the adapter, then posts the merchant id to the
 * server. The response callback parses each element of the "data" array into a LoanDetail, appends
 * it to details, and signals the handler, which refreshes the adapter or shows a failure toast.
 * The adapter and the callback share the same details list, so new rows appear only once the
 * handler triggers a refresh.
 */
package cn.elrefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.LoanDetail;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanListActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView back;
    private DynamicListView dlv_loanlist;
    private List<LoanDetail> details;
    private CommonAdapter<LoanDetail> adapter;
    /**
     * Created with the activity, so the adapter refresh runs on the thread that built the views,
     * whichever thread delivers the response. what 0 means items were appended to details,
     * what 1 means the list could not be loaded.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1){
                Toast.makeText(LoanListActivity.this, "获取申请历史失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_list);
        // initData must run before setting, because setting hands the adapter that initData
        // creates to the list view; initView must also precede setting so the views it configures
        // are not null.
        initData();
        initView();
        setting();
        getDaiKuanParms();
    }

    private void setting() {
        title.setText("申请历史");
        back.setOnClickListener(this);
        dlv_loanlist.setAdapter(adapter);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
        dlv_loanlist = (DynamicListView) findViewById(R.id.dlv_loanlist);
    }

    private void initData() {
        // Stores the preferences in the inherited sp field; getDaiKuanParms later reads merId from
        // it, falling back to an empty string when the key is absent.
        sp = getSharedPreferences("akypos", MODE_PRIVATE);
        details = new ArrayList<>();
        adapter = new CommonAdapter<LoanDetail>(this,details,R.layout.item_loan) {
            @Override
            public void convert(ViewHolder holder, LoanDetail loanDetail) {
                holder.setText(R.id.tv_goodsName,loanDetail.getGoodsName());
                holder.setText(R.id.tv_goodsType,loanDetail.getLoanType());
                holder.setText(R.id.tv_loanLimit,loanDetail.getLoanLimit());
                holder.setText(R.id.tv_loanQixian,loanDetail.getLoanTime());
                holder.setText(R.id.tv_loanTime,loanDetail.getCreateTime());
                // Codes 0, 1 and 2 map to the three review texts; any other code is shown as its
                // number, so a status of 5 displays "5".
                holder.setText(R.id.tv_loanStatus,loanDetail.getStatus()==0?"审核中":loanDetail.getStatus()==1?"审核通过":loanDetail.getStatus()==2?"审核失败":""+loanDetail.getStatus());
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back){
            finish();
        }
    }

    private void getDaiKuanParms(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",sp.getString("merId",""));
        OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_getLoanList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws JSONException when "data" is missing or not an array,
                    // which reaches the catch and shows the failure toast; an empty array adds
                    // nothing but still sends the refresh message.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0;i<jsonArray.length();i++){
                        // Each element is read back as a JSON string and handed to fastjson, which
                        // maps its fields onto a LoanDetail.
                        String dataJson = jsonArray.getString(i);
                        LoanDetail detail = JSON.parseObject(dataJson,LoanDetail.class);
                        details.add(detail);
                    }
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }, param.getParams());
    }

}
