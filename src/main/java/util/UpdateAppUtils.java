/*
 * Builds and shows an update prompt from values the caller supplies. from(activity) makes a fresh
 * instance, the chained setters fill its fields, and update() compares them with the installed
 * package before showing the dialog. Fields left unset keep their defaults: compare by version
 * name, download through the system download manager, empty name, path and text, notification on,
 * not forced. Tapping the update button calls download(), which either hands apkPath to a viewing
 * intent or queues it with DownloadManager.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import cn.elrefen.util.AndroidToolBox;

/**
 * 版本更新：调用者带上后台给的版本与下载地址，比当前版本新时弹窗提示下载。
 * 用法：UpdateAppUtils.from(activity).checkBy(..).serverVersionName(..)...update()
 */
public class UpdateAppUtils {

	/** 按版本名（如 "1.2.3"）比较 */
	public static final int CHECK_BY_VERSION_NAME = 1001;
	/** 按版本号（整数）比较 */
	public static final int CHECK_BY_VERSION_CODE = 1002;
	/** 由系统下载管理器下载 */
	public static final int DOWNLOAD_BY_APP = 1003;
	/** 交给浏览器下载 */
	public static final int DOWNLOAD_BY_BROWSER = 1004;

	private final Activity activity;
	/**
	 * update() compares by version code only for CHECK_BY_VERSION_CODE; any other value compares
	 * by name.
	 */
	private int checkBy = CHECK_BY_VERSION_NAME;
	/**
	 * download() sends the path elsewhere only for DOWNLOAD_BY_BROWSER; any other value queues it
	 * with DownloadManager.
	 */
	private int downloadBy = DOWNLOAD_BY_APP;
	private String serverVersionName = "";
	private int serverVersionCode;
	private String apkPath = "";
	private String updateInfo = "";
	private boolean showNotification = true;
	private boolean isForce;

	private UpdateAppUtils(Activity activity) {
		this.activity = activity;
	}

	public static UpdateAppUtils from(Activity activity) {
		return new UpdateAppUtils(activity);
	}

	public UpdateAppUtils checkBy(int checkBy) {
		this.checkBy = checkBy;
		return this;
	}

	public UpdateAppUtils serverVersionName(String serverVersionName) {
		this.serverVersionName = serverVersionName;
		return this;
	}

	public UpdateAppUtils serverVersionCode(int serverVersionCode) {
		this.serverVersionCode = serverVersionCode;
		return this;
	}

	public UpdateAppUtils apkPath(String apkPath) {
		this.apkPath = apkPath;
		return this;
	}

	public UpdateAppUtils downloadBy(int downloadBy) {
		this.downloadBy = downloadBy;
		return this;
	}

	public UpdateAppUtils updateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
		return this;
	}

	public UpdateAppUtils showNotification(boolean showNotification) {
		this.showNotification = showNotification;
		return this;
	}

	/** 强制更新：没有"以后再说"，对话框不能取消 */
	public UpdateAppUtils isForce(boolean isForce) {
		this.isForce = isForce;
		return this;
	}

	/** 后台版本比当前新时弹出更新提示 */
	public void update() {
		PackageInfo info;
		try {
			info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (Exception e) {
			// If the app's own package info cannot be read, no prompt is shown and nothing is
			// reported.
			return;
		}
		// By code, server 12 against installed 11 is newer and 11 against 11 is not. By name, the
		// prompt appears only when compareVersion(installed, server) is below zero.
		boolean newer = checkBy == CHECK_BY_VERSION_CODE ? serverVersionCode > info.versionCode
				: AndroidToolBox.compareVersion(info.versionName, serverVersionName) < 0;
		if (!newer) {
			return;
		}
		// A forced prompt cannot be dismissed with back or an outside tap, and it gets no later
		// button.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本：" + serverVersionName)
				.setMessage(updateInfo == null ? "" : updateInfo)
				.setCancelable(!isForce)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				});
		if (!isForce) {
			builder.setNegativeButton("以后再说", null);
		}
		// The positive button exists only after show(), so its listener can be replaced only after
		// this call.
		AlertDialog dialog = builder.show();
		if (isForce) {
			// 强制更新：点"立即更新"后对话框也不关闭，旧版本不能继续使用
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download();
				}
			});
		}
	}

	private void download() {
		if (downloadBy == DOWNLOAD_BY_BROWSER) {
			// The path is handed to whatever app views the URL, and nothing here follows the
			// download afterwards.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkPath));
		request.setTitle("下载新版本 " + serverVersionName);
		// When true, a notification shows during the download and after it finishes. When false,
		// one appears only once it completes.
		request.setNotificationVisibility(showNotification
				? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
				: DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
		// The file goes to the public Downloads folder under a name built from the version; for
		// example, server name 1.2.3 gives update_1.2.3.apk.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update_" + serverVersionName + ".apk");
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
