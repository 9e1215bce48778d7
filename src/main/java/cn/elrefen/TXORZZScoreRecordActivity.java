/*
 * Shows a paged list of withdrawal or transfer records for the stored merchant, chosen by the
 * fanyType extra. onCreate must run initData, initView, then setting, since setting uses the
 * adapter and layout manager from initData and the views from initView. Pull-to-refresh and
 * load-more both go through getRebateListForApp, which posts merId, page number, page size and
 * fanyType, then replaces or appends adapter rows; startSize carries the next page number between
 * calls. A static flag in Constants makes the first onResume after creation start a refresh, so
 * the list fills without user action.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.adapder.HistoryScoreRecordAdapter;
import cn.elrefen.eneity.RebateMsg;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现或转账明细
 */
public class TXORZZScoreRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private HistoryScoreRecordAdapter mAdapter;
    private List<RebateMsg> listData = new ArrayList<>();
    private String merId;
    /**
     * Next page number for load-more; set to 2 after each successful non-empty refresh and raised
     * by one after each non-empty load-more.
     */
    private int startSize = 1;
    /**
     * Page size sent with every request; nothing here changes it.
     */
    private int endSize = 10;
    /**
     * "1" selects withdrawal records; any other value, including null from a missing extra, gets
     * the transfer title in setting.
     */
    private String fanyType = "1";
    private Intent intent;
    private LinearLayout ll_back;

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_zz_score);
        initData();
        initView();
        setting();
    }

    private void setting()
    {
        if("1".equals(fanyType))
        {
            tv_title.setText("提现明细");
        }else{
            tv_title.setText("转账明细");
        }

        ll_back.setOnClickListener(this);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter gets the still-empty listData here; rows arrive later through setListAll or
        // addItemsToLast in the response callback.
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

        }


    }

    private void initData() {
        // Setting the shared flag to 1 makes the next onResume start one refresh; onResume clears
        // it, so coming back to this screen later does not reload unless the flag is set to 1
        // again.
        Constants.isRefushOrderList = 1;
        layoutManager = new LinearLayoutManager(this);
        mAdapter = new HistoryScoreRecordAdapter(this);
        // merId falls back to an empty string when nothing is stored under that key, and is then
        // sent empty.
        merId = sp.getString("merId", "");
        Intent it = getIntent();
        fanyType = it.getExtras().getString("fanyType");


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after setting has attached this activity as loading listener, so switching the list
        // into its refreshing state here is what requests the first page.
        if (Constants.isRefushOrderList == 1) {
            Constants.isRefushOrderList = 0;
            if (mRecyclerView != null) {
                mRecyclerView.setRefreshing(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object itemData, int poisition) {
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // A refresh always requests page 1; startSize moves only when it succeeds.
        getRebateListForApp("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getRebateListForApp("onLoadMore");
    }

    /**
     * status is either "onRefresh" or "onLoadMore"; each branch of both callbacks ends the
     * matching indicator with refreshComplete or loadMoreComplete.
     */
    private void getRebateListForApp(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("pageNum", "" + (status.equals("onRefresh") ? 1 : startSize));
        param.put("pageSize", "" + endSize);
        param.put("fanyType", fanyType);
        String url = ServerAddress.getDzswServerAddress() + "queryZzLog.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(TXORZZScoreRecordActivity.this, "请求失败，请检查网络连接！").show();
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.optString("code");
                    // Only code "200" reads rows; any other code just stops the indicator, with no
                    // message and no change to the list.
                    if ("200".equals(result)) {
                        JSONArray jsonArray = json.getJSONArray("obj");
                        List<RebateMsg> list = new ArrayList<RebateMsg>();
                        // A non-empty page turns load-more back on, since an earlier empty page
                        // may have switched it off.
                        if (jsonArray.length() > 0) {
                            mRecyclerView.setLoadingMoreEnabled(true);
                            // The array is parsed a second time from the raw "obj" string, this
                            // time by fastjson into RebateMsg objects.
                            list.addAll(JSON.parseArray(json.getString("obj"), RebateMsg.class));
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(list);
                                mRecyclerView.refreshComplete();
                                // Example: a refresh loads page 1 and sets startSize to 2; the
                                // next load-more asks for page 2 and raises startSize to 3.
                                startSize = 2;
                            } else if (status.equals("onLoadMore")) {
                                mAdapter.addItemsToLast(list);
                                mRecyclerView.loadMoreComplete();
                                mRecyclerView.setLoadingMoreEnabled(true);
                                startSize++;
                            }
                        } else {
                            mRecyclerView.setLoadingMoreEnabled(false);
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(list);
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    } else if (status.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (status.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(TXORZZScoreRecordActivity.this, "系统错误！").show();
                    if (status.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (status.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, param.getParams());
    }

}
