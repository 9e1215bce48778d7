package com.cysaro.interfaces;

/** Shows the progress of the application row at position; wayNo is its status. */
public interface OnApplyItemClickListener {
	void onShowBackWay(int position, String wayNo);
}
