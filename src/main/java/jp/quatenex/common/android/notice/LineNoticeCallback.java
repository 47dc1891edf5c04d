package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

/**
 * Receives the result of an asynchronous notice request on the main thread.
 */
public interface LineNoticeCallback<T> {
	void onResult(boolean success, NoticeCallbackResult<T> result);
}
