package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the app's backend (the addresses of cn.elrefen.util.ServerAddress): a small HTTP
 * server on 127.0.0.1 answering JSON from an in-memory Store seeded from stubs/server/seed.json.
 *
 * Contract for an area file (one per area of the app, e.g. standin/AccountApi.java; names in AREAS):
 *
 *   public class AccountApi {
 *       public static void register(StandInServer server) {
 *           server.on("login.html", new Endpoint() {
 *               public Object answer(Map<String, String> params, Store store) {
 *                   JSONObject m = store.member(params.get("loginId"));
 *                   ...
 *                   return answer;   // Map/List/JSONObject/entity -> JSON; a String as it is;
 *                                    // a byte[] as it is (a picture)
 *               }
 *           });
 *       }
 *   }
 *
 * - A request is routed by its path without the leading "/" (e.g. "zmt/categoryList.jhtml") when
 *   such a route exists, else by its last path segment ("getAppInfoListForPageToApp.jhtml").
 * - params: the query string and the form body (application/x-www-form-urlencoded), UTF-8 decoded.
 * - null answers 404, an unknown route 404, a thrown exception 500: all reach the app's onError.
 * - Endpoints run one at a time, holding the Store's lock. Each request is logged to stdout.
 * - Data: add your area's lists to seed.json as new top-level keys; read and change them through
 *   Store (list, find, filter, add, member, newSmsCode/checkSms).
 */
public class StandInServer {

	static final String[] AREAS = { "StartApi", "AccountApi", "MainApi", "MoneyApi", "MerchantApi",
			"CardApi", "PointsApi", "PosApi", "TeamApi", "ContentApi", "MallApi", "ShopApi" };

	private final Store store;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Map<String, List<Map<String, String>>> calls = new HashMap<String, List<Map<String, String>>>();
	private HttpServer http;

	public StandInServer(Store store) {
		this.store = store;
		for (String area : AREAS) {
			try {
				Class.forName("standin." + area).getMethod("register", StandInServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// an area without a class has no endpoints
			} catch (Exception e) {
				throw new IllegalStateException("registering " + area, e);
			}
		}
	}

	public void on(String route, Endpoint endpoint) {
		routes.put(route, endpoint);
	}

	/** The endpoint of that route registered so far (an area may wrap an earlier area's one), or null. */
	public Endpoint route(String route) {
		return routes.get(route);
	}

	public Store store() {
		return store;
	}

	/** Starts on 127.0.0.1:port (0 = a free port) and returns the port taken. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The params of every request a route got, oldest first (tests read what the app sent). */
	public List<Map<String, String>> calls(String route) {
		synchronized (store) {
			List<Map<String, String>> list = calls.get(route);
			return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
		}
	}

	public void clearCalls() {
		synchronized (store) {
			calls.clear();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		String last = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(ex.getRequestBody()), "UTF-8"), params);

		String route = routes.containsKey(path) ? path : last;
		Endpoint endpoint = routes.get(route);
		int status = HttpURLConnection.HTTP_OK;
		String body;
		byte[] raw = null;
		synchronized (store) {
			List<Map<String, String>> list = calls.get(last);
			if (list == null) {
				calls.put(last, list = new ArrayList<Map<String, String>>());
			}
			list.add(params);
			try {
				Object answer = endpoint == null ? null : endpoint.answer(params, store);
				if (answer == null) {
					status = HttpURLConnection.HTTP_NOT_FOUND;
					body = endpoint == null ? "no endpoint " + route : "not found";
				} else if (answer instanceof byte[]) {
					raw = (byte[]) answer;
					body = "(" + raw.length + " bytes)";
				} else {
					body = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = HttpURLConnection.HTTP_INTERNAL_ERROR;
				body = String.valueOf(e);
			}
		}
		System.out.println("[standin] " + ex.getRequestMethod() + " /" + path + " " + params + " -> " + status
				+ " " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
		byte[] bytes = raw != null ? raw : body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream"
				: (body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/html") + ";charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException e) {
				into.put(key, value); // not URL-encoded (e.g. a raw "%" in a GET query)
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The port of the app's setting (cn/elrefen/util/server.properties on the class path), else 8089. */
	static int settingPort() {
		try {
			InputStream in = StandInServer.class.getResourceAsStream("/cn/elrefen/util/server.properties");
			Properties p = new Properties();
			p.load(in);
			in.close();
			return new URI(p.getProperty("server.address")).getPort();
		} catch (Exception e) {
			return 8089;
		}
	}

	/** Usage: java standin.StandInServer [port] (or -Dstandin.port); -Dstandin.seed=path/to/seed.json */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("standin.port", settingPort());
		new StandInServer(new Store(Store.seedFile())).start(port);
		System.out.println("[standin] listening on http://127.0.0.1:" + port + "/ (seed " + Store.seedFile() + ")");
	}
}
