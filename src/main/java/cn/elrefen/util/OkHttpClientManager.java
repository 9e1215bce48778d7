package cn.elrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client: form POSTs and GETs on OkHttp, cookies kept between calls, answers handed
 * to the callback on the main thread. A failed request or a non-2xx answer reaches onError.
 */
public class OkHttpClientManager {

	private static OkHttpClient client;

	private static synchronized OkHttpClient client() {
		if (client == null) {
			client = new OkHttpClient();
			client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			client.setConnectTimeout(15, TimeUnit.SECONDS);
			client.setReadTimeout(30, TimeUnit.SECONDS);
			client.setWriteTimeout(30, TimeUnit.SECONDS);
		}
		return client;
	}

	public static void getAsyn(String url, ResultCallback<String> callback) {
		send(new Request.Builder().url(url).get().build(), callback);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, Param[] params) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Param p : params) {
				// A null key or value would throw inside OkHttp; it is sent as an empty value.
				if (p.key != null) {
					form.add(p.key, p.value == null ? "" : p.value);
				}
			}
		}
		send(new Request.Builder().url(url).post(form.build()).build(), callback);
	}

	private static void send(final Request request, final ResultCallback<String> callback) {
		client().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				deliverError(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					final String body = response.body().string();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + request.urlString());
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					deliverError(request, e, callback);
				}
			}
		});
	}

	private static void deliverError(final Request request, final Exception e,
			final ResultCallback<String> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/** Loads the image off the main thread and sets it on the main thread; a failure leaves the view as it is. */
	public static void displayImage(final ImageView view, String url) {
		Request request;
		try {
			request = new Request.Builder().url(url).build();
		} catch (RuntimeException e) {
			return;
		}
		client().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final Bitmap bitmap = response.isSuccessful()
						? BitmapFactory.decodeStream(response.body().byteStream()) : null;
				response.body().close();
				if (bitmap != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/** The form fields of one request: put each one, then pass getParams() to postAsyn. */
	public static class Param {
		String key;
		String value;
		private List<Param> params;

		public Param() {
		}

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public void put(String key, String value) {
			if (params == null) {
				params = new ArrayList<Param>();
			}
			params.add(new Param(key, value));
		}

		public Param[] getParams() {
			return params == null ? new Param[0] : params.toArray(new Param[params.size()]);
		}

		/** Called as getParams(false) by ShopPayActivity; nothing in the app tells what the flag changed, so it is the same list. */
		public Param[] getParams(boolean flag) {
			return getParams();
		}
	}
}
