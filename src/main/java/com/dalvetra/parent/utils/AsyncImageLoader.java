/*
 * Hands the address unchanged to BitmapCommonUtil's shared loader. context is only used to create
 * that loader on the first call.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image address into a view off the main thread.
 */
public class AsyncImageLoader {

	public void getImageView(Context context, String url, ImageView view) {
		BitmapCommonUtil.DisplayhandleNormalServerImage(context, view, url);
	}
}
