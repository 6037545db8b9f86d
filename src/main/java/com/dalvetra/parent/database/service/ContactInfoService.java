/*
 * Reads and replaces the contacts of one class in contact_info through the shared DBHelper
 * database. saveContacts writes a class's members in list order, and getContactList returns them
 * in that same order because it sorts by rowid.
 */
package com.dalvetra.parent.database.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvetra.parent.database.DBHelper;
import com.dalvetra.parent.database.entity.ContactInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级联系人的本地存储
 */
public class ContactInfoService {
	private SQLiteDatabase db;

	public ContactInfoService(Context context) {
		db = DBHelper.getInstance(context).getWritableDatabase();
	}

	public List<ContactInfoEntity> getContactList(String classId) {
		List<ContactInfoEntity> list = new ArrayList<ContactInfoEntity>();
		Cursor c = db.query("contact_info", new String[] { "contact_id", "class_id", "name", "head", "role" },
				"class_id = ?", new String[] { classId }, null, null, "rowid");
		while (c.moveToNext()) {
			list.add(new ContactInfoEntity(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
		}
		c.close();
		return list;
	}

	/** 用服务器返回的成员替换这个班级的联系人 */
	public void saveContacts(String classId, List<ContactInfoEntity> contacts) {
		// Runs in one transaction: if anything throws before setTransactionSuccessful,
		// endTransaction rolls back and the old contacts stay. An empty list just clears the
		// class.
		db.beginTransaction();
		try {
			db.delete("contact_info", "class_id = ?", new String[] { classId });
			for (ContactInfoEntity e : contacts) {
				ContentValues values = new ContentValues();
				values.put("contact_id", e.getContactId());
				values.put("class_id", classId);
				values.put("name", e.getName());
				values.put("head", e.getHead());
				values.put("role", e.getRole());
				// insert returns -1 instead of throwing on a key clash, so a duplicate contact_id
				// in contacts is silently dropped and the rest still commit.
				db.insert("contact_info", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
