/*
 * Builds and shows an AlertDialog with a title, a message and two buttons, forwarding the positive
 * button to onOK and the negative one to onCancel. The two public overloads differ only in where
 * the button texts come from: fixed labels or string resources.
 */
package com.dalvetra.parent.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * OK / Cancel confirmation dialogs.
 */
public class MessageBox {

	public interface ConfirmDialogListener {
		void onOK(DialogInterface dialog, int which);

		void onCancel(DialogInterface dialog, int which);
	}

	public static void showConfirmDialog(Context context, String title, String message,
			ConfirmDialogListener listener) {
		show(context, title, message, listener, "确定", "取消");
	}

	/** okTextRes and cancelTextRes are string resources for the two buttons. */
	public static void showConfirmDialog(Context context, String title, String message,
			ConfirmDialogListener listener, int okTextRes, int cancelTextRes) {
		// Both ids are resolved at once, so an invalid id throws before any dialog is built.
		show(context, title, message, listener, context.getString(okTextRes), context.getString(cancelTextRes));
	}

	private static void show(Context context, String title, String message,
			final ConfirmDialogListener listener, String okText, String cancelText) {
		// listener must not be null. Each button closes the dialog after its callback, and
		// cancelling with Back calls neither onOK nor onCancel.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onOK(dialog, which);
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel(dialog, which);
					}
				}).show();
	}
}
