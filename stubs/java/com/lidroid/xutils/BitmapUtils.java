// Stand-in for xUtils' BitmapUtils: display(view, uri) loads an image URL into an ImageView off the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private Drawable loadingImage;
	private Drawable failedImage;
	private boolean paused;
	/** The uri each view shows last, so a late answer for a recycled row is dropped. Main thread only. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	/**
	 * The context is unused: unlike xUtils' BitmapUtils, this stub keeps no memory or disk cache,
	 * so every display downloads again.
	 */
	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(Drawable drawable) {
		loadingImage = drawable;
	}

	public void configDefaultLoadFailedImage(Drawable drawable) {
		failedImage = drawable;
	}

	public <T extends View> void display(T container, final String uri) {
		// Other views are left untouched here, while xUtils sets the bitmap as such a view's
		// background.
		if (!(container instanceof ImageView)) {
			return;
		}
		final ImageView view = (ImageView) container;
		final Handler main = new Handler(Looper.getMainLooper());
		wanted.put(view, uri);
		view.setImageDrawable(loadingImage);
		new Thread() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (uri == null || !uri.equals(wanted.get(view))) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							view.setImageDrawable(failedImage);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				byte[] data = HttpUtils.readAll(conn.getInputStream());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private synchronized void waitWhilePaused() {
		while (paused) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}
}
