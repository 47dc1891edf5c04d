/*
 * Narrows notification records and marketing events to those that may be shown now, checking read
 * status, a time window adjusted to server time, a repeat interval stored in a preference
 * database, version targets and startup mode. filterNoticeList runs an optional
 * AdditionalPopupNoticeFilter on each notice first and then isAvailableShowing, keeping the
 * survivors in their original order. filterMarketingEvent applies only the version check and edits
 * the list it is given. Read times written by notifytReadNotification are what isValidInterval
 * later compares against. The static intervalUnit is shared by every interval check.
 */
package jp.quatenex.common.android.notice.notification.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.notice.marketing.MarketingEventData;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationStatus;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.notification.model.NotificationTargetType;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.VersionUtil;

public class NotificationUtil {

	/**
	 * index list에서 데이터를 사용해도 좋을지를 판단하는 기준이 될 데이터를 만드는 함수들 
	 * 
	 */
	
	static private LogObject log = new LogObject("LAN-NotificationUtil");
	
	/**
	 * 1000 * 60 * 60 = 3,600,000 milliseconds.
	 */
	protected final static long ONE_HOUR = 1000 * 60 * 60;
	/**
	 * Milliseconds per unit of a notice's interval in isValidInterval; it is public and non-final,
	 * so changing it rescales every repeat interval, e.g. interval 2 becomes 7,200,000 ms by
	 * default.
	 */
	public static long intervalUnit = ONE_HOUR;
	
	/**
	 * With no extra filter, only isAvailableShowing decides.
	 */
	public static List<NotificationData> filterNoticeList(List<NotificationData> noticeList) {
		return filterNoticeList(noticeList, null);
	}
	
	/**
	 * Returns a new list and leaves the input untouched; null or empty input gives an empty list.
	 * The extra filter runs first, so a notice it rejects never reaches the database lookup in
	 * isValidInterval.
	 */
	public static List<NotificationData> filterNoticeList(List<NotificationData> noticeList, AdditionalPopupNoticeFilter additionalPopupNoticeFilter) { // 유효한 Notice 만 걸러내는 작업 수행
		List<NotificationData> result = new ArrayList<NotificationData>();
		if (noticeList != null && noticeList.size() > 0) {
			for (NotificationData data : noticeList) {
				if (additionalPopupNoticeFilter != null && additionalPopupNoticeFilter.isAvailable(data) == false) {
					continue;
				}
				if (isAvailableShowing(data) == true) {
					log.debug("filterNoticeList add" + getSimpleNotiInfo(data));
					result.add(data);
				}
			}
		}
		return result;
	}

	/**
	 * Edits the passed object in place; Iterator.remove avoids a ConcurrentModificationException
	 * while looping, and count is resynced to the remaining size. Null input or an empty list is
	 * returned as is, with count unchanged.
	 */
	public static MarketingEventListData filterMarketingEvent(MarketingEventListData marketingListData) {
		if (marketingListData != null && marketingListData.notifications != null && marketingListData.notifications.size() > 0) {
			Iterator<MarketingEventData> iterator = marketingListData.notifications.iterator();
			while (iterator.hasNext()) {
				MarketingEventData data = iterator.next();
				if (isAvailableShowing(data) == false) {
					iterator.remove();
				}
			}
			marketingListData.count = marketingListData.notifications.size();
		}
		return marketingListData;
	}
	
	private NotificationUtil() {
	}

	/**
	 * 해당 notice가 현재 보일 수 있는 상태인지 검증한다.
	 */
	public static boolean isValidNotification(NotificationData notice) {
		// Looser than isAvailableShowing: only requires that close has not passed, so an open time
		// in the future is accepted. It ignores the repeat interval and startup mode, and uses
		// lenient version rules (isShowing false).
		if (notice == null) {
			log.debug("isValidNotification notice is filtered by null.");
			return false;
		}

		if (isValidStatus(notice.getStatus()) == false) {
			log.debug("isValidNotification filtered by status." + getSimpleNotiInfo(notice) + " status:" + notice.getStatus());
			return false;
		}

		if (isValidDate(notice.getOpen(), notice.getClose(), ValidDateOption.UNDER_CLOSE) == false) {
			log.debug("isValidNotification filtered by close timestamp." + getSimpleNotiInfo(notice) + " open:" + notice.getOpen()
					+ " close:" + notice.getClose());
			return false;
		}
		
		if (isValidVersion(notice, false) == false) {
			log.debug("isValidNotification filtered by version.:" + NotificationUtil.getSimpleNotiInfo(notice));
			return false;
		}
		return true;
	}

