package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the wheel picker library's DoublePicker: two NumberPickers in a bottom Dialog.
 * A header view set by the caller replaces the own 取消/确定 bar; 确定 hands both indexes to the listener.
 */
public class DoublePicker {
    private final Activity activity;
    private final List<String> firstData, secondData;
    private final NumberPicker np_first, np_second;
    private final LinearLayout ll_content;
    private Dialog dialog;
    private View headerView;
    private OnPickListener onPickListener;

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        this.activity = activity;
        this.firstData = firstData;
        this.secondData = secondData;
        ll_content = new LinearLayout(activity);
        np_first = wheel(firstData);
        np_second = wheel(secondData);
    }

    private NumberPicker wheel(List<String> data) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(data.size() - 1, 0));
        if (!data.isEmpty()) {
            picker.setDisplayedValues(data.toArray(new String[data.size()]));
        }
        return picker;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Below Android 10 this stub leaves the text size unchanged, since NumberPicker.setTextSize
     * needs API 29; the library's own wheels take the size on any version.
     */
    public void setTextSize(int textSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics());
            np_first.setTextSize(px);
            np_second.setTextSize(px);
        }
    }

    /** Rows shown on each side of the selection: NumberPicker always shows one, so this is kept as is. */
    public void setOffset(int offset) {
    }

    /**
     * This stub can only hide the dividers, and only from Android 10; passing true, or running on
     * an older version, leaves NumberPicker's divider as it is, whereas the library shows or hides
     * it.
     */
    public void setDividerVisible(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !visible) {
            np_first.setSelectionDividerHeight(0);
            np_second.setSelectionDividerHeight(0);
        }
    }

    public void setCycleDisable(boolean cycleDisable) {
        np_first.setWrapSelectorWheel(!cycleDisable);
        np_second.setWrapSelectorWheel(!cycleDisable);
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        np_first.setValue(firstIndex);
        np_second.setValue(secondIndex);
    }

    public void setContentPadding(int leftRight, int topBottom) {
        float density = activity.getResources().getDisplayMetrics().density;
        ll_content.setPadding((int) (leftRight * density), (int) (topBottom * density),
                (int) (leftRight * density), (int) (topBottom * density));
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (headerView != null) {
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                root.addView(headerView);
            } else {
                root.addView(bar());
            }
            ll_content.addView(np_first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ll_content.addView(np_second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(ll_content);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    private View bar() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv_cancel = new TextView(activity), tv_ok = new TextView(activity);
        tv_cancel.setText("取消");
        tv_ok.setText("确定");
        tv_cancel.setPadding(30, 30, 30, 30);
        tv_ok.setPadding(30, 30, 30, 30);
        bar.addView(tv_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPickListener != null) {
                    onPickListener.onPicked(np_first.getValue(), np_second.getValue());
                }
            }
        });
        return bar;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public String getSelectedFirstItem() {
        return firstData.isEmpty() ? "" : firstData.get(np_first.getValue());
    }

    public String getSelectedSecondItem() {
        return secondData.isEmpty() ? "" : secondData.get(np_second.getValue());
    }
}
