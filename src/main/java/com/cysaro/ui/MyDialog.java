package com.cysaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog of the given theme holding layout, width x height px; gravity 0 keeps it centred.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int gravity, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (gravity != 0) {
			params.gravity = gravity;
		}
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}
}
