/*
 * Binds point recharge records into a helper-based RecyclerView list, one row per record: creation
 * time, a status label, the amount converted from hundredths to two decimals, and the order
 * number. The row layout is fixed in the constructor, and rows are filled only through
 * HelperBindData.
 */
package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.PointRechargeRecord;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.math.BigDecimal;

/**
 * Only statuses 2, 3 and 1 set the label; any other value clears the label of the reused row.
 */
public class HistoryRechargeAdapter extends HelperRecyclerViewAdapter<PointRechargeRecord> {
    private Context context;
    private OnOrderChangedListen onOrderChangedListen;

    public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
        this.onOrderChangedListen = onOrderChangedListen;
    }

    public interface OnOrderChangedListen {
        void onOrderChangeStatus(int position, String type);

        void onOrderToPay(int payType, String orderNo, int position, String orderAmt);
    }

    public HistoryRechargeAdapter(Context context) {
        super(context, R.layout.item_mk_recharge);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, PointRechargeRecord item) {
        // The row is read from the adapter's own data at position rather than from the passed
        // item.
        final PointRechargeRecord mOrder = getData(position);
        helper.setText(R.id.tv_time, mOrder.getCreateTime());
        if ("2".equals(mOrder.getStatus())) {
            helper.setText(R.id.tv_status, "成功");
        } else if ("3".equals(mOrder.getStatus())) {
            helper.setText(R.id.tv_status, "失败");
        } else if ("1".equals(mOrder.getStatus())) {
            helper.setText(R.id.tv_status, "未支付");
        } else {
            helper.setText(R.id.tv_status, "");
        }
        // The stored amount is in hundredths, so 12345 becomes 123.45 and 7 becomes 0.07. Dividing
        // by 100 always gives an exact result, so divide() cannot throw here. setScale then forces
        // two decimals, rounding half up; for example, 1234.5 gives 12.35.
        BigDecimal bigDecimal = new BigDecimal(mOrder.getOrderMonery());
        BigDecimal amtConver = bigDecimal.divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);

        helper.setText(R.id.tv_amt, amtConver.toString());
        helper.setText(R.id.tv_orderNo, mOrder.getOrderNo());

        isEmpty();
    }
}
