/*
 * Shows products in a two-column grid loaded page by page from the server, with pull-to-refresh
 * for the first page and load-more for later pages. onCreate runs initData, initView and setting
 * in that order, and the first onStart then starts a refresh. onRefresh and onLoadMore both go
 * through getProductList, which posts the page request and merges the JSON reply into listData and
 * the adapter. startSize carries the next page number from one call to the next. Tapping an item
 * opens its detail screen only when the saved login flag is "Y"; otherwise it opens the login
 * screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.OwnerGoodsListAdapter;
import cn.elrefen.eneity.XqProductManage;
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

public class OwnerGoodsListActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener {

    private GridLayoutManager layoutManager;
    private OwnerGoodsListAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    private List<XqProductManage> listData = new ArrayList<XqProductManage>();
    /**
     * Next page number for load-more: 1 until the first refresh returns products, then set to 2
     * and raised by one after each non-empty load-more page.
     */
    private int startSize = 1;
    /**
     * Sent as pageSize, so each request asks for up to 20 products.
     */
    private int endSize = 20;

    /**
     * Only decides whether onStart refreshes: initData sets "-1", and the first onStart turns it
     * into "0" and refreshes once. It is not among the request parameters.
     */
    private String mainCategoryId = "0";

    private int goodsId = 0;
    private Intent i;

    private TextView tv_back;
    private TextView tv_finish;
    private TextView tv_title;

    private String isLogined;
    private String merId;
    private String loginId;

    /**
     * Stores the value and starts a refresh if the list view already exists. If this is called
     * before onCreate, initData later overwrites the value with "-1".
     */
    public void setMainCategoryId(String mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
        if(mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_goods_list);
        // initData must run first, because setting uses the layout manager and adapter it creates
        // and the views that initView finds. Swapping the order leaves those fields null when
        // setting reads them.
        initData();
        initView();
        setting();
    }

    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts with listData, which is still empty here; getProductList fills it
        // after each reply.
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish.setVisibility(View.GONE);
        tv_finish.setText("购物车");
        tv_title.setText("机器购买");
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initData() {
        mainCategoryId = "-1";
        // Login state is read here and read again when an item is tapped, so a later login is
        // seen.
        isLogined = sp.getString("isLogined","N");
        merId = sp.getString("merId","");
        loginId = sp.getString("loginId","");
        layoutManager = new GridLayoutManager(this, 2);
        // The adapter gets merId and loginId as they were read at creation, so a later login does
        // not reach it.
        mAdapter = new OwnerGoodsListAdapter(this, merId, loginId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the automatic first load only once: the first onStart finds "-1", switches it to
        // "0" and refreshes. Returning to this screen later does not reload unless mainCategoryId
        // has been set back to "-1".
        if(mRecyclerView != null && "-1".equals(mainCategoryId)) {
            mainCategoryId = "0";
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // Any value other than "Y", including the default "N", sends the user to LoginActivity
        // instead of the details.
        isLogined = sp.getString("isLogined","N");
        if(!isLogined.equals("Y")){
            Toast.makeText(OwnerGoodsListActivity.this, "请先进行登录", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(OwnerGoodsListActivity.this,LoginActivity.class);
            startActivity(i);
        }else {
            // The tapped position indexes listData, which getProductList fills in the same order
            // as the items it hands to the adapter.
            goodsId = listData.get(position).getId();
            i = new Intent(OwnerGoodsListActivity.this, OwnerGoodsDetailsActivity1.class);
            i.putExtra("goodsId", goodsId);
            startActivity(i);
        }
    }

    private void getProductList(final String status) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // A refresh always asks for page 1, and a load-more asks for startSize. Example: after a
        // successful refresh startSize is 2, so the next two load-mores ask for pages 2 and 3.
        params.put("pageNum", (status.equals("onRefresh") ? 1 : startSize) + "");
        params.put("pageSize", endSize + "");
        params.put("isTk","0");
        String url = ServerAddress.getDzswServerAddress() + "xq/queryProductAll.jhtml";
        // The callback keeps the status string, which decides on each branch whether the refresh
        // indicator or the load-more indicator is closed.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(OwnerGoodsListActivity.this, "请求失败，请检查网络连接！").show();
                // Each branch closes the indicator that matches the request, so the list leaves
                // its refreshing or loading state.
                if(status.equals("onRefresh")){
                    mRecyclerView.refreshComplete();
                }else if(status.equals("onLoadMore")){
                    mRecyclerView.loadMoreComplete();
                }
            }
            @Override
            public void onResponse(String res) {
                try {
                    //返回为空
                    if("".equals(res)){
                        ToastUtils.getToastShowCenter(OwnerGoodsListActivity.this, "暂无更多商品！").show();
                        if(status.equals("onRefresh")){
                            mRecyclerView.refreshComplete();
                        }else if(status.equals("onLoadMore")){
                            mRecyclerView.loadMoreComplete();
                        }
                        return;
                    }
                    JSONObject obj;
                    String code, content, message;
                    obj = new JSONObject(res);
                    code = obj.optString("code");
                    message = obj.optString("message");
                    // "000" is handled as success; any other code shows the server's message and
                    // leaves the data as it was.
                    if("000".equals(code)){
                        JSONArray array = obj.getJSONArray("content");
                        List<XqProductManage> beansRE = new ArrayList<XqProductManage>();
                        // An empty content array changes nothing, so startSize stays the same and
                        // the next load-more asks for the same page again.
                        if(array.length() > 0){
                            content = obj.optString("content");
                            beansRE.addAll(JSON.parseArray(content,XqProductManage.class));
                            if(status.equals("onRefresh")){
                                // A refresh replaces the list contents, while a load-more appends
                                // to them.
                                listData.clear();
                            }
                            listData.addAll(JSON.parseArray(content,XqProductManage.class));
                            if(status.equals("onRefresh")){
                                mAdapter.setListAll(beansRE);
                                // Page 1 is now loaded, so the next load-more asks for page 2.
                                startSize = 2;
                            }else if(status.equals("onLoadMore")){
                                mAdapter.addItemsToLast(beansRE);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                startSize++;
                            }
                            mRecyclerView.setPullRefreshEnabled(true);
                        }
                    }else{
                        ToastUtils.getToastShowCenter(OwnerGoodsListActivity.this, message).show();
                    }
                    if(status.equals("onRefresh")){
                        mRecyclerView.refreshComplete();
                    }else if(status.equals("onLoadMore")){
                        mRecyclerView.loadMoreComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(OwnerGoodsListActivity.this, "系统错误！").show();
                    if(status.equals("onRefresh")){
                        mRecyclerView.refreshComplete();
                    }else if(status.equals("onLoadMore")){
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, params.getParams());

    }

    @Override
    public void onClick(View view) {
        int ids = view.getId();
        switch (ids){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                // The cart button is hidden in setting, so this branch runs only after that button
                // has been made visible.
                i = new Intent(OwnerGoodsListActivity.this,ShopCartActivity1.class);
                startActivity(i);
                break;
        }
    }
}
