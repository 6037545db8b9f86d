/*
 * Immutable holder of the connection settings for one camera channel, set once by the constructor
 * and only read through getters; JVSChannelUDP keeps one as myInfo.
 */
package com.draneto.util;

/**
 * How to reach one channel of a camera device.
 */
public class JVConnectInfo {
	private String group;
	private int csNumber;
	private int channel;
	private String userName;
	private String passwd;
	private boolean localTry;

	/**
	 * Values are stored as given with no checks, so a null user name or password reaches whatever
	 * reads them.
	 */
	public JVConnectInfo(String group, int csNumber, int channel, String userName, String passwd, boolean localTry) {
		this.group = group;
		this.csNumber = csNumber;
		this.channel = channel;
		this.userName = userName;
		this.passwd = passwd;
		this.localTry = localTry;
	}

	public String getGroup() {
		return group;
	}

	public int getCsNumber() {
		return csNumber;
	}

	public int getChannel() {
		return channel;
	}

	public String getUserName() {
		return userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public boolean isLocalTry() {
		return localTry;
	}
}
