/*
 * Wraps a shared Image with settings for each use: texture environment, wrap mode and an optional
 * sub-rectangle. Building a texture adds a reference to the image. release returns that reference
 * through the factory and clears mImage, so a second release does nothing. Getters that read
 * mImage must not be used after release. A pixel bound is stored as fractions of the image size,
 * and the size getters scale the image size by those fractions.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.math.SizeF;

public final class Texture {

	public static final int TEXTURE_ENV_MODULATE = GL10.GL_MODULATE;
	public static final int TEXTURE_ENV_DECAL = GL10.GL_DECAL;
	public static final int TEXTURE_ENV_REPLACE = GL10.GL_REPLACE;
	public static final int TEXTURE_MODE_CLAMP = GL10.GL_CLAMP_TO_EDGE;
	public static final int TEXTURE_MODE_REPEAT = GL10.GL_REPEAT;

	private static final int DEFAULT_TEX_ENV = TEXTURE_ENV_MODULATE;
	private static final int DEFAULT_TEX_MODE = TEXTURE_MODE_CLAMP;

	/**
	 * Holds fractions, not edges: left and top offsets in left and top, and width and height
	 * fractions in right and bottom. Example: bound (64,32,192,160) on a 256x256 image stores
	 * (0.25,0.125,0.5,0.5).
	 */
	protected RectF mTexCoordOffset = new RectF();
	protected boolean mEnableTexCoordOffset = false;

	protected int mTexEnv = DEFAULT_TEX_ENV;
	protected int mTexMode = DEFAULT_TEX_MODE;
	protected Image mImage;
	/**
	 * mWidth and mHeight are not read here. The sizes are worked out from the image on each call.
	 */
	protected float mWidth;
	protected float mHeight;

	public Texture(GLRenderer renderer, Image image) {
		mImage = image;
		mImage.grab();
	}

	public Texture(GLRenderer renderer, Image image, RectF bound) {
		mImage = image;
		mImage.grab();

		calcTexCoordOffset(bound);
	}

	public void setImageBound(RectF bound) {
		calcTexCoordOffset(bound);
	}

	public void release(GLRenderer renderer) {
		if (mImage != null) {
			mImage.release(renderer);
			mImage = null;
		}
	}

	public void setTextureEnv(int env) {
		mTexEnv = env;
	}

	public int getTextureEnv() {
		return mTexEnv;
	}

	public void setTextureMode(int mode) {
		mTexMode = mode;
	}

	public int getTextureMode() {
		return mTexMode;
	}

	/**
	 * With the example offset, a 256x256 image reports a size of 128x128.
	 */
	public SizeF getSize() {
		// 座標テクスチャのオフセット加味
		return (mEnableTexCoordOffset)
				? new SizeF(mImage.getSize().w * mTexCoordOffset.right,
						mImage.getSize().h * mTexCoordOffset.bottom)
				: mImage.getSize();
	}

	public float getWidth() {
		// 座標テクスチャのオフセット加味
		return (mEnableTexCoordOffset)
				? mImage.getSize().w * mTexCoordOffset.right : mImage.getSize().w;
	}

	public float getHeight() {
		// 座標テクスチャのオフセット加味
		return (mEnableTexCoordOffset)
				? mImage.getSize().h * mTexCoordOffset.bottom
				: mImage.getSize().h;
	}

	public boolean isLoaded() {
		return mImage.isLoaded();
	}

	public int getTexId() {
		return mImage.mTexID;
	}

	/**
	 * Returns null when no bound is set, so callers must check before using texture coordinates.
	 */
	public RectF getTexCoordOffset() {
		return (mEnableTexCoordOffset) ? mTexCoordOffset : null;
	}

	public Texture clone() {
		// The protected constructor skips grab, because mImage.clone below already adds the
		// reference.
		Texture newTex = new Texture();
		newTex.mTexEnv = this.mTexEnv;
		newTex.mTexMode = this.mTexMode;
		newTex.mImage = this.mImage.clone();

		if (mEnableTexCoordOffset) {
			newTex.mEnableTexCoordOffset = true;
			newTex.mTexCoordOffset.set(mTexCoordOffset);
		}

		return newTex;
	}

	/**
	 * Equality and hash depend only on the image's cache id. Env, mode and offset are ignored.
	 */
	public boolean equals(Object o) {
		return mImage.equals(((Texture) o).mImage);
	}

	public int hashCode() {
		return mImage.hashCode();
	}

	protected Texture() {
	}

	private void calcTexCoordOffset(RectF bound) {
		// A null bound turns the offset off. The old fractions stay in the RectF but are no longer
		// used.
		if (bound == null) {
			mEnableTexCoordOffset = false;

		} else {
			mEnableTexCoordOffset = true;
			SizeF size = mImage.getSize();
			mTexCoordOffset.set(bound.left / size.w, bound.top / size.h,
					bound.width() / size.w, bound.height() / size.h);
		}
	}

}
