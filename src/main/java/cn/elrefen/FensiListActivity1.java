/*
 * Shows the team-member list in an XRecyclerView backed by FensiAdapter, with team totals in a
 * header. onCreate requests the first page in refresh mode and also fetches the totals. Each page
 * request carries a status string, "onRefresh" or "onLoadMore". That string decides whether
 * results replace or extend the adapter's list, and which completion call stops the spinner.
 * startSize holds the paging state: it resets to 1 on refresh and advances after each non-empty
 * page. Load-more starts disabled and is switched on once a page returns data.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.adapder.FensiAdapter;
import cn.elrefen.eneity.TeamInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FensiListActivity1 extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener,View.OnClickListener,
        AdapterView.OnItemClickListener{

    private Intent intent;
    private LinearLayoutManager layoutManager;
    private FensiAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    /**
     * Empty list handed to the adapter in setting. Later refreshes replace the adapter's list with
     * a new one rather than filling this one.
     */
    private List<TeamInfo> listData = new ArrayList<>();
    /**
     * Sent as pageNum. It is 1 for a refresh, becomes 2 after a non-empty refresh, then goes up by
     * one after each non-empty load-more.
     */
    private int startSize = 1;
    /**
     * Sent as pageSize, so each request asks for endSize items, 1 as set here.
     */
    private int endSize = 1;
    private TextView tv_total_moneny;
    private TextView tv_total_people;
    private String merId;
    private LinearLayout ll_back;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi_list1);
        initData();
        initView();
        setting();
        // The first load uses refresh mode so its result replaces the adapter's list and sets
        // startSize to 2.
        getUserOrderListForApp("onRefresh");
        getMerTeamCount();
    }



    private void setting() {
        tv_title.setText("我的团队");
        ll_back.setOnClickListener(this);



        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull refresh and load-more both start off. Load-more is enabled by the first non-empty
        // page and disabled again by an empty one.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListAll(listData);

        mAdapter.setOnItemClickListener(this);



    }



    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_total_moneny = (TextView) findViewById(R.id.tv_total_moneny);
        tv_total_people = (TextView) findViewById(R.id.tv_total_people);


    }

    private void initData() {
        // Shared flag set to 1 so the first onResume triggers a refresh. onResume then clears it,
        // so later resumes skip the refresh until it is set to 1 again.
        Constants.isRefushOrderList = 1;
        layoutManager = new LinearLayoutManager(this);
        mAdapter = new FensiAdapter(this);
        merId = sp.getString("merId", "");

    }


    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.isRefushOrderList == 1) {
            Constants.isRefushOrderList = 0;
            //设置刷新
            if (mRecyclerView != null) {
                // The null check covers a resume before initView has bound the view.
                mRecyclerView.setRefreshing(true);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    //下拉刷新
    @Override
    public void onRefresh() {
        Log.e("test",  "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // A refresh always restarts from page 1, whatever startSize reached.
        startSize = 1;
        getUserOrderListForApp("onRefresh");

    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        Log.e("test",  "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        // Requests the page in startSize, which the last successful load already advanced.
        getUserOrderListForApp("onLoadMore");

    }

    @Override
    public void onItemClick(View view, Object item, int position) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only reads the parent id, so these clicks have no effect.
        parent.getId();
    }


    /**
     * Fills the header totals. Network errors and non-"000" codes are ignored, leaving the header
     * unchanged.
     */
    private void getMerTeamCount() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerTeamCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    jsonObject.optString("message");
                    if ("000".equals(code)) {
                        String totalAmt = jsonObject.optString("totalAmt");
                        String teamCount = jsonObject.optString("teamCount");
                        tv_total_moneny.setText(totalAmt);
                        tv_total_people.setText(teamCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * status must be exactly "onRefresh" or "onLoadMore". Any other value still sends the request,
     * but neither refreshComplete nor loadMoreComplete is called.
     */
    private void getUserOrderListForApp(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("pageNum", startSize+"");
        param.put("pageSize", endSize+"");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerTeamListNewApi.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops whichever spinner matches status and leaves startSize unchanged, so a
                // retry asks for the same page.
                ToastUtils.getToastShowCenter(FensiListActivity1.this, "请求失败，请检查网络连接！").show();
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    jsonObject.optString("message");
                    if ("000".equals(code)) {
                        // A fresh list is built so setListAll and addItemsToLast each receive
                        // their own object.
                        List<TeamInfo> list = new ArrayList<>();
                        List<TeamInfo> shops = JSON.parseArray(jsonObject.optString("teamList"), TeamInfo.class);
                        if (shops != null && shops.size() > 0) {
                            mRecyclerView.setLoadingMoreEnabled(true);
                            list.addAll(shops);
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(list);
                                mRecyclerView.refreshComplete();
                                // Page 1 has loaded, so the next load-more asks for page 2.
                                startSize=2;
                            } else if (status.equals("onLoadMore")) {
                                mAdapter.addItemsToLast(list);
                                mRecyclerView.loadMoreComplete();

                                mRecyclerView.setLoadingMoreEnabled(true);
                                startSize++;
                            }
                        } else {
                            // An empty page turns load-more off. On a refresh the adapter is also
                            // reset to the empty list, so a team with no members shows no rows.
                            mRecyclerView.setLoadingMoreEnabled(false);
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(list);
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }

                    } else {
                        // Non-"000" codes only stop the spinner, with no toast, and leave the list
                        // and startSize as they were.
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows a toast and stops the matching spinner, leaving
                    // startSize unchanged.
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(FensiListActivity1.this, "系统错误！").show();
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
