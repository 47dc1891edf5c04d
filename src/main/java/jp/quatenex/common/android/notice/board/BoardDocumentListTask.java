/*
 * Loads one page of a board's document list. It sets up a DocumentListGetter with a
 * DocumentListParser and passes it the category, the paging sequence and an optional list of extra
 * categories. On success, if updateTimestamp allows it, it records the read time and clears new
 * counts in preferences. Which keys it writes depends on whether the extra-category list was
 * given.
 */
package jp.quatenex.common.android.notice.board;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.board.control.DocumentListGetter;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.handler.DocumentListParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

public class BoardDocumentListTask extends NoticeAsyncTask<DocumentList> {
	
	// false이면 요청이 성공해도 최근 조회 시각과 새 문서 갯수를 갱신하지 않음
	private boolean updateTimestamp = true;
	private String category;
	/**
	 * The sequence value passed to the getter to choose which page of documents to fetch.
	 */
	private long nextSeq;
	/**
	 * Stays null when either of the first two constructors is used. That null value selects the
	 * single-category branch in postExecute.
	 */
	private ArrayList<String> LgCategorys;

	public BoardDocumentListTask(String category, long seq, LineNoticeCallback<DocumentList> callback) {
		super(callback);
		this.category = category;
		this.nextSeq = seq;
	}

	public BoardDocumentListTask(String category, long seq, boolean updateTimestamp, LineNoticeCallback<DocumentList> callback) {
		super(callback);
		this.category = category;
		this.nextSeq = seq;
		this.updateTimestamp = updateTimestamp;
	}

	public BoardDocumentListTask(String category, long nextSeq, boolean updateTimestamp, ArrayList<String> LgCategorys, LineNoticeCallback<DocumentList> callback) {
		super(callback);
		this.category = category;
		this.nextSeq = nextSeq;
		this.updateTimestamp = updateTimestamp;
		this.LgCategorys = LgCategorys;
	}
	

	@Override
	protected NoticeApiResultPack<DocumentList> getApiResult() {
		DocumentListGetter<DocumentList> noticeGetter = new DocumentListGetter<DocumentList>();
		NoticeJsonHandler<DocumentList> handler = new NoticeJsonHandler<DocumentList>(new DocumentListParser());
		noticeGetter.setJsonHandler(handler);
		// The category, sequence and extra categories go to the getter as parameters. The URL
		// itself is built from the category alone.
		noticeGetter.setParams(category, nextSeq, LgCategorys);
		return noticeGetter.getData(ApiHelper.getBoardDocumentListUrl(category));
	}
	
	@Override
	protected void postExecute(NoticeCallbackResult<DocumentList> result) {
		if (result.isSuccess() && updateTimestamp) {
			// 최근 조회 시각을 현재 시각으로 변경하고 새로운 문서 갯수를 0으로 초기화
			if (LgCategorys == null) {
				NoticePreference.saveLong("board_request_timestamp_" + category, System.currentTimeMillis());
				NoticePreference.saveInt("new_document_count_" + category, 0);
			}
			// One timestamp is read once and shared by both updates, so the two stored values
			// match exactly.
			long currentTimeMs = System.currentTimeMillis();
			NoticePreference.updateLgCategorysTimestamp(LgCategorys, currentTimeMs); // 로컬 정보 갱신
			NoticePreference.updateLgNewCountAndTimestamp(LgCategorys, currentTimeMs);  // 로컬 정보 갱신
		}
	}

}
