/*
 * Fetches the content of a single board document. It builds a getter wired to a
 * DocumentContentParser and requests the URL made from the category and document id. After a
 * successful request it can mark the category as just read in the stored preferences.
 */
package jp.quatenex.common.android.notice.board;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.handler.DocumentContentParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

public class BoardDocumentContentTask extends NoticeAsyncTask<DocumentContent> {

	// false이면 요청이 성공해도 최근 조회 시각과 새 문서 갯수를 갱신하지 않음
	private boolean updateTimestamp = true;
	/**
	 * The category is used both in the request URL and in the preference key suffixes written in
	 * postExecute.
	 */
	private String category;
	private String documentId;

	public BoardDocumentContentTask(String category, String documentId, LineNoticeCallback<DocumentContent> callback) {
		super(callback);
		this.category = category;
		this.documentId = documentId;
	}

	/**
	 * Passing false for updateTimestamp lets a caller load the document without resetting the
	 * category's read time or its new-document count.
	 */
	public BoardDocumentContentTask(String category, String documentId, boolean updateTimestamp, LineNoticeCallback<DocumentContent> callback) {
		super(callback);
		this.category = category;
		this.documentId = documentId;
		this.updateTimestamp = updateTimestamp;
	}

	@Override
	protected NoticeApiResultPack<DocumentContent> getApiResult() {
		LineNoticeGetter<DocumentContent> noticeGetter = new LineNoticeGetter<DocumentContent>();
		NoticeJsonHandler<DocumentContent> handler = new NoticeJsonHandler<DocumentContent>(new DocumentContentParser());
		
		noticeGetter.setJsonHandler(handler);
		// The handler must be set before getData so that the response is parsed into a
		// DocumentContent.
		return noticeGetter.getData(ApiHelper.getBoardDocumentContentUrl(category, documentId));
	}
	
	@Override
	protected void postExecute(NoticeCallbackResult<DocumentContent> result) {
		// A failed request never touches preferences. For category "notice", a success stores the
		// current time under "board_request_timestamp_notice" and 0 under
		// "new_document_count_notice".
		if (result.isSuccess() && updateTimestamp) {
			NoticePreference.saveLong("board_request_timestamp_" + category, System.currentTimeMillis());
			NoticePreference.saveInt("new_document_count_" + category, 0);
		}
	}

}
