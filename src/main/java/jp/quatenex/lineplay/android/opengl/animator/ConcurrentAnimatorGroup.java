/*
 * Runs several animators side by side on the same renderable, giving each one the same time step
 * every frame. The group reports zero while any child still returns zero. Otherwise it reports the
 * largest absolute leftover, so its result is never negative.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import java.util.ArrayList;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class ConcurrentAnimatorGroup extends Animator {
	private ArrayList<Animator> mList = new ArrayList<Animator>();
	
	public ConcurrentAnimatorGroup() {
		
	}
	
	public synchronized void add(Animator animator) {
		// Children are started when they are added, not when the group starts.
		animator.start();
		mList.add(animator);
	}
	
	public synchronized void remove(Animator animator) {
		mList.remove(animator);
	}

	@Override
	public synchronized long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		long result = 0;
		boolean isRunning = false;
		for(int i = 0, size = mList.size(); i < size; ++i) {
			Animator animator = mList.get(i);
			// The absolute value drops the direction, so a backward finish looks like a forward
			// one to the caller.
			long over = Math.abs(animator.doAnimate(diffTime, renderer, renderable));
			if(over == 0) {
				isRunning = true;
			}
			
			if (result < over) {
				result = over;
			}
		}
		
		// the group keeps running while any child is still running
		if(isRunning) {
			result = 0;
		}
		return result;
	}
}
