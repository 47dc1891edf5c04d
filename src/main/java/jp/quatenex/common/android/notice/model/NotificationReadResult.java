package jp.quatenex.common.android.notice.model;

/**
 * Told whether LineNotice.onReadNotification could record the read.
 */
public interface NotificationReadResult {
	void onReadResult(long noticeId, boolean success);
}
