/*
 * Builds grid cells from two parallel arrays, a label and a drawable id per position, inflated
 * from gridview_messageitem. Each cell's Holder finds its image and text views once and caches
 * them in the cell's tag.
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

public class MyGvfuctionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The label and icon at the same index go together, and the count comes from this array alone.
	 */
	private String[] fuction;
	private int[] imgId;
	public MyGvfuctionAdapter(Context context, String[] fuction,int[] imgId){
		this.context = context;
		this.fuction = fuction;
		this.imgId = imgId;
	}
	@Override
	public int getCount() {
		return fuction.length;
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
			view = LayoutInflater.from(context).inflate(R.layout.gridview_messageitem,
					null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// imgId must be at least as long as fuction, otherwise this line throws
		// ArrayIndexOutOfBoundsException for the last positions. Extra entries in a longer imgId
		// are never shown.
		holder.getImageView().setImageResource(imgId[i]);
		holder.getFuction().setText(fuction[i]);
		return view;
	}

	/**
	 * Getters call findViewById only when nothing is cached, and setters replace the cached view.
	 */
	public class Holder {
		private View view;
		private ImageView imageView;
		private TextView fuction;

		public Holder(View view) {
			this.view = view;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) view.findViewById(R.id.image);
			}
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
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
