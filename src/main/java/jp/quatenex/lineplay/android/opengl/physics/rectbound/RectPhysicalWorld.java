/*
 * Specialises PhysicalWorld to rectangle bounds. It creates bodies through RectPhysicalObjCreator
 * and refreshes each body from its linked renderable's matrix chain. Overlap and swept-collision
 * queries are handed to CollisionDetector with the current bounds.
 */
package jp.quatenex.lineplay.android.opengl.physics.rectbound;

import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Matrix4F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;
import jp.quatenex.lineplay.android.opengl.physics.CollisionDetector;
import jp.quatenex.lineplay.android.opengl.physics.PhysicalWorld;

public class RectPhysicalWorld extends PhysicalWorld<RectPhysicalObj> {
	private Vector2F mTemp = new Vector2F();
	
	@Override
	public RectPhysicalObj makePhysicalObj(Renderable renderable) {
		return RectPhysicalObjCreator.createRectPhysicalObj(renderable);
	}
	
	@Override
	public void updatePhysicalObj(RectPhysicalObj physicalObj) {
		// The cast relies on the linked object being a Renderable, which createRectPhysicalObj
		// always sets.
		Renderable renderable = (Renderable) physicalObj.getLinkedObject();
		applyTransitionToPhysicalObj(physicalObj, renderable);
	}
	
	@Override
	public boolean intersection(RectPhysicalObj physicalObj1, RectPhysicalObj physicalObj2) {
		return CollisionDetector.detect(physicalObj1.mRectBound, physicalObj2.mRectBound);
	}
	
	@Override
	public float detectCollision(RectPhysicalObj physicalObj1, RectPhysicalObj physicalObj2, Vector2F outNormal) {
		// Relative velocity of the first body as seen from the second; for example, (3, 0) minus
		// (1, 0) gives (2, 0). mTemp is reused on every call.
		mTemp.copyFrom(physicalObj1.getVelocity());
		mTemp.minus(physicalObj2.getVelocity());
		
		return CollisionDetector.detect(physicalObj1.mRectBound,
											physicalObj2.mRectBound,
											mTemp,
											outNormal);
	}

	/**
	 * Combines the chain's matrices root first (root * ... * parent * own), so the renderable's own
	 * matrix acts on the box first, and applies the product once.
	 */
	private static void applyTransitionToPhysicalObj(RectPhysicalObj physicalObj, Renderable renderable) {
		// The clone keeps multifly from changing the renderable's own stored matrix.
		Matrix4F transition = renderable.getPosition().mMatrix.clone();
		for (Renderable parent = renderable.getParent(); parent != null; parent = parent.getParent()) {
			transition.multifly(parent.getPosition().mMatrix);
		}
		
		physicalObj.applyTransition(transition);
	}
}
