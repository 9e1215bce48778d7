/*
 * Binds DaiKuanPlatform entries to item_daikuan_platform rows with name, term and limit, monthly
 * rate and an icon loaded by Glide. The type given at construction sets the button's label and
 * what a tap does: 1 opens ComtieLoanApplyMessageActivity with the platform placed in a static
 * field on ExampleApplication, and 2 opens DaiKuanDetailActivityNew with the platform as an intent
 * extra. With any other type the button reads 立即申请 and a tap does nothing.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.ComtieLoanApplyMessageActivity;
import cn.elrefen.DaiKuanDetailActivityNew;
import cn.elrefen.R;
import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.push.ExampleApplication;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoanAdapter extends BaseAdapter{
	private Context context;
	private List<DaiKuanPlatform> articles;
	/**
	 * Chooses the button label and tap action; only 1 and 2 have actions.
	 */
	private int type;
	/**
	 * Holds the row most recently returned by getView and is overwritten on each call.
	 */
	private View view;
	public LoanAdapter(Context context,List<DaiKuanPlatform> articles,int type){
		this.context = context;
		this.articles = articles;
		this.type = type;
	}
	@Override
	public int getCount() {
		
		return articles.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		this.view = view;
		Holder holder;
		// Inflates and tags a new row only when none is recycled; otherwise the Holder comes from
		// the recycled row's tag.
		if (view == null) {
			this.view = LayoutInflater.from(context).inflate(R.layout.item_daikuan_platform, null);
			holder = new Holder(this.view);
			this.view.setTag(holder);
		} else holder = (Holder) view.getTag();
		
		
		holder.getTv_name().setText(articles.get(position).getName());
		// For example, a deadline of 12 and an up_limit of 5000 give "最长12个月/最高5000".
		holder.getTv_time().setText("最长"+articles.get(position).getDeadline()+"个月"+"/最高"+articles.get(position).getUp_limit());
		holder.getTv_rate().setText("月费率"+articles.get(position).getRate()+"%");
		TextView tv_apply = holder.getTv_apply();
		if (type == 2) tv_apply.setText("贷款详情");
		else tv_apply.setText("立即申请");
		tv_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The platform goes through a static field rather than the intent, so the field
				// keeps only the last one set.
				if (type == 1) {
					Intent intent = new Intent(context,ComtieLoanApplyMessageActivity.class);
					ExampleApplication.daiKuanPlatform = articles.get(position);
					context.startActivity(intent);
				}else if(type == 2){
					Intent intent = new Intent(context,DaiKuanDetailActivityNew.class);
					// putExtra with this object requires DaiKuanPlatform to be Serializable or
					// Parcelable.
					intent.putExtra("daiKuanPlatform", articles.get(position));
					context.startActivity(intent);
				}
			}
		});
		ImageView img_icon = holder.getImg_icon();
		// Glide replaces any earlier load into this ImageView, so a recycled row does not keep a
		// previous row's icon.
		Glide.with(context).load(articles.get(position).getIcon()).into(img_icon);
		return this.view;
	}
	
	/**
	 * Builds a new SimpleDateFormat on each call using the default locale; an invalid pattern
	 * throws IllegalArgumentException.
	 */
	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date); 
		}
	/**
	 * Finds each child view on first request and caches it; the setters replace a cached view
	 * directly.
	 */
	public class Holder{
		private ImageView img_icon;
		private TextView tv_name,tv_time,tv_rate,tv_apply;
		private View view;
		public Holder(View view) {
			this.view = view;
		}
		public ImageView getImg_icon() {
			if (img_icon == null) img_icon = (ImageView) view.findViewById(R.id.img_icon);
			return img_icon;
		}
		public void setImg_icon(ImageView img_icon) {
			this.img_icon = img_icon;
		}
		public TextView getTv_name() {
			if (tv_name == null) tv_name = (TextView) view.findViewById(R.id.tv_name);
			return tv_name;
		}
		public void setTv_name(TextView tv_name) {
			this.tv_name = tv_name;
		}
		public TextView getTv_time() {
			if (tv_time == null) tv_time = (TextView) view.findViewById(R.id.tv_time);
			return tv_time;
		}
		public void setTv_time(TextView tv_time) {
			this.tv_time = tv_time;
		}
		public TextView getTv_rate() {
			if (tv_rate == null) tv_rate = (TextView) view.findViewById(R.id.tv_rate);
			return tv_rate;
		}
		public void setTv_rate(TextView tv_rate) {
			this.tv_rate = tv_rate;
		}
		public TextView getTv_apply() {
			if (tv_apply == null) tv_apply = (TextView) view.findViewById(R.id.tv_apply);
			return tv_apply;
		}
		public void setTv_apply(TextView tv_apply) {
			this.tv_apply = tv_apply;
		}
	}
}
