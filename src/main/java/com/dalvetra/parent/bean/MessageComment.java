/*
 * Holds the parsed answer: status and error fields, and result, whose MessageCommentResult rows
 * are what MessageCommonAdapter shows.
 */
package com.dalvetra.parent.bean;

/**
 * Answer of messageList (type comment): comments on the user's messages.
 */
public class MessageComment {

	public String status;
	public String error_num;
	public String error_msg;
	public MessageCommentResult[] result;

	public String getStatus() {
		return status;
	}

	public String getError_num() {
		return error_num;
	}

	public String getError_msg() {
		return error_msg;
	}
}
