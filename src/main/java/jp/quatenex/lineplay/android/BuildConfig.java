package jp.quatenex.lineplay.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "jp.quatenex.lineplay.android";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "real";

  public static final int VERSION_CODE = 240;

  public static final String VERSION_NAME = "8.8.1.0";
}
