/*
 * Stores upload tasks as rows of photo_upload_info and reads them back as PhotoUploadInfo objects,
 * filtered by status. insertData writes one row per task, and changeData moves a task to another
 * status by its task_id. The three query methods share one private reader that sorts by rowid, so
 * lists come back in save order. Status is a string column, so every selection compares text.
 */
package com.dalvetra.parent.database.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalvetra.parent.database.DBHelper;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload tasks (table photo_upload_info), in the order they were saved.
 */
public class PhotoUploadInfoService {
	/**
	 * Obtained once from DBHelper.getInstance; each operation asks it for a readable or writable
	 * database rather than keeping one open here.
	 */
	private DBHelper helper;

	public PhotoUploadInfoService(Context context) {
		helper = DBHelper.getInstance(context);
	}

	public void insertData(PhotoUploadInfo info) {
		ContentValues values = new ContentValues();
		values.put("task_id", info.getTaskId());
		values.put("album_id", info.getAlbumId());
		values.put("album_name", info.getAlbumName());
		values.put("album_description", info.getAlbumDescription());
		values.put("default_image_path", info.getDefaultImagePath());
		values.put("photo_count", info.getPhotoCount());
		values.put("status", info.getStatus());
		values.put("browse", info.getBrowse());
		// Every entity field maps to a column of the same meaning; the row id that insert returns
		// is not kept.
		helper.getWritableDatabase().insert("photo_upload_info", null, values);
	}

	/** Unfinished tasks: every status but "3". */
	public List<PhotoUploadInfo> queryData() {
		return query("status<>?", "3");
	}

	/** Tasks to send now or failed ones: status "1" or "2". */
	public List<PhotoUploadInfo> queryNormalData() {
		return query("status=? OR status=?", "1", "2");
	}

	/** Tasks waiting for Wi-Fi: status "4". */
	public List<PhotoUploadInfo> queryWaitWifiData() {
		return query("status=?", "4");
	}

	public void changeData(String status, String taskId) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Every row with this task_id is updated; an unknown id matches nothing and changes
		// nothing, without an error.
		helper.getWritableDatabase().update("photo_upload_info", values, "task_id=?", new String[]{taskId});
	}

	private List<PhotoUploadInfo> query(String selection, String... args) {
		List<PhotoUploadInfo> list = new ArrayList<PhotoUploadInfo>();
		// A null column list reads all columns, and the varargs become the selection arguments in
		// order, e.g. queryNormalData binds "1" then "2" to the two placeholders.
		Cursor c = helper.getReadableDatabase().query("photo_upload_info", null, selection, args, null, null, "rowid");
		while (c.moveToNext()) {
			PhotoUploadInfo info = new PhotoUploadInfo();
			info.setTaskId(c.getString(c.getColumnIndex("task_id")));
			info.setAlbumId(c.getString(c.getColumnIndex("album_id")));
			info.setAlbumName(c.getString(c.getColumnIndex("album_name")));
			info.setAlbumDescription(c.getString(c.getColumnIndex("album_description")));
			info.setDefaultImagePath(c.getString(c.getColumnIndex("default_image_path")));
			info.setPhotoCount(c.getInt(c.getColumnIndex("photo_count")));
			info.setStatus(c.getString(c.getColumnIndex("status")));
			info.setBrowse(c.getInt(c.getColumnIndex("browse")));
			list.add(info);
		}
		// The cursor is closed once all rows are copied; no matching rows yields an empty list,
		// never null.
		c.close();
		return list;
	}
}
