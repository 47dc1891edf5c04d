/*
 * Turns images supplied by an ImageFactory into Texture objects tied to one GLRenderer. Each
 * create method gets an Image from the factory, from an asset, file, resource, Bitmap, View or
 * existing Image, and wraps it in a new Texture; the RectF overloads also pass a bound to the
 * Texture. The protected methods take a GL10 and forward to the image factory to reload images,
 * load queued ones, or release everything.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.image.Image;
import jp.quatenex.lineplay.android.opengl.image.ImageFactory;
import jp.quatenex.lineplay.android.opengl.image.Texture;

public class TextureFactory
{
	/**
	 * Passed to every Texture created here and to the ImageFactory built in the constructor.
	 */
	protected GLRenderer mRenderer;
	protected ImageFactory mImageFactory;

	/**
	 * sampleSize is forwarded to the image factory's asset loader; the other asset overloads do
	 * not pass one.
	 */
	public Texture createFromAsset(Context context, String assetFilePath, int sampleSize)
	{
		return new Texture(mRenderer, mImageFactory.createFromAsset(context, assetFilePath, sampleSize));
	}

	public Texture createFromAsset(Context context, String assetFilePath)
	{
		return new Texture(mRenderer, mImageFactory.createFromAsset(context, assetFilePath));
	}

	public Texture createFromFile(Context context, String filePath)
	{
		return new Texture(mRenderer, mImageFactory.createFromFile(context, filePath));
	}

	public Texture createFromResource(Context context, int resId)
	{
		return new Texture(mRenderer, mImageFactory.createFromResource(context, resId));
	}

	public Texture createFromBitamp(Bitmap bitmap)
	{
		return new Texture(mRenderer, mImageFactory.createFromBitmap(bitmap));
	}

	public Texture createFromView(Context context, View v)
	{
		return new Texture(mRenderer, mImageFactory.createFromView(context, v));
	}

	public Texture createFromExternalImage(Image externalImage)
	{
		return new Texture(mRenderer, mImageFactory.createFromExternalImage(externalImage));
	}

	/**
	 * The image is loaded with the plain asset overload, so no sample size applies; the bound is
	 * handed only to the Texture.
	 */
	public Texture createFromAsset(Context context, String assetFilePath, RectF bound)
	{
		return new Texture(mRenderer, mImageFactory.createFromAsset(context, assetFilePath), bound);
	}

	public Texture createFromFile(Context context, String filePath, RectF bound)
	{
		return new Texture(mRenderer, mImageFactory.createFromFile(context, filePath), bound);

	}

	public Texture createFromResource(Context context, int resId, RectF bound)
	{
		return new Texture(mRenderer, mImageFactory.createFromResource(context, resId), bound);
	}

	public Texture createFromBitamp(Bitmap bitmap, RectF bound)
	{
		return new Texture(mRenderer, mImageFactory.createFromBitmap(bitmap), bound);
	}

	public Texture createFromView(Context context, View v, RectF bound)
	{
		return new Texture(mRenderer, mImageFactory.createFromView(context, v), bound);
	}

	public Texture createFromExternalImage(Image image, RectF bound)
	{
		return new Texture(mRenderer, mImageFactory.createFromExternalImage(image), bound);
	}
	
	/**
	 * Looks up an image already known to the factory by id and returns null when there is none;
	 * each call wraps it in a new Texture object.
	 */
	public Texture getExistTexture(String id)
	{
		Image image = mImageFactory.getExistImage(id);
		return (image == null) ? null : new Texture(mRenderer, image);
	}

	/**
	 * Protected, so only the same package or subclasses construct it, and each factory creates its
	 * own ImageFactory for the same renderer.
	 */
	protected TextureFactory(GLRenderer renderer)
	{
		this.mRenderer = renderer;
		this.mImageFactory = new ImageFactory(renderer);
	}
	
	protected void reload(GL10 gl, boolean needPOW2Image)
	{
		mImageFactory.reload(gl, needPOW2Image);
	}
	
	/**
	 * Returns the image factory's result unchanged; what true means is decided there.
	 */
	protected boolean loadQueuedTexture(GL10 gl, boolean needPOW2Image)
	{
		return mImageFactory.loadQueuedImage(gl, needPOW2Image);
	}
	
	protected void releaseAll()
	{
		Log.v("test", "texture factory release");
		mImageFactory.releaseAll();
	}
}
