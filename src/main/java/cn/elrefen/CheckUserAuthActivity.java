/*
 * Shows merchants' real-name audit records from getAppLoanAudit.jhtml and opens
 * UserAuthDetailActivity for the tapped one. onCreate builds the adapter over appLoanAudits, binds
 * the views and attaches the adapter. onResume then clears the list and fetches it again, so the
 * records are reloaded each time the screen comes back to the foreground.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.AppLoanAudit;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserAuthActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    private TextView title;
    private TextView back;
    private ListView lv_check_auth;

    /**
     * Shared by the adapter, the response callback and onItemClick; row positions in the list
     * match indexes here.
     */
    private List<AppLoanAudit> appLoanAudits;
    private CommonAdapter<AppLoanAudit> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user_auth);
        initData();
        initView();
        setting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The response handler appends, so clearing first keeps a return from the detail screen
        // from doubling the rows.
        appLoanAudits.clear();
        adapter.notifyDataSetChanged();
        getCheckListUsers();
    }

    private void initData(){
        appLoanAudits = new ArrayList<>();
        adapter = new CommonAdapter<AppLoanAudit>(this,appLoanAudits,R.layout.item_check_user_list) {
            @Override
            public void convert(ViewHolder holder, AppLoanAudit appLoanAudit) {
                holder.setText(R.id.tv_name,appLoanAudit.getMerchantname());
                holder.setText(R.id.tv_openTime,appLoanAudit.getOpenDate());
                // "I" shows as pending and "F" as rejected; for any other value the status text is
                // not set.
                if(appLoanAudit.getIsAuthentication().equals("I")){
                    holder.setText(R.id.tv_checkStatu,"待审核");
                }else if(appLoanAudit.getIsAuthentication().equals("F")){
                    holder.setText(R.id.tv_checkStatu,"已驳回");
                }
            }
        };
    }

    private void initView(){
        lv_check_auth = (ListView) findViewById(R.id.lv_check_auth);
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
    }

    private void setting(){
        lv_check_auth.setAdapter(adapter);
        lv_check_auth.setOnItemClickListener(this);
        title.setText("实名审核列表");
        back.setOnClickListener(this);
    }

    private void getCheckListUsers(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The request carries no parameters.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getAppLoanAudit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // A missing "audits" key throws JSONException, which is only logged below, so
                    // the list stays empty.
                    JSONArray jsonArray = res.getJSONArray("audits");
                    // An empty array changes nothing, leaving the already-cleared list on screen.
                    if(jsonArray.length()>0){
                        AppLoanAudit appLoanAudit = null;
                        for(int i =0;i<jsonArray.length();i++){
                            // Each array element is parsed by fastjson into an AppLoanAudit before
                            // being added.
                            appLoanAudit = JSON.parseObject(jsonArray.getString(i),AppLoanAudit.class);
                            appLoanAudits.add(appLoanAudit);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.lv_check_auth){
            // The record's getAuthMerId value is what the detail screen receives, under the key
            // "merId".
            String auditId = appLoanAudits.get(position).getAuthMerId();
            Intent intent = new Intent(this,UserAuthDetailActivity.class);
            intent.putExtra("merId",auditId);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_back){
            finish();
        }
    }
}
