/*
 * Scales a renderable linearly from start X and Y factors to end factors over the TimeAnimator's
 * duration, writing the scale onto the renderable's position each frame. The single-value
 * constructor and setter use the same factor for both axes.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class ScaleAnimator extends TimeAnimator {
	private float mStartXScale, mStartYScale, mEndXScale, mEndYScale, mDiffXScale, mDiffYScale;

	public ScaleAnimator() {
		super();
	}

	public ScaleAnimator(float startScale, float endScale) {
		setScale(startScale, endScale);
	}

	public ScaleAnimator(float startXScale, float startYScale, float endXScale, float endYScale) {
		setScale(startXScale, startYScale, endXScale, endYScale);
	}

	public synchronized void setScale(float startScale, float endScale) {
		setScale(startScale, startScale, endScale, endScale);
	}

	public synchronized void setScale(float startXScale, float startYScale, float endXScale, float endYScale) {
		mStartXScale = startXScale;
		mStartYScale = startYScale;
		mEndXScale = endXScale;
		mEndYScale = endYScale;

		// The per-axis spans are cached so each frame needs one multiply-add: from 1.0 to 2.0 at
		// fraction 0.25, the scale is 1.25.
		mDiffXScale = endXScale - startXScale;
		mDiffYScale = endYScale - startYScale;
	}

	@Override
	protected synchronized void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		renderable.getPosition().setScale(mStartXScale + (mDiffXScale * interpolatedTime),
				mStartYScale + (mDiffYScale * interpolatedTime));
	}
	
	@Override
	public synchronized void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		// Negative overtime snaps back to the start scale and positive overtime to the end scale;
		// zero keeps the last frame's value.
		if(overTime < 0) {
			renderable.getPosition().setScale(mStartXScale, mStartYScale);
		} else if(overTime > 0) {
			renderable.getPosition().setScale(mEndXScale, mEndYScale);
		}		
	}
}
