/*
 * Keeps one row per picture of an upload task in single_image_info. insertData stores a picture
 * under its task_id, and queryData lists a task's pictures sorted by position. markUploaded sets
 * one picture's image_status to "1" by its _id, and that _id is only known from rows read back
 * through queryData.
 */
package com.dalvetra.parent.database.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalvetra.parent.database.DBHelper;
import com.dalvetra.parent.database.entity.SingleImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the upload tasks (table single_image_info).
 */
public class SingleImageInfoService {
	private DBHelper helper;

	public SingleImageInfoService(Context context) {
		helper = DBHelper.getInstance(context);
	}

	public void insertData(SingleImageInfo info) {
		ContentValues values = new ContentValues();
		values.put("task_id", info.getTaskId());
		values.put("image_path", info.getImagePath());
		values.put("image_status", info.getImageStatus());
		values.put("position", info.getPosition());
		// No _id is put here, so the value that queryData reads back comes from the table itself.
		helper.getWritableDatabase().insert("single_image_info", null, values);
	}

	/** The task's pictures in selection order. */
	public List<SingleImageInfo> queryData(String taskId) {
		List<SingleImageInfo> list = new ArrayList<SingleImageInfo>();
		Cursor c = helper.getReadableDatabase().query("single_image_info", null, "task_id=?",
				new String[]{taskId}, null, null, "position");
		while (c.moveToNext()) {
			SingleImageInfo info = new SingleImageInfo();
			info.setId(c.getInt(c.getColumnIndex("_id")));
			info.setTaskId(c.getString(c.getColumnIndex("task_id")));
			info.setImagePath(c.getString(c.getColumnIndex("image_path")));
			info.setImageStatus(c.getString(c.getColumnIndex("image_status")));
			info.setPosition(c.getInt(c.getColumnIndex("position")));
			list.add(info);
		}
		c.close();
		return list;
	}

	/** Marks one picture ("_id") as uploaded. */
	public void markUploaded(int id) {
		ContentValues values = new ContentValues();
		values.put("image_status", "1");
		// The int id is bound as text; an id with no row leaves the table unchanged.
		helper.getWritableDatabase().update("single_image_info", values, "_id=?", new String[]{String.valueOf(id)});
	}
}
