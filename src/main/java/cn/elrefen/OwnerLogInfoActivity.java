/*
 * Shows shipment tracking for one order from a JSON string passed in the intent, with the carrier
 * name and tracking number in a header. onCreate runs initData, initView and setting. It then
 * calls getLogInfo, which parses the JSON, sorts the trace entries newest first, numbers them and
 * refreshes the list so that the newest entry is highlighted.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.eneity.LogInfo;
import cn.elrefen.util.SortListUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerLogInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_log_name;
    private TextView tv_log_order;
    private ListView lv_log;
    private LinearLayout ll_back;
    private TextView tv_title;

    private List<LogInfo> logInfos;
    private CommonAdapter<LogInfo> logInfoCommonAdapter;

    private String logMessage;
    private String logName;
    private String logNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_info);
        initData();
        initView();
        setting();
        // getLogInfo runs after setting, so the adapter is already attached when it calls
        // notifyDataSetChanged.
        getLogInfo();
    }

    public void initData(){
        logInfos = new ArrayList<>();
        // getExtras() must return non-null, so the caller has to pass at least one extra. A
        // missing logMessage defaults to "", which makes getLogInfo take its JSONException branch
        // and show "暂无物流信息".
        logMessage = getIntent().getExtras().getString("logMessage","");
        logName = getIntent().getExtras().getString("logName","暂无物流信息");
        logNum = getIntent().getExtras().getString("logNum","暂无物流单号");
        logInfoCommonAdapter = new CommonAdapter<LogInfo>(OwnerLogInfoActivity.this,logInfos,R.layout.item_log_info) {
            @Override
            public void convert(ViewHolder holder, LogInfo logInfo) {
                holder.setText(R.id.tv_log_info,(logInfo.getAcceptStation()));
                holder.setText(R.id.tv_log_time,(logInfo.getAcceptTime()));
                // positon holds the entry's index after sorting, set in getLogInfo. Only index 0,
                // the newest entry, gets the visible marker and blue text.
                if(logInfo.getPositon() == 0){
                    holder.setImageViewVisibility(R.id.img_log, View.VISIBLE);
                    holder.setTextColor(R.id.tv_log_info,getResources().getColor(R.color.blue_xyk));
                }else {
                    // INVISIBLE rather than GONE keeps the marker's space, so every row lines up.
                    holder.setImageViewVisibility(R.id.img_log, View.INVISIBLE);
                    holder.setTextColor(R.id.tv_log_info,getResources().getColor(R.color.gray));
                }
            }
        };
    }

    public void initView(){
        tv_log_name = (TextView) findViewById(R.id.tv_log_name);
        tv_log_order = (TextView) findViewById(R.id.tv_log_order);
        lv_log = (ListView) findViewById(R.id.lv_log);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    public void setting(){
        tv_title.setText("物流详情");
        tv_log_name.setText(logName);
        tv_log_order.setText(logNum);
        lv_log.setAdapter(logInfoCommonAdapter);
        ll_back.setOnClickListener(this);
    }

    public void getLogInfo(){
        try {
            JSONObject data = new JSONObject(logMessage);
            String code = data.optString("code");
            String message = data.optString("message");
            //查询物流信息成功
            if(code.equals("000")){
                // On success, the message field holds another JSON string, parsed again here to
                // reach the traces array.
                JSONObject content = new JSONObject(message);
                JSONArray traces = content.getJSONArray("traces");
                if(traces.length() > 0){
                    String logInfo = content.optString("traces");
                    logInfos.addAll(JSON.parseArray(logInfo,LogInfo.class));
                    //按时间倒序排序，最新的物流信息排在最前
                    SortListUtil.sort(logInfos, "acceptTime", "desc");
                    // Positions are assigned after sorting, so that 0 marks the newest entry.
                    for(int i=0;i<logInfos.size();i++){
                        logInfos.get(i).setPositon(i);
                    }
                    // logInfos was filled in place after being handed to the adapter; this call
                    // tells the list to redraw.
                    logInfoCommonAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.getToastShowCenter(OwnerLogInfoActivity.this,"暂无物流信息").show();
                }
            }else {
                // Any code other than "000" shows the server's message and leaves the list empty.
                ToastUtils.getToastShowCenter(OwnerLogInfoActivity.this,message).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.getToastShowCenter(OwnerLogInfoActivity.this,"暂无物流信息").show();
        }
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        switch (ids){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
