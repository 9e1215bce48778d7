package cn.elrefen.util;

/**
 * MD5摘要的静态入口，与 MD5Hash 结果相同（32位大写）。
 */
public class MD5 {

	public static String getMD5ofStr(String str) {
		return MD5Hash.digest(str);
	}
}
