/*
 * Fills gv_goods_item cells with a goods picture, title and price. Each cell's Holder caches its
 * three child views after the first lookup. Every bind sets all three, loading the picture through
 * OkHttpClientManager.displayImage from a fixed image path plus the goods' image name.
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
import cn.elrefen.eneity.Goods;
import cn.elrefen.util.OkHttpClientManager;

import java.util.List;

public class MyGvGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> list;

	public MyGvGoodsAdapter(Context context, List<Goods> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.gv_goods_item,
					null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The image name is appended as is, so a null name yields a URL ending in "null".
		OkHttpClientManager.displayImage(holder.getImageView(), "https://images.example/imageService/jnkwPic/uploadFiles/"+ list.get(i).getImage());
		holder.getGoodsName().setText(list.get(i).getTitle());
		// Adding "" makes a String, so setText shows the price as text, for example 12.5 as
		// "12.5".
		holder.getTvPrice().setText(list.get(i).getGoodsPrice() + "");
		return view;
	}

	/**
	 * Public holder stored in each cell's tag; getters find a child view only when none is cached,
	 * and setters replace the cached view.
	 */
	public class Holder {
		private View view;
		private ImageView imageView;
		private TextView goodsName;
		private TextView tvPrice;

		public Holder(View view) {
			this.view = view;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) view.findViewById(R.id.img_goods_pic);
			}
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public TextView getGoodsName() {
			if (goodsName == null) {
				goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
			}
			return goodsName;
		}

		public void setGoodsName(TextView goodsName) {
			this.goodsName = goodsName;
		}

		public TextView getTvPrice() {
			if (tvPrice == null) {
				tvPrice = (TextView) view.findViewById(R.id.tv_goods_price);
			}
			return tvPrice;
		}

		public void setTvPrice(TextView tvPrice) {
			this.tvPrice = tvPrice;
		}

	}

}
