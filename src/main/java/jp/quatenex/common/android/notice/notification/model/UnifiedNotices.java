package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeException;

/**
 * Answer of the unified API: notices, the notice board's new count and the app info. Each part's
 * error is set when its result flag is false.
 */
public class UnifiedNotices {
	public long timestamp;
	public long revision;
	public boolean whiteList;
	public List<NotificationData> notifications = new ArrayList<NotificationData>();

	public BoardNewCount newCount;
	public boolean newCountResult;
	public NoticeException newCountError;

	public AppInfoData appInfo;
	public boolean appInfoResult;
	public NoticeException appInfoError;
}
