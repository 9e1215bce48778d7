package cn.elrefen.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话：确认后打开系统拨号界面。
 */
public class TelPhoneUtils {

	/** 拨打客服等电话 */
	public static void TelPhone(Context context, String tel) {
		dial(context, "是否拨打电话：" + tel, tel);
	}

	/** 联系上级（推荐人）电话 */
	public static void TelPhoneCustom(Context context, String tel) {
		if (tel == null || tel.trim().length() == 0) {
			ToastUtils.getToastShowCenter(context, "暂无上级联系电话").show();
			return;
		}
		dial(context, "是否联系上级：" + tel, tel);
	}

	private static void dial(final Context context, String message, final String tel) {
		new AlertDialog.Builder(context).setMessage(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).show();
	}
}
