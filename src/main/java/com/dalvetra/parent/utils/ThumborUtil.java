/*
 * Rewrites server image addresses into resize requests at the asked size; handleImage is the same
 * call as handleSmartImage.
 */
package com.dalvetra.parent.utils;

/**
 * Image addresses at a size: a picture of the server (under ImageURL) is asked from the server's
 * resizer, MainUrl + "thumb/<w>x<h>/" + its file name; other addresses stay as they are.
 */
public class ThumborUtil {

	public static String handleSmartImage(String url, int w, int h) {
		if (url == null || !url.startsWith(ConstantValue.ImageURL)) {
			return url;
		}
		// For example, ImageURL + "u1.png" at 40x40 becomes MainUrl + "thumb/40x40/u1.png".
		return ConstantValue.MainUrl + "thumb/" + w + "x" + h + "/" + url.substring(ConstantValue.ImageURL.length());
	}

	public static String handleImage(String url, int w, int h) {
		return handleSmartImage(url, w, h);
	}
}
