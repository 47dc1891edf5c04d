package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * Events of the notice module that the app handles.
 */
public interface LineNoticeListener {
	void onShowBanner(NotificationData noticeData);

	void onReceiveAppLink(String link);
}
