/*
 * Shares rectangle meshes by size and uploads them to GL in batches. createMesh returns the cached
 * mesh for a width and height if one exists. Otherwise it caches the new mesh and puts it on the
 * waiting queue. loadQueuedMesh then moves up to sNumOfMakeMeshCount meshes per call from that
 * queue into the loaded list. reload re-uploads the loaded list after the context is recreated and
 * sends failures back to the queue, while removeMeshFromCache drops a mesh from all three
 * collections.
 */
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
	private static final int DEFAULT_MAKE_MESH_COUNT_PER_FRAME = 100;
	/**
	 * Static, so every factory shares this per-call load budget.
	 */
	private static int sNumOfMakeMeshCount = DEFAULT_MAKE_MESH_COUNT_PER_FRAME;

	/**
	 * key is mesh's width and height
	 */
	private Map<String, ImmRectangleMesh> mCachedMeshMap = new HashMap<String, ImmRectangleMesh>();

	/**
	 * meshes already loaded
	 */
	private Queue<ImmRectangleMesh> mGeneratedMeshList = new ConcurrentLinkedQueue<ImmRectangleMesh>();
	
	private GLRenderer mRenderer;
	
/* meshes waiting to be loaded */
	private Queue<ImmRectangleMesh> mQueryedMeshQueue = new ConcurrentLinkedQueue<ImmRectangleMesh>();
	
	public RectangleMesh createMesh(float width, float height, int texAlign) {
		// The new mesh is built even when a cached one of the same size is returned. The cache key
		// comes only from getWidth and getHeight.
		ImmRectangleMesh tmpMesh = new ImmRectangleMesh(width, height, texAlign);
		return checkCache(tmpMesh);
	}

	protected RectangleMeshFactory(GLRenderer renderer) {
		mRenderer = renderer;
	}

	/**
	 * call when context is recreated
	 */
	protected void reload(GL10 gl) {
		for (Iterator<ImmRectangleMesh> itr = mGeneratedMeshList.iterator(); itr.hasNext();) {
			ImmRectangleMesh mesh = itr.next();
			if (mesh != null) {
				// Old buffer ids belong to the lost context, so they are cleared before loadMesh.
				// A mesh that fails also drops its vertex buffer and goes back to the waiting
				// queue, removed through the iterator.
				mesh.mBufferID = null;
				if (!mesh.loadMesh(gl)) {
					mesh.mVertexBuffer = null;
					mQueryedMeshQueue.add(mesh);
					itr.remove();
				}
			}
		}
	}

	/**
	 * load queued meshes, at most sNumOfMakeMeshCount per call
	 */
	protected void loadQueuedMesh(GL10 gl) {
		// Each pass spends one unit of the budget, even when the mesh fails. A failed mesh goes
		// back to the tail and may be polled again within the same call if the queue is short.
		for (int i = 0; i < sNumOfMakeMeshCount && !mQueryedMeshQueue.isEmpty(); ++i) {
			ImmRectangleMesh mesh = mQueryedMeshQueue.poll();
			if (mesh != null) {
				if (mesh.loadMesh(gl)) {
					mGeneratedMeshList.add(mesh);
				} else {
					// add again. this will make slow.
					mQueryedMeshQueue.add(mesh);
				}
			}
		}
	}

	/**
	 * check mesh is cached or not. if cached, return cached mesh instance.
	 */
	private synchronized ImmRectangleMesh checkCache(ImmRectangleMesh mesh) {
		// Width and height joined by "x" form the key, so meshes of equal size resolve to one
		// instance.
		String meshKey = "" + mesh.getWidth() + "x" + mesh.getHeight();
		ImmRectangleMesh cachedMesh = mCachedMeshMap.get(meshKey);
		if (cachedMesh == null) {
			mCachedMeshMap.put(meshKey, mesh);
			mQueryedMeshQueue.add(mesh);
			cachedMesh = mesh;
		}
		return cachedMesh;
	}

	protected synchronized void removeMeshFromCache(ImmRectangleMesh mesh) {
		// Removing from the values view deletes the first matching entry from the map itself.
		mCachedMeshMap.values().remove(mesh);
		mGeneratedMeshList.remove(mesh);
		mQueryedMeshQueue.remove(mesh);
	}

}
