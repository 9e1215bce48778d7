/*
 * Lists category names in gridview_childitem cells, the same layout MyGvGoodsTypeAdapter uses. A
 * Holder finds the text view once per cell and keeps it in the cell's tag.
 */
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

public class MyGvchildAdapter extends BaseAdapter {
	private Context context;
	private List<Category> categories;

	public MyGvchildAdapter(Context context, List<Category> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		// The count follows the caller's list, which is held by reference; after changing it, the
		// caller must call notifyDataSetChanged for the grid to redraw.
		return categories.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.gridview_childitem, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		TextView fuction = holder.getFuction();
		// A null name leaves the cell blank, since TextView treats null text as empty.
		fuction.setText(categories.get(i).getCatName());
		return view;
	}

	public class Holder {
		private View view;
		private TextView fuction;

		public Holder(View view) {
			this.view = view;
		}

		public TextView getFuction() {
			if (fuction == null) {
				fuction = (TextView) view.findViewById(R.id.tv_titlewight);
			}
			return fuction;
		}

		public void setFuction(TextView fuction) {
			this.fuction = fuction;
		}

	}

}
