/*
 * Reads the language and country codes of the JVM's current default locale on each call.
 */
package jp.quatenex.common.android.notice.util;

import java.util.Locale;

public final class LanguageUtil {
	private LanguageUtil() {
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
}
