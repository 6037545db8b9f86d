// Stand-in for xUtils' HttpUtils: sends GET/POST with HttpURLConnection on a worker thread and reports to the RequestCallBack on the main Looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtils {

	/** Nothing is cached: the cache settings are accepted and ignored. */
	public void configHttpCacheSize(int size) {
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns no handle, so a started request cannot be cancelled here, while xUtils' send returns
	 * an HttpHandler for that.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					request(main, method, url, params, callBack);
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.toString()), e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private <T> void request(Handler main, HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) throws IOException {
		String query = "";
		byte[] body = null;
		String contentType = null;
		if (params != null) {
			query = encode(params.getQueryStringParams());
			if (method == HttpMethod.GET) {
				query = join(query, encode(params.getBodyParams()));
			} else if (!params.getBodyParams().isEmpty()) {
				boolean multipart = false;
				for (Object[] p : params.getBodyParams()) {
					multipart |= p[1] instanceof File;
				}
				if (multipart) {
					String boundary = "----StandInBoundary" + System.nanoTime();
					contentType = "multipart/form-data; boundary=" + boundary;
					body = multipart(params.getBodyParams(), boundary);
				} else {
					contentType = "application/x-www-form-urlencoded; charset=UTF-8";
					body = encode(params.getBodyParams()).getBytes("UTF-8");
				}
			}
		}
		if (query.length() > 0) {
			url += url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
			url += query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				final long size = body == null ? 0 : body.length;
				conn.setFixedLengthStreamingMode(size);
				OutputStream out = conn.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				out.close();
				// Upload progress comes once, after the whole body is sent, and download progress
				// likewise once below, where xUtils calls onLoading repeatedly during the
				// transfer.
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(size, size, true);
					}
				});
			}
			final int code = conn.getResponseCode();
			final String message = conn.getResponseMessage();
			boolean ok = code >= 200 && code < 300;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			final byte[] data = in == null ? new byte[0] : readAll(in);
			final String text = new String(data, "UTF-8");
			if (ok) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(data.length, data.length, false);
						callBack.onSuccess(new ResponseInfo<T>((T) text));
					}
				});
			} else {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new HttpException(code), message);
					}
				});
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String join(String a, String b) {
		return a.length() == 0 ? b : (b.length() == 0 ? a : a + "&" + b);
	}

	private static String encode(List<Object[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=');
			sb.append(URLEncoder.encode(p[1] == null ? "" : String.valueOf(p[1]), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(List<Object[]> pairs, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : pairs) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
			if (p[1] instanceof File) {
				File file = (File) p[1];
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(file)));
			} else {
				head.append("\r\n\r\n").append(p[1] == null ? "" : p[1]);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
