/*
 * Plays a wrapped TimeAnimator forward and then back over twice its duration, using its own copy
 * of TimeAnimator's stepping in doAnimate. The elapsed fraction is interpolated, folded past the
 * wrapped animator's end, doubled and then passed straight to the wrapped onAnimate. The wrapped
 * animator's own timing and interpolator therefore play no part. Start and completion are
 * forwarded to it.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class RoundTripAnimator extends TimeAnimator {
	private TimeAnimator mAnimator;

	public RoundTripAnimator(TimeAnimator animator) {
		mAnimator = animator;
		// The total is read from the wrapped duration once here; later changes should go through
		// setDuration, which also halves the value for the wrapped animator.
		mDuration = mAnimator.getDuration() * 2;
	}

	@Override
	public void onStart(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onStart(renderer, renderable, overTime);
		mAnimator.onStart(renderer, renderable, overTime);
	}

	@Override
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		if (overTime > 0) {
			// Positive overtime means the return leg finished, so the sign is flipped to make the
			// wrapped animator snap to its start; a backward finish also ends at the start.
			mAnimator.onComplete(renderer, renderable, -overTime);
		} else if (overTime < 0) {
			mAnimator.onComplete(renderer, renderable, overTime);
		}
	}

	@Override
	protected void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		// this method is not used
	}
	
	@Override
	public synchronized void setDuration(long duration) {
		mDuration = duration;
		// Integer halving drops an odd unit: 1001 gives 500.
		mAnimator.setDuration(duration / 2);
	}
	@Override
	public long getDuration() {
		return mDuration;
	}
	
	@Override
	public synchronized long doAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		long leftTime = 0;
		// running state
		if (mState == STATE_RUNNING) {
			if (mIsFoward) {
				leftTime = diffTime;
			} else {
				leftTime = -diffTime;
			}
		}

		// An offset queued on this animator is applied once, whether running or paused, then
		// cleared.
		leftTime += mQueryedOffset;
		mQueryedOffset = 0l;

		// On the first call after a start, state is saved and onStart runs before the zero check,
		// so even a start with no elapsed time initialises the wrapped animator.
		if (mIsStartedNow) {
			saveState(renderable);
			onStart(renderer, renderable, leftTime);
			mIsStartedNow = false;
		}

		if (leftTime == 0) {
			return 0;
		}

		mElapsedTime += leftTime;

		leftTime = 0;

		if (mElapsedTime < 0) {
			leftTime = mElapsedTime;
		}

		if (mElapsedTime > mDuration) {
			leftTime = mElapsedTime - mDuration;
		}

		// With no interpolator and a wrapped duration of 500, elapsed 250 gives 0.25 and then 0.5,
		// while elapsed 750 gives 0.75, folds to 0.25 and also ends at 0.5.
		float interpolatedTime = ((float) mElapsedTime / (float) mDuration);

		if (mInterpolator != null) {
			interpolatedTime = mInterpolator.getInterpolation(interpolatedTime);
		}
		
		
		// The fold is chosen from the raw elapsed time but is applied to the already interpolated
		// value.
		if(mElapsedTime >= mAnimator.mDuration) {
			interpolatedTime = 1.0f - interpolatedTime;
		} 

		interpolatedTime *= 2;
		
		mAnimator.onAnimate(interpolatedTime, renderer, renderable);
		// Running past either end completes this animator, restores the saved renderable state and
		// pauses it; the signed leftover goes back to the caller.
		if (leftTime != 0) {
			onComplete(renderer, renderable, leftTime);
			restoreState(renderable);
			// stopped state
			mState = STATE_PAUSED;
		}
		return leftTime;
	}
	
	
	public TimeAnimator getWrappedAnimator() {
		return mAnimator;
	}
}
