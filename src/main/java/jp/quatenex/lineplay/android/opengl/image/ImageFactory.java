/*
 * Caches images by cache id and queues their texture uploads and deletions. Each create method
 * builds a new Image and passes it to checkCache. checkCache returns the image already cached
 * under that id, or else stores the new one and queues it for upload. loadQueuedImage, given a GL
 * context, uploads up to sNumOfMakeImageCount images per call. It moves successes to
 * mGeneratedImageList and queues failures again. reload uploads the generated images again.
 * release and releaseForce queue renderer tasks that remove an image from the cache and lists and
 * delete its texture. release does this only once the reference count falls to zero or less.
 */
package jp.quatenex.lineplay.android.opengl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;

public class ImageFactory {
	private static final int DEFAULT_MAKE_TEXTURE_COUNT_PER_FRAME = 100;
	/**
	 * Static, so setNumOfMakeImageCountOnce changes the per-call upload limit for every factory.
	 */
	private static int	sNumOfMakeImageCount = DEFAULT_MAKE_TEXTURE_COUNT_PER_FRAME;

	/**
	 * Keyed by getCacheId, so at most one image is held per id.
	 */
	private Map<String, Image> mCachedImageMap = new HashMap<String, Image>();
	/**
	 * Images with an uploaded texture, which reload and releaseAll go over.
	 */
	private Queue<Image> mGeneratedImageList = new ConcurrentLinkedQueue<Image>();
	/**
	 * Images waiting for upload, which loadQueuedImage takes from.
	 */
	private Queue<Image> mQueryedImageQueue = new ConcurrentLinkedQueue<Image>();

	private GLRenderer mRenderer;

	public ImageFactory(GLRenderer renderer) {
		mRenderer = renderer;
	}

	public synchronized Image getExistImage(String id) {
		return mCachedImageMap.get(id);
	}

	public synchronized Image createFromAsset(Context context,
			String assetFilePath, int SampleSize) {
		// If an image with the same id is already cached, this new instance is dropped and the
		// cached one is returned. No reference is added here.
		Image image = new AssetImage(context, assetFilePath, SampleSize);

		return checkCache(image);
	}

	public synchronized Image createFromAsset(Context context,
			String assetFilePath) {
		Image image = new AssetImage(context, assetFilePath);

		return checkCache(image);
	}

	public synchronized Image createFromBitmap(Bitmap bitmap) {
		Image image = new BitmapImage(bitmap);

		return checkCache(image);
	}

	public synchronized Image createFromFile(Context context, String filePath) {
		Image image = new FileImage(context, filePath);

		return checkCache(image);
	}

	public synchronized Image createFromResource(Context context, int resId) {
		Image image = new ResourceImage(context, resId);

		return checkCache(image);
	}

	public synchronized Image createFromView(Context context, View view) {
		Image image = new ViewImage(context, view);

		return checkCache(image);
	}

	public synchronized Image createFromExternalImage(Image image) {
		return checkCache(image);
	}

	public synchronized void setNumOfMakeImageCountOnce(int num) {
		sNumOfMakeImageCount = num;
	}

	public synchronized boolean loadQueuedImage(GL10 gl, boolean needPow2Image) {
		// Returns true only when the queue is empty within the limit. Example: with a limit of 100
		// and 150 queued images, the first call uploads 100 and returns false, and the next
		// uploads 50 and returns true. A failing image put back in the queue also uses up
		// iterations.
		for (int i = 0; i < sNumOfMakeImageCount; i++) {
			if (mQueryedImageQueue.isEmpty()) {
				return true;
			}

			Image image = mQueryedImageQueue.poll();

			if (image != null) {
				if (image.loadImage(gl, needPow2Image)) {
					mGeneratedImageList.add(image);
				} else {
					// Putting the failed image at the tail lets the other queued images try before
					// it comes up again.
					mQueryedImageQueue.add(image);
				}
			}
		}

		return false;
	}

	public synchronized void reload(GL10 gl, boolean needPow2Image) {
		Iterator<Image> itr = mGeneratedImageList.iterator();

		while (itr.hasNext()) {
			Image image = itr.next();

			// Each image gets a newly generated texture name that replaces mTexID. An image whose
			// bitmap cannot be fetched goes back to the upload queue as not loaded.
			if (image != null && !image.loadImage(gl, needPow2Image)) {
				image.mTexID = Image.IMAGE_NOT_LOADED;
				mQueryedImageQueue.add(image);
				// The concurrent queue's iterator allows removing the current image while
				// iterating.
				itr.remove();
			}
		}
	}

	public synchronized void release(final Image image) {
		// Renderer側のタスクとして登録
		mRenderer.runTask(new GLRenderer.QueuedTask() {

			@Override
			public void onTask(GLRenderer renderer, GL10 gl) {
				// The task runs later, outside the synchronized release call, so it takes the
				// factory lock again before changing shared state.
				synchronized (ImageFactory.this) {
					// The count is lowered when the task runs, not when release is called.
					image.mRefCount--;

					if (image.mRefCount <= 0) {
						int texId = image.mTexID;

						// An image that was never uploaded is only taken off the upload queue and the cache.
						if (texId == Image.IMAGE_NOT_LOADED) {
							mCachedImageMap.remove(image.getCacheId());
							mQueryedImageQueue.remove(image);
						} else {
							mCachedImageMap.remove(image.getCacheId());
							mGeneratedImageList.remove(image);
							image.deleteImageFromGL(gl);
						}
					}

					// The bitmap is released whether or not the count reached zero.
					image.releaseBitmap();
				}
			}

		});
	}

	public synchronized void releaseForce(final Image image) {
		// Renderer側のタスクとして登録
		mRenderer.runTask(new GLRenderer.QueuedTask() {

			@Override
			public void onTask(GLRenderer renderer, GL10 gl) {
				synchronized (ImageFactory.this) {
					// Removes and deletes the image no matter what its reference count is.
					int texId = image.mTexID;

					if (texId == Image.IMAGE_NOT_LOADED) {
						mCachedImageMap.remove(image.getCacheId());
						mQueryedImageQueue.remove(image);
					} else {
						mCachedImageMap.remove(image.getCacheId());
						mGeneratedImageList.remove(image);
						image.deleteImageFromGL(gl);
					}

					image.releaseBitmap();
				}
			}

		});
	}

	public synchronized void releaseAll() {
		// Queued images have no texture, so they only lose their bitmaps as the queue empties.
		while (!mQueryedImageQueue.isEmpty()) {
			Image image = mQueryedImageQueue.poll();

			if (image != null) {
				image.releaseBitmap();
			}
		}

		Iterator<Image> itr = mGeneratedImageList.iterator();

		while (itr.hasNext()) {
			Image image = itr.next();

			if (image != null) {
				// Each image is handed to a force-release task that runs later. The list and map
				// are cleared at once, but texture deletion still happens when those tasks run.
				image.releaseForce(mRenderer);
			}
		}

		mGeneratedImageList.clear();
		mCachedImageMap.clear();
	}

	protected synchronized void removeImageFromCache(Image image) {
		mCachedImageMap.remove(image.getCacheId());
		mGeneratedImageList.remove(image);
		mQueryedImageQueue.remove(image);
	}

	private synchronized Image checkCache(Image image) {
		// For a duplicate id the argument is not stored. With createFromExternalImage, the image
		// returned can differ from the one passed in.
		Image retImage = mCachedImageMap.get(image.getCacheId());

		if (retImage == null) {
			mCachedImageMap.put(image.getCacheId(), image);
			mQueryedImageQueue.add(image);
			retImage = image;
		}

		return retImage;
	}

}
