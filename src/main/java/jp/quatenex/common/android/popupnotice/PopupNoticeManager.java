package jp.quatenex.common.android.popupnotice;

import android.content.Context;

/**
 * Entry of the popup notices. Call it on the main thread: the check thread posts to the looper of
 * its first caller.
 */
public final class PopupNoticeManager {
	private PopupNoticeManager() {
	}

	/** Fetches the notice list now (and again every loop interval) and shows what passes. */
	public static void checkNotice(Context context, PopupNoticeConfig config) {
		synchronized (PopupNoticeCheckLoopThread.class) {
			PopupNoticeCheckLoopThread thread = PopupNoticeCheckLoopThread.getInstance();
			thread.setRequestParam(context, config.getAppId(), config.getLocale().toString(), config.getBaseUrl(),
					config.getShowingActivity());
			thread.requestImmediately();
		}
	}

	/** The link an event popup opens. */
	public static String transformUrl(String url) {
		return url;
	}
}
