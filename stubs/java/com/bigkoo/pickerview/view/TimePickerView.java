/*
 * Keeps one Calendar in step with the wheels, with years fixed at 1900 to 2100 and no way to
 * narrow that range. The library's builder can set a start and an end date.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for the picker library's TimePickerView: a wheel for each field the type turns on
 * (year, month, day, hour, minute, second); 确定 hands the date and the view given to show(View) on.
 */
public class TimePickerView extends BasePickerView implements NumberPicker.OnValueChangeListener {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0}, MAX = {2100, 12, 31, 23, 59, 59};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();
    private final OnTimeSelectChangeListener changeListener;
    private View clickView;

    public TimePickerView(Context context, final OnTimeSelectListener listener, OnTimeSelectChangeListener changeListener,
                          boolean[] type, boolean isDialog, final View.OnClickListener cancelListener) {
        super(context, isDialog, true, 0, 0);
        this.changeListener = changeListener;
        addTopBar("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelect(calendar.getTime(), clickView);
                }
                dismiss();
            }
        });
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            if (type == null ? i < 3 : i < type.length && type[i]) {
                final String label = LABELS[i];
                wheels[i] = addWheel(this);
                wheels[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
        }
        sync(false);
    }

    /** Shows the picker; v comes back in onTimeSelect. */
    public void show(View v) {
        clickView = v;
        show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        sync(true);
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(calendar.getTime());
        }
    }

    /** Takes the wheels' values into the calendar (keeping the day within the month), then shows it. */
    private void sync(boolean fromWheels) {
        int day = fromWheels && wheels[2] != null ? wheels[2].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (fromWheels && i != 2 && wheels[i] != null) {
                calendar.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setMinValue(MIN[i]);
                wheels[i].setMaxValue(i == 2 ? maxDay : MAX[i]);
                wheels[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
    }
}
