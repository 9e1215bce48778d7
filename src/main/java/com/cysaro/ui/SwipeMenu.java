package com.cysaro.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one SwipeMenuListView row, left to right.
 */
public class SwipeMenu {

	final Context context;
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
