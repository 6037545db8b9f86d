/*
 * Collects small helpers used across the app: building request URLs, MD5 hashing, reading the
 * version and device id, relative time labels and a confirm dialog. getUrl builds every address
 * from ConstantValue.BaseURL, so that value must be set first.
 */
package com.dalvetra.parent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dalvetra.parent.ui.base.DialogClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CommonUtils {

	/**
	 * BaseURL + path (which ends in "?") + the params and then the header's params, each as
	 * name=value with the value URL-encoded, joined by "&". params may be null.
	 */
	public static String getUrl(String path, Map<String, String> params, Map<String, String> header) {
		StringBuilder query = new StringBuilder();
		// params are appended first and header second, so a key present in both maps appears
		// twice, in that order.
		appendParams(query, params);
		appendParams(query, header);
		return ConstantValue.BaseURL + path + query;
	}

	private static void appendParams(StringBuilder query, Map<String, String> map) {
		if (map == null) {
			return;
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			// The separator goes before every pair except the first. For example, {a=1} followed
			// by {t=x y} gives a=1&t=x+y, placed right after the path's "?".
			if (query.length() > 0) {
				query.append('&');
			}
			// Only values are encoded; keys are appended as they are.
			query.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
	public static String addMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as ff rather than a
				// negative number, and %02x pads, so 5 becomes 05.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, when the package cannot be found.
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		return getVersionName(context);
	}

	/** The device's id (ANDROID_ID), sent to the server at login. */
	public static String getdeviceToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Update-service settings at start. The stand-in update service has nothing to configure; the
	 * update check itself runs from Settings.
	 */
	public static void setUpdateParams(Context context) {
	}

	/** 刚刚 under a minute ago, N分钟前 under an hour, N小时前 under a day, else the date as MM-dd. */
	public static String getSpecialDate(long ms) {
		long ago = System.currentTimeMillis() - ms;
		// A time in the future gives a negative ago and so 刚刚. Division truncates: 90 seconds
		// gives 1分钟前, and 3 hours 59 minutes gives 3小时前.
		if (ago < 60 * 1000L) {
			return "刚刚";
		}
		if (ago < 60 * 60 * 1000L) {
			return ago / (60 * 1000L) + "分钟前";
		}
		if (ago < 24 * 60 * 60 * 1000L) {
			return ago / (60 * 60 * 1000L) + "小时前";
		}
		// The year is dropped, so two dates exactly a year apart print the same.
		return new SimpleDateFormat("MM-dd").format(new Date(ms));
	}

	/** A confirm dialog showing text; OK runs listener.check(). */
	public static void showDialog(Context context, String text, final DialogClickListener listener) {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.check();
					}
				}).setNegativeButton("取消", null).show();
	}
}
