/*
 * Wraps an AlertDialog so that its confirm button passes 1 and its cancel button passes 0 to the
 * one Callback given at construction; setContent sets the message and returns the same dialog so
 * it can be chained before show().
 */
package customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import feature.Callback;

/**
 * 确认对话框："确定" 回调 1，"取消" 回调 0。
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context context, final Callback callback) {
		super(context);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.callback(1);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.callback(0);
			}
		});
	}

	public ConfirmDialog setContent(String content) {
		setMessage(content);
		return this;
	}
}
