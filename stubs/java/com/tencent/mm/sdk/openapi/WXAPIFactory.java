// Stand-in for the WeChat SDK's WXAPIFactory: makes a WXApi for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static WXApi createWXAPI(Context context, String appId) {
		return new WXApi();
	}
}
