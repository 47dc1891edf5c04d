/*
 * Moves a renderable by a set total offset over the duration, applying only each frame's change so
 * that other changes to the same position are kept.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class TranslateAnimator extends TimeAnimator {
	private float mDiffX;
	private float mDiffY;
	private float mElapsedX;
	private float mElapsedY;
	
	
	public TranslateAnimator() {
	}
	
	public TranslateAnimator(float x, float y) {
		setTranslate(x, y);
	}
	
	synchronized public void setTranslate(float diffX, float diffY) {
		 mDiffX = diffX;
		 mDiffY = diffY;
	}
	
	
	@Override
	synchronized protected void onAnimate(float t, GLRenderer renderer, Renderable renderable) {
		// With diffX 100, t 0.3 and then 0.5 moves 30 and then 20; a falling t in reverse gives
		// negative steps.
		float dx = mDiffX * t - mElapsedX;
		float dy = mDiffY * t - mElapsedY;
		
		renderable.getPosition().translate(dx, dy);
		
		mElapsedX += dx;
		mElapsedY += dy;
	}
	
	@Override
	public void onStart(GLRenderer renderer, Renderable renderable, long diffTime) {
		super.onStart(renderer, renderable, diffTime);
		mElapsedX = 0;
		mElapsedY = 0;
	}
	
	@Override
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		
		// A positive overtime ran past the end, so the remaining distance is added; a negative one
		// ran back past the start, so everything applied so far is undone.
		if (overTime > 0) {
			float dx = mDiffX - mElapsedX;
			float dy = mDiffY - mElapsedY;
			
			renderable.getPosition().translate(dx, dy);
		} else {
			renderable.getPosition().translate(-mElapsedX, -mElapsedY);	
		}
	}

}
