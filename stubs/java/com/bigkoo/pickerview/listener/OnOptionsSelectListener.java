package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for the picker library's OnOptionsSelectListener: the chosen index of each list. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
