/*
 * Runs a wrapped TimeAnimator for a fixed number of passes, restarting it each time a pass ends
 * and carrying the leftover into the next pass. Until the count is reached the method returns 0.
 * Once it is reached, the final leftover is returned with its sign so a parent can continue from
 * it.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class RepeatAnimator extends Animator {
	private int mRepeatCount;
	private TimeAnimator mAnimator;
	private int mCurrentRepeatCount;
	
	public RepeatAnimator(TimeAnimator animator, int repeatCount) {
		mAnimator = animator;
		mRepeatCount = repeatCount;
	}
	
	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
	}

	@Override
	public void onStart(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onStart(renderer, renderable, overTime);
		mAnimator.start();
		// Resetting the count here makes each start of this animator run all the passes again.
		mCurrentRepeatCount = 0;
	}

	@Override
	public long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		long left = mAnimator.doAnimate(diffTime, renderer, renderable);
		
		while(left != 0) {
			if(left > 0) {
				mCurrentRepeatCount++;
				// A pass counts when it finishes in either direction, so a repeat count of 0 or 1
				// returns after the first finished pass.
				if(mCurrentRepeatCount >= mRepeatCount) {
					return left;
				}
			
				mAnimator.start();
				// Leftover from the finished pass is fed into the next one so no time is lost; its own
				// leftover carries on into further passes.
				left = mAnimator.doAnimate(left, renderer, renderable);
			} else if(left < 0) {
				mCurrentRepeatCount++;
				if(mCurrentRepeatCount >= mRepeatCount) {
					return left;
				}
			
				mAnimator.start();
				// Running backward, the restarted pass is offset by its full duration so it
				// resumes from its end.
				mAnimator.offsetFromCurrent(mAnimator.getDuration());
				left = mAnimator.doAnimate(left, renderer, renderable);
			}
		}
		return 0;
	}
}
