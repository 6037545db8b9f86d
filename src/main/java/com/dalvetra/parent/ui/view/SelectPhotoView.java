/*
 * Inflates a three-button panel into itself and forwards each tap to a single viewClick callback
 * that the caller sets.
 */
package com.dalvetra.parent.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvetra.parent.R;

/**
 * 头像来源选择：拍照 / 相册 / 取消
 */
public class SelectPhotoView extends LinearLayout implements View.OnClickListener {

	public interface viewClick {
		void clickCancle();

		void clickCamera();

		void clickAlbum();
	}

	private viewClick mViewClick;

	public SelectPhotoView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.page_bg);
		// Inflating with this view as root makes the layout's buttons children of this view, which
		// is why findViewById finds them below.
		LayoutInflater.from(context).inflate(R.layout.select_photo_view, this);
		findViewById(R.id.select_photo_camera).setOnClickListener(this);
		findViewById(R.id.select_photo_album).setOnClickListener(this);
		findViewById(R.id.select_photo_cancel).setOnClickListener(this);
	}

	public void setmViewClick(viewClick click) {
		mViewClick = click;
	}

	@Override
	public void onClick(View v) {
		// Taps that come before setmViewClick has been called are ignored.
		if (mViewClick == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.select_photo_camera:
			mViewClick.clickCamera();
			break;
		case R.id.select_photo_album:
			mViewClick.clickAlbum();
			break;
		// Only the three buttons register this listener here, so this default branch handles
		// select_photo_cancel.
		default:
			mViewClick.clickCancle();
			break;
		}
	}
}
