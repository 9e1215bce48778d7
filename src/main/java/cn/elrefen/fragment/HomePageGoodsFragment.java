/*
 * Shows home-page products in a two-column grid with pull-to-refresh and load-more, and opens the
 * product detail screen when a logged-in user taps an item. onRefresh and onLoadMore both call
 * getProductList. It posts paging bounds, merId, the category id and a fixed isTk of 1, then reads
 * result.map from the reply. That map supplies the Product list plus isPlusMember and percent,
 * which the adapter receives through setValue to decide how prices are shown. A refresh replaces
 * listData and the adapter contents, while a load-more appends to them and advances startSize.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.TaoKeGoodsListAdapter;
import cn.elrefen.eneity.Product;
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
 * 首页商品
 */
public class HomePageGoodsFragment extends Fragment implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private View view;
    private XRecyclerView mRecyclerView;
    private SharedPreferences sp;
    private String isLogined, merId, loginId;

    private GridLayoutManager layoutManager;
    private TaoKeGoodsListAdapter mAdapter;
    private List<Product> listData = new ArrayList<>();
    /**
     * Next value sent as startSize on load-more. A non-empty refresh sets it to 2, and each
     * non-empty load-more adds one.
     */
    private int startSize = 1;
    /**
     * Sent as endSize with every request. Unlike the page-size check elsewhere, a short page here
     * does not stop load-more.
     */
    private int endSize = 20;
    /**
     * Sent as mainCategoryId. The value -1 makes onStart reset it to 0 and refresh.
     */
    private String mainCategoryId = "0";//商品分类id
    /**
     * Replaced from each non-empty response and passed to the adapter together with percent.
     */
    private String isPlusMember = "0";//判断商品价格
    /**
     * Parsed with Float.parseFloat before it reaches the adapter, so the default 1 gives 1.0 until
     * a response replaces it.
     */
    private String percent = "1";//判断商品价格
    private Intent i;
    private int goodsId = 0;

    /**
     * Changing the category triggers a refresh only after the view exists; the new id is then sent
     * by that refresh.
     */
    public void setMainCategoryId(String mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same order applies here: initData builds the adapter, initView finds the recycler
        // view, and setting connects them.
        view = inflater.inflate(R.layout.fragment_owner_plus, container, false);

        initData();
        initView();

        setting();

        return view;
    }


    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);//开启下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true);//开启加载更多
        mRecyclerView.setLoadingListener(this);//设置监听
        // Gives the adapter the default isPlusMember and percent before any data arrives. Each
        // non-empty response overrides these values.
        mAdapter.setValue(isPlusMember, Float.parseFloat(percent));
        mRecyclerView.setAdapter(mAdapter);//设置适配器
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
    }


    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        isLogined = sp.getString("isLogined", "N");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");

        layoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new TaoKeGoodsListAdapter(getActivity(), merId, loginId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A category of -1 asks for a reload on the next start. It is reset to 0 so that the
        // reload happens only once.
        if (mRecyclerView != null && "-1".equals(mainCategoryId)) {
            // 刷新数据
            mainCategoryId = "0";
            mRecyclerView.setRefreshing(true);//系统会自动下拉刷新
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // Unlike load-more, a refresh always requests starting position 1.
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object info, int position) {
        // Re-reads the login flag so a login completed after the view was built is honoured.
        isLogined = sp.getString("isLogined", "N");
        if (!isLogined.equals("Y")) {
            Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            // position indexes listData, which a refresh resets and each load-more page
            // extends.
            goodsId = listData.get(position).getId();
            i = new Intent(getActivity(), GoodsDetailsActivity.class);
            i.putExtra("goodsId", goodsId);
            startActivity(i);
        }
    }

    /**
     * 获取商品列表
     *
     * @param status 触发来源：onRefresh 或 onLoadMore
     */
    private void getProductList(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Worked example: a refresh sends startSize 1 and endSize 20. If items come back,
        // startSize becomes 2, so the next load-more sends 2 and then 3.
        param.put("startSize", ("onRefresh".equals(status) ? 1 : startSize) + "");
        param.put("endSize", endSize + "");
        param.put("merId", merId);
        param.put("isTk", "1");
        param.put("mainCategoryId", mainCategoryId);

        // Posts asynchronously to a different server address than the self-operated list. Each
        // callback path ends the indicator for the matching status.
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();

                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // An empty body only ends the indicator, leaving listData, paging and the
                    // price settings unchanged.
                    if ("".equals(response)) {
                        ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();

                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    // getJSONObject and getJSONArray throw JSONException if result, map or list is
                    // missing, which goes to the catch block.
                    JSONArray goodsList = object.getJSONObject("result").getJSONObject("map").getJSONArray("list");
                    List<Product> info = new ArrayList<>();
                    if (goodsList.length() > 0) {
                        // The list is parsed from its string form twice, once into info for the
                        // adapter and once into listData, giving each its own objects.
                        String goModels = object.getJSONObject("result").getJSONObject("map").optString("list");
                        isPlusMember = object.getJSONObject("result").getJSONObject("map").optString("isPlusMember");
                        percent = object.getJSONObject("result").getJSONObject("map").optString("percent");
                        info.addAll(JSON.parseArray(goModels, Product.class));
                        if (status.equals("onRefresh")) {
                            listData.clear();
                        }
                        listData.addAll(JSON.parseArray(goModels, Product.class));
                        // Price settings are updated before the adapter receives the new items, so
                        // those items use the latest isPlusMember and percent.
                        mAdapter.setValue(isPlusMember, Float.parseFloat(percent));

                        if (status.equals("onRefresh")) {
                            mAdapter.setListAll(info);
                            mRecyclerView.refreshComplete();
                            // The first batch has loaded, so the next load-more starts from 2.
                            startSize = 2;
                        } else if (status.equals("onLoadMore")) {
                            mAdapter.addItemsToLast(info);
                            // 刷新成功
                            mRecyclerView.loadMoreComplete();
                            // 显示"上拉刷新"
                            mRecyclerView.setLoadingMoreEnabled(true);
                            startSize++;
                        }
                        mRecyclerView.setPullRefreshEnabled(true);
                    } else {
                        // An empty list ends the indicator without changing listData or startSize.
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows a system-error toast and still ends the indicator for
                    // the matching status.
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
}
