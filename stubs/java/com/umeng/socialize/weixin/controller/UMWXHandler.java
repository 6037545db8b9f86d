// Stand-in for Umeng social's UMWXHandler: the WeChat share target; adding it does nothing here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * The flag is ignored in this stub; in Umeng, setToCircle(true) makes this handler share to
	 * WeChat moments instead of a chat.
	 */
	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
