package cn.elrefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A bare dialog holding the given view (the password pad); callers place its window.
 */
public class DialogWidget extends Dialog {

	public DialogWidget(Context context, View contentView) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
