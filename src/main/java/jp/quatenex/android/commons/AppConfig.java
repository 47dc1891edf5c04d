package jp.quatenex.android.commons;

import jp.quatenex.android.commons.lang.Phase;

/**
 * App-wide settings, filled once at start by the application (LineplayApplication.initAppConfig).
 */
public final class AppConfig {
	/**
	 * System property that points every server address the app builds at another origin
	 * (scheme, host and port), e.g. a server on this machine.
	 */
	public static final String SERVER_OVERRIDE_PROPERTY = "lineplay.server.override";

	private static Phase phase = Phase.RELEASE;
	private static Phase nstatPhase = Phase.RELEASE;
	private static boolean debug = false;
	private static boolean nstatSendable = false;

	private AppConfig() {
	}

	public static void init(Phase phase, boolean debug) {
		AppConfig.phase = phase == null ? Phase.RELEASE : phase;
		AppConfig.nstatPhase = AppConfig.phase;
		AppConfig.debug = debug;
	}

	/** Never null; RELEASE until init. */
	public static Phase getPhase() {
		return phase;
	}

	public static Phase getNstatPhase() {
		return nstatPhase;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isNstatSendable() {
		return nstatSendable;
	}

	/**
	 * The url with its origin replaced by the {@link #SERVER_OVERRIDE_PROPERTY} setting, or the url
	 * as it is when that is not set.
	 */
	public static String serverUrl(String url) {
		String origin = System.getProperty(SERVER_OVERRIDE_PROPERTY);
		if (url == null || origin == null || origin.isEmpty()) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", origin);
	}
}
