/*
 * Binds one team member per row of the item_fensi layout: a shortened name, phone, own order
 * count, registration date and a level label built from two status codes. On each bind the detail
 * panel is collapsed and the show-detail text gets a click handler that toggles the panel. The
 * first time a member's detail is requested, that handler asks the server for the member's team
 * counts. The reply is cached in the item's RemendInfo, so later taps fill the views from memory.
 * Because rows are recycled, the merId stored as a tag on tv_teamCount tells a late reply whether
 * its views still belong to that member.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.RemendInfo;
import cn.elrefen.eneity.TeamInfo;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamAdapter extends HelperRecyclerViewAdapter<TeamInfo> {
    private Context context;
    private OnOrderChangedListen onOrderChangedListen;

    public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
        this.onOrderChangedListen = onOrderChangedListen;
    }

    public interface OnOrderChangedListen {
        void onOrderChangeStatus(int position, String orderStatus);

        void onOrderToPay(int position, String payOrderNo, int payMode, String orderMoney);
    }

    /**
     * The context is kept for the toasts shown by the click handler and by the network callbacks.
     */
    public MyTeamAdapter(Context context) {
        super(context, R.layout.item_fensi);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, TeamInfo itemres) {
        // The row reads its item through getData(position) rather than the itemres parameter, and
        // keeps it final so the click listener below can capture it.
        final TeamInfo item = getData(position);
        String nameStr = "";
        // Names longer than five characters are cut to their first five plus "...". A
        // seven-character name shows five characters and the ellipsis, while a name of exactly
        // five shows unchanged. A null name throws a NullPointerException from length().
        if (item.getMerName().length() > 5) {
            nameStr = item.getMerName().substring(0, 5) + "...";
        } else
            nameStr = item.getMerName();

        holder.setText(R.id.tv_name, "用户名：" + nameStr);
        holder.setText(R.id.tv_phone, "手机号码：" + item.getPhone());
        holder.setText(R.id.tv_ztOrderCount, "用户自身购买单量：" + item.getZtOrderCount());
        holder.setText(R.id.tv_registerTime, "注册时间：" + item.getOpenDate());

        String typeStr = "";
        // The merType codes 10A to 10F each map to one level label. Any other code, or null,
        // leaves the label empty.
        if ("10A".equals(item.getMerType())) {
            typeStr = "普通会员";
        } else if ("10B".equals(item.getMerType())) {
            typeStr = "分销商";
        } else if ("10C".equals(item.getMerType())) {
            typeStr = "一星";
        } else if ("10D".equals(item.getMerType())) {
            typeStr = "二星";
        } else if ("10E".equals(item.getMerType())) {
            typeStr = "三星";
        } else if ("10F".equals(item.getMerType())) {
            typeStr = "股东";
        }

        // isAssistant adds a bracketed suffix to the level label, and "0" or any unlisted value
        // adds nothing. For example, merType "10F" with isAssistant "2" gives "股东(黄金股东)".
        if ("0".equals(item.getIsAssistant())) {
            typeStr += "";
        } else if ("1".equals(item.getIsAssistant())) {
            typeStr += "(晨光小福星)";
        } else if ("2".equals(item.getIsAssistant())) {
            typeStr += "(黄金股东)";
        } else if ("3".equals(item.getIsAssistant())) {
            typeStr += "(翡翠股东)";
        } else if ("4".equals(item.getIsAssistant())) {
            typeStr += "(钻石股东)";
        }

        holder.setText(R.id.tv_type, typeStr);

        final LinearLayout detail_ll = (LinearLayout) holder.getView(R.id.ll_detail);
        final TextView tv_teamCount = (TextView) holder.getView(R.id.tv_teamCount);
        final TextView tv_orderCount = (TextView) holder.getView(R.id.tv_orderCount);
        final TextView tv_byCount = (TextView) holder.getView(R.id.tv_byCount);
        final TextView tv_hjCount = (TextView) holder.getView(R.id.tv_hjCount);
        final TextView tv_fcCount = (TextView) holder.getView(R.id.tv_fcCount);
        final TextView tv_zsCount = (TextView) holder.getView(R.id.tv_zsCount);
        // The tag records which member these views show now, so the async reply in
        // getMyRemendInfoCount can check it before writing.
        tv_teamCount.setTag(item.getMerId());
        // A recycled row starts collapsed; the next expand shows this member's counts.
        detail_ll.setVisibility(View.GONE);

        TextView tv_show_detail = (TextView) holder.getView(R.id.tv_show_detail);
        // This looks up the same R.id.ll_detail view as detail_ll above, so the check and the
        // toggle act on one panel.
        final LinearLayout ll_detail = (LinearLayout) holder.getView(R.id.ll_detail);
        tv_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail_ll.getVisibility() == View.GONE) {
                    ll_detail.setVisibility(View.VISIBLE);
                } else {
                    ll_detail.setVisibility(View.GONE);
                }

                // The team counts are loaded once per item, on first expand
                RemendInfo remendInfo = item.getRemendInfo();
                // There are three cases. With no RemendInfo yet, one is created and attached
                // before the request, so later taps take the second or third branch. With one
                // present but isSearch false (a request still pending, or one that failed), the
                // request is sent again. Once loaded, the views are filled from the cache. This
                // runs on every tap, including one that collapses the panel.
                if (remendInfo == null) {
                    ToastUtils.showToast(context, "信息查询中,请稍后...");
                    remendInfo = new RemendInfo();
                    item.setRemendInfo(remendInfo);
                    getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount, tv_hjCount, tv_fcCount, tv_zsCount);
                } else if (!remendInfo.isSearch()) {
                    ToastUtils.showToast(context, "信息查询中,请稍后...");
                    getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount, tv_hjCount, tv_fcCount, tv_zsCount);
                } else {
                    tv_teamCount.setText("" + remendInfo.getTeamCount());
                    // The order count shows the team total with the member's own orders in
                    // brackets, for example "12(3)".
                    tv_orderCount.setText(remendInfo.getOrderCount() + "(" + remendInfo.getZtOrderCount() + ")");
                    tv_byCount.setText("" + remendInfo.getByCount());
                    tv_hjCount.setText("" + remendInfo.getHjCount());
                    tv_fcCount.setText("" + remendInfo.getFcCount());
                    tv_zsCount.setText("" + remendInfo.getZsCount());
                }
            }
        });
    }

    /**
     * This sends merId to the getMyRemendInfoCount.jhtml endpoint on the Dzsw server address and
     * returns at once. The reply stores the counts in ri and writes them to the given views only
     * if the row still shows merId.
     */
    private void getMyRemendInfoCount(final String merId, final RemendInfo ri, final TextView tv_teamCount, final TextView tv_orderCount, final TextView tv_byCount, final TextView tv_hjCount, final TextView tv_fcCount, final TextView tv_zsCount) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMyRemendInfoCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error ri keeps isSearch false, so the next tap on the row sends the
                // request again.
                ToastUtils.showToast(context, "网络异常,请稍后重试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Only code "000" counts as success. Any other code shows the server's message
                    // and leaves ri unsearched.
                    if ("000".equals(code)) {
                        // optString returns an empty string for a missing key, so a missing count
                        // is cached and shown as blank text.
                        String teamCount = jsonObject.optString("teamCount");
                        String orderCount = jsonObject.optString("orderCount");
                        String ztOrderCount = jsonObject.optString("ztOrderCount");
                        String hasBYCount = jsonObject.optString("hasBYCount");
                        String hasHJCount = jsonObject.optString("hasHJCount");
                        String hasFCCount = jsonObject.optString("hasFCCount");
                        String hasZSCount = jsonObject.optString("hasZSCount");
                        // The cache is filled before the row check, so the counts are kept for
                        // this member even when the row has since been rebound to someone else.
                        ri.setSearch(true);
                        ri.setTeamCount(teamCount);
                        ri.setByCount(hasBYCount);
                        ri.setHjCount(hasHJCount);
                        ri.setFcCount(hasFCCount);
                        ri.setZsCount(hasZSCount);
                        ri.setOrderCount(orderCount);
                        ri.setZtOrderCount(ztOrderCount);
                        Object shownMerId = tv_teamCount.getTag();
                        // This compares merId with the tag and handles null. A mismatch means the
                        // row was rebound while the request was running, so the method returns
                        // without touching the views.
                        if (merId == null ? shownMerId != null : !merId.equals(shownMerId)) {
                            return;
                        }
                        tv_teamCount.setText("" + teamCount);
                        tv_orderCount.setText(orderCount+"("+ztOrderCount+")");
                        tv_byCount.setText("" + hasBYCount);
                        tv_hjCount.setText("" + hasHJCount);
                        tv_fcCount.setText("" + hasFCCount);
                        tv_zsCount.setText("" + hasZSCount);
                    } else {
                        ToastUtils.showToast(context, message);
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged. ri stays unsearched, so the next tap retries.
                    e.printStackTrace();

                }
            }
        }, param.getParams());

    }
}
