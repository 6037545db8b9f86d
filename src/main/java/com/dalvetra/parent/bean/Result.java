/*
 * Plain holder of one feed item as parsed, Serializable with a fixed serialVersionUID so it can be
 * put in an Intent or Bundle. Only zan_num, share_num and comments_num have setters, and
 * comments_num has no getter.
 */
package com.dalvetra.parent.bean;

import java.io.Serializable;

/**
 * One feed item (home and module lists). send_time is epoch seconds; the counts are decimal strings
 * (null hides the action). isZanLock is the client's "like request in flight" flag.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	public String content_queue_id;
	public String message_id;
	public String message_type;
	public String message_type_name;
	public String sender_id;
	public String sender_name;
	public String sender_head;
	public String send_title;
	public String send_content;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date from it.
	 */
	public String send_time;
	public String url;
	public String[] photo_url;
	public String album_name;
	public String alnum_name;
	public String photo_count;
	/**
	 * Changing a count means parsing and writing back a string: "12" plus one is stored as "13"
	 * through setZan_num.
	 */
	public String zan_num;
	public String share_num;
	public String comments_num;
	/**
	 * Non-transient, so it is serialized along with the item, and a copy carries the flag's value
	 * at the time it was written.
	 */
	public boolean isZanLock;

	public String getAlbum_name() {
		return album_name;
	}

	public String getAlnum_name() {
		return alnum_name;
	}

	public String getContent_queue_id() {
		return content_queue_id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public String getMessage_type_name() {
		return message_type_name;
	}

	public String[] getPhoto_url() {
		return photo_url;
	}

	public String getPhoto_count() {
		return photo_count;
	}

	public String getSend_content() {
		return send_content;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getSend_title() {
		return send_title;
	}

	public String getSender_head() {
		return sender_head;
	}

	public String getSender_id() {
		return sender_id;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getUrl() {
		return url;
	}

	public String getZan_num() {
		return zan_num;
	}

	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public void setComments_num(String comments_num) {
		this.comments_num = comments_num;
	}
}
