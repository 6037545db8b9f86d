// Stand-in for Umeng analytics' MobclickAgent: nothing is reported, the calls are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
		Log.d(TAG, "setCatchUncaughtExceptions " + enabled);
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void reportError(Context context, String error) {
		Log.w(TAG, "reportError " + error);
	}
}
