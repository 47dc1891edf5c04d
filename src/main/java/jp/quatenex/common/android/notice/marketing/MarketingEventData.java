/*
 * A plain holder for one marketing event; targets are the version conditions an event must meet to
 * stay in the list.
 */
package jp.quatenex.common.android.notice.marketing;

import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationTarget;

/**
 * One marketing event: {"id":..., "title":..., "link":..., "targets":[...]}.
 */
public class MarketingEventData {
	public long id;
	public String title;
	public String link;
	public List<NotificationTarget> targets;

	public List<NotificationTarget> getTargets() {
		return targets;
	}
}
