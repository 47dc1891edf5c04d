package jp.quatenex.android.commons.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Base64Utils {
	private Base64Utils() {
	}

	/** Base64 of the string's bytes in the platform charset, no line breaks. */
	public static String encode(String str) {
		return encode(str, Charset.defaultCharset());
	}

	/** Base64 of the string's UTF-8 bytes, no line breaks. */
	public static String encodeUTF8(String str) {
		return encode(str, StandardCharsets.UTF_8);
	}

	private static String encode(String str, Charset charset) {
		if (str == null) {
			return null;
		}
		return Base64.encodeToString(str.getBytes(charset), Base64.NO_WRAP);
	}
}
