/*
 * Shows a paged list of incentive records fetched from getProfitList.jhtml for the merchant stored
 * in preferences, filtered by the profitType and channlName extras. onCreate builds the list and
 * adapter, binds the views, attaches listeners, then requests page 1. Pull-to-refresh and
 * load-more both go through onRefreshOrMore, which records isRefush and resets pageNum on refresh
 * before calling the same request. Each response appends the parsed records to loanApplyMsgs,
 * advances pageNum, and closes whichever list indicator isRefush selects.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.eneity.LoanApplyMsg;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoanAndBankProfitActivity extends BaseActivity implements
        View.OnClickListener, DynamicListView.DynamicListViewListener {
    private CommonAdapter<LoanApplyMsg> adapter;
    private DynamicListView dlv_profit;
    private List<LoanApplyMsg> loanApplyMsgs;
    private TextView title;
    private TextView back;
    /**
     * Next page to request. It starts at 1 and goes up by one only after a non-empty page arrives.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private SimpleDateFormat sdf;
    private int profitType;
    private String channlName;
    /**
     * Shared between onRefreshOrMore and the response callbacks to tell a refresh from a
     * load-more. It is false for the first load from onCreate, so that load closes the load-more
     * indicator.
     */
    private boolean isRefush = false;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_bank_profit);
        // initData must run before setting, because setting attaches the adapter that initData
        // creates.
        initData();
        initView();
        setting();
        getRebateListForApp();
    }

    private void initData() {
        channlName = getIntent().getExtras().getString("channlName");
        // getInt returns 0 when the key is absent, so a missing extra sends profitType 0.
        profitType = getIntent().getExtras().getInt("profitType");
        loanApplyMsgs = new ArrayList<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        adapter = new CommonAdapter<LoanApplyMsg>(LoanAndBankProfitActivity.this,
                loanApplyMsgs, R.layout.item_loan_and_bank_profit) {
            @Override
            public void convert(ViewHolder helper, LoanApplyMsg item) {

                helper.setText(R.id.tv_time, item.getCreateTime());
                helper.setText(R.id.tv_name, item.getName());
                // A null phone shows as empty text. Time and name are passed through unchanged.
                helper.setText(R.id.tv_phone, item.getPhone() != null ? item.getPhone() : "");
                // Types 3 and 4 share one label. Any other value clears tv_remark, and a
                // null profitType throws here.
                if (item.getProfitType().equals("1")) {
                    helper.setText(R.id.tv_remark, "获得贷款办理团队管理激励金");
                } else if (item.getProfitType().equals("2")) {
                    helper.setText(R.id.tv_remark, "信用卡推广团队管理激励金");
                } else if (item.getProfitType().equals("3") || item.getProfitType().equals("4")) {
                    helper.setText(R.id.tv_remark, "商城分享推广团队管理激励金");
                } else {
                    helper.setText(R.id.tv_remark, "");
                }
                // The unit text 分 is appended to the profit value, so a profit of 150 reads 150分.
                helper.setText(R.id.tv_profit, item.getProfit() + "分");
            }
        };
    }

    private void initView() {
        dlv_profit = (DynamicListView) findViewById(R.id.dlv_profit);
        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
    }

    private void setting() {
        title.setText("激励金明细");
        back.setOnClickListener(this);
        dlv_profit.setDoMoreWhenBottom(false);
        dlv_profit.setOnRefreshListener(this);
        dlv_profit.setOnMoreListener(this);
        dlv_profit.setAdapter(adapter);
    }

    private void getRebateListForApp() {

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // merId is read from BaseActivity's preferences. A missing value sends an empty string.
        param.put("merId", sp.getString("merId", ""));
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize + "");
        param.put("profitType", profitType + "");
        // Concatenation turns a null channlName into the string "null".
        param.put("channlName", channlName + "");
        OkHttpClientManager
                .postAsyn(ServerAddress.getDzswServerAddress() + "getProfitList.jhtml",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                if (isRefush) {
                                    dlv_profit.doneRefresh();
                                } else {
                                    dlv_profit.doneMore();
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The response body must be a top-level JSON array. Anything
                                    // else throws JSONException and goes to the catch below.
                                    JSONArray dateJsonArr = new JSONArray(response);
                                    // Old rows are cleared on every refresh, even an empty one.
                                    if (isRefush) {
                                        loanApplyMsgs.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // An empty page leaves pageNum unchanged, so the next
                                    // load-more asks for the same page again. For example, with
                                    // pageSize 10, pageNum is 3 after pages 1 and 2 load. If page
                                    // 3 comes back empty, pageNum stays 3.
                                    if (dateJsonArr.length() > 0) {

                                        for (int i = 0; i < dateJsonArr.length(); i++) {
                                            // Each element is turned back into its JSON string and
                                            // mapped to LoanApplyMsg by fastjson.
                                            LoanApplyMsg msg = JSON.parseObject(dateJsonArr.getString(i), LoanApplyMsg.class);
                                            loanApplyMsgs.add(msg);
                                        }
                                        adapter.notifyDataSetChanged();
                                        pageNum++;
                                    }
                                    // isRefush decides which indicator to close. onError and a
                                    // parse failure close it too.
                                    if (isRefush) {
                                        dlv_profit.doneRefresh();
                                    } else {
                                        dlv_profit.doneMore();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (isRefush) {
                                        dlv_profit.doneRefresh();
                                    } else {
                                        dlv_profit.doneMore();
                                    }
                                }
                            }
                        }, param.getParams());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefush) {
        // The flag is stored before the request so the asynchronous callbacks close the matching
        // indicator.
        this.isRefush = isRefush;
        if (isRefush) {
            // A refresh restarts from page 1. The old rows are cleared only when its response
            // arrives, so they stay on screen until then, and they stay if the request fails.
            pageNum = 1;
        }
        getRebateListForApp();
        return false;
    }
}
