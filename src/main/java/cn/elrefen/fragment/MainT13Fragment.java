/*
 * Shows a horizontal strip of article categories above a paged, pull-to-refresh article list.
 * onCreateView builds the adapters, finds the views, wires the listeners, then posts for the
 * category list. When that reply arrives, the first category is marked chosen, its code goes into
 * type, and the list is asked to enter its refreshing state. Page loads go through getProductList,
 * which posts type and the page number in startSize. The reply goes into the adapter either as a
 * replacement (refresh) or as an append (load more). Tapping a category moves the highlight
 * tracked by current and reloads page 1 for the new type.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.MKWZAdapter;
import cn.elrefen.eneity.Article;
import cn.elrefen.eneity.ShopType;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.HorizontalListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object acts as the listener for list loading, article taps, view clicks and category-strip
 * taps, so both onItemClick overloads live here and are told apart by their parameter types.
 */
public class MainT13Fragment extends Fragment implements XRecyclerView.LoadingListener,BaseRecyclerViewAdapter.OnItemClickListener,View.OnClickListener,AdapterView.OnItemClickListener{
    private View view;
    private SharedPreferences sp;
    private XRecyclerView mRecyclerView;
    /**
     * Starts empty and is handed to the adapter in setting(); later loads replace or extend the
     * adapter's list through setListAll and addItemsToLast.
     */
    private List<Article> listData=new ArrayList<Article>();
    private   MKWZAdapter mAdapter;
    /**
     * Page number sent as pageNum; onRefresh resets it to 1, a successful refresh sets it to 2,
     * and each successful load-more adds 1.
     */
    private int startSize=1;
    private int endSize=10;
    private  LinearLayoutManager layoutManager;
    private Intent intent;
    private List<ShopType> shopTypes;
    private CommonAdapter<ShopType> adapter_type;
    private HorizontalListView hlv_shop_type;
    /**
     * Code of the selected category, sent as the type parameter; it stays empty until the category
     * reply sets it.
     */
    private String type="";
    /**
     * Index in shopTypes of the highlighted category; the strip tap handler clears isChosed at
     * this index before marking the new one.
     */
    private int current=0;


