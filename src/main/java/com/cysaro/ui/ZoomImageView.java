/*
 * Draws the drawable through one Matrix. fit sets the matrix to show the whole picture centred and
 * records that scale as fitScale; pinch, drag and double tap then post scales and translations
 * onto it. After each change, apply shifts the mapped picture so it covers the view along each
 * axis where it is larger and stays centred where it is smaller, then pushes the matrix to the
 * ImageView. fit runs again on each new drawable and size change.
 */
package com.cysaro.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture shown whole, that can be pinched to zoom (up to 4 times), dragged while zoomed, and
 * double tapped to switch between 2 times and whole.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type the ImageView draws through the matrix given to
		// setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// Limits each step so the scale stays within fitScale..fitScale*4; e.g. at scale 3
				// with fit 1, a factor of 1.5 is cut to 4/3.
				float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are scroll amounts, so negating them moves the picture with the
				// finger; apply then stops it at the edges.
				matrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above fit, with 1% slack for rounding, the picture returns to fit; otherwise it
				// doubles around the tapped point.
				float factor = currentScale() > fitScale * 1.01f ? fitScale / currentScale() : 2f;
				matrix.postScale(factor, factor, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap becomes a click only once the detector knows no double tap follows.
				return performClick();
			}
		});
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only uniform scales and translations are posted, so the x scale stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/** Fits the whole picture into the view, centred. */
	private void fit() {
		Drawable d = getDrawable();
		// matrix is still null while ImageView's constructor sets a picture from the layout.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// CENTER scales uniformly so both sides fit, then centres.
		matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		fitScale = currentScale();
		setImageMatrix(matrix);
	}

	/** Keeps the picture covering the view where it is larger, and centred where it is smaller. */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// If the picture is smaller than the view it is centred; if larger, it moves only enough
		// to close a gap. E.g. with a 500 px view, left 20 and right 900 give dx -20, and left
		// -100 and right 450 give 50.
		float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX() : Math.max(Math.min(0, -r.left), getWidth() - r.right);
		float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY() : Math.max(Math.min(0, -r.top), getHeight() - r.bottom);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress, drags and taps are not handled, so two fingers do not also
		// pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Claiming every event keeps the rest of each gesture coming to this view.
		return true;
	}
}
