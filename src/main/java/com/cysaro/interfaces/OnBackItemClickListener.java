package com.cysaro.interfaces;

/** Shows the repayment ways of the bill row at position; way is the row's mode. */
public interface OnBackItemClickListener {
	void onShowBackWay(int position, int way);
}
