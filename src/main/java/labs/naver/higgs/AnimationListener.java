package labs.naver.higgs;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Copies the horizontal translation of an animation running on the target view, or on one of its
 * nearest ancestors, onto the target view before every draw.
 */
public class AnimationListener implements OnPreDrawListener {

	Animation mCurrentAnimation = null;
	Animation mPreviousAnimation = null;
	
	boolean mIsAnimationProcessing = false;
	
	ViewParent mHighesetParent = null;
	ViewParent mAnimatingParent = null;
	
	View mTargetView = null;
	ViewTreeObserver mViewTreeObserver = null;
	
	private static final int sDepth = 5;
	
	public AnimationListener(View view) {
		mTargetView = view;
		mViewTreeObserver = view.getViewTreeObserver();
	}
	
	/**
	 * Walks up at most depth parents. With depth 5 the search covers parents 1 to 4, and the fifth
	 * is only the stop mark. In a tree only 3 parents deep, the topmost parent becomes the mark
	 * and is never checked.
	 */
	private void setHighestViewToSearch(int depth) {
		ViewParent parent = mTargetView.getParent();
		ViewParent last = null;
		while (parent != null && depth-- > 0) {
			last = parent;
			parent = last.getParent();
		}
		mHighesetParent = last;
	}
	
	private void searchAnimationFromParents() {
		ViewParent parent = mTargetView.getParent();
		// The target view's own animation takes priority over any ancestor's.
		if (mTargetView.getAnimation() != null) {
			mCurrentAnimation = mTargetView.getAnimation();
			mAnimatingParent = mTargetView instanceof ViewParent ? (ViewParent)mTargetView : null;
			return;
		}
		
		while (parent != null && !parent.equals(mHighesetParent)) {
			mCurrentAnimation = ((View)parent).getAnimation();
			if (mCurrentAnimation != null) {
				mAnimatingParent = parent;
				break;
			} else {
				parent = parent.getParent();
			}
		}
	}
	
	private void doAnimation() {
		Transformation t = new Transformation();
		// Samples at the shared animation clock, so the copied offset matches the frame the
		// animating view draws.
		mCurrentAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		Matrix matrix = t.getMatrix();
		float[] values = new float[9];
		matrix.getValues(values);
		float translateX = values[Matrix.MTRANS_X];
		// Offsets under 20 snap to 0: 12 becomes 0, 35 stays 35, and any negative shift becomes 0.
		translateX = translateX < 20 ? 0: translateX;
		mTargetView.setTranslationX(translateX);
	}
	
	@Override
	public boolean onPreDraw() {
		if (mHighesetParent == null) {
			setHighestViewToSearch(sDepth);
		}
		
		if (mAnimatingParent == null) {
			searchAnimationFromParents();
		} else {
			// Once an animating group is found, only that view is polled from then on; a plain
			// target view is searched for again each frame.
			mCurrentAnimation = ((View)mAnimatingParent).getAnimation();
		}
		
		if (mCurrentAnimation == null) {
			return true;
		}
		
		// An animation that already ended is ignored, so a finished one still attached to the view
		// is not replayed.
		if (mCurrentAnimation.equals(mPreviousAnimation)) {
			mCurrentAnimation = null;
			return true;
		}
		
		if (!mIsAnimationProcessing && mCurrentAnimation.hasStarted()) {
			mIsAnimationProcessing = true;
		}
		
		// On the end frame doAnimation is skipped, so the target keeps the offset set by the
		// previous frame.
		if (mCurrentAnimation.hasEnded()) {
			mPreviousAnimation = mCurrentAnimation;
			mCurrentAnimation = null;
			mIsAnimationProcessing = false;
		}
		
		if (mIsAnimationProcessing) {
			doAnimation();
		}
		
		return true;
	}
	
	public void register() {
		// A dead ViewTreeObserver throws on add or remove, so both calls check isAlive first.
		if (!mViewTreeObserver.isAlive()) {
			mViewTreeObserver = mTargetView.getViewTreeObserver();
		}
		if (mViewTreeObserver.isAlive()) {
			mViewTreeObserver.addOnPreDrawListener(this);
		}
	}
	
	public void clear() {
		if (!mViewTreeObserver.isAlive()) {
			mViewTreeObserver = mTargetView.getViewTreeObserver();
		}
		if (mViewTreeObserver.isAlive()) {
			mViewTreeObserver.removeOnPreDrawListener(this);
		}
	}
}
