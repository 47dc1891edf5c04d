package jp.quatenex.lineplay.android.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies of shared media into files of the app.
 */
public class MediaUtils {
	private static final String TAG = "MediaUtils";

	/**
	 * Copies the content at uri into file. A failure is only logged, and the file then holds what
	 * was copied so far, if anything.
	 */
	public static void copyFromUri(Context context, Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			FileUtils.copyStream(in, out);
			out.flush();
		} catch (Exception e) {
			CustomLog.e(TAG, "copyFromUri failed: " + e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
