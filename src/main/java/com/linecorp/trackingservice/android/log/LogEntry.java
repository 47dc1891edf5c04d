/*
 * One error log record that fixes its time at construction. serialize turns it into UTF-8 JSON
 * with errorCode, message, extraData and timestamp keys.
 */
package com.linecorp.trackingservice.android.log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One error log line as Logger stores and sends it.
 */
class LogEntry {
	private final String errorCode;
	private final String message;
	private final String extraData;
	private final long timestamp;

	LogEntry(String errorCode, String message, String extraData) {
		this.errorCode = errorCode;
		this.message = message;
		this.extraData = extraData;
		// Wall-clock milliseconds at creation, not at send time.
		this.timestamp = System.currentTimeMillis();
	}

	byte[] serialize() {
		try {
			JSONObject json = new JSONObject();
			// A null value removes its key, so a record with a null field is serialized without
			// that key.
			json.put("errorCode", errorCode);
			json.put("message", message);
			json.put("extraData", extraData);
			json.put("timestamp", timestamp);
			return json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure gives null in place of bytes.
			return null;
		}
	}
}
