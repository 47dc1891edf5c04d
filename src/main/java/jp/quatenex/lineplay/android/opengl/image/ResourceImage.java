/*
 * Decodes an app resource into a bitmap on first request, with density scaling off so the pixel
 * size matches the resource. releaseBitmap recycles it, and the next request decodes again. The
 * cache id is a prefix plus the resource id, so one resource maps to one cached image.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceImage extends Image {

	private static final String TYPE_RESOURCE = "resource_";

	private Context mContext;
	private int mResId;
	private Bitmap mBitmap;

	@Override
	protected String getCacheId() {
		return TYPE_RESOURCE + mResId;
	}

	@Override
	protected synchronized void releaseBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	protected ResourceImage(Context context, int resId) {
		mContext = context.getApplicationContext();
		mResId = resId;
	}

	@Override
	protected synchronized Bitmap getBitmap() {
		if (mBitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			// If decoding yields null, mBitmap stays null and the next call tries again.
			mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mResId, opts);
		}

		return mBitmap;
	}

}
