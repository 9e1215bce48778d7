package com.cysaro.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像: a RoundImage that stays a circle.
 */
public class MyRoundImageView extends RoundImage {

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
