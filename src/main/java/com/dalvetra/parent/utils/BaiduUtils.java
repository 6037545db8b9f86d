/*
 * Reads one application meta-data entry from the manifest and returns it as text.
 */
package com.dalvetra.parent.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BaiduUtils {

	/** The value of the manifest's application meta-data key, or null. */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, so that case and a missing
			// key both give null. Values that are not strings, such as numbers, are turned into
			// text.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
