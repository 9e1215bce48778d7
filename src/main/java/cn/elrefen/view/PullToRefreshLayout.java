/*
 * Adds two grey bars as children, one placed just above the layout and one just below, and shows
 * them by scrolling the whole layout. A gesture passes from the child to the layout once it moves
 * past the touch slop toward an edge the child cannot scroll past, and the layout then follows the
 * finger at half speed. Releasing beyond one bar height holds that bar in view and calls the
 * listener; the busy state lasts until the owner's finish call plus a 500 ms pause resets it.
 */
package cn.elrefen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (a list): pulled down at its top it refreshes, pulled up at its end it
 * loads more. The listener is told, and the owner ends either with refreshFinish / loadmoreFinish
 * (0 means succeeded).
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Only IDLE lets a new pull be intercepted; REFRESHING and LOADING last from the release until
	 * reset.
	 */
	private static final int IDLE = 0, PULLING = 1, REFRESHING = 2, LOADING = 3;
	private final TextView headView;
	private final TextView loadmoreView;
	private final int barHeight;
	private final int touchSlop;
	private OnRefreshListener mListener;
	private int state = IDLE;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = bar(context, "下拉刷新");
		loadmoreView = bar(context, "上拉加载更多");
	}

	private TextView bar(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The bars sit just outside the layout and come into sight as it scrolls.
		int height = bottom - top;
		headView.layout(0, -barHeight, right - left, 0);
		loadmoreView.layout(0, height, right - left, height + barHeight);
	}

	/**
	 * Skips the two bars by identity, so the first other child is taken as the list; null when
	 * there is none.
	 */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != loadmoreView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Recorded here because a child may consume the down event, and then neither
			// onInterceptTouchEvent nor onTouchEvent would see it.
			downY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || state != IDLE || mListener == null) {
			return false;
		}
		View content = content();
		float dy = ev.getY() - downY;
		// A downward pull counts only when the list is already at its top, an upward one only at
		// its end; with no content both count.
		boolean down = dy > touchSlop && (content == null || !content.canScrollVertically(-1));
		boolean up = dy < -touchSlop && (content == null || !content.canScrollVertically(1));
		if (down || up) {
			state = PULLING;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener == null || (state != IDLE && state != PULLING)) {
			return state != IDLE;
		}
		// Half the finger distance: a 240 px drag gives 120, which at density 2 passes the 100 px
		// bar height, so releasing there refreshes.
		int offset = (int) (ev.getY() - downY) / 2;
		View content = content();
		// While the list can still scroll in the pull's direction, the drag shows no bar.
		if (content != null && content.canScrollVertically(offset > 0 ? -1 : 1)) {
			offset = 0;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claims a down that no child took, so the moves after it come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			state = PULLING;
			// A negative scroll moves the content down, bringing the head bar at -barHeight into
			// view; a positive one reveals the load bar below.
			scrollTo(0, -offset);
			headView.setText(offset >= barHeight ? "释放立即刷新" : "下拉刷新");
			loadmoreView.setText(-offset >= barHeight ? "释放立即加载" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An up or cancel with no pull in progress goes to the default handling.
			if (state != PULLING) {
				break;
			}
			if (offset >= barHeight) {
				state = REFRESHING;
				scrollTo(0, -barHeight);
				headView.setText("正在刷新...");
				mListener.onRefresh(this);
			} else if (-offset >= barHeight) {
				state = LOADING;
				scrollTo(0, barHeight);
				loadmoreView.setText("正在加载...");
				mListener.onLoadMore(this);
			} else {
				reset();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void reset() {
		state = IDLE;
		scrollTo(0, 0);
		headView.setText("下拉刷新");
		loadmoreView.setText("上拉加载更多");
	}

	private void finish(TextView bar, String text) {
		// The result text stays for 500 ms; the state stays busy until reset, so no new pull
		// starts meanwhile.
		bar.setText(text);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				reset();
			}
		}, 500);
	}

	/** Ends a refresh; refreshResult 0 means it succeeded. */
	public void refreshFinish(int refreshResult) {
		finish(headView, refreshResult == 0 ? "刷新成功" : "刷新失败");
	}

	/** Ends a load; refreshResult 0 means it succeeded. */
	public void loadmoreFinish(int refreshResult) {
		finish(loadmoreView, refreshResult == 0 ? "加载成功" : "加载失败");
	}
}
