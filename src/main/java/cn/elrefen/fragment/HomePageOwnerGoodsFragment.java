/*
 * Shows a two-column, pull-to-refresh grid of products fetched from the server page by page, and
 * opens a product's details or the login screen when a cell is tapped. onCreateView runs initData
 * before setting, because setting uses the layout manager and adapter that initData creates. The
 * recycler view's refresh and load-more callbacks both call getProductList. It posts an
 * asynchronous request, and its callback updates listData, the adapter, the page counter startSize
 * and the recycler view's loading state. The pause flag is cleared in onDestroy, and from then on
 * late callbacks return without touching the screen.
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

public class HomePageOwnerGoodsFragment extends Fragment implements XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener {
    private View view;
    private XRecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    private List<XqProductManage> listData = new ArrayList<>();
    private OwnerGoodsListAdapter mAdapter;
    private SharedPreferences sp;

    /**
     * startSize is sent as pageNum for load-more (a refresh asks for page 1) and endSize as pageSize.
     * A refresh sets the next page to 2 and each load-more adds one, so refresh plus two loads makes
     * the next load-more ask for page 4.
     */
    private int startSize = 1;
    /**
     * Page size sent with every request; a page that returns fewer rows than this is taken as the
     * last one.
     */
    private int endSize = 10;
    /**
     * Only read in onStart, where "-1" is reset to "0" and starts a refresh; it is not sent with
     * the product request.
     */
    private String mainCategoryId = "0";
    private int goodsId = 0;
    private Intent i;
    /**
     * Is 1 while the fragment lives; onDestroy sets it to 0, and both request callbacks then
     * return at once, so they never toast or touch the recycler view after destruction.
     */
    private int pause = 1;
    private String isLogined;
    private String merId;
    private String loginId;

    /**
     * Starts a refresh at once only when the view already exists; before onCreateView has run, the
     * value is just stored for onStart to check.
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
        // initData must come first, because setting dereferences the layout manager and adapter it
        // builds; initView supplies mRecyclerView for setting.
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
        mRecyclerView.setAdapter(mAdapter);
        // listData is a field, so after the view is recreated the adapter starts with rows from
        // earlier loads rather than an empty list.
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
    }

    private void initData() {
        // Login state and ids are read once per view creation; onItemClick reads the login state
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
        if (mRecyclerView != null) {
            // A "-1" category is a one-shot request to reload when the fragment starts again;
            // resetting it to "0" first keeps later starts from reloading.
            if ("-1".equals(mainCategoryId)) {
                mainCategoryId = "0";
                mRecyclerView.setRefreshing(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pause=0;
    }

    @Override
    public void onRefresh() {
        Log.e("test", "=======isRefreshing=======" + mRecyclerView.isRefreshing());
        // A refresh turns paging back on, since a short page or a non-"000" code may have switched
        // load-more off earlier.
        mRecyclerView.setLoadingMoreEnabled(true);
        getProductList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        isLogined = sp.getString("isLogined", "N");
        // Any stored value other than "Y", including the default "N" when nothing is stored, opens
        // LoginActivity instead of the details screen.
        if (!isLogined.equals("Y")) {
            Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT)
                    .show();
            Intent kIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(kIntent);
        } else {
            // The tapped position indexes listData, and that product's id goes to the details
            // activity as the "goodsId" extra.
            goodsId = listData.get(position).getId();
            i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
            i.putExtra("goodsId", goodsId);
            startActivity(i);
        }
    }

    private void getProductList(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // A refresh always asks for page 1 and load-more asks for startSize; for example, the
        // first load-more after a refresh asks for page 2 with pageSize 10.
        param.put("pageNum", "" + ("onRefresh".equals(status) ? 1 : startSize));
        param.put("pageSize", "" + endSize);
        param.put("isTk","1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "xq/queryProductAll.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (pause == 0) {
                            return;
                        }
                        // Shows a network error toast and ends whichever spinner started this
                        // request; startSize is unchanged, so the next load-more asks for the same
                        // page again.
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (pause == 0) {
                            return;
                        }
                        try {
                            // An empty body ends the spinner with a no-more-products toast and
                            // leaves the rows and paging as they were.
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
                            String page_info = jsonObject.optString("code");
                            jsonObject.optString("message");
                            if (pause==1) {
                               if ("000".equals(page_info)) {
                                JSONArray array = jsonObject.getJSONArray("content");
                                List<XqProductManage> list = new ArrayList<>();
                                if (array.length() > 0) {
                                    String lineJson = jsonObject.optString("content");
                                    list.addAll(JSON.parseArray(lineJson, XqProductManage.class));
                                    // A page shorter than endSize is the last one: for example, 7
                                    // rows with pageSize 10 turn load-more off until the next
                                    // refresh.
                                    if (list.size() < endSize) {
                                        mRecyclerView.setLoadingMoreEnabled(false);
                                    }
                                    if (status.equals("onRefresh")) {
                                        // Only a refresh drops the old rows, so listData then
                                        // holds just the first page.
                                        listData.clear();
                                    }
                                    listData.addAll(JSON.parseArray(lineJson, XqProductManage.class));
                                    if (status.equals("onRefresh")) {
                                        // On refresh the adapter is given the new page itself, and
                                        // on load-more the page is appended; in both cases
                                        // startSize then names the next page to fetch.
                                        mAdapter.setListAll(list);
                                        startSize = 2;
                                    } else if (status.equals("onLoadMore")) {
                                        mAdapter.addItemsToLast(list);
                                        startSize += 1;
                                    }
                                    mRecyclerView.setPullRefreshEnabled(true);
                                }
                            } else {
                                // Any code other than "000" turns off load-more and leaves the
                                // rows shown as they were.
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                            // The spinner is ended for both "000" and other codes, including a
                            // "000" reply whose content array is empty, which adds nothing.
                            if (status.equals("onRefresh")) {
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }

                        } catch (JSONException e) {
                            // Malformed JSON, or a "000" reply without a content array, ends up
                            // here: error toast, spinner ended, data unchanged.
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
