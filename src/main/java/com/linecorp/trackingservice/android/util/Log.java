package com.linecorp.trackingservice.android.util;

public final class Log {
	private Log() {
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}
}
