/*
 * Writes info-level logs, tagged with the class's simple name or with LogUtil.
 */
package com.dalvetra.parent.utils;

import android.util.Log;

public class LogUtil {

	public static void info(Class<?> cls, String msg) {
		Log.i(cls.getSimpleName(), msg);
	}

	public static void info(String msg) {
		Log.i("LogUtil", msg);
	}
}
