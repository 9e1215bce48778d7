/*
 * Shows a two-column grid of products fetched page by page from the server's productList endpoint,
 * with pull-to-refresh and load-more driven by XRecyclerView's callbacks. onCreateView runs
 * initData, initView and then setting, and that order matters because setting uses the layout
 * manager, adapter and list that the first two create. Both callbacks go through getProductList,
 * whose status string decides whether a reply replaces or appends items and which completion call
 * stops the indicator. Each non-empty reply also updates isPlusMember and percent, which are
 * pushed to the adapter for rendering and passed on to the details screen when an item is clicked.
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

import cn.elrefen.OwnerGoodsDetailsActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.MyPlusGoodsListAdapter;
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
 * Acts as its own loading listener and item-click listener, so the list's callbacks arrive
 * directly in this fragment.
 */
public class PlusGoodsListFragment extends Fragment implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private XRecyclerView mRecyclerView;
    /**
     * Mirrors the items the adapter shows so onItemClick can map a position back to a Product id;
     * it is filled from the same JSON as the adapter's items but is a separate list.
     */
    private List<Product> listData = new ArrayList<>();
    private MyPlusGoodsListAdapter mAdapter;
    private GridLayoutManager layoutManager;
    private Intent intent;
    private String merId;
    private String loginId;
    private SharedPreferences sp;
    /**
     * The page number sent to the server for load-more (a refresh asks for page 1). It becomes 2
     * after a refresh and goes up by one after each load-more that returns items. endSize is sent with it and never changes.
     */
    private int startSize = 1;
    private int endSize = 20;
    /**
     * Category filter sent with every request; onStart treats "-1" as a signal to reset it to "0"
     * and reload.
     */
    private String mainCategoryId = "0";
    private String isPlusMember = "0";
    /**
     * Kept as server text but parsed with Float.parseFloat before it reaches the adapter, so it
     * must hold numeric text, e.g. "1" becomes 1.0f.
     */
    private String percent = "1";
    private View view;

    /**
     * Once the list exists, the list is put into its refreshing state to reload with the new
     * category; before onCreateView the id is only stored and is used by the first request.
     */
    public void setMainCategoryId(String mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);

        // The initial values "0" and 1.0f reach the adapter before any reply arrives, and each
        // non-empty page overwrites them.
        mAdapter.setValue(isPlusMember, Float.parseFloat(percent));

        mRecyclerView.setAdapter(mAdapter);

        // The adapter starts from listData's current contents, which are empty on a fresh
        // fragment.
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
    }

    private void initData() {
        // The merchant and login ids are read once here; a missing key gives "", and that empty
        // string is what the requests send.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new MyPlusGoodsListAdapter(getActivity(), merId, loginId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A category of "-1" is a reload request: it is reset to "0" and a refresh starts, but
        // only once the view exists.
        if (mRecyclerView != null && "-1".equals(mainCategoryId)) {
            mainCategoryId = "0";
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        getProductList("onRefresh");
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        intent = new Intent(getActivity(), OwnerGoodsDetailsActivity.class);
        // The position indexes listData, so this relies on listData holding the same items in the
        // same order as the adapter.
        intent.putExtra("goodsId", listData.get(position).getId());
        intent.putExtra("isPlusMember", isPlusMember);
        intent.putExtra("percent", percent);
        startActivity(intent);
    }

    /**
     * The status is either "onRefresh" or "onLoadMore"; every branch below compares against these
     * two strings to choose between replacing and appending, and between refreshComplete and
     * loadMoreComplete.
     */
    private void getProductList(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("startSize", "" + ("onRefresh".equals(status) ? 1 : startSize));
        param.put("endSize", "" + endSize);
        param.put("merId", merId);
        param.put("isTk", "0");
        param.put("mainCategoryId", mainCategoryId);
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress()
                + "productList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                // Every failure path ends the matching loading state; without it the refresh or
                // load-more indicator would keep spinning.
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // An empty body is treated as no more items rather than as a parse error.
                    if ("".equals(response)) {
                        ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing result, map or list throws JSONException here, which sends control
                    // to the catch block that shows the error toast.
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONObject("map").getJSONArray("list");

                    List<Product> productList = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        // The list is re-read as a raw string so fastjson can map it to Product;
                        // it is parsed twice, once for the adapter's list and once for listData.
                        String data = jsonObject.getJSONObject("result").getJSONObject("map").optString("list");
                        isPlusMember = jsonObject.getJSONObject("result").getJSONObject("map").optString("isPlusMember");
                        percent = jsonObject.getJSONObject("result").getJSONObject("map").optString("percent");
                        productList.addAll(JSON.parseArray(data, Product.class));
                        // a refresh replaces the shown list, so the click lookup list starts over too
                        if (status.equals("onRefresh")) {
                            listData.clear();
                        }
                        listData.addAll(JSON.parseArray(data, Product.class));

                        // This runs before the items are handed over, so the new page renders with
                        // the latest member flag and percent.
                        mAdapter.setValue(isPlusMember, Float.parseFloat(percent));

                        if (status.equals("onRefresh")) {
                            mAdapter.setListAll(productList);
                            mRecyclerView.refreshComplete();
                            startSize = 2;
                        } else if (status.equals("onLoadMore")) {
                            mAdapter.addItemsToLast(productList);
                            mRecyclerView.loadMoreComplete();
                            // Re-enables load-more after each page that returns items, so the next
                            // scroll to the bottom can fetch again.
                            mRecyclerView.setLoadingMoreEnabled(true);
                            startSize++;
                        }
                        mRecyclerView.setPullRefreshEnabled(true);
                    } else {
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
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
}
