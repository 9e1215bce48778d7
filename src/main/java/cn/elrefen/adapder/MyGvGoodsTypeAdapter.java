/*
 * Shows goods attribute values in gridview_childitem cells and marks the chosen ones. A
 * GoodsStyleS whose isChose is "1" gets a light gray background; any other or null value gets
 * white. Each cell's Holder caches the one text view after its first lookup.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.GoodsStyleS;

import java.util.List;

public class MyGvGoodsTypeAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsStyleS> goodsStyles;

	public MyGvGoodsTypeAdapter(Context context, List<GoodsStyleS> goodsStyles) {
		this.context = context;
		this.goodsStyles = goodsStyles;
	}

	@Override
	public int getCount() {
		return goodsStyles.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.gridview_childitem,
					null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		TextView fuction = holder.getFuction();
		fuction.setText(goodsStyles.get(i).getAttrValue());
		// Both branches set a color, so a recycled cell never keeps the previous value's mark; the
		// null check keeps a missing flag from throwing.
		if(goodsStyles.get(i).getIsChose() != null && goodsStyles.get(i).getIsChose().equals("1")){
			fuction.setBackgroundColor(Color.LTGRAY);
		}else{
			fuction.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	/**
	 * Stored in each cell's tag; getFuction finds the text view only on first use, and setFuction
	 * replaces the cached view.
	 */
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
