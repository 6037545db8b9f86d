/*
 * Builds one row per MessageCommentResult with four text lines: the commenter's name, the
 * type-prefixed comment, a formatted time and the content of the commented message.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.bean.MessageCommentResult;
import com.dalvetra.parent.utils.CommonUtils;

import java.util.List;

/**
 * Rows of the messages tab: who commented on which of my messages, what and when. The list is
 * read on every call, so the caller may refill it in place.
 */
public class MessageCommonAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Prefix of the comment line, joined with a full-width colon: type "X" and comment "ok" give
	 * "X：ok".
	 */
	private String type;
	private List<MessageCommentResult> list;

	public MessageCommonAdapter(Context context, String type, List<MessageCommentResult> list) {
		this.context = context;
		this.type = type;
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must not be null; it is read on every call.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_common_item, parent, false);
		}
		// item.time must be a decimal string of seconds; it is multiplied by 1000 before
		// CommonUtils.getSpecialDate formats it, so "1600000000" becomes 1600000000000. A null or
		// non-numeric time throws NumberFormatException, and a null content_info throws
		// NullPointerException, failing the whole bind.
		MessageCommentResult item = list.get(position);
		((TextView) convertView.findViewById(R.id.msg_user_name)).setText(item.comment_user_name);
		((TextView) convertView.findViewById(R.id.msg_comment)).setText(type + "：" + item.comment_content);
		((TextView) convertView.findViewById(R.id.msg_time))
				.setText(CommonUtils.getSpecialDate(Long.parseLong(item.time) * 1000));
		((TextView) convertView.findViewById(R.id.msg_content)).setText(item.content_info.content);
		return convertView;
	}
}
