package labs.naver.higgs;

/**
 * Process-wide static settings with no synchronization. isSurfaceViewEnabled is read only in the
 * ContentViewWebView constructor, so changing it later leaves existing views as they are.
 */
public class Configurations {
	public enum Stage {
		Develope,
		Alpha,
		Beta,
		Release
	}
	public static void setStage(Stage stage) {
		// Every stage starts from all-off, so leaving Develope for any other stage turns every
		// debug and log flag off.
		resetAllConfigurations();
		
		switch (stage) {
		case Develope:
			setDevelopeConfigurations();
			break;
		case Alpha:
			setAlphaConfigurations();
			break;
		case Beta:
			setBetaConfigurations();
			break;
		case Release:
			setReleaseConfigurations();
			break;
		}
	}
	private static void resetAllConfigurations() {
		mIsDebugEnabled = false;
		mIsLogdEnabled = false;
		mIsLogeEnabled = false;
		mIsLogiEnabled = false;
		mIsLogvEnabled = false;
		mIsLogwEnabled = false;
	}
	private static void setDevelopeConfigurations() {
		mIsDebugEnabled = true;
		mIsLogdEnabled = true;
		mIsLogeEnabled = true;
		mIsLogiEnabled = true;
		mIsLogvEnabled = true;
		mIsLogwEnabled = true;
	}
	/**
	 * Alpha, Beta and Release add nothing, so every flag stays off.
	 */
	private static void setAlphaConfigurations() {
	}
	private static void setBetaConfigurations() {
	}
	private static void setReleaseConfigurations() {
	}
	
	private static boolean mIsDebugEnabled = false;
	private static boolean mIsLogdEnabled = false;
	private static boolean mIsLogeEnabled = false;
	private static boolean mIsLogiEnabled = false;
	private static boolean mIsLogvEnabled = false;
	private static boolean mIsLogwEnabled = false;

	public static boolean isDebugEnabled() {
		return mIsDebugEnabled;
	}
	public static boolean isLogdEnabled() {
		return mIsLogdEnabled;
	}
	
	public static boolean isLogeEnabled() {
		return mIsLogeEnabled;
	}
	
	public static boolean isLogiEnabled() {
		return mIsLogiEnabled;
	}
	
	public static boolean isLogvEnabled() {
		return mIsLogvEnabled;
	}
	
	public static boolean isLogwEnabled() {
		return mIsLogwEnabled;
	}

	public static String HIGGS_DUMP_PATH = "/data/data/com.nhn.android.search/files";
	/**
	 * The derived paths are computed once at class load. Later calls to setCrashDumpPath or
	 * setLibraryPath do not update the others.
	 */
	public static String HIGGS_SO_PATH = HIGGS_DUMP_PATH + "/webkit";
	public static String HIGGS_BLACKLIST_PATH = HIGGS_SO_PATH + "/higgs_gpu_blacklist.json";
	
	private Configurations() {}
	
	/**
	 * Leaves all three paths null until a setter is called again.
	 */
	public static void useDefaultLibraryPath() {
		HIGGS_SO_PATH = null;
		HIGGS_DUMP_PATH = null;
		HIGGS_BLACKLIST_PATH = null;
	}
	
	public static void setLibraryPath(String path) {
		HIGGS_SO_PATH = path;
	}
	public static void setCrashDumpPath(String path) {
		HIGGS_DUMP_PATH = path;
	}
	/**
	 * Takes a directory and appends the file name. setLibraryPath and setCrashDumpPath store their
	 * argument as given.
	 */
	public static void setBlackListPath(String path) {
		HIGGS_BLACKLIST_PATH = path + "/higgs_gpu_blacklist.json";
	}
	
	private static boolean mIsManualFocusEnabled = false;
	
	public static void setManualFocusEnabled(boolean isManualFocusEnabled) {
		mIsManualFocusEnabled = isManualFocusEnabled;
	}
	
	public static boolean isManualFocusEnabled() {
		return mIsManualFocusEnabled;
	}
	
	/**
	 * Defaults to SurfaceView output; false makes new views use a TextureView.
	 */
	private static boolean mIsSurfaceViewEnabled = true;
	
	public static void setSurfaceViewEnabled(boolean isSurfaceViewEnabled) {
		mIsSurfaceViewEnabled = isSurfaceViewEnabled;
	}
	
	public static boolean isSurfaceViewEnabled() {
		return mIsSurfaceViewEnabled;
	}
}
