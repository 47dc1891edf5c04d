/*
 * Records one hit found by PhysicalWorld.detectCollision: the moving object, the object it meets,
 * the hit time t, and its own copy of the contact normal, so the caller may reuse its vector.
 */
package jp.quatenex.lineplay.android.opengl.physics;

import jp.quatenex.lineplay.android.opengl.math.Vector2F;

public class Collision {

	public PhysicalObj srcObj;
	public PhysicalObj dstObj;
	public float t;
	public Vector2F normal = new Vector2F();
	
	public Collision(PhysicalObj srcObj, PhysicalObj dstObj, float t, Vector2F normal){
		this.srcObj = srcObj;
		this.dstObj = dstObj;
		this.t = t;
		this.normal.copyFrom(normal);
	}
	
	
}
