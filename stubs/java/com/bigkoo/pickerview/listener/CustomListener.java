package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for the picker library's CustomListener: gets the inflated custom layout. */
public interface CustomListener {
    void customLayout(View v);
}
