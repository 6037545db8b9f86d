/*
 * Shows every upload task from PhotoUploadInfoService with a thumbnail, name, photo count,
 * description and state text. refresh() reloads the whole list from the database and redraws it.
 * It runs on each onResume and is also called by PhotoUploadService when a task changes while this
 * screen is in front.
 */
package com.dalvetra.parent.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.LocalImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The unfinished upload tasks with their states; the uploaders call refresh() when one changes.
 */
public class TaskListActivity extends BRBaseActivity {
	/**
	 * Replaced by refresh(), not edited in place. The adapter reads this field on every call, so
	 * it always sees the newest list.
	 */
	private List<PhotoUploadInfo> tasks = new ArrayList<PhotoUploadInfo>();
	private BaseAdapter adapter;

	@Override
	protected int setView() {
		return R.layout.task_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		View goBack = findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("上传任务");
		adapter = new TaskAdapter();
		((ListView) findViewById(R.id.task_list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	public void refresh() {
		tasks = new PhotoUploadInfoService(this).queryData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}

	/**
	 * Maps status codes to labels: "1" uploading, "2" failed, "4" waiting for Wi-Fi. Any other
	 * value, including "3" and null, reads as done.
	 */
	private static String statusText(String status) {
		if ("1".equals(status)) {
			return "正在上传";
		} else if ("2".equals(status)) {
			return "上传失败";
		} else if ("4".equals(status)) {
			return "等待WI-FI";
		}
		return "上传完成";
	}

	private class TaskAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; only a missing row is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.task_list_item, parent, false);
			}
			PhotoUploadInfo task = tasks.get(position);
			LocalImageLoader.show((ImageView) convertView.findViewById(R.id.task_item_image), task.getDefaultImagePath(), 120);
			((TextView) convertView.findViewById(R.id.task_item_name)).setText(task.getAlbumName() + "（" + task.getPhotoCount() + "张）");
			((TextView) convertView.findViewById(R.id.task_item_desc)).setText(task.getAlbumDescription());
			((TextView) convertView.findViewById(R.id.task_item_status)).setText(statusText(task.getStatus()));
			return convertView;
		}
	}
}
