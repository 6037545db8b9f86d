/*
 * Serializable with a fixed serialVersionUID, so it can be passed as an Intent or Bundle extra.
 */
package com.dalvetra.parent.bean;

import java.io.Serializable;

/**
 * Status and error envelope of a server answer.
 */
public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String error_num;
	public String error_msg;

	public String getStatus() {
		return status;
	}

	public String getError_msg() {
		return error_msg;
	}
}
