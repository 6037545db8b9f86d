/*
 * Holds one zan record: the zan id, the user's id, name and header image link, a time, and a
 * nested Zan_Content_Info describing the target item with its module, content, link and content
 * queue id. All fields are private and reached through getters and setters.
 */
package com.dalvetra.parent.bean;

import java.io.Serializable;

/**
 * 我的点赞实体类
 *
 */
public class MessageZanResult implements Serializable {

	private String zan_queue_id;
	private String zan_user_id;
	private String zan_user_name;
    private String user_header;
	private String time;
	/**
	 * Stays null until setContent_info is called; no default instance is created.
	 */
	private Zan_Content_Info content_info;

	public Zan_Content_Info getContent_info() {
		return content_info;
	}

	public void setContent_info(Zan_Content_Info content_info) {
		this.content_info = content_info;
	}

	public String getZan_queue_id() {
		return zan_queue_id;
	}

	public void setZan_queue_id(String zan_queue_id) {
		this.zan_queue_id = zan_queue_id;
	}

	public String getZan_user_id() {
		return zan_user_id;
	}

	public void setZan_user_id(String zan_user_id) {
		this.zan_user_id = zan_user_id;
	}

	public String getZan_user_name() {
		return zan_user_name;
	}

	public void setZan_user_name(String zan_user_name) {
		this.zan_user_name = zan_user_name;
	}

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Inner Serializable class: it keeps a hidden reference to its MessageZanResult, so
	 * serializing it alone also writes that outer object, and building it needs outer.new
	 * Zan_Content_Info().
	 */
	public class Zan_Content_Info implements Serializable{
        private String module_id;
        private String module_name;
        private String content;
        private String url;
        private String content_queue_id;

        /**
         * This is the same field name that ItemDetailInfo in HomeItemDetail also carries.
         */
        public String getContent_queue_id() {
			return content_queue_id;
		}

		public void setContent_queue_id(String content_queue_id) {
			this.content_queue_id = content_queue_id;
		}

		public String getModule_id() {
            return module_id;
        }

        public void setModule_id(String module_id) {
            this.module_id = module_id;
        }

        public String getModule_name() {
            return module_name;
        }

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
