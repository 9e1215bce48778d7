/*
 * Shows each Fuctions entry as a cell with its name and an icon loaded by the shared ImageLoader
 * obtained in the constructor. Every bind resizes the cell's rl_parent to a third of the screen
 * width less 30, with an 18:13 width-to-height ratio. It also resets the icon to a placeholder
 * before loading the entry's icon address. date2Str is a standalone static date formatter.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.util.AndroidToolBox;

import com.lintc.imageloadutil.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SchoolHostMsgAdapter extends BaseAdapter {

	private Context context;
	private List<Fuctions> articles;

	public SchoolHostMsgAdapter(Context context, List<Fuctions> articles) {
		super();
		this.context = context;
		this.articles = articles;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set on every getView call to the row being returned, so it holds only the most recent row.
	 */
	private View view;
	private ImageLoader mImageLoader;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		view = convertView;

		Holder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_shcool_hostmsg, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RelativeLayout rl_parent = holder.getRl_parent();
		// The cast requires rl_parent's parent in the layout to be a LinearLayout; otherwise it
		// throws ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_parent.getLayoutParams();
		// With a 1080-pixel screen, the width is (1080−30)/3 = 350 and the height is 350×13/18 =
		// 4550/18 = 252 after integer division.
		layoutParams.width = (AndroidToolBox.getScreenWidth(context) - 30) / 3;
		layoutParams.height = (AndroidToolBox.getScreenWidth(context) - 30) / 3
				* 13 / 18;
		rl_parent.setLayoutParams(layoutParams);
		TextView tv_sc_title = holder.getTv_sc_title();
		tv_sc_title.setText(articles.get(position).getFuctionName());
		ImageView img_sc_icon = holder.getImg_sc_icon();
		// The placeholder is set first so a recycled cell does not show the previous entry's icon
		// while the new one loads.
		img_sc_icon.setImageResource(R.drawable.dk_defule);
		mImageLoader.loadImage(articles.get(position).getFuctionIcon(),
				img_sc_icon, true);

		return view;
	}

	/**
	 * Builds a new SimpleDateFormat per call; an invalid pattern throws IllegalArgumentException
	 * and a null date throws NullPointerException.
	 */
	public static String date2Str(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public class Holder {
		private View view;

		public Holder(View view) {
			this.view = view;
		}

		private ImageView img_sc_icon;

		public ImageView getImg_sc_icon() {
			if (img_sc_icon == null) {
				img_sc_icon = (ImageView) view.findViewById(R.id.img_sc_icon);
			}
			return img_sc_icon;
		}

		private TextView tv_sc_title;

		public TextView getTv_sc_title() {
			if (tv_sc_title == null) {
				tv_sc_title = (TextView) view.findViewById(R.id.tv_sc_title);
			}
			return tv_sc_title;
		}

		private RelativeLayout rl_parent;

		public RelativeLayout getRl_parent() {
			if (rl_parent == null) {
				rl_parent = (RelativeLayout) view.findViewById(R.id.rl_parent);
			}
			return rl_parent;
		}

	}
}
