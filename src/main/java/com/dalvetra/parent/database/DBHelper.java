/*
 * Opens the single SQLite file parent.db at version 1 and creates all four tables in one onCreate;
 * the service classes reach it through getInstance and share its database. Tables are tied only by
 * values: single_image_info rows point to their task by task_id, with no foreign key.
 */
package com.dalvetra.parent.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database "parent.db": upload tasks, their pictures, chat contacts and chat messages.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance;
	private final Context appContext;

	private DBHelper(Context appContext) {
		super(appContext, "parent.db", null, 1);
		this.appContext = appContext;
	}

	/**
	 * Keyed on the application context, so activities passing themselves share one helper;
	 * synchronized so two threads cannot each build one.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// status: "1" send now, "2" failed, "3" done, "4" waiting for Wi-Fi
		db.execSQL("CREATE TABLE photo_upload_info(task_id TEXT PRIMARY KEY, album_id TEXT, album_name TEXT,"
				+ " album_description TEXT, default_image_path TEXT, photo_count INTEGER, status TEXT, browse INTEGER)");
		// image_status: "0" not uploaded, "1" uploaded
		db.execSQL("CREATE TABLE single_image_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT,"
				+ " image_path TEXT, image_status TEXT, position INTEGER)");
		// The pair key lets one person appear once per class: the same contact_id in two classes
		// gives two rows.
		db.execSQL("CREATE TABLE contact_info(contact_id TEXT, class_id TEXT, name TEXT, head TEXT, role TEXT,"
				+ " PRIMARY KEY(contact_id, class_id))");
		// is_read: 0 unread, 1 read
		db.execSQL("CREATE TABLE message_info(id TEXT PRIMARY KEY, from_user_id TEXT, to_user_id TEXT,"
				+ " content TEXT, create_time TEXT, is_read INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
