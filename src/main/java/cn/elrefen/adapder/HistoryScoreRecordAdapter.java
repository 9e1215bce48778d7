/*
 * Binds rebate records into a helper-based RecyclerView list: trade time, a status label from the
 * one-letter status, a display type rewritten from the stored type name, and the points amount.
 * Every text view, including the remark, is written on each bind, so a reused row keeps nothing
 * from its previous record.
 */
package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.RebateMsg;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class HistoryScoreRecordAdapter extends HelperRecyclerViewAdapter<RebateMsg> {
    private Context context;
    private OnOrderChangedListen onOrderChangedListen;

    public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
        this.onOrderChangedListen = onOrderChangedListen;
    }

    public interface OnOrderChangedListen {
        void onOrderChangeStatus(int position, String type);

        void onOrderToPay(int payType, String orderNo, int position, String orderAmt);
    }

    public HistoryScoreRecordAdapter(Context context) {
        super(context, R.layout.item_mk_score);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, RebateMsg item) {
        final RebateMsg bean = getData(position);

        helper.setText(R.id.tv_time, "时间：" + bean.getTradeTime());
        if ("S".equals(bean.getStatus())) {
            helper.setText(R.id.tv_status, "成功");
        } else if ("F".equals(bean.getStatus())) {
            helper.setText(R.id.tv_status, "失败");
        } else if ("I".equals(bean.getStatus())) {
            helper.setText(R.id.tv_status, "待审");
        } else {
            helper.setText(R.id.tv_status, "");
        }

        // Concatenating with an empty string turns a null type into the text null. replace()
        // matches substrings, so each of the four names is swapped wherever it appears, and any
        // other text passes through unchanged.
        helper.setText(R.id.tv_type, "类型：" + (bean.getFanyType() + "")
                .replace("直推返佣", "积分奖励")
                .replace("间推返佣", "积分奖励")
                .replace("平级返佣", "积分奖励")
                .replace("全球分红", "积分周结"));

        // Unlike the recharge list, the points amount is shown as stored, with no scaling or
        // rounding.
        helper.setText(R.id.tv_amt, "积分：" + bean.getFanyAmt());

        helper.setText(R.id.tv_remark, "");

        isEmpty();
    }
}
