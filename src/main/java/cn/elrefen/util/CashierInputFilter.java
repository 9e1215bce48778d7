/*
 * Rejects any edit to a money field whose resulting text would not be a valid amount no greater
 * than maxValue.
 */
package cn.elrefen.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只能是数字，最多一个小数点和两位小数，不能有多余的前导0，不超过最大值。
 */
public class CashierInputFilter implements InputFilter {

	private double maxValue = Integer.MAX_VALUE;

	public CashierInputFilter setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		return this;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.length() == 0) {
			return null;
		}
		// Accepts "0", "0." and "12.34" but not "01", ".5" or "1.234"; returning the replaced text
		// undoes the edit.
		if (!result.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?") || Double.parseDouble(result) > maxValue) {
			return dest.subSequence(dstart, dend);
		}
		return null;
	}
}
