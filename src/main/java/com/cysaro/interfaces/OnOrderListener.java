package com.cysaro.interfaces;

/** The pay and cancel buttons of an order row. */
public interface OnOrderListener {
	void onPayOrder(int index);

	void onCancelOrder(int index);
}
