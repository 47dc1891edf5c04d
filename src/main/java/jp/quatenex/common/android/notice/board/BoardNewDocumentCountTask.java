/*
 * Gets the count of new board documents, preferring cached values stored in preferences over a
 * network call. preApiExecute offers a cached result only when the per-category count and the
 * extra-category counts can both be read locally. getApiResult fetches fresh counts instead, and
 * postExecute saves them only when that remote path actually ran.
 */
package jp.quatenex.common.android.notice.board;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.board.control.NewDocumentCountGetter;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.notice.handler.BoardNewCountParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

public class BoardNewDocumentCountTask extends NoticeAsyncTask<BoardNewCount> {

	private static LogObject log = new LogObject("LAN-NewCountTask");
	/**
	 * Set only inside getApiResult. It lets postExecute tell a server result from a cached one.
	 */
	private boolean remoteCall = false;
	private String category;
	/**
	 * Stays null when the two-argument constructor is used.
	 */
	private ArrayList<String> LgCategorys;

	public BoardNewDocumentCountTask(String category, ArrayList<String> LgCategorys, LineNoticeCallback<BoardNewCount> callback) {
		super(callback);
		this.category = category;
		this.LgCategorys = LgCategorys;
	}

	public BoardNewDocumentCountTask(String category, LineNoticeCallback<BoardNewCount> callback) {
		super(callback);
		this.category = category;
	}

	@Override
	protected NoticeCallbackResult<BoardNewCount> preApiExecute() {
		// A non-null result means a cached count is stored for this category and the getter judged
		// it valid.
		BoardNewCount countData = NoticePreference.getValidPrefNewCount(category, true);
		if (countData != null) {
			log.debug("BoardNewDocumentCountTask return cache data. " + countData);
			// The cached result is used only if the extra-category counts can also be filled into
			// countData. Otherwise the method falls through and returns null.
			if (NoticePreference.getLGCategoryNewCounts(LgCategorys, countData, true)) {
				// Marks the result so receivers can tell it came from local preferences.
				countData.setLocalData(true);
				return new NoticeCallbackResult<BoardNewCount>(countData);
			}
		}
		return null;
	}

	@Override
	protected NoticeApiResultPack<BoardNewCount> getApiResult() {
		remoteCall = true;

		NewDocumentCountGetter<BoardNewCount> noticeGetter = new NewDocumentCountGetter<BoardNewCount>();
		NoticeJsonHandler<BoardNewCount> handler = new NoticeJsonHandler<BoardNewCount>(new BoardNewCountParser());
		noticeGetter.setJsonHandler(handler);
		noticeGetter.setParams(category, LgCategorys);
		return noticeGetter.getData(ApiHelper.getBoardCountUrl(category));
	}
	
	@Override
	protected void postExecute(NoticeCallbackResult<BoardNewCount> result) {
		// Cached results are never written back. Only counts fetched from the server update the
		// stored per-category and extra-category values.
		if (result.isSuccess() && remoteCall) {
			NoticePreference.updateBoardNewCount(category, result.getData());
			NoticePreference.updateLGCategoryNewCounts(result.getData());
		}
	}
	
}
