package jp.quatenex.common.android.notice;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import jp.quatenex.common.android.notice.appinfo.AppInfoTask;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.bo.LineNoticeConfigManager;
import jp.quatenex.common.android.notice.board.BoardDocumentContentTask;
import jp.quatenex.common.android.notice.board.BoardDocumentListTask;
import jp.quatenex.common.android.notice.board.BoardHelpContentTask;
import jp.quatenex.common.android.notice.board.BoardManager;
import jp.quatenex.common.android.notice.board.BoardNewDocumentCountTask;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.notice.log.SendLogTask;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;
import jp.quatenex.common.android.notice.marketing.MarketingEventListTask;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * 외부 프로즈에서 사용하는 모듈기능 인터페이스 정의
 */
public final class LineNotice {
	
	private static final LogObject log = new LogObject("LAN-LineNotice");
	
	/**
	 * 설정, 프로퍼티 파일, 디바이스 정보를 초기화한다.
	 */
	public static void init(Context context) {
		// The context is stored first. LineNoticeConfig.getContext throws a RuntimeException until
		// setContext has received a non-null context, so the steps after it run only once a
		// context is in place.
		log.debug("LineNotice init");
		LineNoticeConfig.init(context);
		LineNoticeConfigManager.setConfigByPropertyFile();
        DeviceUtil.initDeviceInfo();
		log.debug("LineNotice init end");
	}
	
	/**
	 * LineNoticeListener 설정
	 */
	public static void setNoticeListener(LineNoticeListener listener) {
		LineNoticeConfig.setListener(listener);
	}
	/**
	 * LineNoticeListener 설정
	 */
	public static void setNoticeListener(AbstractLineNoticeListener listener) {
		LineNoticeConfig.setListener(listener);
	}
	
	/**
	 * LineNoticeStatListener 설정
	 * 
	 * @param listener
	 */
	public static void setNoticeStatListener(LineNoticeStatListener listener) {
		LineNoticeConfig.setLineNoticeStatListener(listener);
	}
	
	/**
	 * 알림 팝업 표시를 위한 인터페이스
	 * 
	 * @param pullOnShow pop-up이 뜨면 List<NoticeData>가 반환에서 제거 여부
	 * @param listener   pop-up이 끝났을때 반환할 콜백 리스너
	 */
	public static void showNotices(final boolean pullOnShow, 
			LineNoticeCallback<UnifiedNotices> listener) {
		NoticeOption option = new NoticeOption();
		// The no-option overload always fills the option with the default types. Callers that need
		// other notice types must pass their own NoticeOption.
		option.addDefaultType();
		showNotices(pullOnShow, option, listener);
	}
	/**
	 * 알림 팝업 표시를 위한 인터페이스
	 * 
	 * @param pullOnShow pop-up이 뜨면 List<NoticeData>가 반환에서 제거 여부
	 * @param option  LAN타입에 따른설정
	 * @param listener   pop-up이 끝났을때 반환할 콜백 리스너
	 */
	public static void showNotices(final boolean pullOnShow, 
			NoticeOption option,
			LineNoticeCallback<UnifiedNotices> listener) {
		log.debug("showNotices");
		// showNotices and getNotices share executeNotices and differ only in this first flag: true
		// here, false in getNotices.
		NotificationManager.executeNotices(true, pullOnShow, option, listener);
	}
	
	
	/**
	 * 알림 정보 획득을 위한 인터페이스.
	 * @param pullOnShow List<NoticeData>가 반환에서 제거 여부
	 * @param listener   List<NoticeData> 반환할 콜백 리스너
	 */
	public static void getNotices(final boolean pullOnShow, 
			final LineNoticeCallback<UnifiedNotices> listener) {
		NoticeOption option = new NoticeOption();
		option.addDefaultType();
		getNotices(pullOnShow, option, listener);
	}
	
	/**
	 * 알림 정보 획득을 위한 인터페이스.
	 * @param pullOnShow List<NoticeData>가 반환에서 제거 여부
	 * @param option 노티스 타입에 따른 설정
	 * @param listener   List<NoticeData> 반환할 콜백 리스너
	 */
	public static void getNotices(final boolean pullOnShow,
			final NoticeOption option,
			LineNoticeCallback<UnifiedNotices> listener) {
		log.debug("getNotices");
		// Same path as showNotices, but with the first flag false. pullOnShow and the option are
		// passed through unchanged.
		NotificationManager.executeNotices(false, pullOnShow, option, listener);
	}
	
