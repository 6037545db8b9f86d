/*
 * Reads and writes strings and booleans in the private preferences file "config", opened anew on
 * each call; unset keys read as "" or false.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in the preferences file "config".
 */
public class SharedPreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** "" when the key is unset. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes to storage before returning, so a read made right after sees the value.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
