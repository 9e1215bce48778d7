/*
 * Static helpers for screen, date, version, network and drawing tasks. The methods work
 * independently, except that isFastDoubleClick keeps its last click time in one static field
 * shared by every caller. MD5 lower-cases whatever MD5Hash.digest returns.
 */
package cn.elrefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 常用工具：日期格式、屏幕尺寸、版本比较、网络检查、截图。
 */
public class AndroidToolBox {

	/** 两次点击之间的最长间隔（毫秒），在此之内算快速双击 */
	private static final long DOUBLE_CLICK_TIME = 2000;
	/**
	 * Time of the last click that was not counted as a double click; it is reset to 0 after a fast
	 * click.
	 */
	private static long lastClickTime;

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 虚拟导航栏高度，没有导航栏时为0；弹窗从底部弹出时以此为偏移 */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// When the system reports that no navigation bar is shown, 0 is returned even though the
		// height resource exists; a missing resource id (0) also gives 0.
		if (show > 0 && !res.getBoolean(show)) {
			return 0;
		}
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static String getStringDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/** 按格式解析日期，解析失败返回null */
	public static Date strToDate(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * millSec is unboxed, so a null value throws a NullPointerException.
	 */
	public static String transferLongToDate(String format, Long millSec) {
		return new SimpleDateFormat(format).format(new Date(millSec));
	}

	/** 毫秒时长按格式显示，如 mm:ss */
	public static String getMiniteFormat(int millis, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// GMT keeps the local time zone offset from shifting the duration, e.g. 125000 ms with
		// "mm:ss" gives "02:05"; with HH, durations of 24 hours or more wrap back to 00.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(millis));
	}

	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// With no slash, lastIndexOf gives -1, so the whole path is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 把"a；b；c"拼成每行一个圆点开头的条目 */
	public static String getStrContent(String content, String split) {
		if (content == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// split takes a regular expression, so separators such as "." or "|" must be escaped;
		// blank pieces are dropped, e.g. "a；b；；c" gives three bullet lines.
		for (String s : content.split(split)) {
			if (s.trim().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append("● ").append(s.trim());
		}
		return sb.toString();
	}

	/**
	 * 比较版本号 v1 与 v2（如 "1.2.10" 与 "1.2.9"），逐段按数字比较，缺的段算0。
	 * v1 较旧返回 -1，相同返回 0，较新返回 1。
	 */
	public static int compareVersion(String v1, String v2) {
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// Loops over the longer version, so "1.2" and "1.2.0" compare equal, and "1.2.10" beats
		// "1.2.9" because 10 > 9.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? versionPart(a[i]) : 0;
			long y = i < b.length ? versionPart(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String s) {
		// Non-digits are stripped, so "3-beta" counts as 3 and "rc" as 0; a run of digits too long
		// for a long makes Long.parseLong throw.
		String digits = s.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查服务器是否开启：3 正常，2 服务器维护中（应答码不是200），
	 * 1 连接不上（端口未开启），0 其他未知错误。
	 */
	public static int NetIsOnLine(String urlStr) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 3 : 2;
		} catch (ConnectException e) {
			return 1;
		} catch (Exception e) {
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 软键盘是否弹出：可见区域比窗口矮四分之一以上 */
	public static boolean isSoftShowing(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int height = decor.getHeight();
		Rect rect = new Rect();
		decor.getWindowVisibleDisplayFrame(rect);
		// E.g. a 2000 px window whose visible part ends at 1200 px hides 800 px, more than 500 px,
		// so the keyboard counts as shown.
		return height - rect.bottom > height / 4;
	}

	/** 当前界面截图，去掉状态栏 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// Clamped so the cropped height is at least 1 pixel, which createBitmap requires.
		int top = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
		return Bitmap.createBitmap(full, 0, top, full.getWidth(), full.getHeight() - top);
	}

	/** 把一个布局（可含未显示的）画成图片 */
	public static Bitmap getViewGroupBitmap(ViewGroup viewGroup) {
		// A view that has never been laid out has zero size, so it is first measured at full
		// screen width with free height and laid out, then drawn.
		if (viewGroup.getWidth() == 0 || viewGroup.getHeight() == 0) {
			DisplayMetrics dm = viewGroup.getResources().getDisplayMetrics();
			viewGroup.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(), Bitmap.Config.ARGB_8888);
		viewGroup.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 快速双击：距上次调用不到两秒返回true */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < DOUBLE_CLICK_TIME;
		// Resetting to 0 after a fast click makes the next quick click count as a new first click:
		// clicks at 0 s, 1 s and 1.5 s give false, true, false.
		lastClickTime = fast ? 0 : now;
		return fast;
	}

	/** 32位小写MD5 */
	public static String MD5(String str) {
		return MD5Hash.digest(str).toLowerCase();
	}
}