	/**
	 * 푸시시 GCM 등 notice가 띄워진 상태에서 read상태 변경
	 * @param noticeId
	 */
	public static void onReadNotification(long noticeId) {
		log.debug("onReadNotification notificationId " + noticeId);
		// A null readResult is passed on as is. Use the two-argument overload to receive the read
		// result.
		NotificationManager.notifyReadNotification(noticeId, null);
	}
	
	/**
	 * 푸시시 GCM 등 notice가 띄워진 상태에서 read상태 변경
	 * @param noticeId
	 * @param readResult
	 */
	public static void onReadNotification(long noticeId, NotificationReadResult readResult) {
		log.debug("onReadNotification notificationId:" + noticeId + " readResult:" + readResult);
		NotificationManager.notifyReadNotification(noticeId, readResult);
	}
	
	/**
	 * 푸시시 GCM 등 notice가 띄워도 되는지 판단 (타임스템프 기준)
	 * @param data
	 */
	public static boolean isValidNotificationDate(NotificationData data){
		return NotificationManager.isValidNotificationDate(data);
	}
	
	/**
	 * 화이트 리스트 여부 리턴.
	 *
	 * @return 화이트 리스트 여부
	 */
	public static boolean isWhitelistUser(){
		// Returns false when the "white_list" preference has never been stored.
		return NoticePreference.loadBoolean("white_list", false);
	}
	
	/**
	 * 배너(banner), 버튼(button), cs form(cs20) 의 viewId 값으로 메세지를 리턴
	 * 
	 * @param viewId
	 * @return 해당 viewId 값으로 배정된 노티스 데이터
	 */
	public static List<NotificationData> getBanners(String viewId){
		log.debug("getBanners bannerViewId:" + viewId);
		return NotificationManager.getBanners(viewId);
	}
	
	/**
	 * 알림팝업/알림뱃지/푸시 가져오기에 Polling을 사용할 수 있도록 시작.
	 */
	public static void startNoticePolling(){
		// Uses whatever interval NotificationConfig currently holds. It is in minutes, like the
		// explicit overload.
		startNoticePolling(NotificationConfig.getPollingInterval());
	}
	
	/**
	 * 알림팝업/알림뱃지/푸시 가져오기에 Polling을 사용할 수 있도록 시작.
	 * @param pollingInterval 폴링 주기(분)
	 */
	public static void startNoticePolling(long pollingInterval){
		// Intervals at or below 1 become 1 minute, e.g. 0 or -5 gives 1 and 10 stays 10.
		NotificationConfig.setPollingInterval((pollingInterval <= LineNoticeConsts.MIN_POLL_INTERVAL_MINUTE)? LineNoticeConsts.MIN_POLL_INTERVAL_MINUTE: pollingInterval);
		// The flag must be set before checkPolling so that checkPolling sees the new state. The
		// same order applies in stopNoticePolling.
		NotificationConfig.setNotificationPolling(true);
		NotificationManager.checkPolling();
	}
	
	/**
	 * 알림팝업/알림뱃지/푸시 가져오기에 Polling을 사용하지 않도록 중지.
	 */
	public static void stopNoticePolling(){
		NotificationConfig.setNotificationPolling(false);
		NotificationManager.checkPolling();
	}
	
	// Board
	/**
	 * 게시판을 표시한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 */
	public static void showBoard(String category) {
		log.debug("showBoard category:" + category);
		BoardManager.showBoard(category);
	}
	/**
	 * 게시판 하나를 표시한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 * @param id 게시물 개별 id
	 */
	public static void showBoardContent(String category, String id) {
		log.debug("showBoardContent category:" + category);
		log.debug("showBoardContent Id:" + id);
		BoardManager.showBoardContent(category, id);
	}
	
	/**
	 * 게시판 하나를 펼쳐서 표시한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 * @param id  게시물 개별 id
	 */
	public static void showBoardContentExpand(String category, String id) {
		log.debug("showBoardContentExpand category:" + category);
		log.debug("showBoardContentExpand Id:" + id);
		BoardManager.showBoardContentExpand(category, id);
	}
	
