package jp.quatenex.lineplay.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reading files bundled in the app's assets.
 */
public class AssetUtils {
	private static final String TAG = "AssetUtils";

	/**
	 * The decoded image at path in the assets, or null when it is missing or not an image.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			CustomLog.w(TAG, "no asset " + path);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
