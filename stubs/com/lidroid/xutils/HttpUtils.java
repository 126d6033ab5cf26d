// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): sends a request with java.net.HttpURLConnection on a
// background thread (so the JVM proxy settings apply) and calls back exactly once on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				String msg = null;
				try {
					String charset = params != null ? params.getCharset() : "utf-8";
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					if (params != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", params.getContentType());
						OutputStream out = conn.getOutputStream();
						params.writeTo(out);
						out.close();
					}
					int status = conn.getResponseCode();
					if (status >= 200 && status < 300) {
						body = read(conn.getInputStream(), charset);
					} else {
						msg = status + " " + conn.getResponseMessage();
						error = new HttpException(msg, null);
					}
					conn.disconnect();
				} catch (IOException e) {
					msg = e.toString();
					error = new HttpException(msg, e);
				}
				final String result = body;
				final HttpException failure = error;
				final String failMsg = msg;
				main.post(new Runnable() {

					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failMsg);
						}
					}
				});
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
