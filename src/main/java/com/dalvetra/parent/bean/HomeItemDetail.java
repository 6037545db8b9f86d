/*
 * Holds a detail reply: a status with error number and message, and a result pairing one
 * ItemDetailInfo with an array of Comments. ItemDetail and ItemDetailInfo are inner, not static,
 * classes, so each instance carries a hidden reference to the object that encloses it and can only
 * be built through one. Every value in ItemDetailInfo, zan_num, share_num and comments_num
 * included, is kept as a String, and toString prints all of its fields.
 */
package com.dalvetra.parent.bean;

import java.util.Arrays;

public class HomeItemDetail {
	/**
	 * Private with accessors, unlike result, which is both public and exposed through getResult
	 * and setResult.
	 */
	private String status;
	/**
	 * Stored as a String, not a number, so numeric checks need parsing first.
	 */
	private String error_num;
	private String error_msg;
	public ItemDetail result;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getError_num() {
		return error_num;
	}
	public void setError_num(String error_num) {
		this.error_num = error_num;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public ItemDetail getResult() {
		return result;
	}
	public void setResult(ItemDetail result) {
		this.result = result;
	}
	
	
	/**
	 * Inner class: creating one directly needs an existing HomeItemDetail, written as outer.new
	 * ItemDetail().
	 */
	public class ItemDetail{
		
		public ItemDetailInfo info;
		/**
		 * Comments is a type defined elsewhere; the array stays null until it is set, so check for
		 * null before looping over it.
		 */
		public Comments[] comments;
		public ItemDetailInfo getInfo() {
			return info;
		}
		public void setInfo(ItemDetailInfo info) {
			this.info = info;
		}
		
		public Comments[] getComments() {
			return comments;
		}
		public void setComments(Comments[] comments) {
			this.comments = comments;
		}
		
		/**
		 * Nested two levels deep, so building one by hand needs an ItemDetail instance, which is
		 * itself tied to a HomeItemDetail.
		 */
		public class ItemDetailInfo{
			private String content_queue_id;
			private String content_id;
			private String message_type;
			private String message_type_name;
			private String sender_id;
			private String sender_head;
			private String sender_name;
			private String send_time;
			private String send_title;
			private String send_content;
			private String photo_desc;
			/**
			 * The only array field; toString prints its elements through Arrays.toString, which
			 * gives null for a null array.
			 */
			private String[] photo_url;
			private String album_id;
			private String album_name;
			/**
			 * zan_num, share_num and comments_num are Strings, for example "12", so
			 * Integer.parseInt is needed before arithmetic, and it fails on null or on text that
			 * is not digits.
			 */
			private String zan_num;
			private String share_num;
			private String comments_num;
			private String homework_content;
			private String plan_url;
			private String food_url;
			private String url;
			public String getAlbum_name() {
				return album_name;
			}
			public void setAlbum_name(String album_name) {
				this.album_name = album_name;
			}
			public String getContent_queue_id() {
				return content_queue_id;
			}
			public void setContent_queue_id(String content_queue_id) {
				this.content_queue_id = content_queue_id;
			}
			public String getContent_id() {
				return content_id;
			}
			public void setContent_id(String content_id) {
				this.content_id = content_id;
			}
			public String getMessage_type() {
				return message_type;
			}
			public void setMessage_type(String message_type) {
				this.message_type = message_type;
			}
			public String getMessage_type_name() {
				return message_type_name;
			}
			public void setMessage_type_name(String message_type_name) {
				this.message_type_name = message_type_name;
			}
			public String getSender_id() {
				return sender_id;
			}
			public void setSender_id(String sender_id) {
				this.sender_id = sender_id;
			}
			public String getSender_head() {
				return sender_head;
			}
			public void setSender_head(String sender_head) {
				this.sender_head = sender_head;
			}
			public String getSender_name() {
				return sender_name;
			}
			public void setSender_name(String sender_name) {
				this.sender_name = sender_name;
			}
			public String getSend_time() {
				return send_time;
			}
			public void setSend_time(String send_time) {
				this.send_time = send_time;
			}
			public String getSend_title() {
				return send_title;
			}
			public void setSend_title(String send_title) {
				this.send_title = send_title;
			}
			public String getSend_content() {
				return send_content;
			}
			public void setSend_content(String send_content) {
				this.send_content = send_content;
			}
			public String getPhoto_desc() {
				return photo_desc;
			}
			public void setPhoto_desc(String photo_desc) {
				this.photo_desc = photo_desc;
			}
			 
			/**
			 * Returns the stored array itself, so changes to its elements are also seen through
			 * this object.
			 */
			public String[] getPhoto_url() {
				return photo_url;
			}
			public void setPhoto_url(String[] photo_url) {
				this.photo_url = photo_url;
			}
			public String getAlbum_id() {
				return album_id;
			}
			public void setAlbum_id(String album_id) {
				this.album_id = album_id;
			}
			/**
			 * getAlbum_name and getAlnum_name both read album_name, and both setters write it, so
			 * either pair changes the same value.
			 */
			public String getAlnum_name() {
				return album_name;
			}
			public void setAlnum_name(String alnum_name) {
				this.album_name = alnum_name;
			}
			public String getZan_num() {
				return zan_num;
			}
			public void setZan_num(String zan_num) {
				this.zan_num = zan_num;
			}
			public String getShare_num() {
				return share_num;
			}
			public void setShare_num(String share_num) {
				this.share_num = share_num;
			}
			public String getComments_num() {
				return comments_num;
			}
			public void setComments_num(String comments_num) {
				this.comments_num = comments_num;
			}
			public String getHomework_content() {
				return homework_content;
			}
			public void setHomework_content(String homework_content) {
				this.homework_content = homework_content;
			}
			public String getPlan_url() {
				return plan_url;
			}
			public void setPlan_url(String plan_url) {
				this.plan_url = plan_url;
			}
			public String getFood_url() {
				return food_url;
			}
			public void setFood_url(String food_url) {
				this.food_url = food_url;
			}
			public String getUrl() {
				return url;
			}
			public void setUrl(String url) {
				this.url = url;
			}
			/**
			 * Lists every field in declaration order, with album_name after album_id; plain
			 * concatenation prints null for unset strings.
			 */
			@Override
			public String toString() {
				return "ItemDetailInfo [content_queue_id=" + content_queue_id
						+ ", content_id=" + content_id + ", message_type="
						+ message_type + ", message_type_name="
						+ message_type_name + ", sender_id=" + sender_id
						+ ", sender_head=" + sender_head + ", sender_name="
						+ sender_name + ", send_time=" + send_time
						+ ", send_title=" + send_title + ", send_content="
						+ send_content + ", photo_desc=" + photo_desc
						+ ", photo_url=" + Arrays.toString(photo_url)
						+ ", album_id=" + album_id + ", album_name="
						+ album_name + ", zan_num=" + zan_num + ", share_num="
						+ share_num + ", comments_num=" + comments_num
						+ ", homework_content=" + homework_content
						+ ", plan_url=" + plan_url + ", food_url=" + food_url
						+ ", url=" + url + "]";
			}
		}
	}
	
	
}
