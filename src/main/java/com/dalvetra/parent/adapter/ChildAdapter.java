/*
 * Binds each path in list to a thumbnail cell with a check mark. Selection is read and changed in
 * one of two static stores, chosen by isFromDiary: RestoreDiaryPictureStatusUtil or
 * RestorePictureStatusUtil. A tap flips the path's state through that store's changePictureStatus,
 * redraws the check from the store's answer and sets confirmButton's text from the same store.
 * Because the stores are static, PhotoUploadGridViewAdapter sees the same selection without any
 * hand-off.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.utils.LocalImageLoader;
import com.dalvetra.parent.utils.RestoreDiaryPictureStatusUtil;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;

import java.util.List;

/**
 * A folder's pictures; a tap selects or drops one (at most 9) in the diary or the upload selection
 * and updates the confirm button.
 */
public class ChildAdapter extends BaseAdapter {
	/**
	 * Protected so RecentPhotoAdapter can inflate its camera cell with it.
	 */
	protected Context context;
	private List<String> list;
	private Button confirmButton;
	/**
	 * Picks the store for every read and write; it is set only in the constructor, so one adapter
	 * never mixes the two stores.
	 */
	private boolean isFromDiary;

	public ChildAdapter(Context context, List<String> list, GridView gridView, Button confirmButton, boolean isFromDiary) {
		this.context = context;
		this.list = list;
		this.confirmButton = confirmButton;
		this.isFromDiary = isFromDiary;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// A recycled view that has no tag is inflated again, so the tag always holds the check
		// view. The untagged camera cell of RecentPhotoAdapter is one such view.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_child_item, parent, false);
			convertView.setTag(convertView.findViewById(R.id.child_check));
		}
		final String path = list.get(position);
		final View check = (View) convertView.getTag();
		LocalImageLoader.show((ImageView) convertView.findViewById(R.id.child_image), path, 200);
		check.setVisibility(isSelected(path) ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path's state is read from the store at tap time, not when the cell was
				// bound, so a change made elsewhere since then is respected.
				boolean select = !isSelected(path);
				boolean done = isFromDiary ? RestoreDiaryPictureStatusUtil.changePictureStatus(path, select)
						: RestorePictureStatusUtil.changePictureStatus(path, select);
				if (!done) {
					Toast.makeText(context, "最多只能选择9张照片", Toast.LENGTH_SHORT).show();
				}
				// Redrawn from the store rather than from select, so a refused selection (done
				// false) leaves the check hidden.
				check.setVisibility(isSelected(path) ? View.VISIBLE : View.GONE);
				confirmButton.setText(isFromDiary ? RestoreDiaryPictureStatusUtil.getConfirmText()
						: RestorePictureStatusUtil.getConfirmText());
			}
		});
		return convertView;
	}

	private boolean isSelected(String path) {
		return isFromDiary ? RestoreDiaryPictureStatusUtil.isSelected(path) : RestorePictureStatusUtil.isSelected(path);
	}
}
