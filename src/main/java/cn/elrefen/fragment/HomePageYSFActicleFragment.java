/*
 * Shows a single-column, pull-to-refresh list of articles fetched page by page, and opens an
 * article's details or the login screen when a row is tapped. onCreateView runs initData to build
 * the layout manager and adapter that setting attaches to the recycler view. Refresh and load-more
 * callbacks both call getArticleList. Its asynchronous callback updates listData, the adapter, the
 * page counter startSize and the spinner state. Each request carries a page number and fixed
 * filter values, and no page size.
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

import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.ArticleListAdapter;
import cn.elrefen.eneity.Article;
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

public class HomePageYSFActicleFragment extends Fragment implements XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener {
    private View view;
    private XRecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    private List<Article> listData = new ArrayList<>();
    private ArticleListAdapter mAdapter;
    private SharedPreferences sp;

    /**
     * Page number sent on load-more; a refresh asks for page 1 and then sets this to 2, and each
     * load-more that returns rows adds one, so after a refresh and three loads it is 5.
     */
    private int startSize = 1;
    private int endSize = 20;
    /**
     * Only read in onStart, where "-1" is reset to "0" and starts a refresh; it is not sent with
     * the article request.
     */
    private String mainCategoryId = "0";
    private String isPlusMember = "0";
    private String percent = "1";
    private int goodsId = 0;
    private Intent i;
    private String isLogined;
    private String merId;
    private String loginId;

    /**
     * Starts a refresh right away only when the view exists; earlier calls just store the value
     * for onStart.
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
        // initData must run before setting, which uses the layout manager and adapter it creates,
        // and initView must run before setting, since setting uses the recycler view it looks up.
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

        // One column per row, so the grid lays out as a plain vertical list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        mAdapter = new ArticleListAdapter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRecyclerView != null) {
            // A "-1" category asks for one reload on the next start; resetting it to "0" first
            // keeps later starts from reloading.
            if ("-1".equals(mainCategoryId)) {
                mainCategoryId = "0";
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
        getArticleList("onRefresh");
    }

    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        getArticleList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Login state is read again on every tap, so a login made after the view was built is
        // seen; anything but "Y" opens LoginActivity.
        isLogined = sp.getString("isLogined", "N");
        if (!isLogined.equals("Y")) {
            Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT)
                    .show();
            Intent kIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(kIntent);
        } else {
            // The article id at the tapped position of listData goes to the details activity as
            // the "id" extra.
            goodsId = listData.get(position).getId();
            i = new Intent(getActivity(), ArticleDetailActivity.class);
            i.putExtra("id", goodsId);
            startActivity(i);

        }
    }


    private void getArticleList(final String flag) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // grade and type are sent empty and status as "0"; with no pageSize sent, the server
        // decides how many rows a page holds.
        param.put("grade","");
        param.put("type","");
        param.put("status","0");
        // A refresh always asks for page 1; load-more asks for startSize, for example page 2 right
        // after a refresh.
        param.put("pageNum", "" + (flag.equals("onRefresh") ? 1 : startSize));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "" +
                        "getArticleListToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Shows a network error toast and ends whichever spinner started the
                        // request; startSize stays, so the same page is asked again.
                        ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                        if (flag.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (flag.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {

                                // A body that is not JSON, or has no articleList array, throws
                                // JSONException and is handled by the catch below.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray array = jsonObject.getJSONArray("articleList");
                                // An empty array means no more articles: toast, end the spinner
                                // and return. Load-more stays enabled and startSize is unchanged,
                                // so scrolling down again asks for the same page.
                                if (array.length() == 0) {
                                    ToastUtils.getToastShowCenter(getActivity(), "暂无更多文章！").show();
                                    if (flag.equals("onRefresh")) {
                                        mRecyclerView.refreshComplete();
                                    } else if (flag.equals("onLoadMore")) {
                                        mRecyclerView.loadMoreComplete();
                                    }
                                    return;
                                }
                                List<Article> list = new ArrayList<>();
                                if (array.length() > 0) {
                                    String lineJson = jsonObject.optString("articleList");
                                    list.addAll(JSON.parseArray(lineJson, Article.class));
                                    // Only a refresh clears the old rows, so listData then holds
                                    // just the first page.
                                    if (flag.equals("onRefresh")) {
                                        listData.clear();
                                    }
                                    listData.addAll(JSON.parseArray(lineJson, Article.class));
                                    if (flag.equals("onRefresh")) {
                                        // A refresh replaces the adapter's rows with the new page
                                        // and sets startSize so the next load-more asks for page
                                        // 2. A load-more appends the page, ends its spinner, keeps
                                        // paging on and advances startSize by one.
                                        mAdapter.setListAll(list);
                                        mRecyclerView.refreshComplete();
                                        startSize = 2;

                                    } else if (flag.equals("onLoadMore")) {
                                        mAdapter.addItemsToLast(list);
                                        mRecyclerView.loadMoreComplete();
                                        mRecyclerView.setLoadingMoreEnabled(true);
                                        startSize += 1;
                                    }
                                    mRecyclerView.setPullRefreshEnabled(true);
                                } else {
                                    if (flag.equals("onRefresh")) {
                                        mRecyclerView.refreshComplete();
                                    } else if (flag.equals("onLoadMore")) {
                                        mRecyclerView.loadMoreComplete();
                                    }
                                }

                        } catch (JSONException e) {
                            // Malformed JSON ends here: error toast, spinner ended, rows and
                            // startSize unchanged.
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(getActivity(), "系统错误！").show();
                            if (flag.equals("onRefresh")) {
                                mRecyclerView.refreshComplete();
                            } else if (flag.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    }
                }, param.getParams());
    }
}
