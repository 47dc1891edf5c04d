/*
 * Plays a list of renderables as frames by swapping the wrapper's single child. An internal
 * FrameAnimator is driven once per update through either itself or a LoopAnimator wrapper. Its
 * callbacks choose the child for the current frame index and forward start, frame and completion
 * events to an optional listener. Frames must be added before playback, because the frame count is
 * read when the animator starts.
 */
package jp.quatenex.lineplay.android.opengl.renderables;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.animator.FrameAnimator;
import jp.quatenex.lineplay.android.opengl.animator.LoopAnimator;
import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.core.RenderableWrapper;

public class FrameAnimation extends RenderableWrapper {
	/**
	 * Inner class so its callbacks can reach mFrameList and the listener of the enclosing
	 * instance.
	 */
	private class InternalFrameAnimator extends FrameAnimator {
		@Override
		public void onStart(GLRenderer renderer, Renderable target, long diffTime) {
			super.onStart(renderer, target, diffTime);
			
			// The frame count is taken at start time, so frames added later are ignored until the
			// next start. An empty list leaves the current child as it was.
			int frameCount = mFrameList.size();
			setFrameCount(frameCount);
			if (frameCount > 0) {
				setChild(mFrameList.get(0));
			}
			
			if (mAnimationListener != null) {
				mAnimationListener.onStart(renderer, FrameAnimation.this, diffTime);
			}
		}

		@Override
		protected void onAnimate(int frameIndex, GLRenderer renderer, Renderable target) {
			setChild(mFrameList.get(frameIndex));
			if (mAnimationListener != null) {
				mAnimationListener.onAnimate(frameIndex, renderer, FrameAnimation.this);
			}
		}

		@Override
		public void onComplete(GLRenderer renderer, Renderable target, long diffTime) {
			super.onComplete(renderer, target, diffTime);
			
			if (mAnimationListener != null) {
				mAnimationListener.onComplete(renderer, FrameAnimation.this, diffTime);
			}
		}
	}
	
	public interface AnimationListener {
		public void onStart(GLRenderer renderer, FrameAnimation target, long diffTime);
		public void onAnimate(int frame, GLRenderer renderer, FrameAnimation target);
		public void onComplete(GLRenderer renderer, FrameAnimation target, long diffTime);
	}
	
	private AnimationListener mAnimationListener;
	private FrameAnimator mFrameAnimator = new InternalFrameAnimator();
	/**
	 * Points to the plain animator or a LoopAnimator around it; update and stop always act through
	 * this reference.
	 */
	private Animator mFrameAnimatorWrapper;
	protected ArrayList<Renderable> mFrameList = new ArrayList<Renderable>();
	
	public FrameAnimation() {
		mFrameAnimatorWrapper = mFrameAnimator;
	}
	
	public synchronized void addFrame(Renderable frame) {
		mFrameList.add(frame);
	}
	
	public int getFrameCount() {
		return mFrameList.size();
	}
	
	public Renderable getFrameRenderable(int index) {
		return mFrameList.get(index);
	}
	
	public synchronized void startAnimationOnce() {
		// Dropping any loop wrapper makes the next playback finish after one pass.
		mFrameAnimatorWrapper = mFrameAnimator;
		mFrameAnimatorWrapper.start();
	}
	
	public synchronized void startAnimationLoop() {
		// A new LoopAnimator wraps the same inner animator, so frame state and duration carry
		// over.
		mFrameAnimatorWrapper = new LoopAnimator(mFrameAnimator);
		mFrameAnimatorWrapper.start();
	}
	
	/**
	 * The count is set before the index so the index has the current list size to work with. An
	 * index outside the list makes get throw.
	 */
	public synchronized void setCurrentFrameIndex(int index) {
		mFrameAnimator.setFrameCount(mFrameList.size());
		mFrameAnimator.setCurrentFrameIndex(index);
		setChild(mFrameList.get(index));
	}

	public synchronized int getCurrentFrameIndex() {
		return mFrameAnimator.getCurrentFrameIndex();
	}
	
	/**
	 * Pauses the current wrapper, whether it is the plain or the looping one.
	 */
	public void stop() {
		mFrameAnimatorWrapper.pause();
	}
	
	public synchronized void setDuration(long msDuration) {
		mFrameAnimator.setDuration(msDuration);
	}
	
	public synchronized void setAnimationListener(AnimationListener animationListener) {
		mAnimationListener = animationListener;
	}
	
	public boolean isRunning() {
		return mFrameAnimator.isRunning();
	}
	
	@Override
	public synchronized FrameAnimation clone() {
		FrameAnimation frameAnimation = new FrameAnimation();
		frameAnimation.copyFrom(this);
		return frameAnimation;
	}
	
	// this method is for clone
	protected synchronized void copyFrom(FrameAnimation frameAnimation) {
		super.copyFrom(frameAnimation);
		
		ArrayList<Renderable> frameList = frameAnimation.mFrameList;
		// Only the duration and cloned frames are copied; the listener and the loop or once mode
		// are not.
		mFrameAnimator.setDuration(frameAnimation.mFrameAnimator.getDuration());
		
		int frameCount = frameList.size();
		for (int i = 0; i < frameCount; ++i) {
			Renderable clonedFrame = frameList.get(i).clone();
			mFrameList.add(clonedFrame);
		}
	}
	
	@Override
	protected synchronized void update(GL10 gl, GLRenderer renderer, long diffTime) {
		// Animation runs first, so the child has already been switched for this tick when
		// super.update runs.
		mFrameAnimatorWrapper.doAnimate(diffTime, renderer, this);
		super.update(gl, renderer, diffTime);
	}
}
