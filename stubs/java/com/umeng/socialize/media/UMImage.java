// Stand-in for Umeng social's UMImage: the picture of a share (a bitmap or an image URL).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public final Bitmap bitmap;
	public final String url;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.bitmap = null;
		this.url = url;
	}
}
