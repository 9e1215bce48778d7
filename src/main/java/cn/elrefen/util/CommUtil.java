/*
 * Static helpers with no state: string checks, amount formatting, yyyyMMdd and HHmmss date
 * strings, masking of phone, card and name text for display, and reading a code from an SMS.
 * getStringDate makes a new formatter on each call, and checkNetState only forwards to
 * AndroidToolBox.isNetworkAvailable.
 */
package cn.elrefen.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：日期串（yyyyMMdd、HHmmss）、手机号与卡号的显示、输入检查。
 */
public class CommUtil {

	/** null、空白或 "null" 都算空 */
	public static boolean isEmpty(String str) {
		// Unlike ExampleUtil.isEmpty, the text "null" (after trimming) also counts as empty.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isMobile(String str) {
		// Eleven digits, starting with 1 and then 3 to 9; spaces or a +86 prefix fail the check.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 数字，可带一个小数点，如 "12"、"12.5" */
	public static boolean isNumberCanWithDot(String str) {
		// Both sides of the dot need digits, so "12." and ".5" fail the check.
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}

	/** 金额格式化为两位小数（四舍五入），不是数字时为 "0.00" */
	public static String getCurrencyFormt(String amt) {
		try {
			// E.g. "12.345" gives "12.35" and " 7 " gives "7.00"; null or non-numeric text is
			// caught and gives "0.00".
			return new BigDecimal(amt.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/** 去掉小数部分，如 "100.00" → "100" */
	public static String removeDecimal(String amt) {
		// Cuts off the decimals without rounding, e.g. "12.99" gives "12"; a null amount throws.
		int i = amt.indexOf('.');
		return i < 0 ? amt : amt.substring(0, i);
	}

	/** 今天，yyyyMMdd */
	public static String getDate() {
		return getStringDate(new Date(), "yyyyMMdd");
	}

	/** 现在，HHmmss */
	public static String getTime() {
		return getStringDate(new Date(), "HHmmss");
	}

	public static String getStringDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/** yyyyMMdd 日期加减天数，如 ("20160301", -1) → "20160229" */
	public static String getNextDate(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(date));
			// Calendar carries the date across month ends, year ends and leap days; input that
			// cannot be parsed is returned unchanged.
			c.add(Calendar.DAY_OF_MONTH, days);
			return sdf.format(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/** 两个 yyyy-MM-dd 日期相差的天数（sj1 - sj2），解析失败为 "0" */
	public static String getTwoDay(String sj1, String sj2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long ms = sdf.parse(sj1).getTime() - sdf.parse(sj2).getTime();
			// Dividing by one day and rounding keeps a day that is an hour short or long from
			// daylight saving from counting as a whole day less or more.
			return String.valueOf(Math.round(ms / (24 * 60 * 60 * 1000d)));
		} catch (Exception e) {
			return "0";
		}
	}

	/** "20160901" → "2016-09-01" */
	public static String addBarToDateString(String date) {
		if (date == null || date.length() != 8) {
			return date;
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
	}

	/** "235959" → "23:59:59" */
	public static String addColonToTimeString(String time) {
		if (time == null || time.length() != 6) {
			return time;
		}
		return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
	}

	/** "235959" → "23时59分59秒" */
	public static String addChineseToTimeString(String time) {
		if (time == null || time.length() != 6) {
			return time;
		}
		return time.substring(0, 2) + "时" + time.substring(2, 4) + "分" + time.substring(4) + "秒";
	}

	/** 隐藏手机号中间四位："13812345678" → "138****5678" */
	public static String addBarToMobile(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		// The last four characters are taken from the end, so longer text keeps 3 + 4 characters
		// visible and hides everything in between behind four stars.
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/** 隐藏卡号中段："6222021234567890" → "6222****7890" */
	public static String addBarToBankCardNo(String cardNo) {
		// Below 9 characters nothing is masked, so the two four-character ends never overlap, e.g.
		// "123456789" gives "1234****6789".
		if (cardNo == null || cardNo.length() < 9) {
			return cardNo;
		}
		return cardNo.substring(0, 4) + "****" + cardNo.substring(cardNo.length() - 4);
	}

	/** 卡片上显示的卡号："6222021234567890" → "6222 **** **** 7890" */
	public static String addBarToBankCard(String cardNo) {
		if (cardNo == null || cardNo.length() < 9) {
			return cardNo;
		}
		return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
	}

	/** 隐藏姓名首字以外的字："张三丰" → "张**" */
	public static String addUser(String name) {
		if (name == null || name.length() < 2) {
			// Null or a single character is returned unchanged; every later character becomes one
			// star.
			return name;
		}
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/** 卡类型："J" 借记卡，"X" 信用卡 */
	public static String k_jieAndxin(String cardType) {
		// Any value other than X, including null, shows as a debit card.
		return "X".equalsIgnoreCase(cardType) ? "信用卡" : "借记卡";
	}

	/** 是否默认卡："Y"/"1" 显示 "默认"，否则空 */
	public static String f_default(String isDefault) {
		return "Y".equalsIgnoreCase(isDefault) || "1".equals(isDefault) ? "默认" : "";
	}

	/** 从短信中取出4到6位的验证码，没有则返回null */
	public static String patternCode(String msg) {
		if (msg == null) {
			return null;
		}
		// The lookarounds reject any run longer than six digits as a whole, e.g. "code 4821,
		// expires in 5 min" gives "4821", and a 7-digit run gives no match.
		Matcher m = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)").matcher(msg);
		return m.find() ? m.group(1) : null;
	}

	public static boolean checkNetState(Context context) {
		return AndroidToolBox.isNetworkAvailable(context);
	}

	/** 最近一次的位置（GPS优先，其次网络），没有权限或没有位置时返回null */
	public static Location getGPS(Double latitude, Double longitude, Context context) {
		// Only the fine-location permission is checked.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		try {
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Falls back to the network fix only when no GPS fix is cached, and that fix may also
			// be null.
			return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}
}
