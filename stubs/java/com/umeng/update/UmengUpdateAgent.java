// Stand-in for Umeng's UmengUpdateAgent: there is no update service, so a check always answers "no update" (1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Posted, so a listener set right after this call hears the answer. */
	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(1, null);
				}
			}
		});
	}

	/**
	 * Only writes a log line in this stub, while Umeng's agent shows an update dialog built from
	 * the response.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.d("UmengUpdateAgent", "showUpdateDialog: no update to show");
	}
}
