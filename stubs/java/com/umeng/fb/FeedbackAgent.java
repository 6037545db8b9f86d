// Stand-in for Umeng's FeedbackAgent: keeps the user info; the feedback screen is not rebuilt, so it opens nothing.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "startFeedbackActivity: no feedback screen in this build");
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
