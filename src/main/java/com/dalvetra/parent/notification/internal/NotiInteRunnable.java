/*
 * A Runnable that carries a notification body, which is set before it is posted.
 */
package com.dalvetra.parent.notification.internal;

public abstract class NotiInteRunnable implements Runnable {

	private Object mBody;
	public void setNotiBody(Object obj){
		mBody = obj;
	}
	public Object getNotiBody() {
		return mBody;
	}

}
