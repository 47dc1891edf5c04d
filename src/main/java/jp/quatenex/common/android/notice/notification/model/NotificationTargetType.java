/*
 * The version a NotificationTarget compares: appVer or osVer.
 */
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationTargetType {
	appVer, osVer
}
