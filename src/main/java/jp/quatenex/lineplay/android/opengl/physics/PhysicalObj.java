/*
 * Base state for a simulated body: velocity, weight and elasticity (both defaulting to 1), and an
 * arbitrary linked object. Subclasses receive transform matrices through applyTransition.
 */
package jp.quatenex.lineplay.android.opengl.physics;

import jp.quatenex.lineplay.android.opengl.math.Matrix4F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;

public abstract class PhysicalObj {

	protected Object mObject;
	
	protected Vector2F mVelocity = new Vector2F();
	protected float mWeight = 1.0f;
	protected float mElasticity = 1.0f;
	
	public void setLinkedObject(Object object) {
		mObject = object;
	}
	
	/**
	 * Keeps the caller's vector itself, so collision response later rewrites that object in place.
	 */
	public void setVelocity(Vector2F velocity) {
		mVelocity = velocity;
	}
	
	public void setElasticity(float elasticity) {
		mElasticity = elasticity;
	}
	
	public void setWeight(float weight) {
		mWeight = weight;
	}
	
	public Object getLinkedObject() {
		return mObject;
	}
	
	public float getElasticity() {
		return mElasticity;
	}
	
	public float getWeight() {
		return mWeight;
	}
	
	public Vector2F getVelocity() {
		return mVelocity;
	}
	
	protected abstract void applyTransition(Matrix4F transition);
}
