package jp.quatenex.common.android.notice.util;

/**
 * Dotted version strings ("1.2.3") compared part by part as numbers.
 */
public final class VersionUtil {
	private VersionUtil() {
	}

	/** The version with exactly parts parts: missing ones become 0, extra ones are cut. */
	public static String getNormalizedVersion(String version, int parts) {
		String[] given = version.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts; i++) {
			sb.append(i == 0 ? "" : ".").append(i < given.length && given[i].length() > 0 ? given[i] : "0");
		}
		return sb.toString();
	}

	/** Each part capped at 999, or null when a part is not a number. */
	public static String castVersionTo999(String version) {
		if (version == null) {
			return null;
		}
		String[] given = version.split("\\.");
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < given.length; i++) {
				sb.append(i == 0 ? "" : ".").append(Math.min(Long.parseLong(given[i]), 999));
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * Compares the first parts parts; a part that is not a number counts as 0.
	 * @return negative, zero or positive as device is below, equal to or above target
	 */
	public static int compareVersion(String device, String target, int parts) {
		String[] a = getNormalizedVersion(device, parts).split("\\.");
		String[] b = getNormalizedVersion(target, parts).split("\\.");
		for (int i = 0; i < parts; i++) {
			int c = Long.compare(toNumber(a[i]), toNumber(b[i]));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static long toNumber(String part) {
		try {
			return Long.parseLong(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
