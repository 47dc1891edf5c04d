/*
 * Logging facade whose level methods take a tag and message; every method body is empty, so calls
 * produce no output.
 */
package jp.quatenex.lineplay.android.common.util;

/**
 * ログ出力用ユーティリティー
 *
 */
public class CustomLog {

	public static void i(String className, String log) {
	}

	public static void w(String className, String log) {
	}
	
	public static void d(String className, String log) {
	}
	
	public static void e(String className, String log) {
	}

	public static void v(String className, String log) {
	}

}
