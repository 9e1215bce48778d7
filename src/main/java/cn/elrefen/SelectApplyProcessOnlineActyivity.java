/*
 * Lists banks fetched from the server in a grid, and opens BankOpenActivity for the tapped bank
 * with that bank's progress-query URL and name. initData builds the adapter over applyCards, and
 * initView finds the views and also starts the bank request. The response appends each parsed
 * ApplyCard to applyCards and refreshes the adapter. setting attaches the adapter and the back and
 * item listeners.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.ApplyCreditCardAdapter;
import cn.elrefen.eneity.ApplyCard;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线查询进度
 */
public class SelectApplyProcessOnlineActyivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_back, tv_title;
    private GridView gridView;
    private ApplyCreditCardAdapter adapter;
    /**
     * The adapter is built over this same list, so appending here and calling notifyDataSetChanged
     * is what fills the grid.
     */
    private List<ApplyCard> applyCards = new ArrayList<ApplyCard>();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_select);
        initData();
        initView();
        setting();
    }


    private void setting() {
        gridView.setAdapter(adapter);
        tv_title.setText("申请进度");
        tv_back.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    private void initData() {
        // Must run before initView, because initView starts the request whose response notifies
        // this adapter.
        adapter = new ApplyCreditCardAdapter(this, applyCards);
    }


    private void initView() {
        gridView = (GridView) findViewById(R.id.gv_yinhang);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        // The bank list is requested here, not from onCreate directly. That makes initView depend
        // on initData having created the adapter.
        getBankList();
    }


    private void getBankList() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getBanks.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("TEST", "getBanks failed", e);
                Toast.makeText(SelectApplyProcessOnlineActyivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String rt) {
                Log.i("TEST", rt);
                try {
                    // The reply is expected to be an object holding "banks", which holds "msg" and
                    // a "data" array. A missing "banks" throws JSONException, and that is only
                    // logged.
                    JSONObject jb = new JSONObject(rt).getJSONObject("banks");
                    // optString gives "" when "msg" is absent, so equals cannot throw. Any value
                    // other than "OK" leaves the grid empty and shows nothing.
                    boolean isOk = jb.optString("msg").equals("OK");
                    if (isOk) {
                        JSONArray ja = jb.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            // Each array element is turned back into its JSON text and parsed into
                            // an ApplyCard.
                            ApplyCard as = JSON.parseObject(ja.getString(i), ApplyCard.class);
                            applyCards.add(as);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this, BankOpenActivity.class);
        // position maps directly to applyCards, the list backing the adapter.
        intent.putExtra("url", applyCards.get(position).getQueryUrl());
        intent.putExtra("bankName",applyCards.get(position).getBankName());
        startActivity(intent);
    }
}
