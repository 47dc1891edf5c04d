/*
 * Keeps a renderable moving along an endless chain of arcs by driving a wrapped PathAnimator with
 * an ease-in-out interpolator. Whenever a pass returns leftover time in either direction, a new
 * curve is built from the current position, the path animator restarts and onComplete is reported
 * with zero. This animator itself always returns 0.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Bezier;

public class ArcAnimator extends Animator {
	private PathAnimator pathAnimator;
	public ArcAnimator(PathAnimator pathAnimator) {
		this.pathAnimator = pathAnimator;
		this.pathAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
	}
	
	private int direction = 1;
	
	@Override
	public void onStart(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onStart(renderer, renderable, overTime);
		pathInit(renderer, renderable);
		pathAnimator.start();
	}
	
	@Override
	public long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		long leftOver = pathAnimator.doAnimate(diffTime, renderer, renderable);
		Log.d("arc-animator", diffTime + "/" + leftOver);
		// Leftover time is not fed into the new arc; it starts from a fresh start() instead.
		if(leftOver > 0) {
			pathInit(renderer, renderable);
			pathAnimator.start();
			onComplete(renderer, renderable, 0);
		} else if(leftOver < 0) {
			pathInit(renderer, renderable);
			pathAnimator.start();
			// When running backward, the new arc is offset by its full duration so it plays from
			// its end.
			pathAnimator.offsetFromCurrent(pathAnimator.getDuration());
			onComplete(renderer, renderable, 0);
		}
		return 0;
	}
	
	
	
	private void pathInit(GLRenderer renderer, Renderable renderable) {
		// direction starts at 1, so the first call flips it to -1; with camera scale 2 the first
		// arc's points sit at offsets (-60, -60) and (-90, -30) from the start.
		direction = (direction == 1) ? -1 : 1;
		float startX = renderable.getPosition().getX();
		float startY = renderable.getPosition().getY();
		float scale = renderer.getCamera().getScale();
		Bezier path = new Bezier(startX, startY, startX + 120 * direction /scale, startY -120 /scale, startX + 180 * direction /scale, startY -60 /scale);
			pathAnimator.setPath(path);
	}
}
