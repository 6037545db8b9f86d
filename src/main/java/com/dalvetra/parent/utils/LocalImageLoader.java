/*
 * Decodes the file in two passes: first only the bounds, then the pixels, at a sample size equal
 * to the longer side divided by size.
 */
package com.dalvetra.parent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a picture file of the phone in an ImageView, scaled down to about the given size.
 */
public class LocalImageLoader {

	public static void show(ImageView view, String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For example, a 4000x3000 file with size 500 gives 8 and decodes to 500x375. A size above
		// the longer side gives the minimum of 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(com.dalvetra.parent.R.drawable.placeholder);
		}
	}
}
