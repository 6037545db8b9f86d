/*
 * Builds the extra parameters that CommonUtils.getUrl appends after a request's own: a fresh map
 * holding only the token saved in preferences.
 */
package com.dalvetra.parent.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every server request carries besides its own: the saved token.
 */
public class MyHeader {

	public static Map<String, String> getHeader(Context context) {
		Map<String, String> header = new HashMap<String, String>();
		// An unset token is put in as the empty string that SharedPreferencesUtils.getString
		// returns.
		header.put("token", SharedPreferencesUtils.getString(context, "token"));
		return header;
	}
}
