// Stand-in for Umeng social's SHARE_MEDIA: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN, TENCENT, SINA, QQ, QZONE, WEIXIN_CIRCLE, WEIXIN
}
