package jp.quatenex.android.commons.lang;

import android.util.Log;

import jp.quatenex.android.commons.AppConfig;

/**
 * A log tag. Verbose and debug lines are written only while {@link AppConfig#isDebug()}.
 */
public class LogObject {
	private final String tag;

	public LogObject(String tag) {
		this.tag = tag;
	}

	public void verbose(String msg) {
		if (AppConfig.isDebug()) {
			Log.v(tag, msg);
		}
	}

	public void debug(String msg) {
		if (AppConfig.isDebug()) {
			Log.d(tag, msg);
		}
	}

	public void info(String msg) {
		Log.i(tag, msg);
	}

	public void warn(String msg) {
		Log.w(tag, msg);
	}

	public void warn(String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public void warn(Throwable tr) {
		Log.w(tag, tr);
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}

	public void error(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public void error(Throwable tr) {
		Log.e(tag, tr.getMessage(), tr);
	}
}
