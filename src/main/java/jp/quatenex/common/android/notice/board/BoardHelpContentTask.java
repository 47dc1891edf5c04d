package jp.quatenex.common.android.notice.board;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.handler.DocumentContentParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;

/**
 * Fetches a help document and hands back its content.
 */
public class BoardHelpContentTask extends NoticeAsyncTask<String> {
	private final String documentId;

	public BoardHelpContentTask(String documentId, LineNoticeCallback<String> callback) {
		super(callback);
		this.documentId = documentId;
	}

	@Override
	protected NoticeApiResultPack<String> getApiResult() {
		LineNoticeGetter<DocumentContent> noticeGetter = new LineNoticeGetter<DocumentContent>();
		noticeGetter.setJsonHandler(new NoticeJsonHandler<DocumentContent>(new DocumentContentParser()));
		NoticeApiResultPack<DocumentContent> document = noticeGetter.getData(
				ApiHelper.getBoardDocumentContentUrl(LineNoticeConsts.BOARD_CATEGORY_HELP, documentId));
		NoticeApiResultPack<String> result = new NoticeApiResultPack<String>(document.getError());
		if (document.getData() != null) {
			result.setData(document.getData().content);
		}
		return result;
	}
}
