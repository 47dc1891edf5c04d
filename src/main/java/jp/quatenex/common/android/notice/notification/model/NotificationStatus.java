/*
 * Two notice states: OPENED or CLOSED.
 */
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationStatus {
	OPENED, CLOSED
}
