/*
 * Lays up to three NumberPicker wheels under the bar or the caller's layout, and refills the later
 * wheels from the nested lists whenever an earlier wheel moves.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for the picker library's OptionsPickerView: one to three linked wheels (the second
 * follows the first, the third the first two); returnData() or 确定 hands the indexes on.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int layoutRes,
                             CustomListener customListener, boolean isDialog, boolean outSideCancelable,
                             int textColor, int textSize) {
        super(context, isDialog, outSideCancelable, textColor, textSize);
        this.listener = listener;
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, container, false);
            container.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else {
            addTopBar(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            });
        }
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == wheels[0]) {
                    fill(1);
                }
                if (picker != wheels[2]) {
                    fill(2);
                }
            }
        };
        for (int i = 0; i < 3; i++) {
            wheels[i] = addWheel(follow);
            wheels[i].setVisibility(View.GONE);
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        fill(0);
        fill(1);
        fill(2);
    }

    private void fill(int level) {
        List<?> items = level == 0 ? options1 : level == 1 ? item(options2, wheels[0].getValue())
                : item(item(options3, wheels[0].getValue()), wheels[1].getValue());
        setValues(wheels[level], items);
    }

    private static <E> E item(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /** Hands the current index of each wheel to the listener (0 for a wheel not in use). */
    public void returnData() {
        if (listener != null) {
            // The view argument is always null here. The library passes the view given to
            // show(View), which this stub does not offer.
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), null);
        }
    }
}
