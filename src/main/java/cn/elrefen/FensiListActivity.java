/*
 * Shows the current merchant's team members in a paged grid inside a scroll view, with team totals
 * in a header. onCreate sets up the adapter, views and listeners, then starts the first page
 * request and the totals request. Each async callback writes into the shared shopTypes list or
 * into header text views. Scrolling to the bottom asks for the next page unless the status text
 * shows a load in progress or no more data. A row's detail toggle fetches that member's counts
 * once and caches them on its TeamInfo, and tapping a row opens TranceMonenyActivity for that
 * member.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.RemendInfo;
import cn.elrefen.eneity.TeamInfo;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.LoadmoreScrollView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FensiListActivity extends BaseActivity implements LoadmoreScrollView.OnScrollToBottomListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Next page to request, starting at 1. It advances only after a non-empty page, so a failed or
     * empty load asks for the same page again.
     */
    private int pagenum = 1;
    private int pagesize = 10;

    private GridViewForScrollView gv_remend;
    private LoadmoreScrollView sl_view;
    private TextView tv_statue;
    private TextView tv_total_moneny;
    private TextView tv_total_people;
    /**
     * Read from sp in initData, defaulting to an empty string, and sent as merId with every
     * request.
     */
    private String merId;
    private LinearLayout ll_back;
    private TextView tv_title;
    /**
     * Backing list shared with adapter_type. Pages are appended and never cleared, so the grid
     * grows with each successful load.
     */
    private List<TeamInfo> shopTypes;
    private CommonAdapter<TeamInfo> adapter_type;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi_list);
        // initData must run before setting, which hands adapter_type to the grid. The requests go
        // last so their callbacks find every view already bound.
        initData();
        initView();
        setting();
        getFensiList();
        getMerTeamCount();
    }

    private void initData() {
        merId = sp.getString("merId", "");
        shopTypes = new ArrayList<>();
        adapter_type = new CommonAdapter<TeamInfo>(this, shopTypes, R.layout.item_fensi) {
            @Override
            public void convert(final ViewHolder helper, final TeamInfo item) {
                // Names longer than 8 characters are cut to their first 8 plus "...", so a
                // 10-character name loses its last 2.
                helper.setText(R.id.tv_name, "用户名：" + (item.getMerName().length() > 8 ? item.getMerName().substring(0, 8) + "..." : item.getMerName()));
                helper.setText(R.id.tv_phone, "手机号码：" + item.getPhone());
                helper.setText(R.id.tv_ztOrderCount, "用户自身购买单量：" + item.getZtOrderCount());
                helper.setText(R.id.tv_registerTime, "注册时间：" + item.getOpenDate());
                helper.setText(R.id.tv_yjAmt, item.getTotalMoney() + "");
                // Maps the merType code to a level label. Comparing with the constant first means
                // a null or unrecognised code simply leaves the label empty.
                String type = "";
                if ("10A".equals(item.getMerType())) {
                    type = "普通会员";
                } else if ("10B".equals(item.getMerType())) {
                    type = "分销商";
                } else if ("10C".equals(item.getMerType())) {
                    type = "一星";
                } else if ("10D".equals(item.getMerType())) {
                    type = "二星";
                } else if ("10E".equals(item.getMerType())) {
                    type = "三星";
                } else if ("10F".equals(item.getMerType())) {
                    type = "股东";
                }
                // isAssistant values 1 to 4 append a suffix to the label. 0 or any other value
                // adds nothing.
                if ("0".equals(item.getIsAssistant())) {
                    type = type + "";
                } else if ("1".equals(item.getIsAssistant())) {
                    type = type + "(星悦小福星)";
                } else if ("2".equals(item.getIsAssistant())) {
                    type = type + "(黄金股东)";
                } else if ("3".equals(item.getIsAssistant())) {
                    type = type + "(翡翠股东)";
                } else if ("4".equals(item.getIsAssistant())) {
                    type = type + "(钻石股东)";
                }
                helper.setText(R.id.tv_type, type);


                // Captured as finals so the click listener, and the count request it may start,
                // write into this row's own views.
                final LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_detail);
                final TextView tv_teamCount = (TextView) helper.getView(R.id.tv_teamCount);
                final TextView tv_orderCount = (TextView) helper.getView(R.id.tv_orderCount);
                final TextView tv_byCount = (TextView) helper.getView(R.id.tv_byCount);
                final TextView tv_hjCount = (TextView) helper.getView(R.id.tv_hjCount);
                final TextView tv_fcCount = (TextView) helper.getView(R.id.tv_fcCount);
                final TextView tv_zsCount = (TextView) helper.getView(R.id.tv_zsCount);

                helper.setOncliclisten(R.id.tv_show_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linearLayout.getVisibility() == View.GONE) {
                            helper.setLinearVisibility(R.id.ll_detail, View.VISIBLE);
                        } else {
                            helper.setLinearVisibility(R.id.ll_detail, View.GONE);
                        }
                        // The RemendInfo cached on the item decides whether to fetch. Null means
                        // it was never requested, so a new one is attached first. isSearch false
                        // means no request has succeeded yet, so it is retried. Once it is true,
                        // the tap only toggles visibility.
                        RemendInfo remendInfo = item.getRemendInfo();
                        if (remendInfo == null) {
                            FensiListActivity.this.showToast("信息查询中,请稍后...");
                            remendInfo = new RemendInfo();
                            // Attached before the request so the callback fills the same object
                            // the item holds, and later taps see it.
                            item.setRemendInfo(remendInfo);
                            getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount, tv_hjCount, tv_fcCount, tv_zsCount);
                        } else if (!remendInfo.isSearch()) {
                            FensiListActivity.this.showToast("信息查询中,请稍后...");
                            getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount, tv_hjCount, tv_fcCount, tv_zsCount);
                        }
                    }
                });
            }
        };
    }


    private void initView() {

        sl_view = (LoadmoreScrollView) findViewById(R.id.sl_view);
        gv_remend = (GridViewForScrollView) findViewById(R.id.gv_remend);
        tv_statue = (TextView) findViewById(R.id.tv_statue);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_total_moneny = (TextView) findViewById(R.id.tv_total_moneny);
        tv_total_people = (TextView) findViewById(R.id.tv_total_people);
    }

    private void setting() {
        tv_title.setText("我的团队");
        gv_remend.setAdapter(adapter_type);
        sl_view.setOnScrollToBottomLintener(this);
        ll_back.setOnClickListener(this);
        gv_remend.setOnItemClickListener(this);

    }

    @Override
    public void onScrollBottomListener(boolean isBottom) {
        // The status text acts as the paging guard. The loading text means a request is in flight,
        // and the no-more text means the last page came back empty. In both cases bottom scrolls
        // are ignored.
        if (tv_statue.getText().toString().trim().equals("正在加载...") || tv_statue.getText().toString().trim().equals("已无更多")) {
            return;
        }
        if (isBottom) {
            getFensiList();
        }
    }

    @Override
    public void onScrollToChangedListener(int x, int y, int oldy) {

    }

    private void getFensiList() {
        // Set before posting so the text doubles as the in-flight flag checked in
        // onScrollBottomListener.
        tv_statue.setText("正在加载...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNum", pagenum + "");
        param.put("pageSize", pagesize + "");
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerTeamListNewApi.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failure text is neither guarded value, so the next bottom scroll retries the
                // same pagenum.
                tv_statue.setText("获取失败，请重新刷新！");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    jsonObject.optString("message");
                    // Only code "000" counts as success. Any other code, like malformed JSON,
                    // shows the failure text and leaves pagenum unchanged.
                    if ("000".equals(code)) {
                        List<TeamInfo> list = JSON.parseArray(jsonObject.optString("teamList"), TeamInfo.class);
                        // A non-empty page is appended and advances pagenum, so after pages 1 and
                        // 2 succeed, pagenum is 3. An empty page sets the no-more text, which
                        // stops further scroll loads.
                        if (list != null && list.size() > 0) {
                            shopTypes.addAll(list);
                            tv_statue.setText("查看更多");
                            pagenum++;
                        } else {
                            tv_statue.setText("已无更多");
                        }
                        adapter_type.notifyDataSetChanged();
                    } else {
                        tv_statue.setText("获取失败，请重新刷新！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_statue.setText("获取失败，请重新刷新！");
                }
            }
        }, param.getParams());
    }


    /**
     * Fills the header totals. Network errors and non-"000" codes are ignored, leaving the header
     * as it was.
     */
    private void getMerTeamCount() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerTeamCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    jsonObject.optString("message");
                    if ("000".equals(code)) {
                        String totalAmt = jsonObject.optString("totalAmt");
                        String teamCount = jsonObject.optString("teamCount");
                        tv_total_moneny.setText(totalAmt);
                        tv_total_people.setText(teamCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Fetches one member's counts into ri and the row views passed in. isSearch is set true only
     * on success, so after a network error or a non-"000" code the next tap retries.
     */
    private void getMyRemendInfoCount(String merId, final RemendInfo ri, final TextView tv_teamCount, final TextView tv_orderCount, final TextView tv_byCount, final TextView tv_hjCount, final TextView tv_fcCount, final TextView tv_zsCount) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMyRemendInfoCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        String teamCount = jsonObject.optString("teamCount");
                        String orderCount = jsonObject.optString("orderCount");
                        String ztOrderCount = jsonObject.optString("ztOrderCount");
                        String byCount = jsonObject.optString("hasBYCount");
                        String hjCount = jsonObject.optString("hasHJCount");
                        String fcCount = jsonObject.optString("hasFCCount");
                        String zsCount = jsonObject.optString("hasZSCount");
                        ri.setSearch(true);
                        ri.setTeamCount(teamCount);
                        ri.setByCount(byCount);
                        ri.setHjCount(hjCount);
                        ri.setFcCount(fcCount);
                        ri.setZsCount(zsCount);
                        ri.setOrderCount(orderCount);
                        ri.setZtOrderCount(ztOrderCount);

                        tv_teamCount.setText(teamCount + "");
                        // The order count shows ztOrderCount in parentheses, so 12 and 3 display
                        // as 12(3).
                        tv_orderCount.setText(orderCount + "(" + ztOrderCount + ")");
                        tv_byCount.setText(byCount + "");
                        tv_hjCount.setText(hjCount + "");
                        tv_fcCount.setText(fcCount + "");
                        tv_zsCount.setText(zsCount + "");

                    } else {
                        // For a non-success code, the server's message is shown as a toast.
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checking the parent id limits handling to clicks from gv_remend.
        switch (parent.getId()) {
            case R.id.gv_remend:
                // position indexes shopTypes directly because the adapter renders that same list
                // in order.
                TeamInfo teamInfo = shopTypes.get(position);
                intent = new Intent(FensiListActivity.this, TranceMonenyActivity.class);
                // Passes type "2" plus the member's phone, id and name to TranceMonenyActivity.
                intent.putExtra("type", "2");
                intent.putExtra("phone", teamInfo.getPhone());
                intent.putExtra("sMerId", teamInfo.getMerId());
                intent.putExtra("sMerName", teamInfo.getMerName());
                startActivity(intent);
                break;
        }
    }
}
