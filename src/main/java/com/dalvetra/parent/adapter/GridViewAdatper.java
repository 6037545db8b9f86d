/*
 * Feeds an image grid from an array of image addresses: each cell is the inflated ImageView
 * showing a small thumbnail. A tap starts HomeShowImageActivity with the whole array and the
 * tapped index, so the viewer can page through every image from that one.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.activity.HomeShowImageActivity;
import com.dalvetra.parent.utils.BitmapCommonUtil;

/**
 * 图片九宫格：每格一张图，点击后在大图页从这一张开始看。图片数组可以为 null（没有格子）。
 */
public class GridViewAdatper extends BaseAdapter {
	protected Context mContext;
	/**
	 * Protected so subclasses share it; HomeGridViewAdatper and NurseryPhotoGridViewAdatper only
	 * pass it through.
	 */
	protected String[] images;

	public GridViewAdatper(String[] images, Context context) {
		this.images = images;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
		}
		// A failed thumbnail load is ignored; the cell still gets its click handler.
		try {
			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext, image, images[position],
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH, BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
		} catch (Exception e) {
		}
		// Set again on every bind because a recycled cell would otherwise keep the handler, and so
		// the index, of its previous position.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeShowImageActivity.class);
				intent.putExtra("images", images);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return image;
	}
}
