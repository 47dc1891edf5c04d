package jp.quatenex.lineplay.android.opengl.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.meshes.ImmRectangleMesh;
import jp.quatenex.lineplay.android.opengl.meshes.RectangleMesh;

public class RectangleMeshFactory {
	private static final int DEFAULT_MAKE_TEXTURE_COUNT_PER_FRAME = 100;
	/**
	 * Caps uploads per loadQueuedMesh call, spreading them across frames.
	 */
	private static int sNumOfMakeMeshCount = DEFAULT_MAKE_TEXTURE_COUNT_PER_FRAME;

	/**
	 * key is mesh's width and height
	 */
	private Map<String, ImmRectangleMesh> mCachedMeshMap = new HashMap<String, ImmRectangleMesh>();

	/**
	 * meshes already loaded
	 */
	private Queue<ImmRectangleMesh> mGeneratedImageList = new ConcurrentLinkedQueue<ImmRectangleMesh>();
	
	private GLRenderer mRenderer;
	
/* meshes waiting to be loaded */
	private Queue<ImmRectangleMesh> mQueryedMeshQueue = new ConcurrentLinkedQueue<ImmRectangleMesh>();
	
	public RectangleMesh createMesh(float width, float height, int texAlign) {
		ImmRectangleMesh tmpMesh = new ImmRectangleMesh(width, height, texAlign);
		ImmRectangleMesh retMesh = checkCache(tmpMesh);
		return retMesh;
	}

	protected RectangleMeshFactory(GLRenderer renderer) {
		mRenderer = renderer;
	}

	/**
	 * call when context is recreated
	 */
	protected void reload(GL10 gl) {
		for (Iterator<ImmRectangleMesh> itr = mGeneratedImageList.iterator(); itr.hasNext();) {
			ImmRectangleMesh img = itr.next();
			if (img != null) {
				// Buffer ids from the previous context no longer refer to anything, so each mesh
				// uploads again; one that fails loses its vertex data and goes back to the pending
				// queue.
				img.mBufferID = null;
				if (!img.loadMesh(gl)) {
					img.mVertexBuffer = null;
					mQueryedMeshQueue.add(img);
					itr.remove();
				}
			}
		}
	}

	/**
	 * load queued meshes, at most sNumOfMakeMeshCount per call
	 */
	protected void loadQueuedMesh(GL10 gl) {
		// A failed mesh is re-added at the tail, so it is retried on a later call and retries
		// count toward the cap.
		for (int i = 0; i < sNumOfMakeMeshCount && !mQueryedMeshQueue.isEmpty(); ++i) {
			ImmRectangleMesh img = mQueryedMeshQueue.poll();
			if (img != null) {
				if (img.loadMesh(gl)) {
					mGeneratedImageList.add(img);
				} else {
					// add again. this will make slow.
					mQueryedMeshQueue.add(img);
				}
			}
		}
	}

	/**
	 * check mesh is cached or not. if cached, return cached mesh instance.
	 */
	private synchronized ImmRectangleMesh checkCache(ImmRectangleMesh mesh) {
		// texAlign is not part of the key, so meshes differing only in texAlign share one
		// instance.
		String meshKey = "" + mesh.getWidth() + "x" + mesh.getHeight();
		ImmRectangleMesh cachedMesh = mCachedMeshMap.get(meshKey);
		if (cachedMesh == null) {
			mCachedMeshMap.put(meshKey, mesh);
			// The returned mesh is only queued; it is uploaded later by loadQueuedMesh on the GL
			// thread.
			mQueryedMeshQueue.add(mesh);
			cachedMesh = mesh;
		}
		return cachedMesh;
	}

	protected synchronized void removeImageFromCache(ImmRectangleMesh image) {
		mCachedMeshMap.values().remove(image);
		mGeneratedImageList.remove(image);
		mQueryedMeshQueue.remove(image);
	}

}
