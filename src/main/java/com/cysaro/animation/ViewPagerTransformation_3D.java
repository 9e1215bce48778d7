package com.cysaro.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 3D 卡片: side pages turn away about their vertical axis (up to 30 degrees) and shrink a little.
 */
public class ViewPagerTransformation_3D implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		float p = Math.max(-1f, Math.min(1f, position));
		page.setPivotX(p < 0 ? page.getWidth() : 0);
		page.setPivotY(page.getHeight() / 2f);
		page.setRotationY(30f * p);
		float scale = 1f - 0.1f * Math.abs(p);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
