// Stand-in for the WeChat SDK's API object: registering the app with WeChat only logs here.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

public class WXApi {

	public void registerApp(String appId) {
		Log.d("WXApi", "registerApp " + appId);
	}
}