	/**
	 * Marketing events are judged only by their version targets, with the strict showing rules.
	 */
	public static boolean isAvailableShowing(MarketingEventData event) {
		if (event == null) {
			log.debug("isAvailableShowing :  notice is filtered by null.");
			return false;
		}

		if (isValidVersion(event) == false) {
			log.debug("isAvailableShowing filtered by version." + event.getTargets());
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order and the first failure returns false; the interval check, which reads the
	 * database, comes after the cheaper status and date checks.
	 */
	public static boolean isAvailableShowing(NotificationData notice) {
		if (notice == null) {
			log.debug("isAvailableShowing :  notice is filtered by null.");
			return false;
		}

		// - 읽지 않은 notice인가를 판단
		if (isValidStatus(notice.getStatus()) == false) {
			log.debug("isAvailableShowing filtered by opened status:" + getSimpleNotiInfo(notice));
			return false;
		}

		// - open, close 에 지정된 날짜에 현재 시간이 속하는지
		if (isValidDate(notice.getOpen(), notice.getClose(), ValidDateOption.BETWEEN_OPEN_CLOSE) == false) {
			log.debug("isAvailableShowing filtered by date." + getSimpleNotiInfo(notice));
			return false;
		}

		// 이전에 pop업 노출해서 interval 설정시 다시 노출이 가능한 상태인지 판단
		if (isValidInterval(notice.getId(), notice.isRepeat(), notice.getInterval()) == false) {
			log.debug("isAvailableShowing filtered by Interval." + getSimpleNotiInfo(notice));
			return false;
		}

		// - version filter
		if (isValidVersion(notice, true) == false) {
			log.debug("isAvailableShowing filtered by version." + getSimpleNotiInfo(notice));
			return false;
		}

		// - Popup 전용인 경우는 이벤트 공지 제외
		if (notice.isImmediately() == false && isValidStarupOnly(notice.isStartupOnly()) == false) {
			log.debug("isAvailableShowing filtered by startup only." + getSimpleNotiInfo(notice));
			return false;
		}

		return true;
	}

	/**
	 * Non-repeating notices always pass. A repeating notice with no stored record fails, and one
	 * whose read time is 0 passes. Otherwise it passes once the device clock reaches last read +
	 * interval * intervalUnit, e.g. read at 10,000,000 with interval 3 gives 10,000,000 +
	 * 10,800,000 = 20,800,000. This check uses the raw device clock, not the server-adjusted time.
	 */
	private static boolean isValidInterval(long id, boolean isRepeat, long interval) {

		if (isRepeat == false) {
			return true;
		}

		// A new helper is built on every call from the context held by LineNoticeConfig.
		NotificationPrefDBHelper noticePrefDB = new NotificationPrefDBHelper(LineNoticeConfig.getContext());

		NotificationPrefDBHelper.NoticePrefData noticePrefData = noticePrefDB.select(id);
		if (noticePrefData != null) {
			long lastNotiReadTimestamp = noticePrefData.notiReadTimestamp;
			if (lastNotiReadTimestamp == 0) {
				return true;
			}

			long nextShowingGapTimestamp = lastNotiReadTimestamp + (interval * intervalUnit);

			long currentTimestamp = System.currentTimeMillis();

			if (currentTimestamp >= nextShowingGapTimestamp) {
				return true;
			}
		} else {
			log.debug("isValidInterval : not exist DB!, notification id -> " + id);
		}
		return false;
	}

	/**
	 * Acts as an equality test: during startup only startup-only notices pass, and at other times
	 * only the rest.
	 */
	private static boolean isValidStarupOnly(boolean isStartupOnly) {
		if (NotificationConfig.isStartup()) {
			return isStartupOnly;
		} else {
			return !isStartupOnly;
		}
	}

	/**
	 * Only OPENED passes; a null status fails.
	 */
	public static boolean isValidStatus(NotificationStatus status) {
		return status == NotificationStatus.OPENED;
	}

	/**
	 * Dereferences notice; in this class it is called only after the null checks.
	 */
	private static String getSimpleNotiInfo(NotificationData notice) {
		StringBuilder sb = new StringBuilder();
		sb.append(" id:").append(notice.getId());
		sb.append(" type:").append(notice.getType());
		sb.append(" title:").append(notice.getTitle());
		return sb.toString();
	}

	public enum ValidDateOption {
		UNDER_CLOSE, BETWEEN_OPEN_CLOSE
	}

	/**
	 * @param option
	 *            : BETWEEN_OPEN_CLOSE면 현재 시간이 open 내지 close사이에 있는지 여부, UNDER_CLOSE이면 현재 시간이 close를 지나지 않았는지 여부.
	 */
	public static boolean isValidDate(long open, long close, ValidDateOption option) {
		// Shifts the device clock by the stored server-minus-client difference so that open and
		// close are compared against estimated server time, e.g. server 1,000,500 and client
		// 1,000,000 add 500 ms.
		long serverTimeStamp = NotificationDataManager.getServerTimeStampAtPreference();
		long clientTimeStamp = NotificationDataManager.getClientTimeStampAtPreference();
		long timeStampDiscrepancy = serverTimeStamp - clientTimeStamp;
		long currentTime = System.currentTimeMillis() + timeStampDiscrepancy;

		// The close check applies to both options and is inclusive: a time exactly equal to close
		// still passes.
		if (currentTime > close) {
			log.debug("filtered by close timestamp!!");
			return false;
		}
		if (option == ValidDateOption.BETWEEN_OPEN_CLOSE) {
			// The open bound is inclusive too.
			return (currentTime >= open ? true : false);
		}

		return true;
	}

	/**
	 * With isService true, stores the current device time as the read time that isValidInterval
	 * measures from. Otherwise it deletes the record, after which a repeating notice fails
	 * isValidInterval because no record exists.
	 */
	public static void notifytReadNotification(long noticeId, boolean isService) {
		NotificationPrefDBHelper prefDb = new NotificationPrefDBHelper(LineNoticeConfig.getContext());

		if (isService) {
			prefDb.insertOrUpdateNotification(noticeId, null, System.currentTimeMillis());
		} else {
			prefDb.deleteNotification(noticeId);
			log.debug("delete db data. noticeId -> " + noticeId);
		}
	}

	/**
	 * A null or empty target list passes; otherwise every target must pass, and the loop stops at
	 * the first failure.
	 */
	public static boolean isValidVersion(MarketingEventData notice) {
		boolean result = true;
		List<NotificationTarget> targets = notice.getTargets();
		if (targets == null) {
			return true;
		}

		for (NotificationTarget target : targets) {
			if (isValidTarget(target, true) == false) { // 팝업 노출 용도라서..
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * isShowing picks the strict or lenient rules for the eq and ge conditions in isValidTarget.
	 */
	public static boolean isValidVersion(NotificationData notice, boolean isShowing) {
		boolean result = true;
		List<NotificationTarget> targets = notice.getTargets();
		if (targets == null) {
			return true;
		}

		for (NotificationTarget target : targets) {
			if (isValidTarget(target, isShowing) == false) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Only maintenance notices can qualify, and then the stored "white_list" flag decides,
	 * defaulting to false.
	 */
	public static boolean isWhiteListMaintenance(NotificationData notice) {
		if (notice.getType() != NotificationType.maintenance) {
			return false;
		}

		return NoticePreference.loadBoolean("white_list", false);
	}

	/**
	 * A null target passes. appVer targets compare the app version and every other type compares
	 * the platform version, over three parts. le fails when compareResult > 0. eq fails on any
	 * nonzero result, except that lenient mode lets compareResult < 0 pass. ge fails on
	 * compareResult < 0 in strict mode only. Any other condition string passes.
	 */
	public static boolean isValidTarget(NotificationTarget target, boolean isShowing) {
		if (target == null) {
			return true;
		}

		String deviceValue = null;

		if (target.getType() == NotificationTargetType.appVer) {
			deviceValue = DeviceUtil.getAppVer();
		} else {
			deviceValue = DeviceUtil.getPlatformVer();
		}

		String targetValue = target.getValue();
		final int VERSION_PARTS = 3;
		int compareResult = VersionUtil.compareVersion(deviceValue, targetValue, VERSION_PARTS);

		if (target.getCondition().equalsIgnoreCase("le")) {
			if (compareResult > 0) {
				log.debug("filtered by " + target.getType() + " version! " + deviceValue + " le " + targetValue);
				return false;
			}
		} else if (target.getCondition().equalsIgnoreCase("eq")) {

			// 팝업을 노출하는 용도가 아니면 느슨함.
			// 단말 버전이 서버로 부터 받은 eq값보다 작은 값이면 true, 값이 같은 값이면 true
			// 그렇지 않은 경우에는 false
			if (isShowing == false && compareResult < 0) {
				return true;
			}

			if (compareResult != 0) {
				log.debug("filtered by " + target.getType() + " version! " + deviceValue + " eq " + targetValue);
				return false;
			}
		} else if (target.getCondition().equalsIgnoreCase("ge")) { // 팝업 노출할때만 체크..
			if (isShowing == false) {
				return true;
			}

			if (compareResult < 0) {
				log.debug("filtered by " + target.getType() + " version! " + deviceValue + " ge " + targetValue);
				return false;
			}
		}
		return true;
	}

	/**
	 * Pre-filter used by filterNoticeList; returning false drops the notice before the standard
	 * checks run.
	 */
	public interface AdditionalPopupNoticeFilter {
		public boolean isAvailable(NotificationData notice);
	}

	/**
	 * Passes immediate notices and any maintenance or forceupdate notice, whatever its immediate
	 * flag.
	 */
	public static class ImmediatelyFilter implements AdditionalPopupNoticeFilter {
		@Override
		public boolean isAvailable(NotificationData notice) {
			NotificationType type = notice.getType();
			if (notice.isImmediately()) {
				return true;
			}
			if (type == NotificationType.maintenance || type == NotificationType.forceupdate) {
				return true;
			}
			log.debug("filtered by ImmediatelyFilter. id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle());
			return false;
		}
	}

	/**
	 * A null typeList disables this filter, while an empty list rejects every notice.
	 */
	public static class ShowingOptionFilter implements AdditionalPopupNoticeFilter {
		public List<NotificationType> typeList = null;

		public ShowingOptionFilter(List<NotificationType> typeList) {
			this.typeList = typeList;
		}

		@Override
		public boolean isAvailable(NotificationData notice) {
			if (typeList == null) {
				return true;
			}

			if (typeList.contains(notice.getType())) {
				return true;
			}
			log.debug("filtered by ShowingOptionFilter. id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle());
			return false;
		}
	}

	/**
	 * Only banner2 and bannerlg notices can pass; every other type is rejected. A null or empty
	 * view id accepts all such banners; otherwise the notice's view id must match, ignoring case.
	 */
	public static class BannerOptionFilter implements AdditionalPopupNoticeFilter {
		String bannerViewId = ""; // no value use default

		public BannerOptionFilter(String viewId) {
			bannerViewId = viewId;
		}

		@Override
		public boolean isAvailable(NotificationData notice) {

			if (notice.getType() == NotificationType.banner2 || notice.getType() == NotificationType.bannerlg) {
				// bannerId가 전달되지 않았을 경우는 모두 보이도록 설정(default)
				if (bannerViewId == null || bannerViewId.length() == 0) {
					return true;
				} else {
					if (bannerViewId.equalsIgnoreCase(notice.getBannerViewId())) {
						return true;
					}
				}
			}

			log.debug("filtered by BannerOptionFilter. id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle()
					+ " noticeViewId : " + notice.getBannerViewId());
			return false;
		}
	}

	/**
	 * Adds a type restriction to the banner rule. When types is non-empty it must contain the
	 * notice's type; this check is reached only for banner2 and bannerlg, so a list naming neither
	 * rejects all banners. The view id rule then applies as in BannerOptionFilter.
	 */
	public static class BannerOptionFilterEx implements AdditionalPopupNoticeFilter {
		String bannerViewId = ""; // no value use default
		ArrayList<NotificationType> types = null;

		public BannerOptionFilterEx(String viewId, ArrayList<NotificationType> types) {
			bannerViewId = viewId;
			this.types = types;
		}

		@Override
		public boolean isAvailable(NotificationData notice) {
			if (notice.getType() == NotificationType.banner2 || notice.getType() == NotificationType.bannerlg) {
				if (types != null && types.size() > 0) { // bannerType파라미터가 있으면 bannerType에 지정된 경우만 보이도록 설정
					if (types.contains(notice.getType()) == false) {
						log.debug("filtered by BannerOptionFilter. id:" + notice.getId() + " type:" + notice.getType() + " title:"
								+ notice.getTitle() + " noticeViewId : " + notice.getBannerViewId());
						return false;
					}
				}

				// bannerId가 전달되지 않았을 경우는 모두 보이도록 설정(default)
				if (bannerViewId == null || bannerViewId.length() == 0) {
					return true;
				} else {
					if (bannerViewId.equalsIgnoreCase(notice.getBannerViewId())) {
						return true;
					}
				}
			}

			log.debug("filtered by BannerOptionFilter. id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle()
					+ " noticeViewId : " + notice.getBannerViewId());
			return false;
		}
	}

}
