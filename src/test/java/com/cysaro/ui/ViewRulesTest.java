/*
 * Robolectric tests that drive custom views through the TextViews they show. withText walks a view
 * tree to find every TextView with a given label, and the tests click or inspect those views. They
 * check PasswordView's six-digit limit and finish callback, NumberPickerView's reloaded options
 * and clamped scrolling, SignCalendar's marks limited to the current month, and CommonAdapter's
 * row binding and reuse.
 */
package com.cysaro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password pad, the picker's options, the sign calendar's marks and the universal adapter. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	/**
	 * The Robolectric application context, used to build every view in these tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The TextViews under root whose text is text. */
	private static List<TextView> withText(View root, String text) {
		// A depth-first walk that first matches root itself and then each child in order. Labels
		// must match exactly, and every match is returned so that callers can count them; the
		// calendar test needs exactly one cell per day.
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	@Test
	public void passwordPadReportsExactlySixDigits() {
		PasswordView pad = new PasswordView(context);
		// A one-element array, because the anonymous listener can only change a captured final
		// variable through its contents.
		final int[] finished = { 0 };
		pad.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				finished[0]++;
			}
		});
		for (String key : new String[] { "1", "2", "3", "4", "5" }) {
			// get(0) takes the first TextView showing that digit, the pad key.
			withText(pad, key).get(0).performClick();
		}
		assertEquals(0, finished[0]);
		withText(pad, "6").get(0).performClick();
		// At six digits a further key leaves both the password and the callback count unchanged.
		withText(pad, "7").get(0).performClick(); // a seventh digit is refused
		assertEquals(1, finished[0]);
		assertEquals("123456", pad.getStrPassword());
		// 删除 removes the last digit. One more digit then makes six again, and the callback fires a
		// second time, so it fires each time six digits are reached.
		withText(pad, "删除").get(0).performClick();
		assertEquals("12345", pad.getStrPassword());
		withText(pad, "9").get(0).performClick();
		assertEquals(2, finished[0]);
		assertEquals("123459", pad.getStrPassword());
	}

	@Test
	public void numberPickerTakesNewOptionsOfAnyLength() {
		NumberPickerView picker = new NumberPickerView(context, null);
		String[] month = new String[31];
		for (int i = 0; i < month.length; i++) {
			month[i] = String.valueOf(i + 1);
		}
		picker.refreshByNewDisplayedValues(month);
		// The value is a zero-based index, so 30 is the option "31".
		picker.smoothScrollToValue(30);
		assertEquals("31", picker.getDisplayedValues()[picker.getValue()]);

		String[] shorter = Arrays.copyOf(month, 28);
		picker.refreshByNewDisplayedValues(shorter);
		assertArrayEquals(shorter, picker.getDisplayedValues());
		// Reloading the options resets the selection to index 0, even though index 30 was selected
		// before.
		assertEquals(0, picker.getValue()); // a new list starts at its first option
		// Only 28 options remain, so 30 is past the end and the picker stops at index 27, the
		// option "28".
		picker.smoothScrollToValue(30); // beyond the end: the last option
		assertEquals("28", picker.getDisplayedValues()[picker.getValue()]);
	}

	@Test
	public void signCalendarMarksOnlyThisMonthsDays() {
		SignCalendar calendar = new SignCalendar(context, null);
		Calendar cal = Calendar.getInstance();
		// "yyyy-MM-" gives a prefix such as the year, the month and a dash, to which a two-digit
		// day is added; Locale.CHINA keeps the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-", Locale.CHINA);
		String month = format.format(cal.getTime());
		cal.add(Calendar.MONTH, -1);
		String lastMonth = format.format(cal.getTime());

		// Day 4 of last month must not mark day 4 of this month. Only days 1 to 28 are checked, as
		// every month has them.
		calendar.addMarks(Arrays.asList(month + "03", month + "15", lastMonth + "04"), 0);
		for (int day = 1; day <= 28; day++) {
			List<TextView> cells = withText(calendar, String.valueOf(day));
			// Exactly one cell per day label, so the calendar shows no other cell with the same
			// number.
			assertEquals(1, cells.size());
			assertEquals("day " + day, day == 3 || day == 15, cells.get(0).isSelected());
		}
		// An empty list clears the marks set before.
		calendar.addMarks(new ArrayList<String>(), 0);
		assertTrue(!withText(calendar, "3").get(0).isSelected());
	}

	@Test
	public void commonAdapterBindsEachRowThroughConvert() {
		// simple_list_item_1 contains the TextView text1 that convert writes into.
		CommonAdapter<String> adapter = new CommonAdapter<String>(context, Arrays.asList("甲", "乙"), android.R.layout.simple_list_item_1) {
			@Override
			public void convert(ViewHolder holder, String item) {
				holder.setText(android.R.id.text1, "第" + item);
			}
		};
		FrameLayout parent = new FrameLayout(context);
		View first = adapter.getView(0, null, parent);
		assertEquals("第甲", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		// Passing the first row as convertView reuses that same view, and convert rebinds its text
		// to the second item.
		View recycled = adapter.getView(1, first, parent);
		assertSame(first, recycled);
		assertEquals("第乙", ((TextView) recycled.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(2, adapter.getCount());
	}
}
