package com.cysaro.ui;

import android.content.res.Resources;

/**
 * dp to px by the screen's density.
 */
public class DensityUtil {

	public static int dip2px(float dpValue) {
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
