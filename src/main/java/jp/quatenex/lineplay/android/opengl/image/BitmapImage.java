/*
 * Wraps a bitmap supplied by the caller. Each instance gets a distinct cache id from a counter, so
 * the cache never shares two instances. The size is fixed at construction. releaseBitmap drops the
 * reference without recycling, and the empty afterCached keeps the bitmap after upload.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.graphics.Bitmap;

import jp.quatenex.lineplay.android.opengl.math.SizeF;

public class BitmapImage extends Image {
	private static final String TYPE_BITMAP = "bitmap_";

	private static Object sLock = new Object();
	private static int sInstanceCount = 0;

	private Bitmap mBitmap;
	private String mId;

	protected BitmapImage(Bitmap bitmap) {
		// The class-wide lock keeps the counter, and so every id, unique across threads.
		synchronized (sLock) {
			mBitmap = bitmap;
			mSize = calcBitmapSize(mBitmap);

			mId = TYPE_BITMAP + sInstanceCount;
			sInstanceCount++;
		}
	}

	@Override
	protected Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	protected String getCacheId() {
		return mId;
	}

	@Override
	protected void releaseBitmap() {
		mBitmap = null;
	}

	@Override
	protected void afterCached() {
	}

	@Override
	public SizeF getSize() {
		return mSize;
	}

}
