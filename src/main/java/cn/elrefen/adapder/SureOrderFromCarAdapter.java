/*
 * Binds a list of shopping-cart goods to confirm-order rows for a list view. getView inflates
 * item_sure_order only when no recycled row is given and stores a Holder as that view's tag. On
 * every call it refills the image, title, price, count and attribute text from the item at that
 * position. The Holder looks up each child view the first time it is asked for and caches it, so
 * findViewById runs at most once per child per row view.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.ShopCarGoods;
import cn.elrefen.util.OkHttpClientManager;

import java.util.List;

public class SureOrderFromCarAdapter extends BaseAdapter {
	private Context context;
	private List<ShopCarGoods> carGoods;

	public SureOrderFromCarAdapter(Context context, List<ShopCarGoods> carGoods) {
		this.context = context;
		this.carGoods = carGoods;
	}

	@Override
	public int getCount() {
		// The adapter keeps the list reference it was given, so the row count follows that list;
		// changes show after notifyDataSetChanged.
		return carGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the inflater applies no parent layout params; the
			// Holder is set as the tag so a recycled view skips this branch.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sure_order, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The goods' image field holds only a file name, which the fixed upload-folder prefix
		// turns into a full URL.
		OkHttpClientManager.displayImage(holder.getImg(), "https://images.example/imageService/jnkwPic/uploadFiles/" + carGoods.get(position).getImage());
		holder.getGoodsName().setText(carGoods.get(position).getTitle());
		holder.getGoodsPrice().setText(carGoods.get(position).getGoodsPrice()+"");
		holder.getGoodsNun().setText(carGoods.get(position).getGoodsNumber()+"");
		holder.getType().setText(carGoods.get(position).getGoodsAttrIds());
		return convertView;
	}

	class Holder {
		private View view;
		private ImageView img;
		private TextView goodsName;
		private TextView goodsPrice;
		private TextView goodsNun;
		private TextView type;
		
		public Holder(View view) {
			this.view = view;
		}

		public ImageView getImg() {
			// First access finds the view and caches it; later calls return the same ImageView for
			// this row.
			if (img == null) {
				img = (ImageView) view.findViewById(R.id.img_goodsicon);
			}
			return img;
		}

		public TextView getGoodsName() {
			if (goodsName == null) {
				goodsName = (TextView) view.findViewById(R.id.tv_shopname);
			}
			return goodsName;
		}

		public TextView getGoodsPrice() {
			if (goodsPrice == null) {
				goodsPrice = (TextView) view.findViewById(R.id.tv_price);
			}
			return goodsPrice;
		}

		public TextView getGoodsNun() {
			if (goodsNun == null) {
				goodsNun = (TextView) view.findViewById(R.id.tv_num);
			}
			return goodsNun;
		}

		public TextView getType() {
			if (type == null) {
				type = (TextView) view.findViewById(R.id.type);
			}
			return type;
		}

		public void setType(TextView type) {
			this.type = type;
		}
		

	}

}
