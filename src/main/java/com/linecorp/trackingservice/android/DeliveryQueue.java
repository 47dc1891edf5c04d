package com.linecorp.trackingservice.android;

import android.content.Context;

import com.linecorp.trackingservice.android.db.DatabaseHelper;
import com.linecorp.trackingservice.android.model.Entry;

import java.util.List;

/**
 * Events waiting to be sent, kept in a database so they outlive the process. Past 1000 entries the
 * oldest 100 are dropped.
 */
class DeliveryQueue {

	interface Consumer {
		void consume(List<Entry> entries) throws Exception;
	}

	private static final String DB_TS_EVENT = "TsEvent";
	private static final int MAX_ENTRY_SIZE = 1000;
	private static final int MAX_TRUNCATE_ENTRY_SIZE = 100;

	private final DatabaseHelper entryDB;

	DeliveryQueue(Context context) throws Exception {
		entryDB = new DatabaseHelper(context, DB_TS_EVENT);
		entryDB.setMaxCount(MAX_ENTRY_SIZE);
		entryDB.setTruncateCount(MAX_TRUNCATE_ENTRY_SIZE);
		// Opens the database now, so a store that cannot be opened fails here.
		entryDB.count();
	}

	synchronized void offer(byte[] content) {
		if (content == null) {
			return;
		}
		entryDB.truncate();
		entryDB.insertEntry(new Entry(content));
	}

	boolean isEmpty() {
		return size() == 0;
	}

	int size() {
		return (int) entryDB.count();
	}

	/**
	 * Hands the oldest entries, at most max, to the consumer, and removes them only when it
	 * returns normally.
	 */
	void consume(Consumer consumer, int max) throws Exception {
		List<Entry> entries = entryDB.getEntries(max);
		if (entries.isEmpty()) {
			return;
		}
		consumer.consume(entries);
		entryDB.deleteEntries(entries);
	}

	/**
	 * Every entry is already written; this closes the database until its next use.
	 */
	void flush() {
		entryDB.close();
	}
}
