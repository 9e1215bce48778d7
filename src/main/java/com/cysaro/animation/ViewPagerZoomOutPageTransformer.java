package com.cysaro.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩放过渡: pages leaving the centre shrink to 85% and fade to half.
 */
public class ViewPagerZoomOutPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		float away = Math.min(1f, Math.abs(position));
		float scale = 1f - 0.15f * away;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - 0.5f * away);
	}
}
