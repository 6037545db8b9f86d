/*
 * Draws the current selection straight from the static store chosen by isFromDiary, with one extra
 * add cell at the end while the count is below RestorePictureStatusUtil.MAX. getItem returns null
 * for that extra cell. getView uses that null both to switch between the add view and the image
 * and to route a tap to handlerClickAdd or handlerClickPhotoPic. Nothing is cached, so
 * notifyDataSetChanged after the store changes is enough to redraw.
 */
package com.dalvetra.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.utils.LocalImageLoader;
import com.dalvetra.parent.utils.RestoreDiaryPictureStatusUtil;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;

import java.util.List;

/**
 * The selected pictures (diary or upload selection) followed by an add cell while fewer than 9
 * are selected.
 */
public class PhotoUploadGridViewAdapter extends BaseAdapter {
	private Context context;
	private HandlerClickListener listener;
	private boolean isFromDiary;

	/**
	 * Defaults to the upload store.
	 */
	public PhotoUploadGridViewAdapter(Context context, GridView gridView, HandlerClickListener listener) {
		this(context, gridView, listener, false);
	}

	public PhotoUploadGridViewAdapter(Context context, GridView gridView, HandlerClickListener listener,
			boolean isFromDiary) {
		this.context = context;
		this.listener = listener;
		this.isFromDiary = isFromDiary;
	}

	/**
	 * Read fresh on every call so the grid always matches the shared store.
	 */
	private List<String> pictures() {
		return isFromDiary ? RestoreDiaryPictureStatusUtil.getSelectedPic() : RestorePictureStatusUtil.getSelectedPic();
	}

	@Override
	public int getCount() {
		int size = pictures().size();
		// Example: 3 selected gives 4 cells, the last one being the add cell; with MAX selected
		// there is no add cell.
		return size < RestorePictureStatusUtil.MAX ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		List<String> pictures = pictures();
		return position < pictures.size() ? pictures.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_upload_item, parent, false);
		}
		final ImageView image = (ImageView) convertView.findViewById(R.id.upload_item_image);
		View add = convertView.findViewById(R.id.upload_item_add);
		final String path = (String) getItem(position);
		// Both visibilities are set every time because a recycled cell may last have shown the
		// other kind of cell.
		add.setVisibility(path == null ? View.VISIBLE : View.GONE);
		image.setVisibility(path == null ? View.GONE : View.VISIBLE);
		if (path != null) {
			LocalImageLoader.show(image, path, 200);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (path == null) {
					listener.handlerClickAdd();
				} else {
					// The position passed is the index into the selected list, since the add cell
					// only ever comes last.
					listener.handlerClickPhotoPic(position, image);
				}
			}
		});
		return convertView;
	}

	public interface HandlerClickListener {
		void handlerClickPhotoPic(int position, View imageView);

		void handlerClickAdd();
	}
}
