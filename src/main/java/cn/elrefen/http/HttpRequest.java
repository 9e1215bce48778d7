/*
 * Sends form POSTs to the back end and returns the reply body as text, or FAIL on any exception or
 * any status other than 200. Both getResponse overloads build an HttpPost, one URL-encoded and one
 * multipart, and pass it to execute, which runs it on the single static client. That client keeps
 * the session cookies, so every request shares one session. execute is synchronized, so only one
 * request is in flight at a time.
 */
package cn.elrefen.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表单POST请求（POSP后台）。所有请求共用一个 httpClient，会话 cookie 保存在其中，
 * 网页需要同一会话时从这里复制 cookie。请求失败或应答码不是200时返回 "999999"。
 */
public class HttpRequest {

	public static final String FAIL = "999999";

	public static DefaultHttpClient httpClient = new DefaultHttpClient();

	static {
		// Waits up to 15 s to connect and 30 s between reads; a timeout throws, and the caller
		// returns FAIL.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
	}

	public static String getResponse(String url, Map<String, String> params) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			HttpPost post = new HttpPost(url);
			// Encoded as UTF-8 so Chinese values keep their characters; a null params map throws
			// here and also ends in FAIL.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			return FAIL;
		}
	}

	/** multipart/form-data：文字参数加文件 */
	public static String getResponse(String url, Map<String, String> params, Map<String, File> files) {
		try {
			// Based on the current time, so each request gets a new boundary.
			String boundary = "----elrefen" + System.currentTimeMillis();
			// The whole body, file bytes included, is built in memory before anything is sent.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				copy(new FileInputStream(e.getValue()), body);
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary ends with two extra dashes, which marks the end of the
			// multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
			post.setEntity(new ByteArrayEntity(body.toByteArray()));
			return execute(post);
		} catch (Exception e) {
			return FAIL;
		}
	}

	/** 共用的 httpClient 一次只发一个请求 */
	private static synchronized String execute(HttpPost post) throws IOException {
		HttpResponse response = httpClient.execute(post);
		// The body is read before the status check, so the reply is fully consumed even when it is
		// then replaced by FAIL.
		String text = EntityUtils.toString(response.getEntity(), "UTF-8");
		return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? text : FAIL;
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
