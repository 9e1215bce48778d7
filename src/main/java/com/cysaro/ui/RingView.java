/*
 * Draws a pie chart, or a ring when isRing is set, from parallel lists of color resource ids,
 * percentages and names, with a short label for each slice. onSizeChanged stores the size and
 * calls initView, which builds the paint, density metrics and bounding boxes that onDraw needs, so
 * a draw must come after a size change. onDraw resets the shared angle, rate and point state, then
 * calls drawOuter once per color. drawOuter sweeps each slice clockwise from the top and labels it
 * with a leader line or with text placed inside the pie. Each label is anchored at the slice's
 * mid-angle on a smaller circle inside the pie.
 */
package com.cysaro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.elrefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图
 */
public class RingView extends View {

	private Paint mPaint;
	private DisplayMetrics dm;
	/** 上下文 */
	private Context mContext;
	private Resources mRes;
	/** 画笔宽度 */
	private int mPaintWidth = 0;
	/**
	 * View size in pixels, set by onSizeChanged before initView reads it.
	 */
	private int width;
	private int height;

	/** 上边距 */
	private int topMargin = 30;
	/** 左边距 */
	private int leftMargin = 80;
	/** 饼状图内部字体大小 */
	private int showRateSize = 10;

	/**
	 * colorList drives the slice loop, so rateList and nameList are read at every index it has;
	 * colors are resource ids resolved through mRes.
	 */
	private List<Integer> colorList;
	/**
	 * Percentages from 0 to 100; getAngle turns 25 into 90 degrees.
	 */
	private List<Float> rateList;
	private List<String> nameList;
	private boolean isShowRate;
	private boolean isRing;
	private boolean isShowCenterPoint;

	/** 圆心x坐标 */
	private int circleCenterX = 96;
	/** 圆心Y坐标 */
	private int circleCenterY = 96;
	/**
	 * The outer radius equals both center coordinates, so the pie's box starts exactly at the
	 * margins.
	 */
	private int ringOuterRidus = 96;
	private int ringInnerRidus = 33;

	/** 点半径 */
	private int ringPointRidus = 80;
	/**
	 * rectF is the pixel box of the slices. rectFPoint is the box of the label-anchor circle,
	 * inset by 96 - 80 = 16 dp.
	 */
	private RectF rectF;
	private RectF rectFPoint;

	/**
	 * Each shorter overload passes false for the flags it omits and delegates to the next one.
	 */
	public void setShow(List<Integer> colorList, List<Float> rateList, List<String> nameList) {
		setShow(colorList, rateList, nameList, false);
	}

	public void setShow(List<Integer> colorList, List<Float> rateList, List<String> nameList, boolean isRing) {
		setShow(colorList, rateList, nameList, isRing, false);
	}

	public void setShow(List<Integer> colorList, List<Float> rateList, List<String> nameList, boolean isRing,
			boolean isShowRate) {
		setShow(colorList, rateList, nameList, isRing, isShowRate, false);
		invalidate();
	}

	public void setShow(List<Integer> colorList, List<Float> rateList, List<String> nameList, boolean isRing, boolean isShowRate, boolean isShowCenterPoint) {
		this.colorList = colorList;
		this.rateList = rateList;
		this.nameList = nameList;
		this.isRing = isRing;
		this.isShowRate = isShowRate;
		this.isShowCenterPoint = isShowCenterPoint;
		invalidate();
	}

	public RingView(Context context) {
		super(context, null);
		this.mContext = context;
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	private void initView() {
		mRes = mContext.getResources();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dm = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		// Centers the 192 dp pie; a 1080 px width at density 3 is 360 dp, giving (360 - 192) / 2 =
		// 84 dp.
		leftMargin = (px2dip(width) - circleCenterX * 2) / 2;
		topMargin = (px2dip(height) - circleCenterY * 2) / 2;
		Log.i("TEST", "height:" + height);
		Log.i("TEST", "px2dip(height):" + px2dip(height));
		Log.i("TEST", "topMargin:" + topMargin);
		mPaint.setColor(getResources().getColor(R.color.colorRed));
		mPaint.setStrokeWidth(dip2px(mPaintWidth));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		rectF = new RectF(dip2px(mPaintWidth + leftMargin), dip2px(mPaintWidth + topMargin), dip2px(circleCenterX + ringOuterRidus + mPaintWidth * 2 + leftMargin),
				dip2px(circleCenterY + ringOuterRidus + mPaintWidth * 2 + topMargin));

		// With mPaintWidth 0 this spans leftMargin+16 to leftMargin+176 dp, a 160 dp square with
		// the same center as rectF.
		rectFPoint = new RectF(dip2px(mPaintWidth + leftMargin + (ringOuterRidus - ringPointRidus)), dip2px(mPaintWidth + topMargin + (ringOuterRidus - ringPointRidus)),
				dip2px(circleCenterX + ringPointRidus + mPaintWidth * 2 + leftMargin), dip2px(circleCenterY + ringPointRidus + mPaintWidth * 2 + topMargin));
		Log.e("矩形点:", dip2px(circleCenterX + ringOuterRidus + mPaintWidth * 2) + " --- " + dip2px(circleCenterY + ringOuterRidus + mPaintWidth * 2));
	}

	/**
	 * Canvas angles run clockwise from three o'clock, so -90 starts the first slice at twelve
	 * o'clock.
	 */
	private float preAngle = -90;
	private float endAngle = -90;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The anchor list is cleared so that each label call appends one point, and index pos is
		// the point just added.
		pointList.clear();
		pointArcCenterList.clear();
		preAngle = -90;
		endAngle = -90;
		preRate = 0;
		rate = 0.4f;
		extendLineWidth = 20.0f;

		if (colorList != null) {
			for (int pos = 0; pos < colorList.size(); pos++) {
				mPaint.setColor(mRes.getColor(colorList.get(pos)));
				mPaint.setStyle(Paint.Style.FILL);
				drawOuter(canvas, pos);
			}
		}

		mPaint.setStyle(Paint.Style.FILL);
		// The white disc is drawn after every slice so it covers their inner parts and leaves a
		// ring.
		if (isRing) {
			drawInner(canvas);
		}
		if (isShowCenterPoint) {
			drawCenterPoint(canvas);
		}
	}

