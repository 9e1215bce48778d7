/*
 * Shows a two-column grid of products that the server sends page by page, with pull-to-refresh and
 * load-more, and opens a product's detail screen on tap once the user is logged in. onCreate reads
 * the saved login data and the title and remendType extras, binds the views, then wires the list;
 * a remendType other than "-1" starts a refresh at once. Each refresh or load-more calls
 * getProductList. Its async callback fills listData and the adapter together, moves the page
 * counter on and ends the matching loading indicator. The pause flag is set to 0 in onDestroy, and
 * the error callback and the non-empty response path check it before touching views.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.elrefen.util.StringUtil;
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

public class FuGouAndHBActivity extends BaseActivity implements XRecyclerView.LoadingListener,BaseRecyclerViewAdapter.OnItemClickListener,View.OnClickListener {
    private XRecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    //创建适配器
    private OwnerGoodsListAdapter mAdapter;
    //创建数据源
    private List<XqProductManage> listData = new ArrayList();
    private Intent i;
    private SharedPreferences sp;
    //是否登录
    private String isLogined;
    private String merId,loginId;
    /**
     * Page number sent as pageNum, starting at 1. A refresh requests page 1 and then sets it to 2,
     * and each load-more adds one.
     */
    private int startSize = 1;
    /**
     * Page size sent as pageSize; a page with fewer items than this is taken as the last one and
     * turns load-more off.
     */
    private int endSize = 10;
    private String mainCategoryId="0";
    /**
     * Sent as isTk; "-1" is the default when the intent has no remendType extra, and with it
     * onCreate does not start a refresh on its own.
     */
    private String remendType="-1";
    private TextView tv_back;
    private TextView tv_title;
    private String title="";
    private int goodsId = 0;

    /**
     * Changes the list filter from outside and restarts loading; a null or empty type is stored as
     * "0". Before initView has run, mRecyclerView is null, so only the fields change and no
     * request is made.
     */
    public void setMainCategoryId(String id,String remendType){
        mainCategoryId = id;
        if(StringUtil.isNullOrEmpty(remendType)){
            this.remendType = "0";
        }else {
            this.remendType = remendType;
        }
        // Starting the refresh indicator is how loading is kicked off here; getProductList is not
        // called directly.
        if(mRecyclerView != null){
            mRecyclerView.setRefreshing(true);
        }
    }
    /**
     * 1 while the activity is alive, 0 after onDestroy; async callbacks compare it with 1 before
     * updating views.
     */
    private int pause = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_model);
        // Order matters: setting() uses the layout manager and adapter built in initData and the
        // views found in initView, so calling it before either would hit null fields.
        initData();
        initView();
        setting();
        if(!"-1".equals(remendType)){
            mRecyclerView.setRefreshing(true);
        }
    }

    private void setting(){
        tv_title.setText(title);
        tv_back.setOnClickListener(this);
        layoutManager.setAutoMeasureEnabled(true);
        //设置纵向滚动
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置上下拉刷新是否可用
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        //设置用户操作监听
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts from the same listData list, and later updates go through setListAll
        // and addItemsToLast, so the adapter and listData stay in step, which onItemClick relies
        // on.
        mAdapter.setListAll(listData);
        //监听item点击事件
        mAdapter.setOnItemClickListener(this);
    }
    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        sp = getSharedPreferences("akypos", MODE_PRIVATE);
        isLogined = sp.getString("isLogined", "N");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId","");
        //标题
        title=getIntent().getExtras().getString("title", "");
        remendType=getIntent().getExtras().getString("remendType", "-1");
        layoutManager = new GridLayoutManager(this, 2);
        mAdapter = new OwnerGoodsListAdapter(this,merId,loginId);
    }

    @Override
    public void onStart(){
        super.onStart();
        // mainCategoryId starts as "0", so this only fires after setMainCategoryId has set it to
        // "-1"; it is reset to "0" first so the next onStart does not refresh again.
        if(mRecyclerView != null && "-1".equals(mainCategoryId) ){
            mainCategoryId="0";
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        pause = 0;
    }



    //下拉刷新
    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        String status = "onRefresh";
        // A short page or an error code turns load-more off; a refresh turns it back on so paging
        // can start over from page 1.
        mRecyclerView.setLoadingMoreEnabled(true);
        //网络请求
        getProductList(status);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        String status = "onLoadMore";
        //网络请求
        getProductList(status);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // isLogined is read again here and defaults to "N", so a later login is seen here.
        isLogined = sp.getString("isLogined", "N");
        if (!isLogined.equals("Y")) {
            Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // position indexes listData, which holds the same items in the same order as the
            // adapter because both are filled from each response.
            goodsId = listData.get(position).getId();
            i = new Intent(this, OwnerGoodsDetailsActivity1.class);
            i.putExtra("goodsId", goodsId);
            startActivity(i);
        }
    }
    //查询商品列表
    private void getProductList(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // A refresh always asks for page 1 whatever startSize is; a load-more asks for startSize,
        // e.g. 2 right after a refresh, then 3.
        param.put("pageNum","" + (status.equals("onRefresh") ? 1 : startSize));
        param.put("pageSize", "" + endSize);
        param.put("isTk",remendType);
        String url = ServerAddress.getDzswServerAddress() + "xq/queryProductAll.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Skips the toast and the indicator reset once onDestroy has set pause to 0.
                if(pause != 1) return;
                ToastUtils.getToastShowCenter(FuGouAndHBActivity.this,"请求失败，请检查网络连接！").show();
                if(status.equals("onRefresh")){
                    mRecyclerView.refreshComplete();
                }else if(status.equals("onLoadMore")){
                    mRecyclerView.loadMoreComplete();
                }
            }
            @Override
            public void onResponse(String userJson) {
                try {
                    // An empty body is treated as no more goods; this branch runs without checking
                    // pause.
                    if (!"".equals(userJson)) {
                        JSONObject jsonResultObj = new JSONObject(userJson);
                        String code = jsonResultObj.optString("code");
                        String message = jsonResultObj.optString("message");
                        if(pause == 1){
                            if ("000".equals(code)) {
                                // getJSONArray throws JSONException when "content" is missing or
                                // not an array, which lands in the catch below and shows the
                                // system error toast.
                                JSONArray jsonResArray = jsonResultObj.getJSONArray("content");
                                List<XqProductManage> productList = new ArrayList<>();
                                if(jsonResArray.length() > 0){
                                    String goods = jsonResultObj.optString("content");
                                    productList.addAll(JSON.parseArray(goods, XqProductManage.class));
                                    // With endSize 10, a page of 7 items marks the end of the data
                                    // and disables load-more; exactly 10 keeps it on.
                                    if(productList.size() < endSize){
                                        mRecyclerView.setLoadingMoreEnabled(false);
                                    }
                                    // Only a refresh drops old rows; the content string is parsed
                                    // a second time into listData, so listData and the adapter get
                                    // separate lists of equal items.
                                    if(status.equals("onRefresh")) listData.clear();
                                    listData.addAll(JSON.parseArray(goods, XqProductManage.class));
                                    if(status.equals("onRefresh")){
                                        mAdapter.setListAll(productList);
                                        // Page 1 has just been loaded, so the next load-more
                                        // requests page 2.
                                        startSize = 2;
                                    }else if(status.equals("onLoadMore")){
                                        mAdapter.addItemsToLast(productList);
                                        startSize++;
                                    }
                                    mRecyclerView.setPullRefreshEnabled(true);
                                }
                            } else {
                                // Any code other than "000" stops load-more until the next
                                // refresh; a "000" with an empty content array leaves the list and
                                // load-more as they were.
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                            // Every handled path ends the indicator that matches the status, so
                            // the list does not stay in its loading state.
                            if(status.equals("onRefresh")){
                                mRecyclerView.refreshComplete();
                            }else if(status.equals("onLoadMore")){
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    } else {
                        ToastUtils.getToastShowCenter(FuGouAndHBActivity.this,"暂无更多商品！").show();
                        if(status.equals("onRefresh")){
                            mRecyclerView.refreshComplete();
                        }else if(status.equals("onLoadMore")){
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(FuGouAndHBActivity.this,"系统错误！").show();
                    if(status.equals("onRefresh")){
                        mRecyclerView.refreshComplete();
                    }else if(status.equals("onLoadMore")){
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        // Only the back text view is handled; it closes the screen.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
