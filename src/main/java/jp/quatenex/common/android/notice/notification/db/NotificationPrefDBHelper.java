/*
 * Keeps one SQLite row per notice id, holding its JSON and a read timestamp. Each method opens the
 * database, runs one query or change, and closes the helper in finally, so callers need no setup
 * or teardown.
 */
package jp.quatenex.common.android.notice.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local state of each notice: its JSON and when the module last showed it (0: not yet).
 */
public class NotificationPrefDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "line_notice_notification.db";
	private static final String TABLE = "notification_pref";

	public static class NoticePrefData {
		public String data;
		public long notiReadTimestamp;
	}

	public NotificationPrefDBHelper(Context context) {
		// Version 1; onUpgrade does nothing, so raising the version leaves the existing table as
		// it is.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// read_timestamp is NOT NULL, so every write must include it; data may stay null.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, data TEXT, read_timestamp INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The row of the notice, or null. */
	public NoticePrefData select(long id) {
		// The cursor is closed by try-with-resources, and then the helper by finally.
		try (Cursor c = getReadableDatabase().query(TABLE, new String[] { "data", "read_timestamp" }, "id = ?",
				new String[] { Long.toString(id) }, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			NoticePrefData row = new NoticePrefData();
			row.data = c.getString(0);
			row.notiReadTimestamp = c.getLong(1);
			return row;
		} finally {
			close();
		}
	}

	/** The JSON of every notice held. */
	public List<String> selectAllData() {
		List<String> result = new ArrayList<String>();
		// Rows without JSON are skipped, and the results come back in id order.
		try (Cursor c = getReadableDatabase().query(TABLE, new String[] { "data" }, "data IS NOT NULL", null, null, null, "id")) {
			while (c.moveToNext()) {
				result.add(c.getString(0));
			}
		} finally {
			close();
		}
		return result;
	}

	/** Stores the read time; a null data keeps the stored JSON. */
	public void insertOrUpdateNotification(long id, String data, long readTimestamp) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("read_timestamp", readTimestamp);
			if (data != null) {
				values.put("data", data);
			}
			// Tries an update first; when no row has this id, the id is added and the same values
			// are inserted. An insert with null data gives a row that selectAllData skips.
			if (db.update(TABLE, values, "id = ?", new String[] { Long.toString(id) }) == 0) {
				values.put("id", id);
				db.insert(TABLE, null, values);
			}
		} finally {
			close();
		}
	}

	public void deleteNotification(long id) {
		try {
			getWritableDatabase().delete(TABLE, "id = ?", new String[] { Long.toString(id) });
		} finally {
			close();
		}
	}

	/** Empties the table. */
	public void deleteTable() {
		try {
			// Deletes every row but keeps the table.
			getWritableDatabase().delete(TABLE, null, null);
		} finally {
			close();
		}
	}
}
