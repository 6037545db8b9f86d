/*
 * Turns a list of comments into rows of an avatar plus one text line, reusing recycled rows and
 * looking up both views by id on every call.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.bean.Comments;
import com.dalvetra.parent.utils.BitmapCommonUtil;

import java.util.List;

/**
 * 详情页的评论列表：评论人头像（image_type）和“某某 回复 某某：内容”（allconte）。
 */
public class DetailCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comments> comments;

	public DetailCommentAdapter(Context context, List<Comments> comments) {
		this.mContext = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// comments must not be null; the list is read on each call, so changes made to it show
		// once the adapter is notified.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.home_comment_item, parent, false);
		}
		Comments comment = comments.get(position);
		ImageView head = (ImageView) view.findViewById(R.id.image_type);
		TextView text = (TextView) view.findViewById(R.id.allconte);
		// Any exception from the avatar load is swallowed so the text line is still set.
		try {
			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext, head, comment.user_header, 40, 40);
		} catch (Exception e) {
		}
		String who = comment.user_name;
		// Example: user_name "A", reply_user_name "B" and content "hi" give "A 回复 B：hi"; an empty
		// or null reply name gives "A：hi", and a null user_name is printed as "null".
		if (!TextUtils.isEmpty(comment.reply_user_name)) {
			who = who + " 回复 " + comment.reply_user_name;
		}
		text.setText(who + "：" + comment.content);
		return view;
	}
}
