/*
 * Wraps one private SharedPreferences file with typed load and save helpers, each writing
 * asynchronously through apply, and builds a cache of board new counts on them. Each count key has
 * a companion key ending in _cached_at that holds the store time in milliseconds. isCacheValid
 * treats a missing companion as no cache and, when asked, rejects entries older than the board's
 * configured interval in minutes. Plain category counts use the new_document_count_ prefix, while
 * LG category counts and view timestamps use their own prefixes.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;

/**
 * The module's stored values, in one SharedPreferences file. New counts are cached with the time
 * they were stored ("..._cached_at") for BoardConfig.getNewCountCacheInterval minutes.
 */
public final class NoticePreference {
	private static final String PREF_NAME = "line_notice";
	private static final String NEW_COUNT = "new_document_count_";
	private static final String LG_TIMESTAMP = "lg_category_timestamp_";
	private static final String LG_NEW_COUNT = "lg_new_count_";
	private static final String CACHED_AT = "_cached_at";

	private NoticePreference() {
	}

	/**
	 * Looks the file up on each call through LineNoticeConfig's context, so that context must be
	 * set before any method here runs.
	 */
	private static SharedPreferences prefs() {
		return LineNoticeConfig.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean loadBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void saveBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static String loadString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void saveString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static long loadLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void saveLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static int loadInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void saveInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}

	/** When the LG category was last viewed, or -1. */
	public static long getLgCategoryTimestamp(String category) {
		return loadLong(LG_TIMESTAMP + category, -1);
	}

	public static void updateLgCategorysTimestamp(ArrayList<String> categories, long timestamp) {
		if (categories != null) {
			for (String category : categories) {
				saveLong(LG_TIMESTAMP + category, timestamp);
			}
		}
	}

	/** The LG categories were viewed: their new counts become 0, cached as of timestamp. */
	public static void updateLgNewCountAndTimestamp(ArrayList<String> categories, long timestamp) {
		if (categories != null) {
			for (String category : categories) {
				saveInt(LG_NEW_COUNT + category, 0);
				// Stamping the zero with the view time lets getLGCategoryNewCounts accept it as a
				// cached value until the interval from timestamp passes.
				saveLong(LG_NEW_COUNT + category + CACHED_AT, timestamp);
			}
		}
	}

	/** The cached new count of the category, or null when there is none or (checkInterval) it is too old. */
	public static BoardNewCount getValidPrefNewCount(String category, boolean checkInterval) {
		// Example: with an interval of 5 minutes, a count stored 4 minutes ago is returned and one
		// stored 6 minutes ago gives null; with checkInterval false, any stored count is returned.
		if (!isCacheValid(NEW_COUNT + category + CACHED_AT, checkInterval)) {
			return null;
		}
		BoardNewCount count = new BoardNewCount();
		count.count = loadInt(NEW_COUNT + category, 0);
		return count;
	}

	/** Puts the cached LG counts into count; false when one of them is missing or too old. */
	public static boolean getLGCategoryNewCounts(ArrayList<String> categories, BoardNewCount count, boolean checkInterval) {
		// Null categories put nothing into count and return true.
		if (categories != null) {
			for (String category : categories) {
				// One missing or stale category fails the whole call, and counts already put into
				// count stay there.
				if (!isCacheValid(LG_NEW_COUNT + category + CACHED_AT, checkInterval)) {
					return false;
				}
				count.lgCounts.put(category, loadInt(LG_NEW_COUNT + category, 0));
			}
		}
		return true;
	}

	public static void updateBoardNewCount(String category, BoardNewCount count) {
		saveInt(NEW_COUNT + category, count.count);
		// The cache time is the device clock at the moment of saving.
		saveLong(NEW_COUNT + category + CACHED_AT, System.currentTimeMillis());
	}

	public static void updateLGCategoryNewCounts(BoardNewCount count) {
		for (Map.Entry<String, Integer> e : count.lgCounts.entrySet()) {
			saveInt(LG_NEW_COUNT + e.getKey(), e.getValue());
			saveLong(LG_NEW_COUNT + e.getKey() + CACHED_AT, System.currentTimeMillis());
		}
	}

	private static boolean isCacheValid(String cachedAtKey, boolean checkInterval) {
		// 0 is the default for a missing key, so a stored time of exactly 0 also reads as no
		// cache. The interval in minutes times 60 * 1000 gives milliseconds, and the strict
		// comparison makes an entry exactly as old as the interval stale.
		long cachedAt = loadLong(cachedAtKey, 0);
		return cachedAt != 0 && (!checkInterval
				|| System.currentTimeMillis() - cachedAt < BoardConfig.getNewCountCacheInterval() * 60 * 1000);
	}
}
