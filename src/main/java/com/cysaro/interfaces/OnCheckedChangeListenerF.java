package com.cysaro.interfaces;

/** Changes on a shopping-cart row: checked state, quantity, deletion. */
public interface OnCheckedChangeListenerF {
	void onCheckedChangeStatue(int position, boolean isChecked);

	void onCheckedChangeQulite(int position, int qulite);

	void onCheckedChangeDelete(int position);
}
