/*
 * Notification kinds as a plain enum of six constants.
 */
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationType {
	forceupdate, update, maintenance, system, banner2, bannerlg
}
