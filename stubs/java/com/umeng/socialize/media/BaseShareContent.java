// Stand-in for Umeng social's common share content (the type UMSocialService.setShareMedia takes): title, text, image and link.
package com.umeng.socialize.media;

public class BaseShareContent {

	protected String title;
	protected String shareContent;
	protected UMImage shareImage;
	protected String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
