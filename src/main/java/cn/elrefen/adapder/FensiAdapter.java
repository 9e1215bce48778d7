/*
 * Shows a member list in a RecyclerView. Each row gets the name, phone, own purchase count,
 * register date and total money, plus a type label built from the merType and isAssistant codes. A
 * tap on the detail toggle shows or hides a panel of team counts. When the member's RemendInfo has
 * no finished lookup, it posts merId to getMyRemendInfoCount.jhtml and fills the panel on success.
 * The bound TeamInfo is kept as the tag of tv_teamCount. A response that arrives late writes into
 * the row only if that row still holds the same RemendInfo object.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.RemendInfo;
import cn.elrefen.eneity.TeamInfo;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FensiAdapter extends HelperRecyclerViewAdapter<TeamInfo> {
    /**
     * Stored through the setter, but this adapter does not call it.
     */
    private OnOrderChangedListen onOrderChangedListen;

    public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
        this.onOrderChangedListen = onOrderChangedListen;
    }

    private Context context;

    public FensiAdapter(Context context) {
        super(context, R.layout.item_fensi);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int i, final TeamInfo item) {
        final TeamInfo data = getData(i);

        // getMerName() must not be null, since length() is called. Names over 8 characters are cut
        // to their first 8 plus "...", so a 10-character name shows 8 characters and then "...".
        holder.setText(R.id.tv_name, "用户名：" + (item.getMerName().length() > 8 ? item.getMerName().substring(0, 8) + "..." : item.getMerName()));
        holder.setText(R.id.tv_phone, "手机号码：" + item.getPhone());
        holder.setText(R.id.tv_ztOrderCount, "用户自身购买单量：" + item.getZtOrderCount());
        holder.setText(R.id.tv_registerTime, "注册时间：" + item.getOpenDate());
        holder.setText(R.id.tv_yjAmt, "" + item.getTotalMoney());
        String s = "";
        String type = item.getMerType();
        // Unknown merType codes leave the label empty. The isAssistant suffix is added after it,
        // so "10C" with "2" gives "一星(黄金股东)", while "0" or an unknown code adds nothing.
        if ("10A".equals(type)) {
            s = "普通会员";
        } else if ("10B".equals(type)) {
            s = "分销商";
        } else if ("10C".equals(type)) {
            s = "一星";
        } else if ("10D".equals(type)) {
            s = "二星";
        } else if ("10E".equals(type)) {
            s = "三星";
        } else if ("10F".equals(type)) {
            s = "股东";
        }
        if ("0".equals(item.getIsAssistant())) {
            s = s + "";
        } else if ("1".equals(item.getIsAssistant())) {
            s = s + "(梦康小福星)";
        } else if ("2".equals(item.getIsAssistant())) {
            s = s + "(黄金股东)";
        } else if ("3".equals(item.getIsAssistant())) {
            s = s + "(翡翠股东)";
        } else if ("4".equals(item.getIsAssistant())) {
            s = s + "(钻石股东)";
        }
        holder.setText(R.id.tv_type, s);
        final LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_detail);
        final TextView tv_teamCount = (TextView) holder.getView(R.id.tv_teamCount);
        final TextView tv_orderCount = (TextView) holder.getView(R.id.tv_orderCount);
        final TextView tv_byCount = (TextView) holder.getView(R.id.tv_byCount);
        final TextView tv_hjCount = (TextView) holder.getView(R.id.tv_hjCount);
        final TextView tv_fcCount = (TextView) holder.getView(R.id.tv_fcCount);
        final TextView tv_zsCount = (TextView) holder.getView(R.id.tv_zsCount);
        // A recycled row starts collapsed and empty; the next expand fetches this member's counts.
        linearLayout.setVisibility(View.GONE);
        tv_teamCount.setText("");
        tv_orderCount.setText("");
        tv_byCount.setText("");
        tv_hjCount.setText("");
        tv_fcCount.setText("");
        tv_zsCount.setText("");
        // This tag is what the response handler checks before writing counts, so a reused row is
        // not filled with another member's numbers.
        tv_teamCount.setTag(item);
        if (item.getRemendInfo() != null) {
            // The count fields were just cleared, so the cached result is marked unsearched; the
            // next tap then fetches again and refills the panel.
            item.getRemendInfo().setSearch(false);
        }
        TextView tv_show_detail = (TextView) holder.getView(R.id.tv_show_detail);
        tv_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on every tap, and the lookup check below runs on collapse taps as well
                // as expand taps.
                if (linearLayout.getVisibility() == View.GONE) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
                RemendInfo remendInfo = item.getRemendInfo();
                if (remendInfo == null) {
                    Toast.makeText(mContext, "信息查询中,请稍后...", Toast.LENGTH_SHORT).show();
                    // The new RemendInfo is attached to the item before the request, so the
                    // response can match it against the row's tag.
                    remendInfo = new RemendInfo();
                    item.setRemendInfo(remendInfo);
                    getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount,
                            tv_hjCount, tv_fcCount, tv_zsCount);

                } else if (!remendInfo.isSearch()) {
                    Toast.makeText(mContext, "信息查询中,请稍后...", Toast.LENGTH_SHORT).show();
                    getMyRemendInfoCount(item.getMerId(), remendInfo, tv_teamCount, tv_orderCount, tv_byCount,
                            tv_hjCount, tv_fcCount, tv_zsCount);
                }
            }
        });
        isEmpty();
    }

    /**
     * Asynchronously fetches one member's team and order counts and caches them in remendInfo. It
     * writes them to the given views only if those views still belong to that member's row.
     */
    private void getMyRemendInfoCount(String merId, final RemendInfo remendInfo, final TextView tv_teamCount,
                                      final TextView tv_orderCount, final TextView tv_byCount, final TextView tv_hjCount, final TextView tv_fcCount,
                                      final TextView tv_zsCount) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMyRemendInfoCount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Only code "000" counts as success; any other code shows the server message
                    // and leaves search false, so a later tap retries.
                    if ("000".equals(code)) {
                        String teamCount = object.optString("teamCount");
                        String orderCount = object.optString("orderCount");
                        String ztOrderCount = object.optString("ztOrderCount");
                        String byCount = object.optString("hasBYCount");
                        String hjCount = object.optString("hasHJCount");
                        String fcCount = object.optString("hasFCCount");
                        String zsCount = object.optString("hasZSCount");
                        // The counts are cached on the RemendInfo whether or not the row is still
                        // showing this member.
                        remendInfo.setSearch(true);
                        remendInfo.setTeamCount(teamCount);
                        remendInfo.setByCount(byCount);
                        remendInfo.setHjCount(hjCount);
                        remendInfo.setFcCount(fcCount);
                        remendInfo.setZsCount(zsCount);
                        remendInfo.setOrderCount(orderCount);
                        remendInfo.setZtOrderCount(ztOrderCount);
                        // For example, if the row was rebound to another member, its tag's
                        // RemendInfo is a different object and the views are left as they are.
                        if (tv_teamCount.getTag() instanceof TeamInfo
                                && ((TeamInfo) tv_teamCount.getTag()).getRemendInfo() == remendInfo) {
                            tv_teamCount.setText("" + teamCount);
                            // Shows the total with the member's own orders in parentheses, for
                            // example "12(3)".
                            tv_orderCount.setText(orderCount + "(" + ztOrderCount + ")");
                            tv_byCount.setText("" + byCount);
                            tv_hjCount.setText("" + hjCount);
                            tv_fcCount.setText("" + fcCount);
                            tv_zsCount.setText("" + zsCount);
                        }
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors show a short notice. The search flag stays false, so a later click
            // fetches again.
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, param.getParams());
    }

    /**
     * Callback contract for order actions; this adapter only stores the listener and never invokes
     * these methods.
     */
    public interface OnOrderChangedListen {
        void onOrderChangeStatus(int postion, String orderId);

        void onOrderToPay(int position, String orderId, int status, String orderType);
    }
}
