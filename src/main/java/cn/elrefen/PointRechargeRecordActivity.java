/*
 * Shows the merchant's recharge records as a paged list. Pages come from userOrder.jhtml with
 * pageNum and pageSize; a call tagged "onRefresh" asks for page 1 and replaces the list, while one
 * tagged "onLoadMore" appends a page and moves startSize on. Pull-to-refresh is turned off, and
 * loading more is switched on only after a page arrives with records. Each reply, error or parse
 * failure ends the indicator that matches its tag, so the list does not stay in a loading state.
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

import cn.elrefen.adapder.HistoryRechargeAdapter;
import cn.elrefen.eneity.PointRechargeRecord;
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

public class PointRechargeRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener,BaseRecyclerViewAdapter.OnItemClickListener,View.OnClickListener, AdapterView.OnItemClickListener {
    private XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private HistoryRechargeAdapter mAdapter;
    private List<PointRechargeRecord> listData = new ArrayList<>();
    private Intent intent;
    private TextView tv_title;
    private LinearLayout ll_back;
    private String merId;
    /**
     * Next page number to request, counting from 1.
     */
    private int startSize = 1;
    /**
     * Page size sent with each request; it never changes.
     */
    private int endSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz_score);
        initData();
        initView();
        setting();
        getUserOrderListForApp("onRefresh");
    }

    /**
     * 初始化控件
     * */
    private void setting(){
        tv_title.setText("充值明细");
        ll_back.setOnClickListener(this);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);//设置FooterView是否能进行加载更多操作
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts with the empty listData; the first request fills it.
        mAdapter.setListAll(listData);
        // 一个view的点击事件
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        // Raises the shared flag that onResume consumes on the first resume.
        Constants.isRefushOrderList = 1;
        layoutManager = new LinearLayoutManager(this);
        mAdapter= new HistoryRechargeAdapter(this);
        merId = sp.getString("merId","");
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag so the setRefreshing(true) call happens once, not on every return to
        // this screen.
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
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // A refresh always starts again from page 1.
        startSize = 1;
        getUserOrderListForApp("onRefresh");
    }


    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        // Uses startSize as set by the last successful page, which is 2 right after a refresh that
        // returned records.
        getUserOrderListForApp("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object data, int postion) {


    }

    /**
     * 获取充值列表
     * */
    private void getUserOrderListForApp(final String status){

        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("userId",merId);
        params.put("pageNum",startSize+ "");
        params.put("pageSize",endSize+"");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "userOrder.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(PointRechargeRecordActivity.this, "请求失败，请检查网络连接！").show();
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // Success is recognized only by the message text, not by a status code.
                    if("查询成功".equals(object.optString("message"))){
                        JSONArray jsonArray = object.getJSONArray("orderList");
                        List<PointRechargeRecord> rise = new ArrayList<>();

                        if(jsonArray.length()>0){//数据不为空
                            mRecyclerView.setLoadingMoreEnabled(true);//设置FooterView是否能进行加载更多操作
                            // fastjson maps orderList into PointRechargeRecord objects.
                            rise.addAll(JSON.parseArray(object.getString("orderList"), PointRechargeRecord.class));

                            if(status.equals("onRefresh")){
                                mAdapter.setListAll(rise);
                                mRecyclerView.refreshComplete();
                                // After page 1, the next load-more asks for page 2; each appended
                                // page adds one, so three load-mores after a refresh request pages
                                // 2, 3 and 4.
                                startSize = 2;
                            }else if(status.equals("onLoadMore")){
                                mAdapter.addItemsToLast(rise);
                                mRecyclerView.loadMoreComplete();
                                mRecyclerView.setLoadingMoreEnabled(true);
                                startSize+=1;
                            }
                        }else{
                            // An empty page ends paging; on refresh it also clears the list, while
                            // on load-more the shown records stay.
                            mRecyclerView.setLoadingMoreEnabled(false);//设置FooterView是否能进行加载更多操作
                            if(status.equals("onRefresh")){
                                mAdapter.setListAll(rise);
                                mRecyclerView.refreshComplete();
                            }else if(status.equals("onLoadMore")){
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    }else{//查询未成功
                        // A reply without the success message keeps the current list and only
                        // stops the indicator.
                        if(status.equals("onRefresh")){
                            mRecyclerView.refreshComplete();
                        }else if(status.equals("onLoadMore")){
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or has no orderList array, lands here.
                    ToastUtils.getToastShowCenter(PointRechargeRecordActivity.this, "系统错误！").show();
                    if (status.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (status.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

        }, params.getParams());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){

        }

    }


}
