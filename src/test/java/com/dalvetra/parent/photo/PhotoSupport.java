/*
 * Photo fixtures. They serve MediaStore image rows from a content provider backed by an in-memory
 * SQLite table, and write a small PNG to external storage with a row registered there. They also
 * render grid cells, run a started service and read the server's class feed. setUp must run before
 * picture, because picture's insert goes to the provider that setUp registers; setUp also clears
 * the static selection state of both picture pickers.
 */
package com.dalvetra.parent.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.RestoreDiaryPictureStatusUtil;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The phone's pictures (files + MediaStore rows), the picked selections, services and the server's feed. */
public final class PhotoSupport {
	/**
	 * The same bytes are written to every file that picture creates.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	private PhotoSupport() {
	}

	/** The media store the pickers read: one SQLite table of images. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path opens an in-memory database, so each provider starts empty and nothing
			// persists between tests.
			db = SQLiteDatabase.create(null);
			// date_added is never filled by picture, so it stays null.
			db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, date_modified INTEGER, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored and no grouping is applied: every query reads the one images
			// table with the caller's projection, selection and sort.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void setUp() {
		// Registering under the "media" authority sends MediaStore.Images content URIs to Media.
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The pickers keep their selections in static state, which would otherwise carry over
		// between tests.
		RestorePictureStatusUtil.pictureStatus.clear();
		RestoreDiaryPictureStatusUtil.pictureStatus.clear();
	}

	/** A small PNG under external storage (folder e.g. "DCIM/Camera"), known to MediaStore. */
	public static String picture(String folder, String name, long modified) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		// Creates the whole folder chain, so nested folders such as DCIM/Camera work.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(PNG);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The modified time is stored as given, so tests choose the ordering numbers, such as 100,
		// 200 and 300.
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	static View cell(GridView grid, int position) {
		// Builds a fresh view from the adapter with nothing to recycle, not the view on screen.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Runs the service the app last asked to start (of that class). */
	static <T extends Service> T runService(Class<T> type) {
		Intent intent;
		// Each started-service intent is taken off the queue as it is checked, so intents for
		// other classes queued before the match are dropped.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				// Creates the service and delivers its start intent with flags 0 and start id 1,
				// returning the live instance.
				return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	/** The message of the class feed (server) with this text, or null. */
	static JsonObject feedMessage(String content) {
		String token = SharedPreferencesUtils.getString(app(), "token");
		// Fetches the feed from refresh id 0 with the token saved at sign-in, so it needs a
		// signed-in session and a running server.
		try (InputStream in = new URL(ConstantValue.BaseURL + "home?refresh_id=0&token=" + token).openStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result")) {
				JsonElement text = e.getAsJsonObject().get("send_content");
				// Elements without send_content, or with JSON null there, are skipped; the first
				// exact match wins.
				if (text != null && !text.isJsonNull() && content.equals(text.getAsString())) {
					return e.getAsJsonObject();
				}
			}
			return null;
		} catch (Exception e) {
			// Network or parse errors fail the test instead of returning null, so null means the
			// feed was read but held no match.
			throw new AssertionError(e);
		}
	}
}
