/*
 * Turns a renderable about a fixed axis from a start angle to an end angle, interpolating
 * linearly. Each frame clears the position's rotation and applies the whole interpolated angle.
 * Any other rotation set on the same position is therefore overwritten.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Vector3F;

public class RotateAnimator extends TimeAnimator {
	
		
	private float mStartAngle, mEndAngle, mDiffAngle;
	private Vector3F mAxis;
	public RotateAnimator() {
		super();
	}

	public RotateAnimator(float startAngle, float endAngle, Vector3F axis) {
		setRotation(startAngle, endAngle, axis);
	}
	public void setRotation(float startAngle, float endAngle, Vector3F axis) {
		mStartAngle = startAngle;
		mEndAngle = endAngle;
		// Stored as end minus start: going from 0 to 90 gives 90, so a fraction of 0.5 rotates by
		// 45.
		mDiffAngle = mEndAngle - mStartAngle;
		mAxis = axis;
		
	}
	@Override
	protected void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		float angle = mDiffAngle * interpolatedTime;
		renderable.getPosition().resetRotation();
		renderable.getPosition().rotate(mStartAngle + angle, mAxis);
	}
	
	@Override
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		renderable.getPosition().resetRotation();
		// The rotation was cleared first, so zero overtime leaves no rotation rather than the last
		// frame's angle.
		if(overTime < 0) {
			renderable.getPosition().rotate(mStartAngle, mAxis);
		} else if(overTime > 0) {
			renderable.getPosition().rotate(mEndAngle, mAxis);
		}
	}
}
