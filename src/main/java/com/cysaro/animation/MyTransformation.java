package com.cysaro.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card gallery: the centred page is full size, its neighbours shrink to 80% in height.
 */
public class MyTransformation implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		float away = Math.min(1f, Math.abs(position));
		page.setScaleY(1f - 0.2f * away);
		page.setScaleX(1f - 0.1f * away);
	}
}
