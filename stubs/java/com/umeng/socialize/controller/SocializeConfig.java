// Stand-in for Umeng social's share settings (UMSocialService.getConfig()): platform order and the registered SnsPostListeners.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

	SHARE_MEDIA[] order = { SHARE_MEDIA.WEIXIN };
	final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	/** The board is not rebuilt; removed platforms are never offered anyway. */
	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		order = platforms;
	}

	public void cleanListeners() {
		listeners.clear();
	}
}
