/*
 * Shows self-operated products in a two-column grid that supports pull-to-refresh and load-more,
 * fetching each page from the server and opening a detail screen when an item is tapped. Both
 * onRefresh and onLoadMore go through getProductList. It posts a page number, page size and isTk
 * value, then parses the returned content array into XqProductManage items. A refresh replaces
 * listData and the adapter contents and resets paging. A load-more appends to both and advances
 * startSize. The pause flag, cleared in onDestroy, makes later responses be ignored.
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

import cn.elrefen.LoginActivity;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.R;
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

/**
 * 自营商品
 */
public class HomePage2OwnerGoodsFragment extends Fragment implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener {

    private View view;
    private XRecyclerView mRecyclerView;
    private SharedPreferences sp;
    private String isLogined, merId, loginId;

    private GridLayoutManager layoutManager;
    private OwnerGoodsListAdapter mAdapter;
    /**
     * listData collects every parsed page since the last refresh, and item clicks index into it. The
     * adapter gets its own copy of each page.
     */
    private List<XqProductManage> listData = new ArrayList<>();
    /**
     * Next page number used by load-more. A successful refresh sets it to 2, and each successful
     * load-more adds one.
     */
    private int startSize = 1;
    /**
     * Sent as pageSize. A returned page shorter than this means the last page was reached.
     */
    private int endSize = 10;
    /**
     * The value -1 makes onStart reset this to 0 and start a refresh. getProductList does not send
     * it.
     */
    private String mainCategoryId = "0";//商品分类id
    private String remendType = "0";//作为 isTk 参数提交
    private Intent i;
    private int goodsId = 0;
    /**
     * 1 while the fragment is alive. onDestroy sets it to 0, after which onResponse skips all
     * handling. onError does not look at it.
     */
    private int pause = 1;

    /**
     * Stores the category and the isTk value, turning a null or empty remendType into 0. It starts
     * a refresh only once onCreateView has found the recycler view; before that, only the fields
     * change.
     */
    public void setMainCategoryId(String mainCategoryId, String remendType) {
        this.mainCategoryId = mainCategoryId;
        if (StringUtil.isNullOrEmpty(remendType)) {
            this.remendType = "0";
        } else {
            this.remendType = remendType;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_owner_plus2, container, false);

        initData();
        initView();

        setting();

        return view;
    }


    /**
     * Registers this fragment as both the loading listener and the item click listener, and gives
     * the adapter listData, which is empty until the first response.
     */
    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);//开启下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true);//开启加载更多
        mRecyclerView.setLoadingListener(this);//设置监听
        mRecyclerView.setAdapter(mAdapter);//设置适配器
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
    }


    private void initData() {
        // Login flag and ids are read once per view creation; onItemClick reads the login flag
        // again so a later login is seen there.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        isLogined = sp.getString("isLogined", "N");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");

        layoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new OwnerGoodsListAdapter(getActivity(), merId, loginId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The -1 check lets a caller request a reload that happens the next time the fragment
        // becomes visible. Resetting to 0 stops it from repeating on every start.
        if (mRecyclerView != null && "-1".equals(mainCategoryId)) {
            // 刷新数据
            mainCategoryId = "0";
            mRecyclerView.setRefreshing(true);//系统会自动下拉刷新
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pause = 0;
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // Load-more may have been turned off by a short page or an error code; a refresh starts
        // paging over, so it is turned back on.
        mRecyclerView.setLoadingMoreEnabled(true);
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object info, int position) {
        // Reads the login flag again so that a login finished after the view was created is
        // honoured. Any value other than Y sends the user to LoginActivity.
        isLogined = sp.getString("isLogined", "N");
        if (!isLogined.equals("Y")) {
            Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            // Uses the click position to pick the item from listData and passes its id as the
            // goodsId extra.
            goodsId = listData.get(position).getId();
            i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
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
        // Worked example: a refresh sends pageNum 1 and pageSize 10. If it returns 10 items,
        // startSize becomes 2. A following load-more then sends pageNum 2, and if that returns 4
        // items, load-more is turned off and startSize becomes 3.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // pageNum is 1 for a refresh and startSize otherwise; pageSize is endSize. isTk carries remendType.
        param.put("pageNum", (status.equals("onRefresh") ? 1 : startSize) + "");
        param.put("pageSize", endSize + "");
        param.put("isTk", remendType);

        // The call is asynchronous. Every handled path ends the refresh or load-more indicator
        // matching status, so the list is not left spinning.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "xq/queryProductAll.jhtml", new OkHttpClientManager.ResultCallback<String>() {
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
                    // An empty body shows a no-more-goods message and just ends the indicator,
                    // leaving listData and paging unchanged.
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

                    String retCode = object.optString("code");
                    String retMesg = object.optString("message");

                    // When pause is 0 nothing below runs, so the indicator is not ended either.
                    if (pause == 1) {
                        // 处理请求结果
                        if ("000".equals(retCode)) {
                            // getJSONArray throws a JSONException if content is missing or not an
                            // array, which lands in the catch block below.
                            JSONArray goodsList = object.getJSONArray("content");
                            List<XqProductManage> info = new ArrayList<>();
                            if (goodsList.length() > 0) {
                                // fastjson parses the content array from its string form twice:
                                // once into info for the adapter, and once for listData, so each
                                // holds separate objects.
                                String goModels = object.optString("content");
                                info.addAll(JSON.parseArray(goModels, XqProductManage.class));
                                // With endSize 10, a page of 7 items turns load-more off. A full
                                // page of 10 leaves it on even if no more exist; the next request
                                // then returns an empty array.
                                if (info.size() < endSize) {
                                    // 没有更多的数据
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                                if (status.equals("onRefresh")) {
                                    listData.clear();
                                }
                                listData.addAll(JSON.parseArray(goModels, XqProductManage.class));

                                if (status.equals("onRefresh")) {
                                    mAdapter.setListAll(info);
                                    // Page 1 has just been loaded, so the next load-more asks for
                                    // page 2.
                                    startSize = 2;
                                } else if (status.equals("onLoadMore")) {
                                    mAdapter.addItemsToLast(info);
                                    startSize++;
                                }
                                // Pull-to-refresh is enabled again after every non-empty page.
                                mRecyclerView.setPullRefreshEnabled(true);
                            }
                        } else {
                            // Any code other than 000 stops further load-more. A 000 with an empty
                            // content array leaves load-more enabled and the list unchanged.
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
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
