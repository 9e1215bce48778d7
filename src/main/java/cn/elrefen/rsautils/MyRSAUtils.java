/*
 * Signs request parameters with an RSA key. With no key given, getSign reads rsa.private from the
 * same keys.properties resource that Constants loads. Any failure in reading, decoding or signing
 * becomes an IllegalStateException, never a null or empty signature.
 */
package cn.elrefen.rsautils;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * RSA签名：参数按名称排序拼成 "a=1&b=2"（空值与 sign 不参加），用私钥做 SHA256withRSA 签名，
 * 结果为 Base64；再经 strTo16 转成十六进制放进链接。后台用对应的公钥验签。
 */
public class MyRSAUtils {

	/** 用私钥（PKCS#8 Base64）签名；privateKey 为 null 时用应用自带的私钥 */
	public static String getSign(String privateKey, Map<String, Object> params) {
		try {
			String key = privateKey != null ? privateKey : defaultKey();
			PrivateKey pk = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(android.util.Base64.decode(key, android.util.Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(pk);
			signature.update(signContent(params).getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line with no line breaks.
			return android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("RSA sign failed", e);
		}
	}

	/** 待签名的串：按参数名排序，跳过空值和 sign */
	private static String signContent(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts names case-sensitively, so upper-case names come first; e.g. {b=2,
		// A=x, a=1, sign=s, c=""} gives "A=x&a=1&b=2".
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
			if (e.getValue() == null || "".equals(e.getValue().toString()) || "sign".equals(e.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** 字符串（UTF-8）转十六进制小写串 */
	public static String strTo16(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : s.getBytes("UTF-8")) {
				// Masking with 0xff keeps negative bytes to two digits, e.g. "Ab" gives "4162" and
				// a byte of -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String defaultKey() throws Exception {
		Properties p = new Properties();
		InputStream in = MyRSAUtils.class.getResourceAsStream("/cn/elrefen/util/keys.properties");
		p.load(in);
		in.close();
		return p.getProperty("rsa.private");
	}
}
