package com.cysaro.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 签到日历: the current month as a grid of weeks (Sunday first) under the weekday names. Days
 * given to addMarks are shown marked (selected).
 */
public class SignCalendar extends LinearLayout {

	private final TextView[] cells = new TextView[42];
	/** The month shown, as yyyy-MM, and the cell index of its 1st day. */
	private final String month;
	private final int firstCell;

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar cal = Calendar.getInstance();
		month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(cal.getTime());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		firstCell = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int rowHeight = (int) (36 * context.getResources().getDisplayMetrics().density);

		String[] week = { "日", "一", "二", "三", "四", "五", "六" };
		LinearLayout row = new LinearLayout(context);
		for (String name : week) {
			row.addView(cell(context, name, Color.GRAY));
		}
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		for (int i = 0; i < cells.length; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
			}
			int day = i - firstCell + 1;
			cells[i] = cell(context, day >= 1 && day <= days ? String.valueOf(day) : "", Color.BLACK);
			row.addView(cells[i]);
		}
	}

	private TextView cell(Context context, String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	/**
	 * Marks the days of the shown month among dates (yyyy-MM-dd) and unmarks the rest; other
	 * months' dates are ignored. id is the drawable behind a marked day, 0 for a red circle.
	 */
	public void addMarks(List<String> dates, int id) {
		for (TextView cell : cells) {
			cell.setSelected(false);
			cell.setBackground(null);
			cell.setTextColor(Color.BLACK);
		}
		for (String date : dates) {
			if (date == null || date.length() < 10 || !date.startsWith(month + "-")) {
				continue;
			}
			int index = firstCell + Integer.parseInt(date.substring(8, 10)) - 1;
			if (index < firstCell || index >= cells.length || cells[index].length() == 0) {
				continue;
			}
			Drawable mark;
			if (id != 0) {
				mark = getResources().getDrawable(id);
			} else {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(Color.RED);
				mark = circle;
			}
			cells[index].setSelected(true);
			cells[index].setBackground(mark);
			cells[index].setTextColor(Color.WHITE);
		}
	}
}
