/*
 * Shows each MyQusery as a ListView row with member, content and time text, reusing convertView
 * and a Holder kept in its tag so the three TextViews are looked up once per inflated row.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.MyQusery;

import java.util.List;

public class QuseryAskAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; getCount reads its current size on each call.
	 */
	private List<MyQusery> queries;

	public QuseryAskAdapter(Context context, List<MyQusery> queries) {
		super();
		this.context = context;
		this.queries = queries;
	}

	@Override
	public int getCount() {
		return queries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MyQusery; callers index the list themselves.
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
					R.layout.item_ask_qusery, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three values are set on every bind, overwriting whatever a recycled row showed
		// before.
		holder.getMember().setText(queries.get(position).getMember());
		holder.getContain().setText(queries.get(position).getContain());
		holder.getTime().setText(queries.get(position).getTime());

		return convertView;
	}

	/**
	 * Each getter finds its TextView on the first call and caches it for later binds of the same
	 * row.
	 */
	class Holder {
		private View view;

		public Holder(View view) {
			this.view = view;
		}

		private TextView member;

		public TextView getMember() {
			if (member == null) {
				member = (TextView) view.findViewById(R.id.tv_menber);
			}
			return member;
		}
		private TextView contain;

		public TextView getContain() {
			if (contain == null) {
				contain = (TextView) view.findViewById(R.id.tv_contain);
			}
			return contain;
		}
		private TextView time;

		public TextView getTime() {
			if (time == null) {
				time = (TextView) view.findViewById(R.id.tv_time);
			}
			return time;
		}

	}

}
