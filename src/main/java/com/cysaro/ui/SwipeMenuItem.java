package com.cysaro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its title, title size (sp) and colour, background, and size in px
 * (0 width: as wide as the title; 0 height: as tall as the row).
 */
public class SwipeMenuItem {

	String title;
	int titleSize = 15;
	int titleColor;
	Drawable background;
	int width;
	int height;

	public SwipeMenuItem(Context context) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
