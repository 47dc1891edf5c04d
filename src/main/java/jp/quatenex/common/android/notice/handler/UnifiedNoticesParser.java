package jp.quatenex.common.android.notice.handler;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationStatus;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.notification.model.NotificationTargetType;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unified and the notification API: {"timestamp", "revision", "whiteList", "notifications":[...],
 * "newCount", "appInfo"}. A part that holds "errorMessage", or is missing, fails on its own.
 */
public class UnifiedNoticesParser implements NoticeJsonParser<UnifiedNotices> {
	@Override
	public UnifiedNotices parse(JSONObject json) throws JSONException {
		UnifiedNotices notices = new UnifiedNotices();
		notices.timestamp = json.optLong("timestamp");
		notices.revision = json.optLong("revision");
		notices.whiteList = json.optBoolean("whiteList");
		JSONArray list = json.optJSONArray("notifications");
		for (int i = 0; list != null && i < list.length(); i++) {
			notices.notifications.add(parseNotification(list.getJSONObject(i)));
		}
		JSONObject newCount = json.optJSONObject("newCount");
		notices.newCountError = partError(newCount, "newCount");
		if (notices.newCountError == null) {
			notices.newCount = new BoardNewCountParser().parse(newCount);
			notices.newCountResult = true;
		}
		JSONObject appInfo = json.optJSONObject("appInfo");
		notices.appInfoError = partError(appInfo, "appInfo");
		if (notices.appInfoError == null) {
			notices.appInfo = new AppInfoParser().parse(appInfo);
			notices.appInfoResult = true;
		}
		return notices;
	}

	private static NoticeException partError(JSONObject part, String name) {
		if (part == null) {
			return new NoticeException(NoticeException.Type.SERVER_ERROR, name + " missing");
		}
		if (part.has("errorMessage")) {
			return new NoticeException(NoticeException.Type.SERVER_ERROR, part.optString("errorMessage"));
		}
		return null;
	}

	public static NotificationData parseNotification(JSONObject json) throws JSONException {
		NotificationData data = new NotificationData();
		data.id = json.getLong("id");
		data.type = enumValue(NotificationType.class, json.optString("type"));
		data.status = enumValue(NotificationStatus.class, json.optString("status"));
		data.title = json.optString("title", null);
		data.content = json.optString("content", null);
		data.link = json.optString("link", null);
		data.open = json.optLong("open");
		data.close = json.optLong("close");
		data.repeat = json.optBoolean("repeat");
		data.interval = json.optLong("interval");
		data.immediately = json.optBoolean("immediately");
		data.startupOnly = json.optBoolean("startupOnly");
		data.bannerViewId = json.optString("bannerViewId", null);
		data.targets = parseTargets(json.optJSONArray("targets"));
		data.json = json.toString();
		return data;
	}

	public static List<NotificationTarget> parseTargets(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<NotificationTarget> targets = new ArrayList<NotificationTarget>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			NotificationTarget target = new NotificationTarget();
			target.type = enumValue(NotificationTargetType.class, json.optString("type"));
			target.condition = json.optString("condition");
			target.value = json.optString("value");
			targets.add(target);
		}
		return targets;
	}

	/** The constant of that name, or null for an unknown one. */
	private static <E extends Enum<E>> E enumValue(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
