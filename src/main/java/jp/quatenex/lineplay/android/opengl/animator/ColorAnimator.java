/*
 * Changes a renderable's material color linearly from a start color to an end color. setAlpha is a
 * shortcut that scales white by the two alpha values. The difference is computed in setColor, so
 * one of the setters must run before the animation plays. Frames and completion are skipped when
 * the renderable has no material.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Material;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Color4F;

public class ColorAnimator extends TimeAnimator {
	private Color4F mStartColor;
	private Color4F mEndColor;

	/**
	 * End minus start, refreshed by every setColor call so each frame needs one multiply-add per
	 * channel.
	 */
	private Color4F mDiffColor = new Color4F();

	public ColorAnimator() {
		super();
	}

	public ColorAnimator(Color4F start, Color4F end) {
		super();
		setColor(start, end);
	}

	public ColorAnimator(float startAlpha, float endAlpha) {
		super();
		setAlpha(startAlpha, endAlpha);
	}

	public synchronized void setColor(Color4F start, Color4F end) {
		mStartColor = start;
		// The given Color4F objects are stored by reference, so later changes to them move the
		// endpoints but leave mDiffColor as it was until setColor runs again.
		mEndColor = end;

		Color4F.minus(mEndColor, mStartColor, mDiffColor);
	}

	public synchronized void setAlpha(float startAlpha, float endAlpha) {
		Color4F startColor = new Color4F();
		Color4F.scale(startAlpha, Color4F.WHITE_COLOR, startColor);
		Color4F endColor = new Color4F();
		Color4F.scale(endAlpha, Color4F.WHITE_COLOR, endColor);

		setColor(startColor, endColor);
	}

	@Override
	protected synchronized void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		Material material = renderable.getMaterial();
		if (material != null) {
			material.setColor(mStartColor.r + (mDiffColor.r * interpolatedTime), mStartColor.g + (mDiffColor.g * interpolatedTime),
					mStartColor.b + (mDiffColor.b * interpolatedTime), mStartColor.a + (mDiffColor.a * interpolatedTime));
		}
	}
	
	@Override
	public synchronized void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		Material material = renderable.getMaterial();
		if (material != null) {
			// A negative overTime snaps to the start color and a positive one to the end color;
			// zero keeps the last interpolated color.
			if(overTime < 0) {
				material.setColor(mStartColor.r,  mStartColor.g, mStartColor.b, mStartColor.a);
			} else if(overTime > 0) {
				material.setColor(mEndColor.r,  mEndColor.g, mEndColor.b, mEndColor.a);
			}
		}	    
	}
}