	/**
	 * 게시판 리스트를 획득한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 * @param nextSeq 현재 게시물의 seq, 즉 다음 게시물의 offset seq
	 */
	public static void getBoardList(String category, long nextSeq, 
			LineNoticeCallback<DocumentList> callback) {
		log.debug("getBoardList category:" + category);
		log.debug("getBoardList nextSeq:" + nextSeq);
		// Each call builds a new task and returns at once. The list arrives only through the
		// callback, and concurrent calls may complete in any order.
		new BoardDocumentListTask(category, nextSeq, callback).executeParallel();
	}
	
	/**
	 * 게시판 리스트를 획득한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 * @param nextSeq 현재 게시물의 seq, 즉 다음 게시물의 offset seq
	 * @param updateTimestamp 업데이트 타임스템프 갱신 여부
	 */
	public static void getBoardListEx(String category, long nextSeq, boolean updateTimestamp,
			LineNoticeCallback<DocumentList> callback) {
		log.debug("getBoardListEx category:" + category);
		log.debug("getBoardListEx nextSeq:" + nextSeq);
		log.debug("getBoardListEx updateTimestamp:" + updateTimestamp);
		// Like getBoardList, but the caller also decides whether the update timestamp is
		// refreshed.
		new BoardDocumentListTask(category, nextSeq, updateTimestamp, callback).executeParallel();
	}
	
	/**
	 * 게시판 개별 상세내용을 획득한다.<br/>
	 * documentId를 기준으로  요청한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 * @param documentId 게시물의 고유한 id 
	 */
	public static void getBoardContent(String category, String documentId,
			LineNoticeCallback<DocumentContent> callback) {
		log.debug("getBoardContent category:" + category);
		log.debug("getBoardContent documentId:" + documentId);
		new BoardDocumentContentTask(category,documentId, callback).executeParallel();
	}
	
	/**
	 * 게시판 개별 상세내용을 획득한다.
	 * @param category 게시판 카테고리(notice, help, terms)
	 * @param documentId  게시물의 고유한 id 
	 * @param updateTimestamp 업데이트 타임스템프 갱신 여부
	 */
	public static void getBoardContentEx(String category, String documentId, boolean updateTimestamp,
			LineNoticeCallback<DocumentContent> callback) {
		log.debug("getBoardContentEx category:" + category);
		log.debug("getBoardContentEx documentId:" + documentId);
		log.debug("getBoardContentEx updateTimestamp:" + updateTimestamp);
		// Like getBoardContent, but the caller also decides whether the update timestamp is
		// refreshed.
		new BoardDocumentContentTask(category,documentId, updateTimestamp, callback).executeParallel();
	}
	
	/**
	 * 입력받은 문서의 개별 ID를 사용해
	 * 개별 문서의 제목과 내용을 포함한 <b>헬프 컨텐츠</b>만 반환한다.<br/>
	 * */
	public static void getHelpBoardContent(String documentId,
			LineNoticeCallback<String> callback) {
		log.debug("getHelpBoardContent documentId:" + documentId);
		new BoardHelpContentTask(documentId, callback).executeParallel();
	}
	
	/**
	 * 해당 게시판 카테고리의 새소식의 개수를 리턴한다.
	 * @param category 카테고리별로 정보를 가져오기 위함
	 */
	public static void getBoardNewCount(String category,
			LineNoticeCallback<BoardNewCount> callback) {
		log.debug("getBoardNewCount category:" + category);
		new BoardNewDocumentCountTask(category, callback).executeParallel();
	}
	
	/**
	 * 서버에서 앱 정보를 받아서 결과를 알려줌
	 */
	public static void getAppInfo(LineNoticeCallback<AppInfoData> callback){
		log.debug("getAppInfo");
		new AppInfoTask(callback).executeParallel();
	}
	
	/** 
	 * 수집된 로그 전송.
	 * @param category
	 * @param logMessage
	 */
	public static void sendLog(String category, String logMessage, LineNoticeCallback<String> callback){
		// A null or empty category or message sends nothing and never invokes the callback. Only a
		// debug line is logged.
		if(!TextUtils.isEmpty(category) && !TextUtils.isEmpty(logMessage)){
			new SendLogTask(category, logMessage, callback).executeParallel();
		} else {
			log.debug("sendLog para error!");
		}
	}
	
	/**
	 * 마케팅 이벤트 리스트 획득
	 */
	public static void getMarketingEventList(String searchToken, LineNoticeCallback<MarketingEventListData> callback){
	    log.debug("getMarketingEventList" + " category : " + searchToken);
	    new MarketingEventListTask(searchToken, callback).executeParallel();
	}
}
