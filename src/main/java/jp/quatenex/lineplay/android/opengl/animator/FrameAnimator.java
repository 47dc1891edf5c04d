/*
 * Turns the TimeAnimator's interpolated fraction into a whole frame index and hands it to the
 * subclass's int overload of onAnimate. The frame count must be set before the animation runs. The
 * index restarts at 0 on start and can be moved by setting the elapsed time to a frame's
 * beginning.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public abstract class FrameAnimator extends TimeAnimator {

	private int mFrameCount;

	private int mCurrentFrameIndex = 0;

	public FrameAnimator() {
	}

	/**
	 * Sets the number of frames spread over the duration.
	 * @param count
	 */
	public final synchronized void setFrameCount(int count) {
		mFrameCount = count;
	}
	
	/**
	 * Moves the elapsed time to the start of the requested frame index.
	 * 
	 * @param frameIndex
	 */
	public final synchronized void setCurrentFrameIndex(int frameIndex) {
		// Integer division sets the frame length: a duration of 1000 with 3 frames gives 333, so
		// frame 2 starts at 666; a frame count of 0 makes this throw ArithmeticException.
		mElapsedTime = mDuration / mFrameCount * frameIndex;
		mCurrentFrameIndex = frameIndex;
	}
	public final synchronized int getCurrentFrameIndex() {
		return mCurrentFrameIndex;
	}
	
	@Override
	public synchronized void onStart(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onStart(renderer, renderable, overTime);
		mCurrentFrameIndex = 0;
	}

	@Override
	protected final synchronized void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		// Truncation picks the frame: with 10 frames, 0.35 gives 3, and exactly 1.0 gives 10,
		// which the clamp below turns into 9.
		mCurrentFrameIndex =  (int) (mFrameCount * interpolatedTime);
		if (mCurrentFrameIndex >= mFrameCount) {
			mCurrentFrameIndex = mFrameCount - 1;
		}
		// Also catches a frame count of 0, where the upper clamp yields -1, and fractions below 0
		// from an undershooting interpolator.
		if(mCurrentFrameIndex < 0) {
			mCurrentFrameIndex = 0;
		}
		onAnimate(mCurrentFrameIndex, renderer, renderable);
	}

	protected abstract void onAnimate(int index, GLRenderer renderer, Renderable renderable);

}
