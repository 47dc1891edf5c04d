package jp.quatenex.common.android.notice.appinfo;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.AppInfoParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the app info, from the cache ("app_info", stored at "appInfo_timestamp") while it is
 * younger than AppInfoConfig's interval, else from the server, whose answer is then cached.
 */
public class AppInfoTask extends NoticeAsyncTask<AppInfoData> {
	private static final String KEY_APP_INFO = "app_info";
	private static final String KEY_TIMESTAMP = "appInfo_timestamp";

	private boolean remoteCall = false;

	public AppInfoTask(LineNoticeCallback<AppInfoData> callback) {
		super(callback);
	}

	@Override
	protected NoticeCallbackResult<AppInfoData> preApiExecute() {
		String json = NoticePreference.loadString(KEY_APP_INFO, null);
		long age = System.currentTimeMillis() - NoticePreference.loadLong(KEY_TIMESTAMP, 0);
		if (json == null || age >= AppInfoConfig.getCacheInterval() * 60 * 1000) {
			return null;
		}
		try {
			return new NoticeCallbackResult<AppInfoData>(new AppInfoParser().parse(new JSONObject(json)));
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected NoticeApiResultPack<AppInfoData> getApiResult() {
		remoteCall = true;
		LineNoticeGetter<AppInfoData> noticeGetter = new LineNoticeGetter<AppInfoData>();
		noticeGetter.setJsonHandler(new NoticeJsonHandler<AppInfoData>(new AppInfoParser()));
		return noticeGetter.getData(ApiHelper.getAppInfoUrl());
	}

	@Override
	protected void postExecute(NoticeCallbackResult<AppInfoData> result) {
		if (result.isSuccess() && remoteCall) {
			NoticePreference.saveString(KEY_APP_INFO, result.getData().json);
			NoticePreference.saveLong(KEY_TIMESTAMP, System.currentTimeMillis());
		}
	}
}