    /**
     * initData must run before setting() because setting() uses layoutManager and mAdapter.
     * initView must also run first because setting() uses both views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_mk_wz,container,false);
        initData();
        initView();
        setting();
        getCateGory();
        return view;
    }


    private void setting() {
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListAll(listData);
        mAdapter.setOnItemClickListener(this);
        hlv_shop_type.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView=(XRecyclerView)view.findViewById(R.id.recyclerView);
        hlv_shop_type=(HorizontalListView)view.findViewById(R.id.hlv_shop_type);
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        layoutManager = new LinearLayoutManager(getActivity());
        mAdapter=new MKWZAdapter(getActivity());
        shopTypes=new ArrayList<>();
        // Each category cell is styled from its isChosed flag: 1 gives white text and a visible
        // status view, any other value gives black text and an invisible one.
        adapter_type=new CommonAdapter<ShopType>(getActivity(),shopTypes,R.layout.item_types) {
            @Override
            public void convert(ViewHolder holder, ShopType data) {
                holder.setText(R.id.tv_typename,data.getName());
                if(data.getIsChosed()==1){
                    holder.setTextBackColor(R.id.tv_statue,getActivity().getResources().getColor(R.color.whilte));
                    holder.setTextColor(R.id.tv_typename,getActivity().getResources().getColor(R.color.whilte));
                    holder.setTextViewVisibility(R.id.tv_statue,View.VISIBLE);
                }else{
                    holder.setTextBackColor(R.id.tv_statue,getActivity().getResources().getColor(R.color.black));
                    holder.setTextColor(R.id.tv_typename,getActivity().getResources().getColor(R.color.black));
                    holder.setTextViewVisibility(R.id.tv_statue,View.INVISIBLE);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is reset to 0 before refreshing so that one flag set triggers only one
        // refresh; the null check covers a resume before any view exists.
        if(Constants.isRefushOrderList==1){
            Constants.isRefushOrderList=0;
            if(mRecyclerView!=null) {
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
        // Page 1 is forced here so a pull-down always reloads from the start, whatever page
        // load-more had reached.
        startSize=1;
        getProductList("onRefresh");
    }
    @Override
    public void onLoadMore() {
        Log.e("test", "=======onLoadMore=======" + mRecyclerView.isLoadingMore());
        // Sends the current startSize unchanged; it only advances when a load-more reply actually
        // contains articles.
        getProductList("onLoadMore");
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // The position indexes the adapter's own list, and the article id is passed as the "id"
        // extra for the detail screen.
        Article article = mAdapter.getList().get(position);
        intent=new Intent(getActivity(),ArticleDetailActivity.class);
        intent.putExtra("id",article.getId());
        startActivity(intent);
    }


    /**
     *  grade:等级，
     type:类型,
     status:状态,
     pageNum ：页数
     */
    private void getProductList(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("grade","");
        param.put("type",type);
        param.put("status","0");
        param.put("pageNum", startSize + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getArticleListToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                // The status string chooses which spinner to stop; each failure and reply branch
                // below ends one of them so the list does not stay in its loading state.
                if (status.equals("onRefresh")) {
                    mRecyclerView.refreshComplete();
                } else if (status.equals("onLoadMore")) {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(final String response) {
                try {
                    // An empty body shows a toast and stops the spinner without touching the list.
                    if ("".equals(response)){
                        ToastUtils.getToastShowCenter(getActivity(), "暂无更多商品！").show();
                        if (status.equals("onRefresh")) {
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                        return;
                    }
                    JSONObject jobj = new JSONObject(response);
                    // optInt gives 0 when "count" is absent, so a missing count takes the same
                    // path as zero results. On a refresh that path clears the list.
                    if (jobj.optInt("count") > 0) {
                        JSONArray jsonArray = jobj.getJSONArray("articleList");
                        List<Article> temps = new ArrayList<Article>();
                        if (jsonArray.length() > 0) {
                            temps.addAll(JSON.parseArray(jobj.getString("articleList"), Article.class));
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(temps);
                                mRecyclerView.refreshComplete();
                                // After page 1 loads, the next load-more asks for page 2; each
                                // later success adds 1, e.g. 2 becomes 3.
                                startSize=2;
                            } else if (status.equals("onLoadMore")) {
                                mAdapter.addItemsToLast(temps);
                                mRecyclerView.loadMoreComplete();
                                mRecyclerView.setLoadingMoreEnabled(true);
                                startSize++;
                            }
                        } else {
                            // A positive count with an empty array still clears the list on
                            // refresh, but leaves the list as it is on load-more.
                            if (status.equals("onRefresh")) {
                                mAdapter.setListAll(temps);
                                mRecyclerView.refreshComplete();
                            } else if (status.equals("onLoadMore")) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                    } else {
                        if (status.equals("onRefresh")) {
                            List<Article> temps1 = new ArrayList<Article>();
                            mAdapter.setListAll(temps1);
                            mRecyclerView.refreshComplete();
                        } else if (status.equals("onLoadMore")) {
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON shows a toast and stops the spinner, keeping
                    // the list as it was.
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
        int id=v.getId();
        // The switch has no cases, so a click reaching this handler does nothing.
        switch (id){

        }
    }
    /**
     * 获取文章分类，默认选中第一项并刷新列表
     */
    private void getCateGory() {
        OkHttpClientManager.Param params=new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getArticleCategoryList.jhtml",new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() != null) {
                    ToastUtils.getToastShowCenter(getActivity(), "请求失败，请检查网络连接！").show();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj=new JSONObject(response);
                    String code=jobj.optString("code");
                    // The strip is emptied before the code is checked. A reply whose code is not
                    // "000" therefore leaves the strip empty and sets no type.
                    shopTypes.clear();
                    adapter_type.notifyDataSetChanged();
                    if("000".equals(code)){
                        List<ShopType> tempL=JSON.parseArray(jobj.optString("list"),ShopType.class);
                        if(tempL.size()>0){
                            // The first category is highlighted and its code becomes type before
                            // the refresh is requested, so the first page load already uses that
                            // category.
                            tempL.get(0).setIsChosed(1);
                            MainT13Fragment.this.type=tempL.get(0).getCode();
                            if(mRecyclerView!=null) {
                                mRecyclerView.setRefreshing(true);
                            }
                        }
                        shopTypes.addAll(tempL);
                    }
                    // The adapter is attached only once the list has been filled, and it is
                    // reattached on every category reply.
                    hlv_shop_type.setAdapter(adapter_type);
                    adapter_type.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params.getParams());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentId=parent.getId();
        switch (parentId){
            case R.id.hlv_shop_type:
                // The old highlight is cleared by index before the new one is set, so only one
                // category has isChosed 1. Tapping the current item clears and resets the same
                // entry.
                shopTypes.get(current).setIsChosed(0);
                shopTypes.get(position).setIsChosed(1);
                current=position;
                adapter_type.notifyDataSetChanged();

                // After 350 ms the strip is told to select the item before the tapped one, e.g.
                // tapping index 3 selects index 2.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hlv_shop_type.setSelection(current-1);
                    }
                },350);
                type=shopTypes.get(position).getCode();
                startSize=1;
                // The list is reloaded straight from page 1 for the new type, without going
                // through the pull-refresh gesture.
                getProductList("onRefresh");
                break;
        }
    }
}
