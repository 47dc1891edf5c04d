package com.linecorp.trackingservice.android;

import org.json.JSONObject;

/**
 * When waiting events are sent, as the server's reply to an event request says:
 * {"timestamp": n, "flushEnabled": bool, "flushIntervalSec": n, "flushSize": n}. A missing key keeps
 * its default; a reply that is not JSON gives the defaults (timestamp 0): every START or PAUSE is
 * sent at once.
 */
class TrackingServiceSettings {
	private long timestamp = 0;
	private boolean flushEnabled = true;
	private long flushIntervalSec = 0;
	private int flushSize = 100;

	TrackingServiceSettings() {
	}

	TrackingServiceSettings(String json) {
		try {
			JSONObject settings = new JSONObject(json);
			timestamp = settings.optLong("timestamp", timestamp);
			flushEnabled = settings.optBoolean("flushEnabled", flushEnabled);
			flushIntervalSec = settings.optLong("flushIntervalSec", flushIntervalSec);
			flushSize = settings.optInt("flushSize", flushSize);
		} catch (Exception ignore) {
		}
	}

	long getTimestamp() {
		return timestamp;
	}

	boolean isFlushEnabled() {
		return flushEnabled;
	}

	long getFlushIntervalSec() {
		return flushIntervalSec;
	}

	int getFlushSize() {
		return flushSize;
	}

	@Override
	public String toString() {
		return "timestamp=" + timestamp + ", flushEnabled=" + flushEnabled + ", flushIntervalSec=" + flushIntervalSec
				+ ", flushSize=" + flushSize;
	}
}
