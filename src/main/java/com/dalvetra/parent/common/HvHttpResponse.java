package com.dalvetra.parent.common;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Callback of HvHttpRequest: the body arrives as a String on the main thread.
 */
public abstract class HvHttpResponse extends RequestCallBack<String> {
}
