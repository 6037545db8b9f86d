/*
 * Holds a status string, a newData string and a nested result carrying one type string.
 */
package com.dalvetra.parent.bean;

public class ConnectionStatusEntity {
	public String status;
	public String newData;
	public ConnectionResult result;
	
	public class ConnectionResult{
        public String type;
	}
}
