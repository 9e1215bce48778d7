/*
 * Lets the single child be dragged past either end by translating it at half the finger's travel,
 * and animates the translation back to 0 on release. dispatchTouchEvent records the down position
 * before any child can consume it, and onTouchEvent measures each move from the last recorded
 * position.
 */
package com.cysaro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past either end and springs back when let go.
 */
public class ReboundScrollView extends ScrollView {

	private float lastY;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform edge effect is turned off; only the translation shows the pull.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content != null) {
			float t = content.getTranslationY();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				// The pull takes over when the content is already offset, or when the finger pulls
				// down at the top or up at the bottom; otherwise ScrollView scrolls normally.
				if (t != 0 || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
					// Moves by half the finger's travel: dy 40 from rest gives 20.
					float nt = t + dy / 2;
					// Pulling back never carries the content past its resting place.
					content.setTranslationY(t * nt < 0 ? 0 : nt);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (t != 0) {
					content.animate().translationY(0).setDuration(300).start();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
