/*
 * Shows a paged list of rebate records for the stored merchant id, fetched from the server as a
 * JSON array and drawn by a CommonAdapter over the shared rebateMsgs list. onCreate builds the
 * adapter, binds the views, wires the list listeners and then asks for the first page; after that,
 * pull-to-refresh and load-more both go through onRefreshOrMore. The isRefush flag and pageNum are
 * shared between that callback and the asynchronous response, which decides whether to clear the
 * list and which completion call to make.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.eneity.RebateMsg;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PospRebateListActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

    private DynamicListView dlv_rebate;
    private TextView title, back;
    /**
     * pageNum is the next page to request, starting at 1; it moves forward only after a non-empty
     * page arrives, so a failed or empty response repeats the same page next time.
     */
    private int pageNum = 1, pageSize = 10;
    private List<RebateMsg> rebateMsgs;
    private CommonAdapter<RebateMsg> adapter;
    /**
     * Holds the kind of the latest request; it is false for the first load from onCreate, so that
     * load ends with doneMore rather than doneRefresh.
     */
    private boolean isRefush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posp_rebate_list);
        // initData and initView must both run before setting, which attaches the adapter and
        // listeners to the objects they create.
        initData();
        initView();
        setting();
        getRebateListForApp();
    }

    private void initData() {
        rebateMsgs = new ArrayList<RebateMsg>();
        adapter = new CommonAdapter<RebateMsg>(this, rebateMsgs, R.layout.list_item_rebate) {
            @Override
            public void convert(ViewHolder holder, RebateMsg rebateMsg) {
                holder.setText(R.id.list_item_trans_date, rebateMsg.getTradeTime());
                // The default label is kept when the type is null, empty or the literal text null;
                // otherwise each of the two replaced words in the server value is swapped for this
                // same label.
                String fanyType = "激励金";
                if (rebateMsg.getFanyType() != null && !"null".equals(rebateMsg.getFanyType()) && !"".equals(rebateMsg.getFanyType())) {
                    fanyType = rebateMsg.getFanyType().replace("分润", "激励金").replace("返佣", "激励金");
                }
                holder.setText(R.id.list_item_mer_info, fanyType);
                holder.setText(R.id.list_item_rebate_amt, rebateMsg.getFanyAmt());
            }
        };
    }

    private void initView() {
        dlv_rebate = (DynamicListView) findViewById(R.id.dlv_rebate);
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
    }

    private void setting() {
        dlv_rebate.setDoMoreWhenBottom(false);
        dlv_rebate.setOnRefreshListener(this);
        dlv_rebate.setOnMoreListener(this);
        back.setOnClickListener(this);
        title.setText("激励金明细");
        dlv_rebate.setAdapter(adapter);
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefush) {
        // Recording the kind lets the response callback choose between clear-and-doneRefresh and
        // append-and-doneMore; a refresh restarts paging at page 1, while load-more keeps the
        // current pageNum.
        this.isRefush = isRefush;
        if (isRefush) {
            pageNum = 1;
        }
        getRebateListForApp();
        return false;
    }

    private void getRebateListForApp() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // merId is read with an empty default; the page number and the fixed page size of 10 are
        // sent as strings.
        param.put("merId", sp.getString("merId", ""));
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getRebateListForApp.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                if (isRefush) {
                    dlv_rebate.doneRefresh();
                } else {
                    dlv_rebate.doneMore();
                }
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    if (jsonArray.length() > 0) {
                        // A refresh clears the old rows only when the new page has data, so an
                        // empty refresh response leaves the previous rows on screen.
                        if (isRefush) {
                            rebateMsgs.clear();
                            adapter.notifyDataSetChanged();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into text and bound by fastjson
                            // into a RebateMsg.
                            RebateMsg rebateMsg = JSON.parseObject(jsonArray.getString(i), RebateMsg.class);
                            rebateMsgs.add(rebateMsg);
                        }
                        adapter.notifyDataSetChanged();
                        // Example: the first load sends page 1 and sets pageNum to 2, a load-more
                        // sends 2 and sets 3, and a refresh sends 1 again.
                        pageNum++;
                    }
                    if (isRefush) {
                        dlv_rebate.doneRefresh();
                    } else {
                        dlv_rebate.doneMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isRefush) {
                        dlv_rebate.doneRefresh();
                    } else {
                        dlv_rebate.doneMore();
                    }
                }

            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
