/*
 * Signs the user out: clears the HAS_LOGIN_SUCCEED flag, finishes the activities the application
 * tracks and the calling activity, then starts LoginAct.
 */
package com.dalvetra.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.ui.activity.LoginAct;

/**
 * Signs out: forgets the saved sign-in, closes the app's screens and opens the sign-in screen.
 */
public class ExitTool {

	public void exit(Context context) {
		SharedPreferencesUtils.saveBoolean(context, "HAS_LOGIN_SUCCEED", false);
		LSBApplication.getInstance().finshActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Intent intent = new Intent(context, LoginAct.class);
		// NEW_TASK is required when context is not an activity, because starting an activity from
		// a non-activity context needs it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
