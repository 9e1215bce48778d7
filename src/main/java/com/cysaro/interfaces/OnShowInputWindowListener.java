package com.cysaro.interfaces;

/** Asks the screen to open its input window for the row at position. */
public interface OnShowInputWindowListener {
	void onShow(int position);
}
