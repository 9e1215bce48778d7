/*
 * Base for the app's activities: on creation it styles the status bar, opens the "akypos"
 * preferences, builds a progress dialog and registers the activity in two parallel static lists,
 * one of instances and one of class names, that share indexes. Static helpers use mContext, which
 * holds the most recently created activity (or, after a destroy, the last listed one), to show the
 * exit, logout and network dialogs. The flag isShow lets only one logout or network dialog show at
 * a time; it is cleared on dismiss, on a failed show and in onPause. Exit and logout walk the
 * list, reset stored login fields and finish the registered activities.
 */
package cn.elrefen;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.ProgressDialogUtil;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import java.util.ArrayList;
import java.util.List;

/*
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

	// 上下文
	protected static BaseActivity mContext;
	/**
	 * Index i here and in allActivityName describe the same activity; addActivity appends to both
	 * and onDestroy removes from both at the same index, so the two lists must always be edited
	 * together.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>(); // 存放所有打开的activty
	public static ArrayList<String> allActivityName = new ArrayList<String>();
	// activity 里面的dialog加载一次
	private static boolean isShow = false;

	protected SharedPreferences sp;
	// 等待loder对话框
	protected ProgressDialogUtil dialog;
	/**
	 * Last dialog shown by the static helpers, kept so onPause can dismiss it; because it is
	 * static, a dialog opened for one activity is dismissed when any activity pauses.
	 */
	private static CustomDialog activeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置状态栏颜色
		StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.whilte));
		// 设置状态栏浅色模式（文字及图标为深色）
		StateAppBar.setStatusBarLightMode(this, true);
		super.onCreate(savedInstanceState);
		// Static helpers show their dialogs on mContext, so pointing it at the newest activity
		// puts them on top.
		mContext = this;
		// initBaseData must run before baseSetting, which dereferences the dialog it creates.
		initBaseData();// 基本数据初始化
		baseSetting();// 基础配置设置
		addActivity();
	}

	// 基础配置设置
	private void baseSetting() {
		dialog.setCanceledOnTouchOutside(false);
	}

	// 初始化基本数据
	public void initBaseData() {
		sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);
		dialog = new ProgressDialogUtil(this, R.style.ProgressDialog);
	}

	// 把activity添加到列表
	public void addActivity() {
		// Deduplicates by class name: if an instance of the same class is already listed, this one
		// is not added, so only the first live instance of each class is tracked and finished by
		// the exit and logout loops.
		boolean f = false;
		for (int i = 0; i < allActivityName.size(); i++) {
			if (this.getComponentName().getClassName().equals(allActivityName.get(i))) {
				f = true;
				break;
			}
		}
		if (!f) {
			allActivity.add(this);
			allActivityName.add(this.getComponentName().getClassName());
		}
	}

	private void scrollLog(String msg) {
		SpannableString spanText = new SpannableString(msg+ "\n");
		spanText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, msg.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
 
	// 动态申请权限
	private void initPermission() {
		String permissions[] = { Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.MODIFY_AUDIO_SETTINGS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_SETTINGS,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_STATE
		};

		ArrayList<String> mPermissionList = new ArrayList<>();

		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(perm);
			}
		}

		String[] permissionArray = new String[mPermissionList.size()];

		if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
			ActivityCompat.requestPermissions(this,
					mPermissionList.toArray(permissionArray),
					0x7b);
		}

	}


	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	// 提示退出程序
	public static final void propmptExit() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("确认是否退出系统？");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Each listed activity gets the login fields blanked and isLogined set to N before
				// it is finished; mContext is finished separately afterwards, since it may be
				// unlisted when another instance of its class was registered first.
				for (Activity activity : allActivity) {
					if (activity != null) {
						SharedPreferences.Editor editor = mContext.getSharedPreferences("akypos", Context.MODE_PRIVATE).edit();
						editor.putString("loginId", "");
						editor.putString("loginPwd", "");
						editor.putString("sessionId", "");
						editor.putString("isLogined", "N");
						editor.commit();
						activity.finish();
					}
				}
				mContext.finish();
			}
		});
		activeDialog = builder.create();
		activeDialog.show();
	}

	// 登录失效 或者是其他的
	public static final void appLogout(String code, String message) {
		String activityName = mContext.getComponentName().getClassName();
		// Re-entry guard shared with noNetWork: while one of their dialogs is up, later calls are
		// dropped.
		if (isShow)
			return;
		isShow = true;
		CustomDialog.Builder builder = null;
		// Login-expired code: the exit button finishes activities from the newest (last index)
		// down; at index 0 it first clears the session fields and starts LoginActivity, then
		// finishes that oldest activity too.
		if ("登录失效".equals(code)) {
			builder = new CustomDialog.Builder(mContext);
			builder.setMessage("登录失效，请重新登录");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					for (int i = allActivity.size() - 1; i >= 0; i--) {
						if (allActivity.get(i) != null) {
							if (i == 0) {
								SharedPreferences.Editor editor = mContext .getSharedPreferences("akypos", Context.MODE_PRIVATE).edit();
								editor.putString("isLogined", "N");
								editor.putString("sessionId", "");
								editor.putString("merId", "");
								editor.commit();

								Intent intent = new Intent(allActivity.get(0), LoginActivity.class);
								mContext.startActivity(intent);

							}
							allActivity.get(i).finish();

						}
					}
				}
			});
		} else if ("验签不通过".equals(code) || "未知错误".equals(code)) {
			// Signature-failure and unknown-error codes echo the code itself as the message with a
			// single confirm button.
			builder = new CustomDialog.Builder(mContext);
			builder.setMessage(code);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// Any other code builds nothing, so the else branch releases the guard; for example
		// appLogout("x", msg) returns with isShow false and no dialog.
		if (builder != null) {
			try {
				activeDialog = builder.create();
				activeDialog.show();
				// Attached after show(); dismissal by any button or by onPause resets isShow so
				// the next call can show a dialog.
				activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						isShow = false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				isShow = false;
			}
		} else {
			isShow = false;
		}
	}

	// 没有网络 网络超时
	public static final void noNetWork() {
		// Same single-dialog guard as appLogout; both the confirm handler and the dismiss listener
		// clear it.
		if (isShow)
			return;
		isShow = true;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("网络请求超时，请检查网络连接!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isShow = false;
			}
		});
		try {
			activeDialog = builder.create();
			activeDialog.show();
			activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					isShow = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isShow = false;
		}

	}

	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null; that case counts as not in the foreground.
		if (appProcesses == null)
			return false;
		// True only when a process named after this package is listed with IMPORTANCE_FOREGROUND.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes whatever helper dialog is open and resets the guard, so the activity that comes
		// forward can show its own.
		if (activeDialog != null) {
			activeDialog.dismiss();
			isShow = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when switching between the app's own activities; the foreground check
		// limits the toast to the case where the whole app has left the foreground.
		if (!isAppOnForeground()) {
			showToast("程序进入后台运行");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String activityName = this.getComponentName().getClassName();
		// Removes an entry only when both class name and instance match, because a second instance
		// of an already-listed class was never added and must not remove the first.
		for (int i = 0; i < allActivityName.size(); i++) {
			if (activityName.equals(allActivityName.get(i)) && allActivity.get(i) == this) {
				allActivityName.remove(i);
				allActivity.remove(i);
				break;
			}
		}
		// Repoints mContext at the newest listed activity so the static helpers keep using a live
		// one; when the list is empty, mContext keeps referring to this destroyed activity.
		if (!allActivity.isEmpty()) {
			mContext = (BaseActivity) allActivity.get(allActivity.size() - 1);
		}
	}
}
