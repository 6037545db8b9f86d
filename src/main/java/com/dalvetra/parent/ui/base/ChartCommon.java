/*
 * Observable that passes the unread chat count to its observers.
 */
package com.dalvetra.parent.ui.base;

import java.util.Observable;

/**
 * Publishes the number of unread chat messages to its observers (as an Integer).
 */
public class ChartCommon extends Observable {

	public void notifyCount(int unread) {
		// Without setChanged(), Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(Integer.valueOf(unread));
	}
}
