/*
 * Drives a subclass over a fixed duration: signed frame times accumulate into an elapsed time,
 * which is mapped to a 0..1 fraction, optionally reshaped by an interpolator, and passed to
 * onAnimate(float). Leaving the range in either direction returns the overshoot, which acts as the
 * completion signal.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import android.view.animation.Interpolator;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public abstract class TimeAnimator extends Animator {
	protected Interpolator mInterpolator;
	protected long mElapsedTime;
	protected long mDuration = 1000;
	
	public final void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}
	
	synchronized public void setDuration(long time) {
		mDuration = time;
	}
	
	public long getDuration() {
		return mDuration;
	}
	
	public final synchronized void startReverse() {
		// start() resets the direction to forward, so the reversal must follow it; the queued
		// duration is applied after onStart zeroes the elapsed time, which puts playback at the
		// end.
		start();
		offsetFromCurrent(mDuration);
		setDirection(false);
	}

	
	@Override
	public void onStart(GLRenderer renderer, Renderable renderable, long diffTime) {
		super.onStart(renderer, renderable, diffTime);
		mElapsedTime = 0;
	}
	
	public final synchronized long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		
		long overTime = 0;
		mElapsedTime += diffTime;
		
		if (mElapsedTime < 0) {
			overTime = mElapsedTime;
		} else if (mElapsedTime > mDuration) {
			// With duration 1000, elapsed 900 plus 300 returns 200, and the subclass is not called
			// for this frame.
			overTime = mElapsedTime - mDuration;
		} else {				
			float t = (float)mElapsedTime / mDuration;
			
			if (mInterpolator != null) {
				t = mInterpolator.getInterpolation(t);
			}
			
			onAnimate(t, renderer, renderable);
		}
		
		return overTime;
	}
	
	abstract protected void onAnimate(float t, GLRenderer renderer, Renderable renderable);
	
	public void setOffset(float offset) {
		mElapsedTime = (long)(mDuration * offset);
	}

}
