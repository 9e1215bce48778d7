/*
 * Builds the dialog's content in code: a vertical, centred column on a rounded translucent-black
 * background, holding a ProgressBar and a white message line that setMessage replaces.
 */
package cn.elrefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's loading dialog: a spinning circle over a short message, in the given theme.
 */
public class ProgressDialogUtil extends Dialog {

	private TextView tv_message;

	public ProgressDialogUtil(Context context, int theme) {
		super(context, theme);
		// 16 dp in pixels, truncated; the sides get twice this, the top and bottom once, and the
		// corners half of it.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// ARGB: black at alpha 0xCC out of 0xFF.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(pad / 2);
		root.setBackground(bg);
		root.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		tv_message.setTextColor(Color.WHITE);
		tv_message.setText("加载中...");
		root.addView(tv_message);
		setContentView(root);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
