package cn.elrefen.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;

/**
 * 提示：屏幕居中的Toast和加载对话框。
 */
public class ToastUtils {

	/** 屏幕居中的短Toast，由调用者show() */
	public static Toast getToastShowCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 带文字的加载对话框，theme 为 XProgressDialog 的样式，由调用者show() */
	public static XProgressDialog getXProgressDialog(Context context, String msg, int theme) {
		return new XProgressDialog(context, msg, theme);
	}
}
