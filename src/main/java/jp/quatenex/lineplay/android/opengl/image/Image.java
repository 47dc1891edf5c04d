/*
 * Base class for image sources that are turned into GL textures. Subclasses supply the bitmap, a
 * cache id and a way to release the bitmap. This class uploads the bitmap, keeps the texture name
 * in mTexID and counts references in mRefCount. Equality and hashing come only from the cache id.
 * After a successful upload, afterCached releases the bitmap by default. Subclasses that cannot
 * decode again override it to keep the bitmap. grab adds a reference, and release and releaseForce
 * pass the image to the renderer's factory.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.math.SizeF;
import jp.quatenex.lineplay.android.opengl.util.MathUtil;

public abstract class Image {

	/**
	 * Value of mTexID while no texture exists for this image.
	 */
	public final static int IMAGE_NOT_LOADED = -1;

	protected SizeF mSize;
	protected int mTexID = IMAGE_NOT_LOADED;
	/**
	 * Raised by grab and clone and lowered by the factory's release task. The texture is deleted
	 * once the count reaches zero or less.
	 */
	protected int mRefCount = 0;

	protected abstract Bitmap getBitmap();
	protected abstract String getCacheId();
	protected abstract void releaseBitmap();

	@Override
	public boolean equals(Object o) {
		return hashCode() == o.hashCode();
	}

	@Override
	public int hashCode() {
		return getCacheId().hashCode();
	}

	public synchronized SizeF getSize() {

		if (mSize == null) {
			Bitmap bmp = getBitmap();

			if (bmp != null) {
				mSize = calcBitmapSize(bmp);
			}
		}

		// An image that cannot be read has no size yet; it is read again on the next call.
		return mSize != null ? mSize : new SizeF();
	}

	@Override
	public Image clone() {
		// Returns this same instance with one more reference, not a copy.
		grab();

		return this;
	}

	protected void afterCached() {
		releaseBitmap();
	}

	protected void grab() {
		synchronized (this) {
			mRefCount++;
		}
	}

	/**
	 * A texture name is generated and bound before the bitmap is fetched. With no bitmap, the name
	 * is deleted and false is returned so the caller can retry.
	 */
	protected boolean loadImage(GL10 gl, boolean needPow2Image) {
		boolean loaded = false;
		int[] texId = new int[1];
		gl.glGenTextures(1, texId, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texId[0]);

		// Both filters are linear, so scaled drawing is smoothed.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		Bitmap bmp = getBitmap();

		if (bmp != null) {
			if (needPow2Image) {
				// createPow2Image returns null when both sides already have their target sizes. In
				// that case the code falls through and uploads the original bitmap.
				Bitmap bmp2 = createPow2Image(bmp);

				if (bmp2 != null) {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp2, 0);
					mTexID = texId[0];
					// The scaled copy is recycled once uploaded, because GL now holds its pixels.
					// The source bitmap is left for afterCached to handle.
					bmp2.recycle();
					afterCached();

					loaded = true;

					return loaded;
				}
			}

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			mTexID = texId[0];
			afterCached();

			loaded = true;
		} else {
			gl.glDeleteTextures(1, texId, 0);
		}

		return loaded;
	}

	protected void deleteImageFromGL(GL10 gl) {
		// The guard makes repeated calls harmless. The reset makes isLoaded report false
		// afterwards.
		if (mTexID != IMAGE_NOT_LOADED) {
			int[] texId = { mTexID };
			gl.glDeleteTextures(1, texId, 0);
			mTexID = IMAGE_NOT_LOADED;
		}
	}

	protected boolean isLoaded() {
		return mTexID != IMAGE_NOT_LOADED;
	}

	protected void release(GLRenderer renderer) {
		renderer.getImageFactory().release(this);
	}

	protected void releaseForce(GLRenderer renderer) {
		renderer.getImageFactory().releaseForce(this);
	}

	@Override
	protected void finalize() throws Throwable {
		mRefCount--;

		super.finalize();
	}

	private Bitmap createPow2Image(Bitmap srcBmp) {
		Bitmap scaledBitmap = null;
		int width = srcBmp.getWidth();
		int height = srcBmp.getHeight();
		// MathUtil.prevPowerOf2 gives the target size for each side. If either side changes, the
		// bitmap is rescaled with filtering to both targets.
		int width2 = MathUtil.prevPowerOf2(width);
		int height2 = MathUtil.prevPowerOf2(height);

		if (width != width2 || height != height2) {
			scaledBitmap = Bitmap.createScaledBitmap(srcBmp, width2, height2, true);
		}

		return scaledBitmap;
	}

	protected static SizeF calcBitmapSize(Bitmap bitmap) {
		return new SizeF(bitmap.getWidth(), bitmap.getHeight());
	}

}
