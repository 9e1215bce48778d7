/*
 * Builds the picker as a Dialog whose panel holds a bar above a row of Android NumberPicker
 * wheels. The library draws its own WheelView instead, and when not in dialog mode it adds its
 * view to the activity's decor view rather than opening a Dialog.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Stand-in for the picker library's BasePickerView: a Dialog whose container holds a top bar
 * (or the caller's custom layout) above a row of Android NumberPickers.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout container;
    private final LinearLayout ll_wheels;
    private final int textColor, textSize;

    protected BasePickerView(Context context, boolean isDialog, boolean outSideCancelable, int textColor, int textSize) {
        this.context = context;
        this.textColor = textColor;
        this.textSize = textSize;
        FrameLayout root = new FrameLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, isDialog ? Gravity.CENTER : Gravity.BOTTOM));
        ll_wheels = new LinearLayout(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        if (!isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The default top bar: 取消, the title and 确定. */
    protected void addTopBar(String title, View.OnClickListener onCancel, View.OnClickListener onSubmit) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        bar.addView(barText("取消", onCancel));
        TextView tv_title = barText(title, null);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(Color.BLACK);
        bar.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(barText("确定", onSubmit));
        container.addView(bar);
    }

    private TextView barText(String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextColor(0xFF057DFF);
        tv.setOnClickListener(listener);
        return tv;
    }

    /** Adds one wheel to the row under the bar (the row is placed on first use). */
    protected NumberPicker addWheel(NumberPicker.OnValueChangeListener listener) {
        if (ll_wheels.getParent() == null) {
            container.addView(ll_wheels);
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(listener);
        // NumberPicker's setTextColor and setTextSize exist only from Android 10, so on older
        // versions these wheels keep the platform's colour and size. The library's wheels take
        // both on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (textColor != 0) {
                picker.setTextColor(textColor);
            }
            if (textSize > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                        context.getResources().getDisplayMetrics()));
            }
        }
        ll_wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows the items' texts in the wheel; an empty list hides it and leaves index 0. */
    protected static void setValues(NumberPicker picker, List<?> items) {
        boolean empty = items == null || items.isEmpty();
        String[] values = new String[empty ? 1 : items.size()];
        values[0] = "";
        for (int i = 0; !empty && i < values.length; i++) {
            Object item = items.get(i);
            values[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
