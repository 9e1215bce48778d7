package standin;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The answer-building helpers the area files of the backend stand-in share (static-imported). */
public class Answers {

	/** {"code", "message"} */
	static JSONObject code(String code, String message) {
		JSONObject a = new JSONObject();
		a.put("code", code);
		a.put("message", message);
		return a;
	}

	/** {"code", "content"} */
	static JSONObject content(String code, String content) {
		JSONObject a = new JSONObject();
		a.put("code", code);
		a.put("content", content);
		return a;
	}

	/** {"respCode", "respDesc"} */
	static JSONObject resp(String code, String desc) {
		JSONObject a = new JSONObject();
		a.put("respCode", code);
		a.put("respDesc", desc);
		return a;
	}

	/** Copies of the rows with that field (a seed path) under the base address the app uses. */
	static List<JSONObject> underBase(List<JSONObject> rows, String field) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject r = (JSONObject) row.clone();
			r.put(field, MainApi.baseAddress() + row.getString(field));
			out.add(r);
		}
		return out;
	}

	static JSONObject wrap(String key, Object value) {
		JSONObject a = new JSONObject();
		a.put(key, value);
		return a;
	}

	/** {"result": {"map": {"list": list}}} */
	static JSONObject productMap(Object list) {
		return wrap("result", wrap("map", wrap("list", list)));
	}

	/** Page n (from 1; below 1 = the first) of size rows. */
	static List<JSONObject> page(List<JSONObject> rows, int n, int size) {
		int from = Math.min(rows.size(), (Math.max(1, n) - 1) * size);
		return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** Page n (no n = 1) of size rows. */
	static List<JSONObject> page(List<JSONObject> rows, String n, int size) {
		return page(rows, Integer.parseInt(n == null ? "1" : n), size);
	}

	/** Page n (empty = 1) of size rows; no size = all rows. */
	static List<JSONObject> pageOrAll(List<JSONObject> rows, String n, String size) {
		return empty(size) ? rows : page(rows, empty(n) ? 1 : Integer.parseInt(n), Integer.parseInt(size));
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** yyyy-MM-dd of today minus the days. */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Upper-case hex MD5 of the UTF-8 bytes. */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
