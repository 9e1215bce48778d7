/*
 * Shows the current member's team as a paged list, with totals for the whole team. Each row can
 * load further counts for its member on demand. onCreate builds the adapter over listData and
 * reads merId. It then finds the views and wires the listeners, and starts two async POSTs: one
 * for the totals and one for the first page. Refresh and load-more events from the list go through
 * onRefreshOrMore, which sets isRefush and the page number before calling getRebateListForApp.
 * Per-member counts are cached in each TeamInfo's RemendInfo. The view tag lets a late response
 * tell whether its row still shows that member.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.RemendInfo;
import cn.elrefen.eneity.TeamInfo;
import cn.elrefen.util.Constants;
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

/**
 * 我的粉丝
 */
public class MyTeamActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_title;
    private DynamicListView mRecyclerView;
    private List<TeamInfo> listData = new ArrayList<>();
    private CommonAdapter<TeamInfo> adapter_type;
    /**
     * Page number sent as pageNum. It starts at 1 and is advanced only after a non-empty page
     * arrives, so it always points at the next page to load; a refresh puts it back to 1.
     */
    private int startSize = 1;
    /**
     * Page size sent as pageSize; it stays 10 for every request.
     */
    private int endSize = 10;
    private Intent intent;
    private String merId;
    /**
     * Records whether the pending list request came from a refresh or a load-more. This decides
     * whether a new page replaces listData and whether doneRefresh or doneMore ends the list's
     * loading state.
     */
    private boolean isRefush = false;
    private TextView tv_total_moneny;// 累计转入
    private TextView tv_total_people;// 我的团队人数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData creates adapter_type and reads merId, initView finds the
        // views, and setting needs both. The two requests need merId and the summary text views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteam);
        initData();
        initView();
        setting();
        getMerTeamCount();
        getRebateListForApp();
    }

    private void setting() {
        tv_title.setText("我的粉丝");
        ll_back.setOnClickListener(this);
        mRecyclerView.setDoMoreWhenBottom(false);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnMoreListener(this);
        mRecyclerView.setAdapter(adapter_type);
        mRecyclerView.setOnItemClickListener(this);
    }

    private void initView() {
        mRecyclerView = (DynamicListView) findViewById(R.id.recyclerView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_total_moneny = (TextView) findViewById(R.id.tv_total_moneny);
        tv_total_people = (TextView) findViewById(R.id.tv_total_people);
    }

    private void initData() {
        Constants.isRefushOrderList = 1;
        // The adapter holds listData itself, so adding to or clearing that list and then calling
        // notifyDataSetChanged redraws the rows. convert may run on a reused row, so every
        // visibility and text below is set again on each call.
        adapter_type = new CommonAdapter<TeamInfo>(this, listData, R.layout.item_fensi) {

            @Override
            public void convert(ViewHolder helper, TeamInfo item) {
                // Names longer than five characters are cut, e.g. a seven-character name shows its
                // first five characters plus "...", while a five-character name is shown whole.
                helper.setText(R.id.tv_name, "用户名：" + (item.getMerName().length() > 5 ? item.getMerName().substring(0, 5) + "..." : item.getMerName()));
                helper.setText(R.id.tv_phone, "手机号码：" + item.getPhone());
                helper.setText(R.id.tv_ztOrderCount, "用户自身购买单量：" + item.getZtOrderCount());
                helper.setText(R.id.tv_registerTime, "注册时间：" + item.getOpenDate());
                ImageView view1 = (ImageView) helper.getView(R.id.img_level1);
                ImageView view2 = (ImageView) helper.getView(R.id.img_level2);
                // Both badges are made visible first because a reused row may still have them
                // hidden; the branches below hide them again where the codes call for it.
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                // The label joins the merType text with an isAssistant suffix, e.g. "10C" with "2"
                // gives "一星(黄金股东)" and shows both badges.
                String type = "";
                if ("10A".equals(item.getMerType())) {//普通会员
                    type = "普通会员";
                    view1.setVisibility(View.GONE);
                } else if ("10B".equals(item.getMerType())) {//分销商
                    type = "分销商";
                    view1.setImageResource(R.drawable.fxs);
                } else if ("10C".equals(item.getMerType())) {//一星
                    type = "一星";
                    view1.setImageResource(R.drawable.yx);
                } else if ("10D".equals(item.getMerType())) {//二星
                    type = "二星";
                    view1.setImageResource(R.drawable.ex);
                } else if ("10E".equals(item.getMerType())) {//三星
                    type = "三星";
                    view1.setImageResource(R.drawable.sx);
                } else if ("10F".equals(item.getMerType())) {//股东
                    type = "股东";
                    view1.setImageResource(R.drawable.gd);
                }
                if ("0".equals(item.getIsAssistant())) {
                    type += "";
                    view2.setVisibility(View.GONE);
                } else if ("1".equals(item.getIsAssistant())) {
                    type += "(梦康小福星)";
                    view2.setImageResource(R.drawable.fx);
                } else if ("2".equals(item.getIsAssistant())) {
                    type += "(黄金股东)";
                    view2.setImageResource(R.drawable.hj);
                } else if ("3".equals(item.getIsAssistant())) {
                    type += "(翡翠股东)";
                    view2.setImageResource(R.drawable.fc);
                } else if ("4".equals(item.getIsAssistant())) {
                    type += "(钻石股东)";
                    view2.setImageResource(R.drawable.zs);
                }
                helper.setText(R.id.tv_type, type);
                // The expanded state lives on the item and not the view, so a reused row shows the
                // state of the member it now displays.
                if (item.getIsShow() == 1) {
                    helper.setLinearVisibility(R.id.ll_detail, View.VISIBLE);
                } else {
                    helper.setLinearVisibility(R.id.ll_detail, View.GONE);
                }
                // These views are final so the click listener below can capture them and later
                // pass them to the count query.
                final LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_detail);
                final TextView tv_teamCount = (TextView) helper.getView(R.id.tv_teamCount);
                final TextView tv_orderCount = (TextView) helper.getView(R.id.tv_orderCount);
                final TextView tv_byCount = (TextView) helper.getView(R.id.tv_byCount);
                final TextView tv_hjCount = (TextView) helper.getView(R.id.tv_hjCount);
                final TextView tv_fcCount = (TextView) helper.getView(R.id.tv_fcCount);
                final TextView tv_zsCount = (TextView) helper.getView(R.id.tv_zsCount);
                // The RemendInfo, which may be null, is stored as the tag of tv_teamCount. A count
                // response can then compare it by reference and write only if this row still shows
                // the same member.
                RemendInfo remendInfo = item.getRemendInfo();
                // Counts are filled in only after a query has succeeded. Until then the detail
                // views are cleared.
                tv_teamCount.setTag(remendInfo);
                if (remendInfo != null && remendInfo.isSearch()) {
                    tv_teamCount.setText("" + remendInfo.getTeamCount());
                    tv_orderCount.setText(remendInfo.getOrderCount());
                    tv_byCount.setText("" + remendInfo.getByCount());
                    tv_hjCount.setText("" + remendInfo.getHjCount());
                    tv_fcCount.setText("" + remendInfo.getFcCount());
                    tv_zsCount.setText("" + remendInfo.getZsCount());
                } else {
                    tv_teamCount.setText("");
                    tv_orderCount.setText("");
                    tv_byCount.setText("");
                    tv_hjCount.setText("");
                    tv_fcCount.setText("");
                    tv_zsCount.setText("");
                }
                // Each tap flips the detail panel and records the new state on the item. Then, if
                // no count query has succeeded yet, a query starts, whether the panel is opening
                // or closing. With no RemendInfo, a new one is attached to the item and the tag
                // before the request. One that exists but is not searched, after an earlier
                // failure or while a request is pending, is queried again. Once searched, no
                // request is sent.
                helper.setOncliclisten(R.id.tv_show_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (linearLayout.getVisibility() == View.GONE) {
                            item.setIsShow(1);
                            helper.setLinearVisibility(R.id.ll_detail, View.VISIBLE);
                        } else {
                            item.setIsShow(0);
                            helper.setLinearVisibility(R.id.ll_detail, View.GONE);
                        }
                        RemendInfo remendInfo = item.getRemendInfo();
                        if (remendInfo == null) {
                            showToast("信息查询中,请稍后...");
                            remendInfo = new RemendInfo();
                            item.setRemendInfo(remendInfo);
                            // The tag must point at the new object before the request, or the
                            // response would not treat this row as current.
                            tv_teamCount.setTag(remendInfo);
                            getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount, tv_hjCount, tv_fcCount, tv_zsCount);
                        } else if (!remendInfo.isSearch()) {
                            showToast("信息查询中,请稍后...");
                            getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount, tv_hjCount, tv_fcCount, tv_zsCount);
                        }
                    }
                });
                ImageView imageView = (ImageView) helper.getView(R.id.img_head);
                // Tapping the avatar opens TranceMonenyActivity with type "2" and this member's
                // phone, merId and name.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeamInfo t = item;
                        intent = new Intent(MyTeamActivity.this, TranceMonenyActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("phone", t.getPhone());
                        intent.putExtra("sMerId", t.getMerId());
                        intent.putExtra("sMerName", t.getMerName());
                        startActivity(intent);
                    }
                });
            }
        };

        // Falls back to an empty string when nothing is stored, and that value is then sent as
        // merId by all three requests.
        merId = sp.getString("merId", "");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 查询用户团队统计信息
     *
     * @param tv_teamCount   用户团队数
     * @param tv_orderCount  用户团队订单数
     * @param tv_byCount     用户团队白银用户数
     * @param tv_hjCount     用户团队黄金用户数
     * @param tv_fcCount     用户团队翡翠用户数
     * @param tv_zsCount     用户团队钻石用户数
     */
    private void getMyRemendInfoCount(String merId, final RemendInfo remendInfo, final TextView tv_teamCount, final TextView tv_orderCount,
                                      final TextView tv_byCount, final TextView tv_hjCount, final TextView tv_fcCount, final TextView tv_zsCount) {
        // Posts the member's merId. On code "000" it fills remendInfo and marks it searched, then
        // updates the views only if the row's tag is still that same object. If the row was
        // reused, the cached values appear when convert next binds this member. Any other code
        // shows the server message. A parse error is only logged and leaves remendInfo unsearched,
        // so the next tap retries.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMyRemendInfoCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            String message = object.optString("message");
                            if ("000".equals(code)) {
                                String teamCount = object.optString("teamCount");
                                String orderCount = object.optString("orderCount");
                                // Stored on remendInfo but not written to any view here; the row's
                                // own purchase count comes from the TeamInfo item.
                                String ztOrderCount = object.optString("ztOrderCount");
                                String byCount = object.optString("hasBYCount");
                                String hjCount = object.optString("hasHJCount");
                                String fcCount = object.optString("hasFCCount");
                                String zsCount = object.optString("hasZSCount");
                                remendInfo.setSearch(true);
                                remendInfo.setTeamCount(teamCount);
                                remendInfo.setByCount(byCount);
                                remendInfo.setHjCount(hjCount);
                                remendInfo.setFcCount(fcCount);
                                remendInfo.setZsCount(zsCount);
                                remendInfo.setOrderCount(orderCount);
                                remendInfo.setZtOrderCount(ztOrderCount);
                                if (tv_teamCount.getTag() == remendInfo) {
                                    tv_teamCount.setText("" + teamCount);
                                    tv_orderCount.setText(orderCount);
                                    tv_byCount.setText("" + byCount);
                                    tv_hjCount.setText("" + hjCount);
                                    tv_fcCount.setText("" + fcCount);
                                    tv_zsCount.setText("" + zsCount);
                                }
                            } else {
                                showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure leaves remendInfo unsearched, so tapping the detail
                        // toggle again resends the query.
                        ToastUtils.getToastShowCenter(MyTeamActivity.this, "请求失败，请检查网络连接！").show();
                    }
                }, param.getParams()
        );
    }

    /**
     * 分页请求团队成员列表
     */
    private void getRebateListForApp() {
        // Requests page startSize of endSize members, e.g. after two non-empty pages startSize is
        // 3 and the next load-more asks for page 3.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("pageNum", "" + startSize);
        param.put("pageSize", "" + endSize);
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerTeamListNewApi.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(MyTeamActivity.this, "请求失败，请检查网络连接！").show();
                        if (isRefush) {
                            mRecyclerView.doneRefresh();
                        } else {
                            mRecyclerView.doneMore();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if ("000".equals(code)) {
                                // getJSONArray throws when teamList is missing or not an array,
                                // which lands in the catch below. The same field is read again as
                                // text so it can be parsed straight into TeamInfo objects.
                                JSONArray jsonArray = jsonObject.getJSONArray("teamList");
                                String teamList = jsonObject.optString("teamList");
                                // An empty page changes nothing. A refresh that returns no members
                                // keeps the old rows, and load-more does not advance the page.
                                if (jsonArray.length() > 0) {
                                    // On refresh the old rows are cleared only once a non-empty
                                    // first page has arrived. For example, after a refresh resets
                                    // startSize to 1, a non-empty reply replaces the list and
                                    // leaves startSize at 2.
                                    if (isRefush) {
                                        listData.clear();
                                        adapter_type.notifyDataSetChanged();
                                    }
                                    listData.addAll(JSON.parseArray(teamList, TeamInfo.class));
                                    adapter_type.notifyDataSetChanged();
                                    startSize++;
                                }
                            }
                            // The completion call runs whatever the code was, so the list's
                            // refresh or loading indicator stops even when the server reports an
                            // error.
                            if (isRefush) {
                                mRecyclerView.doneRefresh();
                            } else {
                                mRecyclerView.doneMore();
                            }
                        } catch (JSONException es) {
                            es.printStackTrace();
                            ToastUtils.getToastShowCenter(MyTeamActivity.this, "系统错误！").show();
                            if (isRefush) {
                                mRecyclerView.doneRefresh();
                            } else {
                                mRecyclerView.doneMore();
                            }
                        }
                    }
                }, param.getParams()
        );
    }

    /**
     * 获取商户团队统计：累计转入、我的团队人数
     */
    private void getMerTeamCount() {
        // Fills the two summary views with totalAmt and teamCount. A network error or a code other
        // than "000" leaves them unchanged without any message, and a parse error is only logged.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerTeamCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            String message = object.optString("message");
                            if ("000".equals(code)) {
                                String totalAmt = object.optString("totalAmt");
                                String teamCount = object.optString("teamCount");
                                tv_total_moneny.setText(totalAmt);
                                tv_total_people.setText(teamCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams()
        );
    }

    @Override
    public void onClick(View view) {
        // The back area is the only view registered with this listener here.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView lv, boolean refresh) {
        // A refresh restarts at page 1. A load-more keeps startSize, which already names the next
        // page, so both paths then share getRebateListForApp.
        isRefush = refresh;
        if (isRefush) {
            startSize = 1;
        }
        getRebateListForApp();
        return false;
    }
}