	private void drawCenterPoint(Canvas canvas) {
		mPaint.setColor(mRes.getColor(R.color.colorRed));
		canvas.drawCircle(dip2px(circleCenterX + mPaintWidth * 2 + leftMargin), dip2px(circleCenterY + mPaintWidth * 2 + topMargin), (float) dip2px(1), mPaint);
	}

	/**
	 * 中间实心圆
	 * 
	 * @param canvas
	 */
	private void drawInner(Canvas canvas) {
		mPaint.setColor(mRes.getColor(R.color.colorWhite));
		canvas.drawCircle(dip2px(circleCenterX + mPaintWidth * 2 + leftMargin), dip2px(circleCenterY + mPaintWidth * 2 + topMargin), (float) dip2px(ringInnerRidus), mPaint);
	}

	private float rate = 0.4f;

	private float extendLineWidth = 20.0f;

	/**
	 * Draws a transparent arc over the first half of the slice, then takes that arc's end as the
	 * mid-angle anchor. For a 25% slice starting at -90, the half sweep of 45 puts the anchor at
	 * -45 degrees.
	 */
	private void drawArcCenterPoint(Canvas canvas, int pos) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mRes.getColor(R.color.colorTransparent));
		mPaint.setStrokeWidth(dip2px(1));
		canvas.drawArc(rectFPoint, preAngle, endAngle / 2, true, mPaint);
		dealPoint(rectFPoint, preAngle, endAngle / 2, pointArcCenterList);

		Point point = pointArcCenterList.get(pos);
		mPaint.setColor(mRes.getColor(R.color.colorWhite));
		canvas.drawCircle(point.x, point.y, (float) dip2px(2), mPaint);

		// When the average of this rate and the previous one is under 5, for example 3 and 4
		// giving 3.5, the horizontal tail grows by 20 dp and the elbow factor drops by 0.05.
		// Crowded labels are staggered this way, and a larger slice resets both values.
		if (preRate / 2 + rateList.get(pos) / 2 < 5) {
			extendLineWidth += 20f;
			rate -= 0.05f;
		} else {
			extendLineWidth = 20.0f;
			rate = 0.4f;
		}

		// Scales the vector from the pie center to the anchor by 1 + rate. An 80 dp anchor radius
		// with rate 0.4 puts the elbow at 112 dp, outside the 96 dp rim.
		float elbowOffsetX = (1 + rate) * (point.x - dip2px(leftMargin + ringOuterRidus));
		float elbowOffsetY = (1 + rate) * (point.y - dip2px(topMargin + ringOuterRidus));

		// drawLines reads four floats per segment, so the elbow appears twice: anchor to elbow,
		// then elbow to the tail end.
		float[] point1 = new float[8];
		point1[0] = point.x;
		point1[1] = point.y;
		point1[2] = dip2px(leftMargin + ringOuterRidus) + elbowOffsetX;
		point1[3] = dip2px(topMargin + ringOuterRidus) + elbowOffsetY;
		point1[4] = dip2px(leftMargin + ringOuterRidus) + elbowOffsetX;
		point1[5] = dip2px(topMargin + ringOuterRidus) + elbowOffsetY;

		// Labels on the right half are left-aligned and those on the left are right-aligned, so
		// text always runs away from the pie.
		if (point.x >= dip2px(leftMargin + ringOuterRidus)) {
			mPaint.setTextAlign(Paint.Align.LEFT);
			point1[6] = dip2px(leftMargin + ringOuterRidus) + elbowOffsetX + dip2px(extendLineWidth);
		} else {
			mPaint.setTextAlign(Paint.Align.RIGHT);
			point1[6] = dip2px(leftMargin + ringOuterRidus) + elbowOffsetX - dip2px(extendLineWidth);
		}
		point1[7] = dip2px(topMargin + ringOuterRidus) + elbowOffsetY;

		// 绘制指示线
		mPaint.setColor(mRes.getColor(colorList.get(pos)));
		canvas.drawLines(point1, mPaint);

		// 绘制文字
		int limit = 2;
		mPaint.setTextSize(dip2px(showRateSize));
		mPaint.setStyle(Paint.Style.STROKE);

		// The label is the rate plus "%" and at most the first two characters of the name. A third
		// of the text size is added to the baseline so the text sits roughly centered on the tail.
		canvas.drawText(rateList.get(pos) + "%" + nameList.get(pos).substring(0, nameList.get(pos).length() <= limit ? nameList.get(pos).length() : limit), point1[6], point1[7]
				+ dip2px(showRateSize) / 3, mPaint);
		preRate = rateList.get(pos);
	}

	List<Point> pointList = new ArrayList<Point>();
	List<Point> pointArcCenterList = new ArrayList<Point>();

	/**
	 * Appends the end point of the given arc to the list passed in, found at the full path length
	 * and rounded to whole pixels.
	 */
	private void dealPoint(RectF rectF, float startAngle, float sweepAngle, List<Point> pointList) {

		Path path = new Path();
		path.addArc(rectF, startAngle, sweepAngle);
		PathMeasure measure = new PathMeasure(path, false);
		Log.e("路径的测量长度:", measure.getLength() + "");
		float[] coords = new float[] { 0, 0 };
		measure.getPosTan(measure.getLength() / 1, coords, null);
		Log.e("coords:", "x轴:" + coords[0] + " -- " + "y轴:" + coords[1]);
		// 取弧线终点坐标,四舍五入为像素点
		float pointX = coords[0];
		float pointY = coords[1];
		pointList.add(new Point(Math.round(pointX), Math.round(pointY)));
	}

	private void drawOuter(Canvas canvas, int pos) {
		if (rateList != null) {
			// When rateList is null, endAngle keeps its previous value.
			endAngle = getAngle(rateList.get(pos));
		}
		canvas.drawArc(rectF, preAngle, endAngle, true, mPaint);// 画圆上的弧度
		if (isShowRate) {
			drawArcCenterPoint(canvas, pos);
		} else {
			drawArcCenterPointInner(canvas, pos);
		}
		preAngle += endAngle; // 下一段弧从当前弧的终止角开始
	}
	
	/**
	 * Draws the label at the anchor, shifted left by a fixed 120 px on the right half or 40 px on
	 * the left. The paint is still in STROKE style from the start of this method.
	 */
	private void drawArcCenterPointInner(Canvas canvas, int pos) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mRes.getColor(R.color.colorTransparent));
		mPaint.setStrokeWidth(dip2px(1));
		canvas.drawArc(rectFPoint, preAngle, endAngle / 2, true, mPaint);
		dealPoint(rectFPoint, preAngle, endAngle / 2, pointArcCenterList);

		Point point = pointArcCenterList.get(pos);
		mPaint.setColor(mRes.getColor(R.color.colorWhite));

		// 绘制文字
		int limit = 2;
		mPaint.setTextSize(dip2px(showRateSize));
		Log.i("TEST", "point.y" + point.y);
		Log.i("TEST", "width/2" + width / 2);
		canvas.drawText(rateList.get(pos) + "%" + nameList.get(pos).substring(0, nameList.get(pos).length() >limit ? limit : nameList.get(pos).length()), point.x > width / 2 ? point.x - 120 : point.x - 40, point.y
				+ dip2px(showRateSize) / 3, mPaint);
		preRate = rateList.get(pos);
	}

	/**
	 * Same as drawOuter, except no label is drawn unless isShowRate is set.
	 */
	private void drawInner(Canvas canvas, int pos) {
		if (rateList != null) {
			endAngle = getAngle(rateList.get(pos));
		}
		canvas.drawArc(rectF, preAngle, endAngle, true, mPaint);// 画圆上的弧度
		if (isShowRate) {
			drawArcCenterPoint(canvas, pos);
		}
		preAngle += endAngle; // 下一段弧从当前弧的终止角开始
	}

	/**
	 * 将dip或dp值转换为px值,保证尺寸大小不变
	 */
	public int dip2px(float dpValue) {
		final float scale = dm.density;
		// Adding 0.5 before truncation rounds positive values; 33 dp at density 1.5 becomes 49.5 +
		// 0.5 = 50 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = dm.density;

		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldw, int oldh) {
		super.onSizeChanged(newWidth, newHeight, oldw, oldh);
		// Geometry depends on the size, so initView is rerun on every resize.
		height = newHeight;
		width = newWidth;
		initView();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	private float preRate;

	private float getAngle(float rate) {
		return rate * 3.6f;
	}

}
