// Stand-in for xUtils' HttpException: why a request failed (an I/O error or a non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	/**
	 * The status survives only in the message here; xUtils keeps it as the exception code.
	 */
	public HttpException(int code) {
		super("HTTP " + code);
	}
}
