package com.cysaro.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and loads more at its end (at the bottom, or
 * by tapping its last row when setDoMoreWhenBottom(false)). It always holds one header row, so
 * item positions start at 1.
 */
public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

	public interface DynamicListViewListener {
		/**
		 * isRefresh is true for a refresh and false for more. Returning true means the work is
		 * already done, and the list ends the refresh or more itself.
		 */
		boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh);
	}

	private final TextView headerView;
	private final TextView footerView;
	private final int refreshHeight;
	private DynamicListViewListener onRefreshListener;
	private DynamicListViewListener onMoreListener;
	private boolean doMoreWhenBottom = true;
	private boolean refreshing, loadingMore, pulling;
	private float lastY;
	private int position;
	/** A second line under the header's text, e.g. the last refresh time. */
	protected String headerNote = "";

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerView = row(context);
		addHeaderView(headerView, null, false);
		footerView = row(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		addFooterView(footerView, null, false);
		setHeaderHeight(0);
		setOnMoreListener(null);
		super.setOnScrollListener(this);
	}

	private TextView row(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	private void setHeaderHeight(int height) {
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0), ITEM_VIEW_TYPE_HEADER_OR_FOOTER));
		String text = refreshing ? "正在刷新..." : height >= refreshHeight ? "松开立即刷新" : "下拉刷新";
		headerView.setText(headerNote.length() == 0 ? text : text + "\n" + headerNote);
	}

	public void setOnRefreshListener(DynamicListViewListener listener) {
		onRefreshListener = listener;
	}

	/** The footer row shows only while a more listener is set. */
	public void setOnMoreListener(DynamicListViewListener listener) {
		onMoreListener = listener;
		footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, listener == null ? 0 : refreshHeight,
				ITEM_VIEW_TYPE_HEADER_OR_FOOTER));
		footerView.setText(doMoreWhenBottom ? "上拉加载更多" : "点击加载更多");
	}

	/** false: reaching the bottom does not load more; only a tap on the footer row does. */
	public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
		this.doMoreWhenBottom = doMoreWhenBottom;
		setOnMoreListener(onMoreListener);
	}

	public void doneRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void doneMore() {
		loadingMore = false;
		setOnMoreListener(onMoreListener);
	}

	/** The first visible position at the last scroll, to return there after a reload. */
	public int getPosition() {
		return position;
	}

	private void startMore() {
		if (onMoreListener == null || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (onMoreListener.onRefreshOrMore(this, false)) {
			doneMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener != null && !refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = (ev.getY() - lastY) / 2;
				lastY = ev.getY();
				boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				if (pulling || (atTop && dy > 0)) {
					int height = headerView.getLayoutParams().height + (int) dy;
					pulling = height > 0;
					setHeaderHeight(height);
					if (pulling) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					if (headerView.getLayoutParams().height >= refreshHeight) {
						refreshing = true;
						setHeaderHeight(refreshHeight);
						if (onRefreshListener.onRefreshOrMore(this, true)) {
							doneRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
					// Ends the list's own gesture so the release is not taken as a tap on a row.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && doMoreWhenBottom && getLastVisiblePosition() >= getCount() - 1) {
			startMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		position = firstVisibleItem;
	}
}
