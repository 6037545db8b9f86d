/*
 * Immutable value of one chat message; MessageInfoService maps is_read 0 and 1 to read and back,
 * and keeps createTime as text.
 */
package com.dalvetra.parent.database.entity;

/**
 * 聊天消息，表 message_info 的一行
 */
public class MessageInfo {
	private String id;
	private String fromUserId;
	private String toUserId;
	private String content;
	/**
	 * Stored as text but sorted by MessageInfoService as an integer, so it should hold a plain
	 * number.
	 */
	private String createTime;
	private boolean read;

	public MessageInfo(String id, String fromUserId, String toUserId, String content, String createTime, boolean read) {
		this.id = id;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.content = content;
		this.createTime = createTime;
		this.read = read;
	}

	public String getId() {
		return id;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isRead() {
		return read;
	}
}
