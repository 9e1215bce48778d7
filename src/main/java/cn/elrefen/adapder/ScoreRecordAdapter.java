/*
 * Binds score records into RecyclerView rows through the helper adapter's HelperBindData callback.
 * It prefixes time, type, amount and remark with Chinese labels and maps the status code to a
 * label.
 */
package cn.elrefen.adapder;

import android.content.Context;

import cn.elrefen.R;
import cn.elrefen.eneity.ScoreRecord;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

/**
 * 我的积分记录
 **/
public class ScoreRecordAdapter extends HelperRecyclerViewAdapter<ScoreRecord> {

	private Context context;


	public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
		this.onOrderChangedListen = onOrderChangedListen;
	}

	private OnOrderChangedListen onOrderChangedListen;

	public ScoreRecordAdapter(Context context) {
		super(context, R.layout.item_mk_score);
		this.context = context;

	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, ScoreRecord item) {

		final ScoreRecord order = getData(position);
		// String concatenation turns a null field into text, so a missing time shows as "时间：null";
		// the same holds for type, amount and remark.
		viewHolder.setText(R.id.tv_time, "时间：" + order.getTradeTime());
		// Only "S", "F" and "I" set a label; any other status clears tv_status.
		if ("S".equals(order.getStatus())) {
			viewHolder.setText(R.id.tv_status, "成功");
		}else if("F".equals(order.getStatus())){
			viewHolder.setText(R.id.tv_status, "失败");
		}else if("I".equals(order.getStatus())){
			viewHolder.setText(R.id.tv_status, "待审");
		}else{
			// Clearing the text matters because rows are recycled; without it, an earlier row's
			// label would remain.
			viewHolder.setText(R.id.tv_status, "");
		}
		viewHolder.setText(R.id.tv_type, "类型：" + order.getFanyType());
		viewHolder.setText(R.id.tv_amt, "积分：" +order.getFamt());
		viewHolder.setText(R.id.tv_remark, "备注：" + order.getRemark());

		isEmpty();
	}

	public interface OnOrderChangedListen {
		public void onOrderChangeStatus(int id, String flag);

		public void onOrderToPay(int id, String amt, int way, String orderNo);
	}

}
