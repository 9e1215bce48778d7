package cn.elrefen.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史，存在偏好设置里，最新的在前，最多10条，不重复。
 */
public class SPUtils {

	private static final String KEY = "history";
	private static final String SEPARATOR = "\n";
	private static final int MAX = 10;

	private final SharedPreferences sp;

	private SPUtils(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	public static SPUtils getInstance(Context context) {
		return new SPUtils(context);
	}

	public String[] getHistoryList() {
		String all = sp.getString(KEY, "");
		return all.length() == 0 ? new String[0] : all.split(SEPARATOR);
	}

	public void save(String text) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		List<String> list = new ArrayList<String>();
		list.add(text.trim());
		for (String s : getHistoryList()) {
			if (!s.equals(text.trim()) && list.size() < MAX) {
				list.add(s);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(s.replace(SEPARATOR, " "));
		}
		sp.edit().putString(KEY, sb.toString()).apply();
	}

	public void cleanHistory() {
		sp.edit().remove(KEY).apply();
	}
}
