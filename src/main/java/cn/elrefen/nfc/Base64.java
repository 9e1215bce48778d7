package cn.elrefen.nfc;

/**
 * Base64 编码，flags 与 android.util.Base64 的相同（0 为默认）。
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
