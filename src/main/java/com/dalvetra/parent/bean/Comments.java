/*
 * Plain holder of one comment's fields; DetailCommentAdapter uses user_header for the avatar and
 * builds the text line from user_name, reply_user_name and content.
 */
package com.dalvetra.parent.bean;

/**
 * One comment of a message (HomeItemDetail). reply_user_name is the user it answers, or null.
 */
public class Comments {

	public String comment_queue_id;
	public String user_id;
	public String user_name;
	public String user_header;
	public String content;
	public String reply_user_name;
	public String time;

	public String getComment_queue_id() {
		return comment_queue_id;
	}
}
