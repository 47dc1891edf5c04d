package com.linecorp.trackingservice.android.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One stored record: the JSON bytes of an event or a log line, and its row id once stored.
 */
public class Entry {
	public final long id;
	public final byte[] content;

	public Entry(byte[] content) {
		this(-1, content);
	}

	public Entry(long id, byte[] content) {
		this.id = id;
		this.content = content;
	}

	public String jsonString() {
		return new String(content, StandardCharsets.UTF_8);
	}

	/**
	 * Entries that are not a JSON object are left out.
	 */
	public static JSONArray toJSONArray(List<Entry> entries) {
		JSONArray array = new JSONArray();
		for (Entry entry : entries) {
			try {
				array.put(new JSONObject(entry.jsonString()));
			} catch (Exception ignore) {
			}
		}
		return array;
	}
}
