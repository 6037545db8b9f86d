/*
 * Wraps the HttpCommonUtils singleton for GET calls; the String body or the failure is delivered
 * to the given HvHttpResponse.
 */
package com.dalvetra.parent.common;

import android.content.Context;

import com.dalvetra.parent.utils.HttpCommonUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * GET requests through the app's shared HttpUtils.
 */
public class HvHttpRequest {

	/** params may be null; their query-string parameters are added to url. */
	public static void doGetRequest(Context context, String url, HvHttpResponse response, RequestParams params) {
		// A null params is swapped for an empty RequestParams, so the request goes out with url
		// alone.
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url,
				params == null ? new RequestParams() : params, response);
	}
}
