/*
 * Forwards each scroll change of this ScrollView to one listener as two calls: first the new
 * offsets with the old top, then a flag telling whether the bottom is reached.
 */
package com.cysaro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll and whether its end has been reached (to load the next
 * page).
 */
public class LoadmoreScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);

		void onScrollToChangedListener(int x, int y, int oldy);
	}

	private OnScrollToBottomListener mListener;

	public LoadmoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null && getChildCount() > 0) {
			mListener.onScrollToChangedListener(l, t, oldt);
			// The bottom is reached when t plus the view's height meets the single child's height;
			// e.g. child 2000, view 800 and t 1200 give true.
			mListener.onScrollBottomListener(t + getHeight() >= getChildAt(0).getHeight());
		}
	}
}
