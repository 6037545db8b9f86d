/*
 * Lists notification categories, each with the string name that notifications are sent and matched
 * under.
 */
package com.dalvetra.parent.notification.internal;

public enum E_NotifyCategoryDefine {


	NOTIFY_CHAT_MESSAGE_RECEIVE_SUCCESS("NOTIFY_MESSAGE_RECEIVE_SUCCESS");

	private String value;

	private E_NotifyCategoryDefine(String val) {
		value = val;
	}

	public String value() {
		return value;
	}
}
