/*
 * Wraps the caller's adapter so each row becomes a MenuRow, holding the row's own view and a
 * LinearLayout of buttons built from the SwipeMenuCreator, placed just past the row's right edge.
 * A horizontal drag scrolls that MenuRow left to reveal the menu. onInterceptTouchEvent and
 * onTouchEvent share downX, downY, swiping and touchRow, which are set on ACTION_DOWN and used
 * until release. On release the row snaps open or shut, openRow remembers the one open row, and a
 * touch on another row closes it. setMenuCreator must come before rows are created, since each
 * MenuRow builds its menu once.
 */
package com.cysaro.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows, swiped to the left, show the buttons of a menu made by its SwipeMenuCreator.
 * A tap on a button is reported with the row's position and the button's index; the row then
 * closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	/**
	 * Minimum horizontal travel, in px, before a drag counts as a swipe.
	 */
	private final int touchSlop;
	private float downX, downY;
	private boolean swiping;
	/**
	 * touchRow is the row under the current gesture's down point; openRow is the row left open, at
	 * most one.
	 */
	private MenuRow touchRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	/** Each row of adapter is wrapped in a MenuRow that holds the menu beside it. */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Counts, ids, view types and observers pass straight through, so the list sees the
		// caller's data unchanged; only getView differs.
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled MenuRow keeps its menu, and its old content is offered back to the
				// caller's adapter as convertView.
				MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow();
				row.setContent(adapter.getView(position, row.content, parent));
				row.position = position;
				// A recycled row may have been left open, so it is shown closed.
				row.scrollTo(0, 0);
				return row;
			}
		});
	}

	private void startSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// A swipe starts only once the horizontal travel passes touchSlop and exceeds the vertical
		// travel, e.g. dx 30 and dy 10 with a slop of 16; a mostly vertical drag stays a list
		// scroll.
		if (!swiping && touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			swiping = true;
			// Stops parents from intercepting the rest of the swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(touchRow.position);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// pointToPosition gives an adapter position, and subtracting the first visible
			// position turns it into a child index; off any row the index is out of range,
			// getChildAt returns null and touchRow becomes null.
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			// Without a menu creator no row can be swiped.
			touchRow = v instanceof MenuRow && mMenuCreator != null ? (MenuRow) v : null;
			// A touch anywhere but on the open row closes that row at once.
			if (openRow != null && openRow != touchRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startSwipe(ev);
			if (swiping) {
				// Intercepting cancels the child's touch and sends the rest of the gesture to
				// onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			startSwipe(ev);
		}
		// swiping becomes true only with a non-null touchRow, so the code below can use it.
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		int menuWidth = touchRow.menu.getWidth();
		if (action == MotionEvent.ACTION_MOVE) {
			// An open row starts from menuWidth, so dragging right closes it; e.g. with a 200 px
			// menu, an open row dragged right 80 scrolls to 120, and the result stays within
			// 0..200.
			int start = touchRow == openRow ? menuWidth : 0;
			touchRow.scrollTo(Math.max(0, Math.min(menuWidth, start - (int) (ev.getX() - downX))), 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			// The row snaps open only past half the menu: 120 of 200 opens, 90 closes.
			boolean open = touchRow.getScrollX() > menuWidth / 2;
			touchRow.scrollTo(open ? menuWidth : 0, 0);
			openRow = open ? touchRow : null;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(touchRow.position);
			}
			// Ends the list's own gesture so the swipe is not taken as a tap on the row.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(ev);
		}
		return true;
	}

	/** A row: the adapter's view, with the menu laid out just beyond its right edge. */
	private class MenuRow extends FrameLayout {
		View content;
		final LinearLayout menu;
		final SwipeMenu swipeMenu;
		int position;

		MenuRow() {
			super(SwipeMenuListView.this.getContext());
			menu = new LinearLayout(getContext());
			swipeMenu = new SwipeMenu(getContext());
			if (mMenuCreator != null) {
				mMenuCreator.create(swipeMenu);
			}
			for (int i = 0; i < swipeMenu.items.size(); i++) {
				SwipeMenuItem item = swipeMenu.items.get(i);
				TextView button = new TextView(getContext());
				button.setText(item.title);
				button.setTextSize(item.titleSize);
				button.setTextColor(item.titleColor);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.background);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is read when tapped, so it is the row's current adapter
						// position after recycling.
						if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, swipeMenu, index)) {
							// This scrollTo is the MenuRow's, so it closes only this row.
							scrollTo(0, 0);
							openRow = null;
						}
					}
				});
				menu.addView(button, new LinearLayout.LayoutParams(item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT,
						item.height > 0 ? item.height : LayoutParams.MATCH_PARENT));
			}
			// The menu is added now and content is later inserted at index 0, so the menu is drawn
			// above the content.
			addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			// Skipped when the adapter returns the same view, so recycled content is not removed
			// and re-added.
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// The menu starts at the row's own width, just off the right edge, at its measured
			// width; scrolling the row by up to that width brings it into view.
			menu.layout(right - left, 0, right - left + menu.getMeasuredWidth(), bottom - top);
		}
	}
}
