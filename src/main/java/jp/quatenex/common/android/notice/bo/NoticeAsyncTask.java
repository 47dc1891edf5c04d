package jp.quatenex.common.android.notice.bo;

import android.os.AsyncTask;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;

/**
 * A notice request: preApiExecute (a cached result, or null), else getApiResult, then postExecute,
 * all in the background; the callback gets the result on the main thread.
 */
public abstract class NoticeAsyncTask<T> extends AsyncTask<Void, Void, NoticeCallbackResult<T>> {
	private static final LogObject log = new LogObject("LAN-NoticeAsyncTask");

	private final LineNoticeCallback<T> callback;

	public NoticeAsyncTask(LineNoticeCallback<T> callback) {
		this.callback = callback;
	}

	protected NoticeCallbackResult<T> preApiExecute() {
		return null;
	}

	protected abstract NoticeApiResultPack<T> getApiResult();

	protected void postExecute(NoticeCallbackResult<T> result) {
	}

	public void executeParallel() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected NoticeCallbackResult<T> doInBackground(Void... params) {
		NoticeCallbackResult<T> result;
		try {
			result = preApiExecute();
			if (result == null) {
				NoticeApiResultPack<T> pack = getApiResult();
				result = pack.getError() != null ? new NoticeCallbackResult<T>(pack.getError())
						: new NoticeCallbackResult<T>(pack.getData());
			}
			postExecute(result);
		} catch (RuntimeException e) {
			// Before LineNotice.init the stored context is missing and the config throws.
			log.error("notice task failed", e);
			result = new NoticeCallbackResult<T>(new NoticeException(NoticeException.Type.UNKNOWN_ERROR, e));
		}
		return result;
	}

	@Override
	protected void onPostExecute(NoticeCallbackResult<T> result) {
		if (callback != null) {
			callback.onResult(result.isSuccess(), result);
		}
	}
}
