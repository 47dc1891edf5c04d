/*
 * Plays a list of animators one after another on the same renderable, carrying each child's
 * leftover time into the next. A large time step can therefore cross several children in one
 * frame. Positive leftover moves to the following child and negative leftover to the previous one,
 * so the sequence can run backward. The group returns the leftover that remains when it runs off
 * either end, reverses or pauses.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import java.util.ArrayList;
import java.util.Collection;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class LinearAnimatorGroup extends Animator {
	private ArrayList<Animator> mList = new ArrayList<Animator>();

	private int mCurrentIndex;
	
	private boolean mCanceled = false;
	
	public LinearAnimatorGroup() {
		
	}
	
	public synchronized void add(Animator animator) {
		mList.add(animator);
	}
	
	public synchronized void addAll(Collection<Animator> list) {
		mList.addAll(list);
	}
	
	@Override
	public synchronized void onStart(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onStart(renderer, renderable, overTime);
		mCurrentIndex = 0;
		// The list must not be empty when the group starts, or get(0) throws.
		Animator animator = mList.get(mCurrentIndex);
		animator.start();
	}
	
	/**
	 * Takes effect only when the current child finishes: the group then pauses and returns that
	 * child's leftover instead of moving on.
	 */
	public void pauseAfterCurrentAnimator() {
		mCanceled = true;
	}

	@Override
	public synchronized long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		long leftTime = diffTime;
		Animator animator = mList.get(mCurrentIndex);
		leftTime = animator.doAnimate(leftTime, renderer, renderable);
		
		while(leftTime != 0) {
			if(mCanceled) {
				mCanceled = false;
				pause();
				break;
			}
			
			if(leftTime > 0) {
				mCurrentIndex++;
				if(mList.size() > mCurrentIndex) {
					Animator nextAnimator = mList.get(mCurrentIndex);
					nextAnimator.start();
					leftTime = nextAnimator.doAnimate(leftTime, renderer, renderable);
					// stop when the direction has changed
					if(leftTime < 0) {
						break;
					}
				} else {
					// Past the last child, the index stays at the list size and the forward
					// leftover is returned as the group's finish.
					break;
				}
			} else if(leftTime < 0) {
				mCurrentIndex--;
				if(mCurrentIndex >= 0) {
					Animator nextAnimator = mList.get(mCurrentIndex);
					nextAnimator.start();
					
					leftTime = nextAnimator.doAnimate(leftTime, renderer, renderable);
					// stop when the direction has changed
					if(leftTime > 0) {
						break;
					}
				} else {
					break;
				}
			}
		}
		return leftTime;
	}
}
