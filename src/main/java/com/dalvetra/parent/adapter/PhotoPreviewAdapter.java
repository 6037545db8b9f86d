/*
 * Supplies one ImageView per local picture path, loaded through LocalImageLoader and scaled to
 * fit; a null list gives an empty gallery.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalvetra.parent.utils.LocalImageLoader;

import java.util.List;

/**
 * Pictures (local paths) shown one at a time in a Gallery.
 */
public class PhotoPreviewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public PhotoPreviewAdapter(Context context, List<String> list, Gallery gallery) {
		this.context = context;
		this.list = list;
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
		// No layout is inflated; a recycled convertView is reused as the ImageView it was created
		// as.
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// Set on every bind because a fresh ImageView has no params and Gallery expects its own
		// LayoutParams type.
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Passes 800 where the thumbnail grids pass 200.
		LocalImageLoader.show(image, list.get(position), 800);
		return image;
	}
}
