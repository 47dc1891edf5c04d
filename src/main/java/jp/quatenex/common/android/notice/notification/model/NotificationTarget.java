/*
 * A plain holder for one version condition of a notice or a marketing event.
 */
package jp.quatenex.common.android.notice.notification.model;

/**
 * A version condition of a notice: {"type":"appVer|osVer", "condition":"le|eq|ge", "value":"1.0.0"}.
 */
public class NotificationTarget {
	public NotificationTargetType type;
	public String condition;
	public String value;

	public NotificationTargetType getType() {
		return type;
	}

	public String getCondition() {
		return condition;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Joins the three fields with spaces, for example "appVer ge 1.0.0"; a null field prints as
	 * null.
	 */
	@Override
	public String toString() {
		return type + " " + condition + " " + value;
	}
}
