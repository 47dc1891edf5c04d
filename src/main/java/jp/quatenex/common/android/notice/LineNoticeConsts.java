/*
 * Groups the module's fixed values: the log tag and logger, market and platform strings, board
 * category names, cache and polling intervals in minutes, and the module version. The two minimums
 * act as lower bounds. setAppInfoCacheInterval raises values below MIN_CACHE_INTERVAL, and
 * startNoticePolling raises values at or below MIN_POLL_INTERVAL_MINUTE.
 */
package jp.quatenex.common.android.notice;

import jp.quatenex.android.commons.lang.LogObject;

public class LineNoticeConsts {
	/**
	 * Declared before LOG_TAG yet still gets "LAN": a static final String initialised with a
	 * literal is a compile-time constant and is inlined here.
	 */
	public static final LogObject LOG = new LogObject(LineNoticeConsts.LOG_TAG);
	public static final String LOG_TAG = "LAN";
	
	public static final String USER_HASH_UNKNOWN = "unknown";
	public static final String PLATFORM = "android";
	
	// MarketName
	public static final String MARKET_CODE_GOOGLE = "googleplay";
    public static final String MARKET_CODE_APPGALLERY = "appgallery";
	public static final String MARKET_CODE_ANDROID_SBPS = "android_sbps";
	public static final String PACKAGE_NAME_PLAYSTORE = "com.android.vending";
	public static final String SIM_COUNTRY_CHINA = "CN";
	
	// Board Category
	public static final String BOARD_CATEGORY_NOTICE = "notice";
	public static final String BOARD_CATEGORY_TERMS = "terms";
	public static final String BOARD_CATEGORY_HELP = "help";
	// Cache Interval 
	public static final long DEFAULT_CACHE_INTERVAL = 60;   // 분 단위
	public static final long MIN_CACHE_INTERVAL = 1;        // 분 단위
	// Poll Interval
	public static final long DEFAULT_POLL_INTERVAL_MINUTE = 10; // 분 단위
	public static final long MIN_POLL_INTERVAL_MINUTE = 1;      // 분 단위
		
	public static final String PROPERTIES_VERSION_NAME = "version";
	
	// Common
	  public static final String MODULE_NAME = "LAN";
	
	/**
	* module version
	*/
	public static final String LAN_MODULE_VER = "1.3.5";

}
