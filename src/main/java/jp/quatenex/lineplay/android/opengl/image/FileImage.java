/*
 * Decodes a bitmap from a filesystem path on first request, with density scaling off. It keeps the
 * bitmap until releaseBitmap recycles it, and a later request decodes again. The size comes from
 * the base class, which calls getBitmap. The cache id is the path plus a prefix, so equal paths
 * share one cached image.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileImage extends Image {
	private static final String TYPE_FILE = "file_";

	private Context mContext;
	private String mFilePath;
	private Bitmap mBitmap;

	protected FileImage(Context context, String filePath) {
		mContext = context.getApplicationContext();
		mFilePath = filePath;

	}

	@Override
	protected synchronized Bitmap getBitmap() {
		if (mBitmap == null) {
			InputStream ins = null;
			try {
				ins = new FileInputStream(mFilePath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inScaled = false;
				mBitmap = BitmapFactory.decodeStream(ins, null, opts);
			} catch (IOException e) {
				// After a read failure mBitmap stays null, so callers get null and the next call
				// tries again.
				e.printStackTrace();
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return mBitmap;
	}

	@Override
	protected String getCacheId() {
		return TYPE_FILE + mFilePath;
	}

	@Override
	protected synchronized void releaseBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
