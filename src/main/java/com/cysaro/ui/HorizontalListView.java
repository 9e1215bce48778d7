/*
 * Lays out every adapter item side by side from x 0 and scrolls the row by moving its own scroll
 * offset, not the children. A new adapter or a data change sets dataChanged and requests layout.
 * The next onMeasure then builds one child per item, onLayout places them and applies any pending
 * setSelection, and clamp keeps the offset between 0 and maxScroll. Touches go first to a
 * GestureDetector that drags the row, starts OverScroller flings that computeScroll steps frame by
 * frame, and maps taps to the child under them.
 */
package com.cysaro.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out left to right (category tabs): it holds a view for every item, scrolls and
 * flings sideways, and reports taps through its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by the observer and by setAdapter; onMeasure rebuilds the children only while it is
	 * true, so ordinary re-measures keep the existing views.
	 */
	private boolean dataChanged;
	/**
	 * -1 means none; a position waits here because the children's left edges are known only during
	 * onLayout, which consumes and resets it.
	 */
	private int pendingSelection = -1;
	private final OverScroller scroller;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling, so a touch holds the list where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a parent from intercepting the drag once it has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX has the sign of scrolling, so adding it moves the content with the
				// finger; e.g. offset 100 and distance 30 give 130, cut to maxScroll.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a rightward fling scrolls toward 0; the bounds
				// 0..maxScroll keep the fling inside the row.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				// The redraw makes computeScroll run and advance the fling.
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap into content coordinates, because children are laid out from x
				// 0 and the view is scrolled.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index doubles as the adapter position because onMeasure adds
						// one child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		dataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge, as far as the list reaches. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			// Old views are dropped and every item gets a fresh view, since null is passed as
			// convertView.
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// Items without layout params take their content width and the list's full height.
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		// Sets the list's own width from the spec, which is kept; only the height is worked out
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		// With an exact height every child is forced to it; otherwise the height starts at 0 and
		// grows to the tallest child.
		int height = exact ? getMeasuredHeight() : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(size(lp.width), exact ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : size(lp.height));
			if (!exact) {
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	/** A fixed size from the item's layout, else as large as its content. */
	private static int size(int layoutSize) {
		// For example, 120 px gives EXACTLY 120, while MATCH_PARENT (-1) gives UNSPECIFIED 0, so a
		// match-parent item is measured like wrap-content.
		return MeasureSpec.makeMeasureSpec(Math.max(layoutSize, 0), layoutSize >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit end to end in adapter order; only the scroll offset moves them on
			// screen.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// A selection outside 0..childCount-1 is ignored, and a pending selection is cleared after
		// one layout either way.
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			scrollTo(getChildAt(pendingSelection).getLeft(), 0);
		}
		pendingSelection = -1;
		// Re-clamps after every layout, since fewer items or a wider view can shrink maxScroll;
		// this also caps a selection near the end.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int maxScroll() {
		int count = getChildCount();
		// The content width is the last child's right edge; e.g. items totalling 900 px in a 400
		// px view allow scrolling up to 500, and a row narrower than the view gives 0.
		return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	@Override
	public void computeScroll() {
		// True while a fling runs; each frame applies the clamped position and schedules another
		// frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = detector.onTouchEvent(ev);
		// The detector sees each event first, and the bitwise or still calls super, so children
		// get the touch while the list's own gestures run.
		return super.dispatchTouchEvent(ev) | handled;
	}
}
