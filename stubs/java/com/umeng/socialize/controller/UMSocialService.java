// Stand-in for Umeng social's UMSocialService: openShare shows no board and sends nothing; it reports a share on the first platform as done.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMShareBoardListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private UMShareBoardListener boardListener;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Ignores its argument, as setShareMedia does too; in Umeng both set the text or media that
	 * the share sends.
	 */
	public void setShareContent(String content) {
	}

	public void setShareMedia(BaseShareContent media) {
	}

	public void setShareBoardListener(UMShareBoardListener listener) {
		boardListener = listener;
	}

	public void registerListener(SnsPostListener listener) {
		config.listeners.add(listener);
	}

	/** Posted, so listeners registered right after this call hear the result too. */
	public void openShare(Activity activity, boolean forceLogin) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UMShareBoardListener board = boardListener;
				if (board != null) {
					board.onShow();
				}
				for (SnsPostListener listener : new ArrayList<SnsPostListener>(config.listeners)) {
					listener.onStart();
					listener.onComplete(config.order[0], 200, new SocializeEntity());
				}
				if (board != null) {
					board.onDismiss();
				}
			}
		});
	}
}
