/*
 * Loads the marketing event list for a search token in the background and narrows it to events
 * whose version targets this device meets. getApiResult fetches and parses the list through
 * LineNoticeGetter. On success, postExecute then hands the parsed data to
 * NotificationUtil.filterMarketingEvent.
 */
package jp.quatenex.common.android.notice.marketing;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.MarketingEventListParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

/**
 * Fetches the marketing events of a search token and keeps those whose version targets this
 * device meets.
 */
public class MarketingEventListTask extends NoticeAsyncTask<MarketingEventListData> {
	private final String searchToken;

	public MarketingEventListTask(String searchToken, LineNoticeCallback<MarketingEventListData> callback) {
		super(callback);
		this.searchToken = searchToken;
	}

	@Override
	protected NoticeApiResultPack<MarketingEventListData> getApiResult() {
		LineNoticeGetter<MarketingEventListData> noticeGetter = new LineNoticeGetter<MarketingEventListData>();
		noticeGetter.setJsonHandler(new NoticeJsonHandler<MarketingEventListData>(new MarketingEventListParser()));
		// The token is only used to build the URL through ApiHelper, and errors come back inside
		// the returned pack.
		return noticeGetter.getData(ApiHelper.getMarketingEventListUrl(searchToken));
	}

	@Override
	protected void postExecute(NoticeCallbackResult<MarketingEventListData> result) {
		// A failed result has no data to filter, so only a successful one is passed on.
		if (result.isSuccess()) {
			NotificationUtil.filterMarketingEvent(result.getData());
		}
	}
}
