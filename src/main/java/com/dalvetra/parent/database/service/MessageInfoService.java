/*
 * Stores and reads chat messages in message_info through the shared DBHelper database. It saves by
 * id, counts unread messages from a set of senders, lists a two-person conversation and marks a
 * sender's messages read.
 */
package com.dalvetra.parent.database.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalvetra.parent.database.DBHelper;
import com.dalvetra.parent.database.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的本地存储（is_read 0 为未读，自己发出的存为已读）
 */
public class MessageInfoService {
	private SQLiteDatabase db;

	public MessageInfoService(Context context) {
		db = DBHelper.getInstance(context).getWritableDatabase();
	}

	/** 这些人发来的未读消息数 */
	public long getUnReadableMessage(String[] ids) {
		if (ids.length == 0) {
			return 0;
		}
		// Builds one placeholder per id, so 3 ids give "?,?,?" and the ids are bound as arguments
		// rather than pasted into the SQL.
		StringBuilder in = new StringBuilder("?");
		for (int i = 1; i < ids.length; i++) {
			in.append(",?");
		}
		return DatabaseUtils.queryNumEntries(db, "message_info",
				"is_read = 0 AND from_user_id IN (" + in + ")", ids);
	}

	public void saveMessage(MessageInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("from_user_id", info.getFromUserId());
		values.put("to_user_id", info.getToUserId());
		values.put("content", info.getContent());
		values.put("create_time", info.getCreateTime());
		values.put("is_read", info.isRead() ? 1 : 0);
		// A message with an existing id replaces the whole row, is_read included.
		db.insertWithOnConflict("message_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 两人之间的消息，按时间先后 */
	public List<MessageInfo> getMessages(String userId, String otherId) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		Cursor c = db.query("message_info",
				new String[] { "id", "from_user_id", "to_user_id", "content", "create_time", "is_read" },
				"(from_user_id = ? AND to_user_id = ?) OR (from_user_id = ? AND to_user_id = ?)",
				new String[] { userId, otherId, otherId, userId }, null, null,
				"CAST(create_time AS INTEGER), rowid");
		while (c.moveToNext()) {
			list.add(new MessageInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getInt(5) != 0));
		}
		c.close();
		return list;
	}

	/** 把这个人发来的消息标为已读 */
	public void setRead(String fromUserId) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		// Only rows from this sender that are still unread are touched, whatever their to_user_id.
		db.update("message_info", values, "from_user_id = ? AND is_read = 0", new String[] { fromUserId });
	}
}
