package com.cysaro.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Sets up a PopupWindow to hold child: full width, the given height (0 for as tall as child),
 * focusable, and closed by a tap outside or the back key.
 */
public class PopWindowUtil {

	/** A popup that slides up from the bottom. */
	public PopWindowUtil(Context context, PopupWindow pop, View child, int height) {
		this(context, pop, child, height, 0);
	}

	/** type 1: a drop-down under a bar (sort menus), over a dimmed screen and without sliding. */
	public PopWindowUtil(Context context, PopupWindow pop, View child, int height, int type) {
		pop.setContentView(child);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(type == 1 ? 0x66000000 : Color.TRANSPARENT));
		if (type != 1) {
			pop.setAnimationStyle(android.R.style.Animation_InputMethod);
		}
	}
}
