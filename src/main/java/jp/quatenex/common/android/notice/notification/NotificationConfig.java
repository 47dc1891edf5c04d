/*
 * Process-wide settings read by NotificationManager and NotificationActivity. They are held in
 * volatile static fields, so a change made on one thread is seen by the others.
 */
package jp.quatenex.common.android.notice.notification;

import jp.quatenex.common.android.notice.LineNoticeConsts;

public final class NotificationConfig {
	/**
	 * Starts at LineNoticeConsts.DEFAULT_POLL_INTERVAL_MINUTE; checkPolling converts it to
	 * milliseconds.
	 */
	private static volatile long pollingInterval = LineNoticeConsts.DEFAULT_POLL_INTERVAL_MINUTE;
	private static volatile boolean notificationPolling = false;
	private static volatile boolean startup = false;
	/**
	 * -1 means no orientation is forced on the notice activity.
	 */
	private static volatile int orientation = -1;
	/**
	 * The activity class that NotificationManager starts to show popups; it can be replaced with
	 * another class.
	 */
	private static volatile Class<?> notificationActivity = NotificationActivity.class;

	private NotificationConfig() {
	}

	/** Minutes between two polls. */
	public static long getPollingInterval() {
		return pollingInterval;
	}

	public static void setPollingInterval(long pollingInterval) {
		NotificationConfig.pollingInterval = pollingInterval;
	}

	public static boolean isNotificationPolling() {
		return notificationPolling;
	}

	public static void setNotificationPolling(boolean notificationPolling) {
		NotificationConfig.notificationPolling = notificationPolling;
	}

	/** While true, only startup-only notices are shown; after it, only the others. */
	public static boolean isStartup() {
		return startup;
	}

	public static void setStartup(boolean startup) {
		NotificationConfig.startup = startup;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static void setOrientation(int orientation) {
		NotificationConfig.orientation = orientation;
	}

	public static Class<?> getNotificationActivity() {
		return notificationActivity;
	}

	public static void setNotificationActivity(Class<?> notificationActivity) {
		NotificationConfig.notificationActivity = notificationActivity;
	}
}
