package com.linecorp.games.marketing.ad.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.linecorp.games.marketing.ad.sdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.linecorp.games.marketing.ad.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.1.1";
  // Fields from build type: release
  public static final String logType = "MarketingAdSDK-Android";
  public static final String serviceCode = "MarketingAdSDK-Android";
  public static final String projectName = "PION";
  public static final String projectVersion = "MarketingAdSDK-Android-2.1.1";
  public static final boolean channelUseSSl = true;
}
