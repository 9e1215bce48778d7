package com.cysaro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 优惠券: a LinearLayout drawn as a coupon ticket, with a row of round notches along its top and
 * bottom edges.
 */
public class CouponsView extends LinearLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public CouponsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Notches of radius r every 4r, centred along the width.
		int count = (int) (getWidth() / (4 * radius));
		float start = (getWidth() - (count - 1) * 4 * radius) / 2;
		for (int i = 0; i < count; i++) {
			float x = start + i * 4 * radius;
			canvas.drawCircle(x, 0, radius, paint);
			canvas.drawCircle(x, getHeight(), radius, paint);
		}
	}
}
