/*
 * Shows the merchant's credit cards in a pull-to-refresh list that loads 20 rows per page from the
 * server. onCreate runs initData, initView and setting in that order; onRefresh and onLoadMore
 * both call getCardListByMerIdAndOrgNo, which requests page 1 on refresh and page startSize on
 * load-more, then replaces or appends the adapter's rows. A flag in GlobalVariables decides
 * whether onResume reloads the list. Tapping a card opens the detail screen, and tv_addCard opens
 * the add-card screen; both screens receive merchantCode.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.adapder.CardListAdapter;
import cn.elrefen.eneity.ZNHCard;
import cn.elrefen.util.GlobalVariables;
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

public class ZNHActivityCardList extends BaseActivity implements XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener {

    private CardListAdapter mAdapter;
    private String merId;
    private String loginId;
    private GridLayoutManager layoutManager;
    /**
     * The adapter starts with this empty list. Every successful response also appends its parsed
     * rows here.
     */
    private List<ZNHCard> listData = new ArrayList<>();
    private XRecyclerView mRecyclerView;
    /**
     * Page number the next load-more asks for. A successful refresh sets it to 2 because the
     * refresh already fetched page 1. Each successful load-more adds one. Failures leave it
     * unchanged, so the same page is asked for again.
     */
    private int startSize = 1;
    /**
     * Page size sent as pageSize on every request.
     */
    private int endSize = 20;
    private TextView tv_back, tv_title, tv_finish, tv_addCard;
    private String merchantCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before setting, because setting uses layoutManager and mAdapter.
        // initView must also run before setting, because setting uses the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znh_cardlist);

        initData();
        initView();
        setting();

    }


    private void initData() {
        merchantCode = getIntent().getStringExtra("merchantCode");
        //保存平台商编号
        sp.edit().putString("platMerchantCode", merchantCode).commit();
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");

        // A span count of 1 makes the grid a single column of cards.
        layoutManager = new GridLayoutManager(this, 1);
        mAdapter = new CardListAdapter(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_addCard = (TextView) findViewById(R.id.tv_addCard);


    }

    private void setting() {
        tv_title.setText("我的信用卡");

        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
        tv_back.setOnClickListener(this);
        tv_addCard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list only reloads when the flag is -1 or 1. Resetting it to 0 means coming back from
        // another screen does not reload, unless other code sets the flag to 1 again.
        if (GlobalVariables.isRefushCrieds == -1 || GlobalVariables.isRefushCrieds == 1) {
            mRecyclerView.setRefreshing(true);
            GlobalVariables.isRefushCrieds = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting -1 makes the next instance of this screen reload on its first onResume.
        GlobalVariables.isRefushCrieds = -1;
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        getCardListByMerIdAndOrgNo("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getCardListByMerIdAndOrgNo("onLoadMore");
    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {

        // The detail screen gets the clicked position as the adapter reports it, plus
        // merchantCode.
        i = new Intent(this, ZNHActivityCardDetail.class);
        i.putExtra("position", position);
        i.putExtra("merchantCode", merchantCode);
        startActivity(i);
    }


    private void getCardListByMerIdAndOrgNo(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // On refresh the page number is always 1. On load-more it is startSize. For example, after
        // a refresh startSize is 2, so the first load-more asks for page 2 with pageSize 20, rows
        // 21 to 40.
        param.put("pageNum", (status.equals("onRefresh") ? 1 : startSize) + "");
        param.put("pageSize", endSize + "");
        param.put("merId", merId);
        param.put("orgNo", GlobalVariables.orgNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCardListByMerIdAndOrgNo.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(ZNHActivityCardList.this, "请求失败，请检查网络连接！").show();
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                    // A refresh always asks for page 1; a failed one leaves startSize as it was,
                    // so the next load-more asks for the page after the rows shown.
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "000" counts as success. For any other code the branch below just
                    // stops the spinner and keeps startSize.
                    if ("000".equals(json.optString("code"))) {
                        List<ZNHCard> data = new ArrayList<>();
                        String dataString = json.optString("data");
                        data.addAll(JSON.parseArray(dataString, ZNHCard.class));
                        listData.addAll(JSON.parseArray(dataString, ZNHCard.class));

                        if (status.equals("onRefresh")) {
                            // A refresh replaces the adapter's rows with the new page, which drops
                            // any pages added earlier.
                            mAdapter.setListAll(data);
                            mRecyclerView.refreshComplete();
                            startSize = 2;
                        } else if (status.equals("onLoadMore")) {
                            mAdapter.addItemsToLast(data);
                            mRecyclerView.loadMoreComplete();
                            // Load-more is turned back on after each successful page, so the list
                            // can keep paging.
                            mRecyclerView.setLoadingMoreEnabled(true);
                            startSize = startSize + 1;
                        }
                    } else {
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(ZNHActivityCardList.this, "系统错误！").show();
                    if (status.equals("onRefresh")) {
                        mRecyclerView.refreshComplete();
                    } else if (status.equals("onLoadMore")) {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, param.getParams());
    }

    private Intent i,intent;

    @Override
    public void onClick(View v) {
        // The back view closes this screen. The add-card view opens the add-card screen and passes
        // merchantCode.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_addCard:
                intent = new Intent(ZNHActivityCardList.this,ZNHActivityAddCard1.class);
                intent.putExtra("merchantCode",merchantCode);
                startActivity(intent);
                break;
        }

    }

}
