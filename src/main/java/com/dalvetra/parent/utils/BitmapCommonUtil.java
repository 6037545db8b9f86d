/*
 * Keeps one lazily created BitmapUtils for the whole app and displays server images through it.
 * Images are shown either at their stored size or resized through ThumborUtil.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dalvetra.parent.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * Shows server images through one shared BitmapUtils (placeholder while loading and on failure).
 */
public class BitmapCommonUtil {

	/**
	 * Preset thumbnail sizes for callers of DisplayhandleSmartServerImage; nothing inside this
	 * class uses them.
	 */
	public static final int DEFAULT_THUMB_LITTLE_WIDTH = 100;
	public static final int DEFAULT_THUMB_LITTLE_HEIGHT = 100;
	public static final int DEFAULT_THUMB_BIG_WIDTH = 400;
	public static final int DEFAULT_THUMB_BIG_HEIGHT = 400;

	private static BitmapUtils bitmapUtils;

	/**
	 * synchronized so two threads cannot create two loaders. The application context is used so
	 * the static field holds no activity.
	 */
	private static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			Context app = context.getApplicationContext();
			bitmapUtils = new BitmapUtils(app);
			bitmapUtils.configDefaultLoadingImage(app.getResources().getDrawable(R.drawable.placeholder));
			bitmapUtils.configDefaultLoadFailedImage(app.getResources().getDrawable(R.drawable.placeholder));
		}
		return bitmapUtils;
	}

	/** The image at w x h (see ThumborUtil). */
	public static void DisplayhandleSmartServerImage(Context context, ImageView view, String url, int w, int h) {
		getBitmapUtils(context).display(view, ThumborUtil.handleSmartImage(url, w, h));
	}

	/** The image as it is. */
	public static void DisplayhandleNormalServerImage(Context context, ImageView view, String url) {
		getBitmapUtils(context).display(view, url);
	}
}
