/*
 * Groups every JPEG and PNG known to MediaStore by the directory that holds it, then lists the
 * directories with a cover picture, a name and a picture count. init fills two parallel lists in
 * one pass, and the adapter reads both by row position. A tap passes that directory's paths to
 * ShowImageActivity, together with the flags this screen was started with, and then closes this
 * screen.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.LocalImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's picture folders (MediaStore), newest first; a tap opens the folder's pictures in
 * ShowImageActivity.
 */
public class AlbumListActivity extends BRBaseActivity {
	private ListView listView;
	/**
	 * Parallel to folders: index i of both lists describes the same directory, so they must always
	 * grow together.
	 */
	private List<String> names = new ArrayList<String>();
	private List<ArrayList<String>> folders = new ArrayList<ArrayList<String>>();

	@Override
	protected int setView() {
		return R.layout.album_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		View goBack = findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("相册");
		listView = (ListView) findViewById(R.id.album_list);
	}

	@Override
	protected void init() {
		super.init();
		// Insertion order is kept, and rows arrive newest-modified first, so each directory sits
		// where its newest picture falls. For example, /DCIM/a.jpg (newest), /Download/b.png,
		// /DCIM/c.jpg gives /DCIM [a, c] followed by /Download [b].
		Map<String, ArrayList<String>> byFolder = new LinkedHashMap<String, ArrayList<String>>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA},
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Pictures group together only when their parent path strings are equal.
			String folder = new File(path).getParent();
			if (!byFolder.containsKey(folder)) {
				byFolder.put(folder, new ArrayList<String>());
			}
			byFolder.get(folder).add(path);
		}
		cursor.close();
		for (Map.Entry<String, ArrayList<String>> entry : byFolder.entrySet()) {
			// Only the last path segment is shown, so two directories with the same name in
			// different places appear as two rows with the same label.
			names.add(new File(entry.getKey()).getName());
			folders.add(entry.getValue());
		}
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumListActivity.this, ShowImageActivity.class);
				intent.putStringArrayListExtra("data", folders.get(position));
				intent.putExtra("title", names.get(position));
				// Both flags are passed on, defaulting to false and true when this screen was
				// opened without them.
				intent.putExtra("isFromDiary", getIntent().getBooleanExtra("isFromDiary", false));
				intent.putExtra("isNeedFinish", getIntent().getBooleanExtra("isNeedFinish", true));
				startActivity(intent, -1);
				// This screen closes right after the start, so going back from ShowImageActivity
				// skips it.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}

	private class FolderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_list_item, parent, false);
			}
			// Element 0 is always present, because a directory's list is created only when its
			// first path is added, and it is the newest picture in that directory.
			LocalImageLoader.show((ImageView) convertView.findViewById(R.id.album_item_image),
					folders.get(position).get(0), 120);
			((TextView) convertView.findViewById(R.id.album_item_name)).setText(names.get(position));
			((TextView) convertView.findViewById(R.id.album_item_count)).setText(folders.get(position).size() + "张");
			return convertView;
		}
	}
}
