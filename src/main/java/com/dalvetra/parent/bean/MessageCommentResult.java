/*
 * Holds one comment record: who wrote it, the comment id and text, a time, the item it refers to
 * as a MessageCommentContentInfo, and the comment it replies to as that class's nested
 * ReplyCommentInfo. The fields are public and also have getters and setters, so both routes change
 * the same values.
 */
package com.dalvetra.parent.bean;

import java.io.Serializable;

public class MessageCommentResult implements Serializable {

    public String comment_user_id;
    public String comment_user_name;
    public String user_header;
    public String comment_queue_id;
    public String comment_content;
    /**
     * Stays null unless set; its type is a nested class declared in MessageCommentContentInfo.
     */
    public MessageCommentContentInfo.ReplyCommentInfo reply_to_comment_info;

    public MessageCommentContentInfo.ReplyCommentInfo getReply_to_comment_info() {
        return reply_to_comment_info;
    }

    public void setReply_to_comment_info(MessageCommentContentInfo.ReplyCommentInfo reply_to_comment_info) {
        this.reply_to_comment_info = reply_to_comment_info;
    }

    /**
     * Because the class implements Serializable, content_info and reply_to_comment_info must be
     * serializable whenever they are set, or writing this object fails.
     */
    public MessageCommentContentInfo content_info;

    public String time;
	/**
	 * Separate from comment_content: getContent reads this field and getComment_content reads the
	 * other, so filling one leaves the other unchanged.
	 */
	public String content;
	
    public String getComment_user_name() {
        return comment_user_name;
    }

    public void setComment_user_name(String comment_user_name) {
        this.comment_user_name = comment_user_name;
    }

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }

    public String getComment_queue_id() {
        return comment_queue_id;
    }

    public void setComment_queue_id(String comment_queue_id) {
        this.comment_queue_id = comment_queue_id;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public MessageCommentContentInfo getContent_info() {
        return content_info;
    }

    public void setContent_info(MessageCommentContentInfo content_info) {
        this.content_info = content_info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
