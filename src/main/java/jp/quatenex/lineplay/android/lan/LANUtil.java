/*
 * Holds two static callbacks that receive notice-service results. The unified callback logs
 * success or the error type. When app info came back, it hands the market links, short URL and
 * version to PfQueueEvent. The board callback keeps the first document's title, sets it as the
 * inbox-style notification summary, and then always refreshes the system notification.
 */
package jp.quatenex.lineplay.android.lan;

import com.veldemex.message.PfQueueEvent;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.push.SystemNotificationManager;

/**
 * LINE Noticeのコールバックをまとめたユーティリティクラス
 *  
 */
public class LANUtil {
	
	public static final String TAG = LANUtil.class.getSimpleName();
	
	/**
	 * Written only by the board callback after a successful fetch; when the fetch fails or the
	 * document list is empty it keeps whatever title it held before.
	 */
	public static String lastNoticeTitle;
	
	/**
	 * 統合通知コールバック
	 */
	public static LineNoticeCallback<UnifiedNotices> lineNoticeCallback 
		= new LineNoticeCallback<UnifiedNotices> (){

		@Override
		public void onResult(boolean success, NoticeCallbackResult<UnifiedNotices> result) {
			// Only writes a debug line; no log buffer is cleared.
			clearLog();
			if (success) {
				addLog("success");
				UnifiedNotices data = result.getData();
				
				BoardNewCount newCount = data.newCount;
				// The new-count part can fail on its own while the overall call still reports
				// success, so each part carries its own result flag and error.
				if (!data.newCountResult) {
					addLog("new count error : " + data.newCountError.getMessage());
				}
				
				AppInfoData appInfo = data.appInfo;
				if (data.appInfoResult) {
					// Arguments go in a fixed order: app link, browser link, short URL, version.
					PfQueueEvent.getInstance().CallInfoSetAppInfo(appInfo.getMarketAppLink(),
							appInfo.getMarketBrowserLink(), appInfo.getMarketShortUrl(),
							appInfo.getVersion());
				} else {
					addLog("app info error : " + data.appInfoError.getMessage());
				}

			} else {
				// Only the error type is logged; the empty-string concatenation turns it into
				// text.
				addLog(result.getError().getType()+"");								
			}
		}		
	};

	/**
	 * 取得した通知Noticeのタイトルを通知バーに表示
	 */
	public static LineNoticeCallback<DocumentList> lanBoardNotificationCallback = new LineNoticeCallback<DocumentList>() {
        @Override
        public void onResult(boolean success, NoticeCallbackResult<DocumentList> result) {
            if (success) {
                try {
                	DocumentList dl = result.getData();
                    @SuppressWarnings("unused")
					int resultNextSeq = dl.getNextSeq();
                    @SuppressWarnings("unused")
					int resultCount = dl.getCount();
                    
                    // Only the first document's title is used. Null data or an empty list throws,
                    // and the catch below swallows it, so the notification has no summary text.
                    lastNoticeTitle = dl.getDocuments().get(0).getTitle() ;
                	
                    // The summary is stored on a shared static style object and only becomes
                    // visible once updateNotification runs below.
                    SystemNotificationManager.big_notificationInboxStyle.setSummaryText(lastNoticeTitle);
                    CustomLog.d(TAG,lastNoticeTitle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
            	result.getError();
            }
            // The push notification is posted whatever the board fetch gave.
            try {
                SystemNotificationManager.updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
	
	/**
	 * clearLog()の呼び出しをログ出力する
	 */
	private static void clearLog() {
		// Writes a marker line only, so each callback's log output starts from a recognisable
		// point.
		CustomLog.d(TAG,"clearLog()");
        	
	}
	
	/**
	 * ログを追加する
	 * @param log	追加するログ文字列
	 */
	private static void addLog(String log) {
		CustomLog.d(TAG,log);
               	
	}	
	
}
