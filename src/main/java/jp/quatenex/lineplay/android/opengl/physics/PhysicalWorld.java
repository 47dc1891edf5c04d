/*
 * Keeps a list of bodies and finds, for one of them, the nearest collision among the others;
 * subclasses supply shape-specific creation, update, collision time and intersection.
 * detectCollision(T) asks the subclass for t and a normal against each other body and wraps the
 * smallest in a Collision. calcAfterVelocity then passes that t and normal to CollisionDetector,
 * which rewrites both bodies' velocity vectors. Adding, removing and scanning are synchronized on
 * the world.
 */
package jp.quatenex.lineplay.android.opengl.physics;

import java.util.ArrayList;

import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;

public abstract class PhysicalWorld<T extends PhysicalObj> {

	private ArrayList<T> mPhysicalObjList = new ArrayList<T>();
	
	private Vector2F mTemp = new Vector2F();
	private Vector2F mTemp2 = new Vector2F();
	
	public abstract T makePhysicalObj(Renderable renderable);
	
	public abstract void updatePhysicalObj(T physicalObj);
	
	public abstract float detectCollision(T src, T dst, Vector2F normal);
	 
	public abstract boolean intersection(T src, T dst);
	
	
	/**
	 * Returns null when no body gives a t below infinity; an equal t later in the list does not
	 * replace the earlier one.
	 */
	public synchronized Collision detectCollision(T obj) {

		int size = mPhysicalObjList.size();
		float minT = Float.POSITIVE_INFINITY;
		int collisionObjIndex = -1;
		
		for(int i = 0; i < size; ++i) {
			T dstObj = mPhysicalObjList.get(i);
			if (obj == dstObj) { 
				continue; 
			}
			
			float t= detectCollision(obj, dstObj, mTemp);
			if(minT > t) {
				minT = t;
				collisionObjIndex = i;
				// Copied because the next subclass call overwrites mTemp.
				mTemp2.copyFrom(mTemp);
			}
		}
		
		if(collisionObjIndex != -1) {
			return new Collision(obj, mPhysicalObjList.get(collisionObjIndex), minT, mTemp2);
		} else {
			return null;
		}
		
	}
	

	public synchronized void addPhysicalObj(T physicalObj) {
		mPhysicalObjList.add(physicalObj);
	}
	
	public synchronized void removePhysicalObj(T physicalObj) {
		mPhysicalObjList.remove(physicalObj);
	}
	
	
	public void calcAfterVelocity(T src, T dst, float t, Vector2F normal, float onPixelSize) {
		CollisionDetector.calcVelocityAfterCollision(t, normal, onPixelSize,
				src.getVelocity(), 
				dst.getVelocity(), 
				src.getElasticity(), 
				dst.getElasticity(), 
				src.getWeight(), 
				dst.getWeight());
	}
	
	
	/**
	 * Recurses to the root first, so the ancestors' transforms are applied before the renderable's
	 * own.
	 */
	private static void applyTransitionToPhysicalObj(PhysicalObj obj, Renderable renderable) {
		Renderable parent = renderable.getParent();
		if(parent != null) {
			applyTransitionToPhysicalObj(obj, parent);
		}
		
		obj.applyTransition(renderable.getPosition().mMatrix);
	}
}
