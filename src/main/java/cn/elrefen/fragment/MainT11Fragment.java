/*
 * Shows a two-column grid of products loaded page by page from the server, with pull-to-refresh
 * and pull-up loading. onCreateView builds everything in a fixed order. The list's loading
 * listener then calls onRefresh or onLoadMore, and both go through getProductList. That method
 * posts pageNum and pageSize, then either replaces or appends the parsed items in both listData
 * and the adapter, and ends the list's loading state. Item clicks look up products by position in
 * listData and need the stored login flag to be "Y". The cart label opens the shopping cart.
 */
package cn.elrefen.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.LoginActivity;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.R;
import cn.elrefen.ShopCartActivity1;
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

public class MainT11Fragment extends Fragment implements XRecyclerView.LoadingListener,BaseRecyclerViewAdapter.OnItemClickListener,View.OnClickListener{
    private OwnerGoodsListAdapter mAdapter; // 商品列表数据适配器
    private GridLayoutManager layoutManager; // 网格布局管理器
    private XRecyclerView mRecyclerView; // 网格布局控件
    private List<XqProductManage> listData = new ArrayList<>(); // 存放显示数据集合
    /**
     * Next page number for load-more. It becomes 2 after a refresh that returns items and goes up
     * by one after each non-empty load-more page. For example, a refresh fetches page 1, then
     * load-more fetches page 2 and then page 3.
     */
    private int startSize = 1; // 页面开始长度
    /**
     * Sent as pageSize on every request; it is never changed.
     */
    private int endSize = 20; // 页面默认长度
    /**
     * Not sent to the server here. initData sets it to "-1" so that the first onStart starts one
     * refresh.
     */
    private String mainCategoryId = "0"; // 主分类id
    private Intent intent;

    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_finish;
    /**
     * Id of the last clicked product, passed to the details screen as the "goodsId" extra.
     */
    private int goodsId = 0;
    private View t11Layout ;
    private SharedPreferences sp ;
    /**
     * Read from the "akypos" preferences in initData. merId and loginId are handed to the adapter
     * when it is created.
     */
    private String isLogined,merId,loginId;

    public MainT11Fragment() {
        // Required empty public constructor
    }

    /**
     * 设置主分类id.
     * @param mainCategoryId 主分类id
     */
    public void setMainCategoryId(String mainCategoryId) {
        // Before onCreateView this value is only stored, and initData then overwrites it with
        // "-1". Once the list exists, setting an id starts a refresh.
        this.mainCategoryId = mainCategoryId;
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         t11Layout = inflater.inflate(R.layout.activity_owner_goods_list, container, false);
        // The order is required: initData creates the layout manager and adapter, initView finds
        // the views, and setting wires them together. Running setting earlier would dereference
        // null fields.
        initData();
        initView();
        setting();
        return t11Layout;
    }

