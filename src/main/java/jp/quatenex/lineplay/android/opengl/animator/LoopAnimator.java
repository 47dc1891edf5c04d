/*
 * Replays a wrapped TimeAnimator repeatedly, restarting it whenever a pass returns leftover time
 * and feeding that leftover into the next pass in the same frame. It always returns 0, so it never
 * finishes on its own. Looping stops only when the renderable's animator is no longer this running
 * instance.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class LoopAnimator extends Animator {
	private TimeAnimator mAnimator;
	
	public LoopAnimator(TimeAnimator animator) {
		mAnimator = animator;
	}

	@Override
	public void onStart(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onStart(renderer, renderable, overTime);
		mAnimator.start();
	}

	@Override
	public long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		long leftTime = diffTime;
		while (true) {
			leftTime = mAnimator.doAnimate(leftTime, renderer, renderable);
			// Animator changed!
			Animator animator = renderable.getAnimator();
			// Without this check, a callback that swapped or stopped the renderable's animator
			// during the pass would still be followed by another restart.
			if (animator != null && animator == this && animator.isRunning()) {
				if (leftTime == 0) {
					break;
				}
				
				if(leftTime > 0) {
					mAnimator.start();
				} else if(leftTime < 0) {
					mAnimator.start();
					// A backward finish restarts the wrapped animator and offsets it by its full
					// duration, placing it at its end.
					mAnimator.offsetFromCurrent(mAnimator.getDuration());
					leftTime = -leftTime;
				}
			} else {
				break;
			}
		}
		return 0;
	}
	
	public TimeAnimator getWrappedAnimator() {
		return mAnimator;
	}
}
