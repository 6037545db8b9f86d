/*
 * Holds the ids, module and content of the commented message; MessageCommonAdapter shows content
 * on the last line of a row.
 */
package com.dalvetra.parent.bean;

import java.io.Serializable;

/**
 * The message a comment (MessageCommentResult) was made on.
 */
public class MessageCommentContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String content_queue_id;
	public String module_id;
	public String module_name;
	public String content;
	public String url;

	public String getContent_queue_id() {
		return content_queue_id;
	}

	/** The comment a comment answers. */
	public static class ReplyCommentInfo implements Serializable {

		/**
		 * Both classes fix serialVersionUID at 1, so serialized copies stay readable after
		 * compatible field changes.
		 */
		private static final long serialVersionUID = 1L;

		public String comment_queue_id;
		public String user_name;
		public String content;
	}
}
