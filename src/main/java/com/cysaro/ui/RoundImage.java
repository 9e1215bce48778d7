/*
 * Clips the ImageView's normal drawing to a path rebuilt on every draw from the current size and
 * type, so the picture shows only inside that path.
 */
package com.cysaro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形或圆角图片: type 0 clips the picture to a circle, type 1 to a rectangle with rounded corners
 * of borderRadius dp.
 */
public class RoundImage extends ImageView {

	private final Path path = new Path();
	private int type = 0;
	private int borderRadius = 10;

	public RoundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setBorderRadius(int borderRadius) {
		this.borderRadius = borderRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		if (type == 0) {
			// Any type other than 0 takes the rounded-rectangle branch.
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			// borderRadius is in dp; at density 3 the default 10 gives 30 px corners.
			float r = borderRadius * getResources().getDisplayMetrics().density;
			path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
		}
		// save and restore keep the clip from affecting anything drawn after the picture.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
