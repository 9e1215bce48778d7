package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Stand-in for the picker library's OnTimeSelectChangeListener: called while the wheels turn. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
