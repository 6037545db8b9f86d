/*
 * Creates the shared HttpUtils lazily. synchronized so concurrent first calls still get one
 * instance.
 */
package com.dalvetra.parent.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * The one HttpUtils the app's requests share.
 */
public class HttpCommonUtils {

	private static HttpUtils httpUtils;

	public static synchronized HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}
