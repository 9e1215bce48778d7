/*
 * Lists one row per payment channel with three rate columns, taking the text straight from each
 * RateMsg. The merchant type is read once from the "akypos" SharedPreferences in the constructor
 * and decides which rate column is shown in red. Rows are recycled through a Holder kept in the
 * view's tag.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.RateMsg;

import java.util.List;

public class RateAdapter extends BaseAdapter {

	private Context context;
	private List<RateMsg> rates;
	private SharedPreferences sp;
	/**
	 * Fixed at construction; a later change to the stored preference only takes effect in a new
	 * adapter.
	 */
	private String merType;

	public RateAdapter(Context context, List<RateMsg> rates) {
		super();
		this.context = context;
		this.rates = rates;
		// If "merType" was never stored, getString returns the "" default and no column is
		// highlighted.
		sp = context.getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merType = sp.getString("merType", "");
	}

	@Override
	public int getCount() {
		return rates.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RateMsg.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_rate_c, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rate strings are shown exactly as the RateMsg returns them, with no formatting.
		holder.getTv_pay_type().setText(rates.get(position).getChannelName());
		TextView tv_pt_rate = holder.getTv_pt_rate();
		tv_pt_rate.setText(rates.get(position).getPtRate());
		TextView tv_jp_rate = holder.getTv_jp_rate();
		tv_jp_rate.setText(rates.get(position).getJpRate());
		TextView tv_zs_rate = holder.getTv_zs_rate();
		tv_zs_rate.setText(rates.get(position).getZsRate());

		// "10A" highlights the pt rate, "10B" the jp rate and "10C" the zs rate. Because merType is
		// fixed for the adapter's life, every row highlights the same column, and recycled views
		// never need a different colour.
		if (merType.equals("10A")) {
			tv_pt_rate.setTextColor(context.getResources().getColor(R.color.red));
		} else if (merType.equals("10B")) {
			tv_jp_rate.setTextColor(context.getResources().getColor(R.color.red));
		} else if (merType.equals("10C")) {
			tv_zs_rate.setTextColor(context.getResources().getColor(R.color.red));
		}

		return convertView;
	}

	/**
	 * Caches each child view on its first lookup so recycled rows skip findViewById.
	 */
	class Holder {
		private View view;

		public Holder(View view) {
			this.view = view;
		}

		private TextView tv_pay_type;

		public TextView getTv_pay_type() {
			if (tv_pay_type == null) {
				tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
			}
			return tv_pay_type;
		}

		private TextView tv_pt_rate;

		public TextView getTv_pt_rate() {
			if (tv_pt_rate == null) {
				tv_pt_rate = (TextView) view.findViewById(R.id.tv_pt_rate);
			}

			return tv_pt_rate;
		}

		private TextView tv_jp_rate;

		public TextView getTv_jp_rate() {
			if (tv_jp_rate == null) {
				tv_jp_rate = (TextView) view.findViewById(R.id.tv_jp_rate);
			}
			return tv_jp_rate;
		}

		private TextView tv_zs_rate;

		public TextView getTv_zs_rate() {
			if (tv_zs_rate == null) {
				tv_zs_rate = (TextView) view.findViewById(R.id.tv_zs_rate);
			}
			return tv_zs_rate;
		}
	}

}
