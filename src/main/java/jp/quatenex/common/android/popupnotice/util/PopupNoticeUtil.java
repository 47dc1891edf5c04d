package jp.quatenex.common.android.popupnotice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;

/**
 * Which popup notices may be shown now. A shown notice is recorded under its seq as
 * "readTime,interval": an interval of 0 or less keeps it away for good, a positive one for that
 * many hours.
 */
public final class PopupNoticeUtil {
	private static final String PREF_NAME = "popup_notice_read";
	private static final long ONE_HOUR = 60 * 60 * 1000;

	public interface AdditionalPopupNoticeFilter {
		boolean isAvailable(PopupNoticeData notice);
	}

	private PopupNoticeUtil() {
	}

	public static ArrayList<PopupNoticeData> filterNoticeList(Context context, ArrayList<PopupNoticeData> noticeList) {
		return filterNoticeList(context, noticeList, null);
	}

	/**
	 * The notices that pass the filter, whose date window holds now, that were not recorded as
	 * shown (or whose interval has passed), and, for an update, whose version is above the app's.
	 */
	public static ArrayList<PopupNoticeData> filterNoticeList(Context context, ArrayList<PopupNoticeData> noticeList,
			AdditionalPopupNoticeFilter filter) {
		ArrayList<PopupNoticeData> result = new ArrayList<PopupNoticeData>();
		SharedPreferences read = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String appVersion = appVersion(context);
		long now = System.currentTimeMillis();
		for (PopupNoticeData notice : noticeList) {
			if (filter != null && !filter.isAvailable(notice)) {
				continue;
			}
			if (now < notice.getStartDate() || now > notice.getEndDate()) {
				continue;
			}
			if (notice.getType() == PopupNoticeType.UPDATE && !biggerThanCurVer(appVersion, notice.getUpdateVersion())) {
				continue;
			}
			String record = read.getString(notice.getSeq(), null);
			if (record != null) {
				String[] parts = record.split(",");
				float interval = Float.parseFloat(parts[1]);
				if (interval <= 0 || now < Long.parseLong(parts[0]) + (long) (interval * ONE_HOUR)) {
					continue;
				}
			}
			result.add(notice);
		}
		return result;
	}

	public static void addReadNoticeSeq(Context context, String seq, float interval) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(seq, System.currentTimeMillis() + "," + interval).apply();
	}

	/** The interval of two update notices joined into one: the shorter. */
	public static float determineUpdateNoticeInterval(float interval1, float interval2) {
		return interval1 <= 0 ? interval2 : interval2 <= 0 ? interval1 : Math.min(interval1, interval2);
	}

	/** True when the target version is above the current one, compared part by part as numbers. */
	public static boolean biggerThanCurVer(String current, String target) {
		if (target == null || target.trim().isEmpty()) {
			return false;
		}
		String[] a = current == null ? new String[0] : current.trim().split("\\.");
		String[] b = target.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long c = i < a.length ? toNumber(a[i]) : 0;
			long t = i < b.length ? toNumber(b[i]) : 0;
			if (c != t) {
				return t > c;
			}
		}
		return false;
	}

	private static long toNumber(String part) {
		try {
			return Long.parseLong(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
