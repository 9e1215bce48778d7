package com.cysaro.universaladapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One row of a CommonAdapter: its inflated view and the child views found in it, cached by id.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final Context mContext;

	ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ImageView getImage(int viewId) {
		return (ImageView) getView(viewId);
	}

	private TextView text(int viewId) {
		return (TextView) getView(viewId);
	}

	public void setText(int viewId, CharSequence text) {
		text(viewId).setText(text);
	}

	public void setTextColor(int viewId, int color) {
		text(viewId).setTextColor(color);
	}

	public void setTextBackColor(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
	}

	/** Underlines the text, e.g. a phone number that can be tapped to call. */
	public void setTextLine(int viewId) {
		TextView tv = text(viewId);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public void setImageResource(int viewId, int resId) {
		getImage(viewId).setImageResource(resId);
	}

	public void setBackgroundResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	/** Loads the picture at url afresh each time, bypassing both caches (a light blue block until it shows). */
	public void setNeworkImage(int viewId, String url) {
		Glide.with(mContext).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.color.light_blue).error(R.color.light_blue).into(getImage(viewId));
	}

	/** Loads the picture at url through the memory and disk caches (huancun), a light blue block until it shows. */
	public void setNeworkImage_huancun(int viewId, String url) {
		Glide.with(mContext).load(url).placeholder(R.color.light_blue).error(R.color.light_blue).into(getImage(viewId));
	}

	public void setTextViewVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setImageViewVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setLinearVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setBtnVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setEnable(int viewId, boolean enabled) {
		getView(viewId).setEnabled(enabled);
	}

	/** Sets the view's size in px; a size of 0 or less keeps the one from the layout. */
	public void setLayoutWH(int viewId, int width, int height) {
		View view = getView(viewId);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (width > 0) {
			lp.width = width;
		}
		if (height > 0) {
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	public void setOncliclisten(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void setOncliclistenImage(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void setOncliclistenLinearlayout(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void setLinOncliclisten(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void setButOncliclisten(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}
}
