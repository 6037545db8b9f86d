/*
 * Holds a status, an error number, an error message, a date and an array of Result entries.
 */
package com.dalvetra.parent.bean;

public class DetailInfo {
	public String status;
	public String error_num;
	public String error_msg;
	public String date;
	public Result[] result;
}
