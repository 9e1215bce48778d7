/*
 * Shows a paged list of merchants for the stored merId, filtered by audit status and by merchant
 * name, and loaded from the server. onCreate wires the views and then starts a page-1 load. The
 * status tabs, the search box, pull-down refresh and load-more all call
 * getQRCodeLinkageMerchantList. That method builds its request from the shared status, pageNum and
 * search text. Each response either replaces or appends to qrCodeLinkageMerchants, the list behind
 * the adapter. Tapping a row opens LDYSMerchantRegisterActivity for that merchant.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.eneity.QRCodeLinkageMerchant;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户审核状态列表
 */
public class LDYSMerchantListActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {


    /**
     * Holds this same activity and serves as the Context for the adapter, toasts and color
     * lookups. It must be set in initData before the adapter is built.
     */
    private LDYSMerchantListActivity ldysMerchantListActivity;

    private CommonAdapter<QRCodeLinkageMerchant> codeLinkageMerchantCommonAdapter;
    /**
     * The adapter shares this list. Responses clear or append into this same instance and then
     * notify the adapter, so the field must keep pointing at this one list.
     */
    private List<QRCodeLinkageMerchant> qrCodeLinkageMerchants;
    private Intent intent;
    private TextView tv_all, tv_daishen, tv_bohui, tv_tongguo;
    /**
     * The next page that load-more requests. It starts at 1, and each non-empty response leaves it
     * one past the page just loaded; for example, a refresh leaves it at 2.
     */
    private int pageNum = 1;
    private DynamicListView dyn_list;
    private String merId = "";
    /**
     * The status filter sent to the server. An empty value sends no status parameter; otherwise it
     * is "1", "2" or "3", set by a tab or by the launch extra.
     */
    private String status = "";
    private EditText et_search;
    /**
     * Read from the launching intent in initData. setting maps it to the initial status and the
     * highlighted tab.
     */
    private int selMerchantStatus = -1;//传递未选中状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldys_merchant_list);
        // The order matters. initData builds the adapter that setting attaches, initView finds the
        // views that setting configures, and the first load reads et_search, so all three must run
        // before it.
        initData();
        initView();
        setting();
        getQRCodeLinkageMerchantList(true);
    }

    private void initData() {
        // Defaults to -1 when the intent carries no such extra.
        selMerchantStatus = getIntent().getIntExtra("selMerchantStatus",-1);
        ldysMerchantListActivity = this;
        // Read under the key "merId" with an empty-string default, and sent as is on every
        // request.
        merId = sp.getString("merId", "");
        qrCodeLinkageMerchants = new ArrayList<QRCodeLinkageMerchant>();
        // Binds each merchant to item_mechant. The name is set only when non-null, and each of the
        // two status fields is mapped to a label and a color.
        codeLinkageMerchantCommonAdapter = new CommonAdapter<QRCodeLinkageMerchant>(ldysMerchantListActivity, qrCodeLinkageMerchants, R.layout.item_mechant) {
            @Override
            public void convert(ViewHolder holder, QRCodeLinkageMerchant qrCodeLinkageMerchant) {
                if (qrCodeLinkageMerchant.getMerchantName() != null) {
                    holder.setText(R.id.tv_merchantName, qrCodeLinkageMerchant.getMerchantName());
                }

                // Status "0" and "1" both render as pending in orange, "2" in green and "3" in the
                // accent color. A null or empty status shows the placeholder label in black.
                if (qrCodeLinkageMerchant.getJuniorAuditStatus() != null && !"".equals(qrCodeLinkageMerchant.getJuniorAuditStatus())) {
                    if (qrCodeLinkageMerchant.getJuniorAuditStatus().equals("1") || qrCodeLinkageMerchant.getJuniorAuditStatus().equals("0")) {
                        holder.setText(R.id.tv_juniorAuditStatus, "待审核");
                        holder.setTextColor(R.id.tv_juniorAuditStatus, ldysMerchantListActivity.getResources().getColor(R.color.orige));
                    } else if (qrCodeLinkageMerchant.getJuniorAuditStatus().equals("2")) {
                        holder.setText(R.id.tv_juniorAuditStatus, "已通过");
                        holder.setTextColor(R.id.tv_juniorAuditStatus, ldysMerchantListActivity.getResources().getColor(R.color.green));
                    } else if (qrCodeLinkageMerchant.getJuniorAuditStatus().equals("3")) {
                        holder.setText(R.id.tv_juniorAuditStatus, "已驳回");
                        holder.setTextColor(R.id.tv_juniorAuditStatus, ldysMerchantListActivity.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    holder.setText(R.id.tv_juniorAuditStatus, "暂无");
                    holder.setTextColor(R.id.tv_juniorAuditStatus, ldysMerchantListActivity.getResources().getColor(R.color.text_black));
                }

                // Uses the same mapping as the junior status above, applied to the auditing status
                // field.
                if (qrCodeLinkageMerchant.getAuditingStatus() != null && !"".equals(qrCodeLinkageMerchant.getAuditingStatus())) {
                    if (qrCodeLinkageMerchant.getAuditingStatus().equals("1") || qrCodeLinkageMerchant.getAuditingStatus().equals("0")) {
                        holder.setText(R.id.tv_auditingStatus, "待审核");
                        holder.setTextColor(R.id.tv_auditingStatus, ldysMerchantListActivity.getResources().getColor(R.color.orige));
                    } else if (qrCodeLinkageMerchant.getAuditingStatus().equals("2")) {
                        holder.setText(R.id.tv_auditingStatus, "已通过");
                        holder.setTextColor(R.id.tv_auditingStatus, ldysMerchantListActivity.getResources().getColor(R.color.green));
                    } else if (qrCodeLinkageMerchant.getAuditingStatus().equals("3")) {
                        holder.setText(R.id.tv_auditingStatus, "已驳回");
                        holder.setTextColor(R.id.tv_auditingStatus, ldysMerchantListActivity.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    holder.setText(R.id.tv_auditingStatus, "暂无");
                    holder.setTextColor(R.id.tv_auditingStatus, ldysMerchantListActivity.getResources().getColor(R.color.text_black));
                }

            }
        };
    }

    private void initView() {
        dyn_list = (DynamicListView) findViewById(R.id.dyn_list);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_daishen = (TextView) findViewById(R.id.tv_daishen);
        tv_bohui = (TextView) findViewById(R.id.tv_bohui);
        tv_tongguo = (TextView) findViewById(R.id.tv_tongguo);
    }

    private void setting() {
        tv_all.setOnClickListener(this);
        tv_daishen.setOnClickListener(this);
        tv_bohui.setOnClickListener(this);
        tv_tongguo.setOnClickListener(this);
        dyn_list.setAdapter(codeLinkageMerchantCommonAdapter);
        dyn_list.setOnItemClickListener(this);
        dyn_list.setDoMoreWhenBottom(false);// 滑到最底部时不自动加载更多
        dyn_list.setOnRefreshListener(this);
        dyn_list.setOnMoreListener(this);

        // A launch value of -1 or 1 selects the all tab with no filter. A value of 2 or 3
        // highlights tv_tongguo or tv_bohui and filters by that status. Any other value keeps
        // status empty and leaves every tab black.
        if (selMerchantStatus == -1 || selMerchantStatus == 1){
            status = "";
            // Resets all tabs to black first, so only the chosen tab ends up blue.
            resertButton();
            tv_all.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
        }else if (selMerchantStatus == 2){
            status = "2";
            resertButton();
            tv_tongguo.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
        }else if (selMerchantStatus == 3){
            status = "3";
            resertButton();
            tv_bohui.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
        }

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every text change, including a deletion, starts a fresh page-1 request with the
                // current trimmed text.
                getQRCodeLinkageMerchantList(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Posts a request built from the current merId, search text, status and pageNum. isRefresh
     * picks page 1 and decides whether the response replaces the list or appends to it.
     */
    private void getQRCodeLinkageMerchantList(final boolean isRefresh) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        param.put("merId", merId);

        // A refresh always asks for page 1 whatever pageNum holds; load-more sends the stored
        // pageNum.
        if (isRefresh) {//如果是刷新
            param.put("pageNum", "1");
        } else {//加载更多
            param.put("pageNum", pageNum + "");
        }
        String etMerchantName = et_search.getText().toString().trim();
        // Blank or whitespace-only search text omits the merchantName parameter entirely.
        if (!"".equals(etMerchantName)) {
            param.put("merchantName", etMerchantName + "");
        }
        // An empty status omits the parameter; the all tab relies on this.
        if (status != null && !status.equals("")) {
            param.put("status", status + "");
        }

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getQRCodeLinkageMerchantList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops whichever indicator this request started, then shows the failure toast.
                endLoading(isRefresh);
                ToastUtils.getToastShowCenter(ldysMerchantListActivity, "商户订单信息列表获取失败").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Only the code "000" counts as success. Any other code, including a missing
                    // one (optString returns ""), takes the failure branch.
                    if (code.equals("000")) {
                        // If codeLinkageMerchants is missing, getJSONArray throws JSONException,
                        // which the catch below handles.
                        if (jsonObject.getJSONArray("codeLinkageMerchants").length() > 0) {
                            // On refresh, the old rows are dropped and pageNum is reset, so page 1
                            // replaces the list. On load-more, the rows are appended instead. In
                            // both cases pageNum then advances: a refresh leaves 2, and the next
                            // load-more requests page 2 and leaves 3.
                            if (isRefresh) {
                                qrCodeLinkageMerchants.clear();
                                codeLinkageMerchantCommonAdapter.notifyDataSetChanged();
                                pageNum = 1;
                            }
                            // The array is parsed a second time by fastjson, from its string form,
                            // into QRCodeLinkageMerchant objects.
                            qrCodeLinkageMerchants.addAll(JSON.parseArray(jsonObject.optString("codeLinkageMerchants"), QRCodeLinkageMerchant.class));
                            codeLinkageMerchantCommonAdapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            // An empty page on refresh empties the list. On load-more, the list
                            // and pageNum stay as they are, so the next load-more asks for the
                            // same page again.
                            if (isRefresh) {
                                qrCodeLinkageMerchants.clear();
                                codeLinkageMerchantCommonAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.getToastShowCenter(ldysMerchantListActivity, "暂无更多信息").show();
                        }

                        // Ends the matching pull indicator. Other outcomes end it through endLoading.
                        if (isRefresh) {
                            dyn_list.doneRefresh();
                        } else {
                            dyn_list.doneMore();
                        }
                    } else {
                        endLoading(isRefresh);
                        ToastUtils.getToastShowCenter(ldysMerchantListActivity, "商户订单信息列表获取失败").show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing array ends the indicator and shows the same
                    // toast as a network error.
                    e.printStackTrace();
                    endLoading(isRefresh);
                    ToastUtils.getToastShowCenter(ldysMerchantListActivity, "商户订单信息列表获取失败").show();
                }
            }

        }, param.getParams());
    }

    /**
     * Ends the pull-to-refresh or load-more indicator, whichever matches the request kind. Every
     * failure path calls it so the list is not left showing progress.
     */
    private void endLoading(boolean isRefresh) {
        if (isRefresh) {
            dyn_list.doneRefresh();
        } else {
            dyn_list.doneMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab resets all tab colors, highlights itself, sets its status filter and reloads
        // from page 1. The search text in et_search stays applied.
        switch (v.getId()) {

            case R.id.tv_all:
                resertButton();
                tv_all.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
                status = "";
                getQRCodeLinkageMerchantList(true);
                break;
            case R.id.tv_bohui:
                resertButton();
                tv_bohui.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
                status = "3";
                getQRCodeLinkageMerchantList(true);
                break;
            case R.id.tv_daishen:
                resertButton();
                tv_daishen.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
                status = "1";
                getQRCodeLinkageMerchantList(true);
                break;
            case R.id.tv_tongguo:
                resertButton();
                tv_tongguo.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.blue));
                status = "2";
                getQRCodeLinkageMerchantList(true);
                break;

        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // Pull-down and load-more both arrive here. isRefresh from the list view selects page 1 or
        // the stored pageNum.
        getQRCodeLinkageMerchantList(isRefresh);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one more than the index into qrCodeLinkageMerchants; for example,
        // position 1 opens element 0.
        position = position - 1;
        switch (parent.getId()) {
            case R.id.dyn_list:
                QRCodeLinkageMerchant qrCodeLinkageMerchant = qrCodeLinkageMerchants.get(position);
                // Passes optType 1 and the merchant id, converted to a string, under "mid".
                intent = new Intent(ldysMerchantListActivity, LDYSMerchantRegisterActivity.class);
                intent.putExtra("optType", 1);
                intent.putExtra("mid", qrCodeLinkageMerchant.getId() + "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets all four tab labels to black; callers then color the selected one blue.
     */
    public void resertButton() {
        tv_all.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.black));
        tv_daishen.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.black));
        tv_bohui.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.black));
        tv_tongguo.setTextColor(ldysMerchantListActivity.getResources().getColor(R.color.black));
    }
}
