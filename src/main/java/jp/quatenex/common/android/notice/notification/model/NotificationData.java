package jp.quatenex.common.android.notice.notification.model;

import java.util.List;

/**
 * One notice of the notification API. Times are server milliseconds, the interval is in hours.
 */
public class NotificationData {
	public long id;
	public NotificationType type;
	public NotificationStatus status;
	public String title;
	public String content;
	public String link;
	public long open;
	public long close;
	public boolean repeat;
	public long interval;
	public boolean immediately;
	public boolean startupOnly;
	public String bannerViewId;
	public List<NotificationTarget> targets;
	/** The JSON it was read from, kept as local data. */
	public String json;

	public long getId() {
		return id;
	}

	public NotificationType getType() {
		return type;
	}

	public NotificationStatus getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public long getOpen() {
		return open;
	}

	public long getClose() {
		return close;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public long getInterval() {
		return interval;
	}

	public List<NotificationTarget> getTargets() {
		return targets;
	}

	public boolean isImmediately() {
		return immediately;
	}

	public boolean isStartupOnly() {
		return startupOnly;
	}

	public String getBannerViewId() {
		return bannerViewId;
	}
}
