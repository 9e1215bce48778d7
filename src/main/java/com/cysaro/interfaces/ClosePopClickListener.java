package com.cysaro.interfaces;

/** Asks the screen to close the popup that holds the view. */
public interface ClosePopClickListener {
	void closePop();
}
