package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.Category;

import java.util.List;

/**
 * Top-level goods categories in the horizontal strip: one category name per cell.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Category> categorys;

	public HorizontalListViewAdapter(Context context, List<Category> categorys) {
		this.context = context;
		this.categorys = categorys;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_category, null);
		}
		((TextView) convertView.findViewById(R.id.tv_cat_name)).setText(categorys.get(position).getCatName());
		return convertView;
	}
}
