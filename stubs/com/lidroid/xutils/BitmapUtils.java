// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): loads an image from a url off the main thread and
// shows it in an ImageView, or shows the configured failure image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	// 每个 ImageView 最近一次要显示的地址：列表复用行时，迟到的旧图不再盖住新图（只在主线程读写）
	private static final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();

	private int loadFailedImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(final ImageView container, final String url) {
		final int failed = loadFailedImage;
		shown.put(container, url);
		if (url == null || url.length() == 0) {
			showFailed(container, failed);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					if (conn.getResponseCode() / 100 == 2) {
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				main.post(new Runnable() {

					@Override
					public void run() {
						if (!url.equals(shown.get(container))) {
							return;
						}
						if (loaded != null) {
							container.setImageBitmap(loaded);
						} else {
							showFailed(container, failed);
						}
					}
				});
			}
		}, "BitmapUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private static void showFailed(ImageView container, int failed) {
		if (failed != 0) {
			container.setImageResource(failed);
		}
	}
}
