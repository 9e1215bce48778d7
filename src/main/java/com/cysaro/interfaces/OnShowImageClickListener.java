package com.cysaro.interfaces;

/** A tap on picture imgPosition of the row at position, to show it large. */
public interface OnShowImageClickListener {
	void imageShow(int position, int imgPosition);
}
