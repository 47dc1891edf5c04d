/*
 * Loads an image from the app's assets on first request, decoding at the given sample size with
 * density scaling off. getSize reads the pixel size from a bounds-only decode. Both methods lock
 * the instance and keep their results in mBitmap and mSize. releaseBitmap recycles the bitmap, so
 * the next getBitmap decodes it again. The cache id is the asset path plus a prefix, so two images
 * for the same path share an id even when their sample sizes differ.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.navercorp.nelo2.android.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.lineplay.android.opengl.math.SizeF;

public class AssetImage extends Image {
	private static final String TYPE_ASSET = "asset_";

	private Context mContext;
	private String mAssetFilePath;
	private Bitmap mBitmap;
	private int mSampleSize;

	protected AssetImage(Context context, String assetFilePath, int sampleSize) {
		// Keeps the application context instead of the given one, so the image does not keep an
		// activity alive.
		mContext = context.getApplicationContext();
		mAssetFilePath = assetFilePath;
		mSampleSize = sampleSize;
	}

	protected AssetImage(Context context, String assetFilePath) {
		this(context, assetFilePath, 1);
	}

	@Override
	protected synchronized Bitmap getBitmap() {
		if (mBitmap == null) {
			AssetManager manager = mContext.getAssets();
			InputStream ins = null;

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inScaled = false;
				ins = manager.open(mAssetFilePath);

				// With subsampling and no known size, a bounds-only decode runs first so mSize
				// records the full-resolution size. The stream is then reopened because the bounds
				// decode used it up. Example: a 1024x512 asset with sample size 2 gives mSize
				// 1024x512 but a 512x256 bitmap.
				if (1 < mSampleSize && mSize == null) {
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(ins, null, opts);
					ins.close();
					ins = manager.open(mAssetFilePath);

					mSize = new SizeF(opts.outWidth, opts.outHeight);
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = mSampleSize;

				} else {
					// With sample size 1, or when the size is already known, the image is decoded
					// in one pass.
					opts.inSampleSize = mSampleSize;
				}

				mBitmap = BitmapFactory.decodeStream(ins, null, opts);

			} catch (IOException e) {
				// After a read failure mBitmap stays null, so null is returned and the next call
				// tries again.
				e.printStackTrace();
			} finally {
				// Also closes the stream that was reopened, because ins was reassigned to it.
				IOUtils.closeQuietly(ins);
			}
		}

		return mBitmap;
	}

	@Override
	public synchronized SizeF getSize() {
		if (mSize == null) {
			InputStream ins = null;
			try {
				AssetManager manager = mContext.getAssets();
				ins = manager.open(mAssetFilePath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeStream(ins, null, opts);
				mSize = new SizeF(opts.outWidth, opts.outHeight);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(ins);
			}
		}

		// After a failure this returns an empty size and leaves mSize null, so the next call reads
		// again.
		return mSize != null ? mSize : new SizeF();
	}

	@Override
	protected String getCacheId() {
		return TYPE_ASSET + mAssetFilePath;
	}

	@Override
	protected synchronized void releaseBitmap() {
		if (mBitmap != null) {
			// Recycling frees the pixel memory. The old bitmap must not be drawn after this.
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
