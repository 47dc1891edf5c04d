/*
 * SQLite-backed queue of byte blobs in one table whose autoincrement id gives arrival order.
 * insertEntry adds a row, getEntries reads the oldest rows up to a limit, and deleteEntries
 * removes rows by id, so a reader removes only what it has read. truncate trims the oldest rows
 * once the count reaches maxCount. Every method that touches the database is synchronized on the
 * helper, so one call finishes before another starts.
 */
package com.linecorp.trackingservice.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.trackingservice.android.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of entries in arrival order. truncate drops the oldest ones once the table holds the
 * max count.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE = "entries";

	/**
	 * Defaults: no cap, and one row beyond the excess removed when trimming.
	 */
	private int maxCount = Integer.MAX_VALUE;
	private int truncateCount = 1;

	public DatabaseHelper(Context context, String name) {
		// Schema version 1; onUpgrade is not reached while this stays 1.
		super(context, name + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids from being reused after deletes, so ordering by id stays arrival
		// order.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content BLOB NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setTruncateCount(int truncateCount) {
		this.truncateCount = truncateCount;
	}

	public synchronized void truncate() {
		long count = count();
		if (count >= maxCount) {
			// Deletes the excess over the cap plus truncateCount more. For example, count 1000,
			// max 1000 and truncateCount 100 give 1000 - 1000 + 100 = 100 oldest rows deleted,
			// leaving 900 before the next insert.
			String excess = String.valueOf(count - maxCount + truncateCount);
			getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE id IN (SELECT id FROM " + TABLE
					+ " ORDER BY id LIMIT ?)", new Object[] {excess});
		}
	}

	public synchronized void insertEntry(Entry entry) {
		ContentValues values = new ContentValues();
		values.put("content", entry.content);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public synchronized long count() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public List<Entry> getEntries() {
		return getEntries(-1);
	}

	/**
	 * The oldest entries first; a negative limit gives all.
	 */
	public synchronized List<Entry> getEntries(int limit) {
		List<Entry> entries = new ArrayList<>();
		// Ordered by id ascending. A null limit adds no LIMIT clause, so all rows are returned.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"id", "content"}, null, null, null, null,
				"id", limit < 0 ? null : String.valueOf(limit));
		try {
			while (cursor.moveToNext()) {
				entries.add(new Entry(cursor.getLong(0), cursor.getBlob(1)));
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return entries;
	}

	public synchronized void deleteEntries(List<Entry> entries) {
		SQLiteDatabase db = getWritableDatabase();
		for (Entry entry : entries) {
			// One delete per entry; an id no longer present deletes nothing.
			db.delete(TABLE, "id = ?", new String[] {String.valueOf(entry.id)});
		}
	}

	public synchronized void deleteAllEntries() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
