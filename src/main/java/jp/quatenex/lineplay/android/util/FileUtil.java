package jp.quatenex.lineplay.android.util;

import android.os.Environment;

import jp.quatenex.lineplay.android.LineplayApplication;

/**
 * Storage folders of the app.
 */
public class FileUtil {
	/** Root of the shared external storage. */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * The shared pictures folder, the base of the app's gallery folder.
	 */
	public static String getImageRoot() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}

	/**
	 * The app's private files folder, where the game reads and writes its files.
	 */
	public static String getWritablePath() {
		return LineplayApplication.getContext().getFilesDir().getAbsolutePath();
	}
}
