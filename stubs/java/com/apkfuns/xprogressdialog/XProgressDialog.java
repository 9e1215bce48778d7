package com.apkfuns.xprogressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for the progress library's XProgressDialog: a Dialog with a spinner above the message (every theme looks alike). */
public class XProgressDialog extends Dialog {

    public XProgressDialog(Context context, String message, int theme) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll_content = new LinearLayout(context);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        ll_content.setPadding(pad, pad, pad, pad);
        ll_content.addView(new ProgressBar(context));
        TextView tv_message = new TextView(context);
        tv_message.setText(message);
        tv_message.setTextColor(Color.WHITE);
        ll_content.addView(tv_message);
        ll_content.setBackgroundColor(0xCC000000);
        setContentView(ll_content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
