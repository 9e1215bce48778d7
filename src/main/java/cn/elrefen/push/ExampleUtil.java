/*
 * True for null, empty or whitespace-only text; unlike CommUtil.isEmpty, the text "null" is not
 * treated as empty.
 */
package cn.elrefen.push;

/**
 * 推送相关的小工具。
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
