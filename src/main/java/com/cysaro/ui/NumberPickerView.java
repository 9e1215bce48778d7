package com.cysaro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of text options (Android's NumberPicker showing the given values); the value is the
 * index of the option chosen.
 */
public class NumberPickerView extends NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPickerView picker, int oldVal, int newVal);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** Shows new options, of any number, and selects the first. */
	public void refreshByNewDisplayedValues(String[] display) {
		// The old options must go before the range changes, or a shorter range is refused.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(display.length - 1, 0));
		setDisplayedValues(display.length == 0 ? new String[] {""} : display);
		setValue(0);
	}

	/** Selects the option at value, or the nearest end of the range; listeners are not told. */
	public void smoothScrollToValue(int value) {
		setValue(Math.max(getMinValue(), Math.min(value, getMaxValue())));
	}

	/** Reports the user's turns of the wheel. */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPickerView.this, oldVal, newVal);
			}
		});
	}
}
