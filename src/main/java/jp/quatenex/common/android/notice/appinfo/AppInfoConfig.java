package jp.quatenex.common.android.notice.appinfo;

import jp.quatenex.common.android.notice.LineNoticeConsts;

public final class AppInfoConfig {
	/** Minutes the fetched app info is reused. */
	private static volatile long cacheInterval = LineNoticeConsts.DEFAULT_CACHE_INTERVAL;

	private AppInfoConfig() {
	}

	public static long getCacheInterval() {
		return cacheInterval;
	}

	public static void setCacheInterval(long cacheInterval) {
		AppInfoConfig.cacheInterval = cacheInterval;
	}
}
