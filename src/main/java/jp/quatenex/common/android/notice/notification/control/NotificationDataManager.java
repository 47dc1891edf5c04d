package jp.quatenex.common.android.notice.notification.control;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.handler.UnifiedNoticesParser;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices kept on the device: server and client time of the last answer (for the clock
 * offset), its revision, the white-list flag, and a row per notice in NotificationPrefDBHelper.
 */
public final class NotificationDataManager {
	private static final String KEY_REVISION = "notice_last_revision";
	private static final String KEY_CLIENT_TIMESTAMP = "notice_local_timestamp";
	private static final String KEY_SERVER_TIMESTAMP = "notice_server_timestamp";
	private static final String KEY_WHITE_LIST = "white_list";

	private static final LogObject log = new LogObject("LAN-NotificationDataManager");

	private NotificationDataManager() {
	}

	/**
	 * Keeps an answer. A notice without a row gets one (not yet shown) when the revision changed;
	 * a row that LineNotice.onReadNotification deleted therefore stays away until the next revision.
	 */
	public static void saveNotices(UnifiedNotices notices) {
		boolean newRevision = notices.revision != NoticePreference.loadLong(KEY_REVISION, -1);
		NoticePreference.saveLong(KEY_REVISION, notices.revision);
		NoticePreference.saveLong(KEY_SERVER_TIMESTAMP, notices.timestamp);
		NoticePreference.saveLong(KEY_CLIENT_TIMESTAMP, System.currentTimeMillis());
		NoticePreference.saveBoolean(KEY_WHITE_LIST, notices.whiteList);
		NotificationPrefDBHelper db = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		for (NotificationData notice : notices.notifications) {
			NotificationPrefDBHelper.NoticePrefData row = db.select(notice.getId());
			if (row != null || newRevision) {
				db.insertOrUpdateNotification(notice.getId(), notice.json, row == null ? 0 : row.notiReadTimestamp);
			}
		}
	}

	/** The notices held on the device. */
	public static List<NotificationData> loadLocalNotices() {
		List<NotificationData> result = new ArrayList<NotificationData>();
		for (String json : new NotificationPrefDBHelper(LineNoticeConfig.getContext()).selectAllData()) {
			try {
				result.add(UnifiedNoticesParser.parseNotification(new JSONObject(json)));
			} catch (JSONException e) {
				log.error("bad local notice", e);
			}
		}
		return result;
	}

	public static void deleteLocalData() {
		NoticePreference.remove(KEY_REVISION);
		NoticePreference.remove(KEY_CLIENT_TIMESTAMP);
		NoticePreference.remove(KEY_SERVER_TIMESTAMP);
		new NotificationPrefDBHelper(LineNoticeConfig.getContext()).deleteTable();
	}

	public static long getServerTimeStampAtPreference() {
		return NoticePreference.loadLong(KEY_SERVER_TIMESTAMP, 0);
	}

	public static long getClientTimeStampAtPreference() {
		return NoticePreference.loadLong(KEY_CLIENT_TIMESTAMP, 0);
	}
}
