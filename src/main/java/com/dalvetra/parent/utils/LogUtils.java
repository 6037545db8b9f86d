/*
 * Passes warnings straight to android.util.Log with the caller's tag.
 */
package com.dalvetra.parent.utils;

import android.util.Log;

public class LogUtils {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
