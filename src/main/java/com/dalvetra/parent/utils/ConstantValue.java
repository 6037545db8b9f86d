/*
 * Holds server addresses in mutable static fields, all derived from one root address, and a slot
 * for the signed-in user's login info.
 */
package com.dalvetra.parent.utils;

import com.dalvetra.parent.bean.LoginInfo;

/**
 * Server addresses, all taken from one setting (the system property "parent.server"), and the
 * signed-in user's login info.
 */
public class ConstantValue {

	public static String BaseURL;
	public static String MainUrl;
	public static String SHARE_URL;
	public static String ImageURL;
	public static LoginInfo userInfo;

	static {
		// Runs when the class is first used, so the addresses are set before any reader sees them;
		// setServer can replace them later.
		setServer(System.getProperty("parent.server", "http://127.0.0.1:8080/"));
	}

	/** server is the root address, ending in "/", e.g. "http://127.0.0.1:8080/". */
	public static void setServer(String server) {
		MainUrl = server;
		BaseURL = server + "api/";
		SHARE_URL = server + "share/";
		ImageURL = server + "files/";
	}
}
