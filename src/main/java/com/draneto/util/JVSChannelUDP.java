/*
 * Abstract channel base whose constructors store the target view and connection info; subclasses
 * implement connect using both.
 */
package com.draneto.util;

/**
 * One video channel of the camera device: the pane it draws into and the device it connects to.
 */
public abstract class JVSChannelUDP {
	protected JVMatrixView canvas;
	protected JVConnectInfo myInfo;

	public JVSChannelUDP(JVMatrixView view, JVConnectInfo info) {
		canvas = view;
		myInfo = info;
	}

	public JVSChannelUDP(JVMatrixView view, int n, JVConnectInfo info) {
		this(view, info);
	}

	public abstract void connect();
}
