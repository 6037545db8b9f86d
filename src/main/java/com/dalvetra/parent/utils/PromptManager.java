/*
 * Shows at most one progress dialog across the app through one static field, and short toasts with
 * fixed failure messages. Each show first closes the dialog before it.
 */
package com.dalvetra.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The one progress dialog shown at a time, and short messages.
 */
public class PromptManager {

	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context, String message) {
		// Closing first keeps only one dialog alive; otherwise the old one would stay on screen
		// with nothing left to dismiss it.
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its screen has already gone
			}
			dialog = null;
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Loading content failed. */
	public static void showContentFailed(Context context) {
		showToast(context, "网络错误，加载失败");
	}

	/** A request failed or its answer could not be read. */
	public static void showErrorMessage(Context context) {
		showToast(context, "网络错误，请稍后重试");
	}
}
