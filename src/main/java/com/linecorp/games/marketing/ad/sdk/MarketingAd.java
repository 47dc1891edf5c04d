/*
 * Holds SDK-wide constants. The three NELO values feed the NeloLog built in
 * MarketingAdManager.initialize, and the version strings are taken from BuildConfig.
 */
package com.linecorp.games.marketing.ad.sdk;

import android.os.Build;

public class MarketingAd {
    public static final String NELO_PROJECT_NAME = "PION"; // Do not change.
    public static final String NELO_LOG_TYPE = "MarketingAdSDK-Android"; // Do not change.
    public static final String NELO_PROJECT_VERSION = BuildConfig.projectVersion; // Do not change.

    /**
     * The device API level as text; for example, API level 33 gives "33".
     */
    public static final String ANDROID_PLATFORM_VERSION = Integer.toString(Build.VERSION.SDK_INT);
    public static final String SDK_VERSION = BuildConfig.VERSION_NAME;
    private static final String SDK_PROJECT_PREFIX = "MarketingAd-AOS-";
    public static final String SDK_RROJECT_VERSION = SDK_PROJECT_PREFIX + BuildConfig.VERSION_NAME;

    public static final String CACHING_DIRECTORY = "LGCP_Cache";

    public static final int RADIUS_IN_DP = 5;
}
