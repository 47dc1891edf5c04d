package jp.quatenex.common.android.notice.board;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * Keeps BoardInfo per category in a static map created on first use, and opens the board screens.
 */
public class BoardManager {

	private static Map<String, BoardInfo> boardMap;

	/**
	 * 내부에서 사용할 BoardInfo를 카테고리별로 저장합니다. null이면 무시합니다.
	 */
	public static void setBoardInfo(BoardInfo boardInfo) {
		if (boardInfo == null) {
			return;
		}
		getBoardMap().put(boardInfo.category, boardInfo);
	}
	
	/**
	 * 내부적으로 사용할 BoardInfo를 반환합니다.
	 * 만약 설정된 BoardInfo가 없으면 기본정보가 포함된 BoardInfo를 반환합니다.
	 * @param category 게시물 카테고리
	 */
	public static BoardInfo getBoardInfo(String category) {
		BoardInfo info = getBoardMap().get(category);
		// A missing entry yields a new default BoardInfo on every call, and that object is not
		// stored in the map.
		return info == null? new BoardInfo(category) : info;
	}

	/**
	 * 게시물 목록 화면 호출함수
	 * @param category 게시물 카테고리
	 */
	public static void showBoard(String category) {
		// The last view time (0 if never viewed) is read before updatePrefData overwrites it, so
		// the screen receives the previous visit time rather than now.
		long timestamp = NoticePreference.loadLong("board_request_timestamp_" + category, 0);
		NoticeBoardActivityImpl.startActivityWithBoard(LineNoticeConfig.getContext(), category, timestamp);
		updatePrefData(category);
	}

	/**
	 * 게시물 자세히 보기 화면 호출함수
	 * @param category 게시물 카테고리
	 * @param documentId 게시물 아이디
	 */
	public static void showBoardContent(String category, String documentId) {
		// This variant passes no timestamp, but it still resets the category's stored time and new
		// count.
		NoticeBoardActivityImpl.startActivityWithContent(LineNoticeConfig.getContext(), category, documentId);
		updatePrefData(category);
	}
	
	/**
	 * 게시물 자세히 보기 화면 확장 호출함수
	 * @param category 게시물 카테고리
	 * @param documentId 게시물 아이디
	 */
	public static void showBoardContentExpand(String category, String documentId) {
		long timestamp = NoticePreference.loadLong("board_request_timestamp_" + category, 0);
		NoticeBoardActivityImpl.startActivityWithContentExpand(LineNoticeConfig.getContext(), category, documentId, timestamp);
		updatePrefData(category);
	}

	private static void updatePrefData(String category) {
		NoticePreference.saveLong("board_request_timestamp_" + category, System.currentTimeMillis());
		NoticePreference.saveInt("new_document_count_" + category, 0);
	}

	private static Map<String, BoardInfo> getBoardMap() {
		if (boardMap == null) {
			boardMap = new HashMap<String, BoardInfo>();
		}
		return boardMap;
	}

}
