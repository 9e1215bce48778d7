/*
 * Lists transfer records for the merchant id stored in sp, 20 per request, in a DynamicListView
 * with pull-to-refresh and load-more. onCreate creates the backing list and adapter, finds the
 * views, wires the listeners, and then loads the first page. After that, onRefreshOrMore drives
 * every request. getArticleList appends each returned row to articles, advances pageNumAritcle
 * only when rows arrived, closes whichever indicator is running, and shows ll_empty while articles
 * is empty. A refresh clears articles and resets the page before it requests.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.ClmUserSnZrlog;
import cn.elrefen.push.ExampleUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentReportListActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private String title = "转让记录";
    private DynamicListView dyn_list;
    private LinearLayout ll_empty;
    /**
     * Next 1-based page to request. It goes up after each non-empty response and is reset to 1 on
     * refresh; for example, two non-empty pages take it from 1 to 3.
     */
    private int pageNumAritcle = 1;
    /**
     * Passed to commonAdapter at construction. Rows are added to and cleared from this same list,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<ClmUserSnZrlog> articles;
    private ClmUserSnZrlog article = null;
    private CommonAdapter<ClmUserSnZrlog> commonAdapter;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_report_list);
        // init must run before setting, which attaches commonAdapter, and view must run before it
        // too, since view fills the view fields that setting uses.
        init();
        view();
        setting();
        //获取转让记录列表
        getArticleList(title, true);
    }

    private void view() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        dyn_list = (DynamicListView) findViewById(R.id.dyn_list);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void init() {
        articles = new ArrayList<>();
        commonAdapter = new CommonAdapter<ClmUserSnZrlog>(this, articles, R.layout.item_report) {
            @Override
            public void convert(ViewHolder holder, ClmUserSnZrlog clmUserSnZrlog) {
                // Each row shows the merchant name, or the phone when the name is empty; then the
                // brand name, or 无 when the brand is empty; then the sn value.
                holder.setText(R.id.tv_merName,ExampleUtil.isEmpty(clmUserSnZrlog.getZrmerName())?""+clmUserSnZrlog.getPhone():clmUserSnZrlog.getZrmerName());
                holder.setText(R.id.tv_brandName,ExampleUtil.isEmpty(clmUserSnZrlog.getBrandName())?"无":clmUserSnZrlog.getBrandName());
                holder.setText(R.id.tv_snNo,clmUserSnZrlog.getSn());
            }
        };
    }

    private void setting() {
        tv_title.setText(title);
        tv_back.setOnClickListener(this);
        dyn_list.setAdapter(commonAdapter);
        dyn_list.setOnItemClickListener(this);
        dyn_list.setDoMoreWhenBottom(false);
        dyn_list.setOnRefreshListener(this);
        dyn_list.setOnMoreListener(this);
    }

    /******************************************************
     * 功能：	         onClick(View v)
     * 功能说明：			控件点击事件
     * 参数：			v				点击的控件
     * 返回值：		    空
     * ************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
    /******************************************************
     * 功能：	         getArticleList()
     * 功能说明：			获取转让记录
     * 参数：			    titleText		标题
     isRefresh			是否为刷新
     * 返回值：		    空
     * ************************************************/
    private void getArticleList(final String titleText, final boolean isRefresh) {
        // isRefresh only decides which indicator is closed afterwards. The page sent is whatever
        // pageNumAritcle holds, so a refresh must reset it before calling.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", sp.getString("merId",""));
        // Example: the first request sends page 1 and limit 20, and after one non-empty response
        // the next request sends page 2.
        param.put("page", ""+pageNumAritcle);
        param.put("limit", "20");
        String url = ServerAddress.getDzswServerAddress() + "queryClmUserSnlog.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String code = jsonObject.optString("code");
                    final String content = jsonObject.optString("content");
                    if ("000".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("obj");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Rows are parsed one element at a time and appended to the end,
                                // so a load-more keeps the earlier rows above the new ones.
                                ClmUserSnZrlog article = JSON.parseObject(array.getString(i), ClmUserSnZrlog.class);
                                articles.add(article);
                            }
                            // The page advances only when rows came back, so after an empty
                            // response the next request asks for the same page again.
                            pageNumAritcle++;
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page shows a nothing-more message and leaves the list and
                            // the page unchanged; any other code shows the server's content text.
                            ToastUtils.getToastShowCenter(InvestmentReportListActivity.this, "暂无更多").show();
                        }
                    } else {
                        //处理业务逻辑失败
                        ToastUtils.getToastShowCenter(InvestmentReportListActivity.this, content).show();
                    }
                    //刷新收起刷新视图
                    if (isRefresh) {
                        // Whatever the outcome, the indicator that matches this request is closed,
                        // so the list never stays in its loading state.
                        dyn_list.doneRefresh();
                    } else {
                        dyn_list.doneMore();
                    }
                    // The empty view follows the whole list, not the last page, so a failed or
                    // empty load-more over existing rows keeps it hidden.
                    if (articles.size()==0){
                        ll_empty.setVisibility(View.VISIBLE);
                    }else {
                        ll_empty.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON closes the indicator and updates the empty view the same way,
                    // but shows no message and keeps the current rows.
                    if (isRefresh) { dyn_list.doneRefresh(); } else { dyn_list.doneMore(); }
                    ll_empty.setVisibility(articles.size() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure shows a toast, keeps the current rows and page, and still
                // closes the indicator.
                ToastUtils.getToastShowCenter(InvestmentReportListActivity.this, "请求失败").show();
                if (isRefresh) { dyn_list.doneRefresh(); } else { dyn_list.doneMore(); }
                ll_empty.setVisibility(articles.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, param.getParams());
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // A refresh clears the list and resets the page before the request, so the screen stays
        // empty until the response arrives. A load-more goes straight on to the next page.
        if (isRefresh) {
            pageNumAritcle = 1;
            articles.clear();
            commonAdapter.notifyDataSetChanged();
        }
        getArticleList(title, isRefresh);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
