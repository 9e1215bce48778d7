package cn.elrefen.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The backend's addresses. All of them grow from one setting, "server.address" in
 * server.properties beside this class (a system property of that name overrides it).
 * Callers append the endpoint: getDzswServerAddress() + "name.jhtml".
 */
public class ServerAddress {

	private static final String HOST = readHost();

	public static final String DZSWPREFX = "dzsw/";
	public static final String projectName = "/dzsw";
	public static final String invitePhone = "";

	public static final String shareLocalGoodsUrl = HOST + DZSWPREFX + "shareGoods.jhtml?";
	public static final String shareNetGoodsUrl = HOST + DZSWPREFX + "shareNetGoods.jhtml?";

	public static final String yfl_isRegister_url = HOST + "yfl/isRegister.html";
	public static final String yfl_register_url = HOST + "yfl/register.html?";
	public static final String yfl_personcenter_url = HOST + "yfl/personCenter.html?";

	private static String readHost() {
		String host = System.getProperty("server.address");
		if (host != null && host.length() > 0) {
			return host;
		}
		Properties p = new Properties();
		try {
			InputStream in = ServerAddress.class.getResourceAsStream("server.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("server.properties not readable", e);
		}
		return p.getProperty("server.address");
	}

	public static String getServerAddress() {
		return HOST;
	}

	public static String getDzswServerAddress() {
		return HOST + DZSWPREFX;
	}

	public static String getZMTServerAddress() {
		return HOST + "zmt/";
	}

	public static String getCallServerAddress() {
		return HOST + "call/";
	}
}
