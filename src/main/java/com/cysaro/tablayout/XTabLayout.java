/*
 * Keeps a strip of TextView tabs inside a horizontal scroller and tracks one selected index.
 * setupWithViewPager rebuilds the tabs from the pager's adapter; a tap calls setCurrentItem, whose
 * page-change callback runs select, which recolours the tabs, scrolls the chosen one toward the
 * centre and triggers the underline redraw. Each measure pass sets the tab widths from the
 * scroller's width.
 */
package com.cysaro.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager and titled by its adapter: a tap turns to that page,
 * and the page shown is marked (red title, underline). xTabDisplayNum tabs share the width; more
 * scroll sideways.
 */
public class XTabLayout extends HorizontalScrollView {

	private final LinearLayout tabStrip;
	private final Paint indicatorPaint = new Paint();
	private int displayNum = 4;
	private int selected;
	private ViewPager viewPager;
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public XTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(Color.RED);
	}

	public void setxTabDisplayNum(int num) {
		// At least 1, since onMeasure divides by it.
		displayNum = Math.max(1, num);
		requestLayout();
	}

	public void setupWithViewPager(ViewPager pager) {
		if (viewPager != null) {
			// Detaches from the previous pager so its page changes no longer move these tabs.
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(pageListener);
		tabStrip.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 until onMeasure sets it.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		}
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tab = (TextView) tabStrip.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			// Brings the tab's centre to the view's centre: tab left 810, width 270, view 1080
			// gives 810 - 405 = 405; the scroller clamps at its ends.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		// dispatchDraw reads selected, so the underline needs a redraw.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. 1080 px and displayNum 4 give 270 px tabs; six tabs then make a 1620 px strip that
		// scrolls.
		int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / displayNum;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).getLayoutParams().width = tabWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabStrip.getChildAt(selected);
		if (tab != null) {
			// A 2 dp red bar along the bottom, spanning the selected tab's left to right edge.
			float h = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