    private void setting() {
        // Vertical grid with 2 spans from initData, so products fill two per row.
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager); // 网格布局管理器
        mRecyclerView.setPullRefreshEnabled(true); // 启用下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true); // 启用上拉加载
        mRecyclerView.setLoadingListener(this); // 设置刷新监听
        mRecyclerView.setAdapter(mAdapter); // 添加适配器
        mAdapter.setListAll(listData); // 列表显示数据
        mAdapter.setOnItemClickListener(this);
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        // The right-hand title label is reused as the cart button, which onClick handles.
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("购物车");
        tv_title.setText("机器购买");
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) t11Layout.findViewById(R.id.recyclerView);
        tv_back=(TextView)t11Layout.findViewById(R.id.tv_back);
        tv_title=(TextView)t11Layout.findViewById(R.id.tv_title);
        tv_finish=(TextView)t11Layout.findViewById(R.id.tv_finish);
    }

    private void initData() {
        // isLogined defaults to "N", so a missing flag counts as logged out.
        sp= getActivity().getSharedPreferences("akypos",getActivity().MODE_PRIVATE);
        mainCategoryId="-1";
        isLogined= sp.getString("isLogined","N");
        merId= sp.getString("merId","");
        loginId= sp.getString("loginId","");
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new OwnerGoodsListAdapter(getActivity(),merId,loginId);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs only while the marker is "-1". Changing it to "0" keeps later onStart calls, such
        // as returning from the details screen, from refreshing again.
        if (mRecyclerView != null && "-1".equals(mainCategoryId)) {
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
        Log.e("test","=======isRefreshing======="+mRecyclerView.isRefreshing());
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test","=======onLoadMore======="+mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }
    @Override
    public void onItemClick(View view, Object item, int position) {
        // The login flag is read again, so a login made while this view exists counts too.
        isLogined= sp.getString("isLogined","N");
        // Any stored value other than "Y" sends the user to the login screen.
        if(!isLogined.equals("Y")){
            Toast.makeText(getActivity(),"请先进行登录",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(),LoginActivity.class));
            return;
        }
        // The position indexes listData, which getProductList keeps in the same order as the
        // adapter's items.
        goodsId=listData.get(position).getId();
        intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
        intent.putExtra("goodsId",goodsId);
        startActivity(intent);
    }
    /**
     * @param status 请求来源：onRefresh 或 onLoadMore
     * @note 获取产品列表
     */
    private void getProductList(String status){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // A refresh always asks for page 1, whatever startSize holds. A load-more asks for
        // startSize.
        param.put("pageNum", ""+("onRefresh".equals(status) ? 1 : startSize));
        param.put("pageSize",""+endSize);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"xq/queryProductAll.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                        // Ends whichever loading state started this request so the list can accept
                        // the next pull.
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // An empty body is treated as "no more goods". The list data and
                            // startSize stay unchanged.
                            if("".equals(response)){
                                ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();
                                if (status.equals("onRefresh")) {
                                    mRecyclerView.refreshComplete();
                                } else if (status.equals("onLoadMore")) {
                                    mRecyclerView.loadMoreComplete();
                                }
                                return;
                            }
                            JSONObject jobj = new JSONObject(response);
                            String code = jobj.optString("code");
                            String message = jobj.optString("message");
                            // "000" is the success code. Any other code shows the server's message
                            // and keeps the current data.
                            if("000".equals(code)){
                                JSONArray jsonArray =jobj.getJSONArray("content");
                                List tmpList = new ArrayList();
                                // An empty content array leaves the data and startSize unchanged,
                                // so the next load-more asks for the same page again.
                                if(jsonArray.length()>0){
                                    String contentStr = jobj.optString("content");
                                    tmpList.addAll(JSON.parseArray(contentStr, XqProductManage.class));
                                    // A refresh clears the list before appending, so listData ends
                                    // up holding only page 1.
                                    if (status.equals("onRefresh")) {
                                        listData.clear();
                                    }
                                    listData.addAll(JSON.parseArray(contentStr, XqProductManage.class));
                                    if (status.equals("onRefresh")) {
                                        // The adapter is replaced on refresh and appended to on
                                        // load-more, which mirrors what was done to listData.
                                        mAdapter.setListAll(tmpList);
                                        startSize = 2;
                                    } else if (status.equals("onLoadMore")) {
                                        mAdapter.addItemsToLast(tmpList);
                                        mRecyclerView.setLoadingMoreEnabled(true);
                                        startSize++;
                                    }
                                    mRecyclerView.setPullRefreshEnabled(true);
                                }
                            }else{
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }
                            // Reached after success, after a non-"000" code, and after an empty
                            // content array alike.
                            if (status.equals("onRefresh")) {
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                            if (status.equals("onRefresh")) {
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    }
                }, param.getParams());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cart label opens the shopping cart screen; every other id is ignored.
            case R.id.tv_finish:
                intent = new Intent(getActivity(), ShopCartActivity1.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
