package com.linecorp.common.android.growthy.util;

/**
 * Growthy's debug log, written only while GrowthyManager.enableDebuggingLog(true) is on.
 */
public final class Log {
	private static volatile boolean sEnabled = false;

	private Log() {
	}

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	public static void d(String tag, String message) {
		if (sEnabled) {
			android.util.Log.d(tag, message);
		}
	}
}
