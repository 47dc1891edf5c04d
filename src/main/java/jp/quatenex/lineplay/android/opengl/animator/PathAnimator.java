/*
 * Moves a renderable along a Path, setting its position each frame to the path point at the
 * interpolated fraction. On completion it snaps to the path's start for negative overtime and to
 * its end otherwise. The counter and log lines only trace progress.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import android.util.Log;

import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Path;
import jp.quatenex.lineplay.android.opengl.math.PathPoint;

public class PathAnimator extends TimeAnimator {
	private Path path;
	private int count;
	public PathAnimator() {		
	}
	
	public PathAnimator(Path path) {
		this.path = path;
		// Only this constructor calls preCalcurate; a path handed over through setPath, as
		// ArcAnimator does, is used as given.
		this.path.preCalcurate();
		count = 0;
	}
	
	@Override
	protected void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		Log.d("path-test","[Animate] t :" + interpolatedTime);
		PathPoint current = path.getCurrentCoordinate(interpolatedTime);
		renderable.getPosition().set(current.getX(), current.getY());
		Log.d("path-test", "[CURRENT] X: " + current.getX() + " Y:" + current.getY());
		count++;
		Log.d("path-test","current count:" + count);
	}

	@Override
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		// Zero overtime falls into the else branch, so it also lands on the end point.
		if(overTime < 0) {
			renderable.getPosition().set(path.getStartPoint().getX(), path.getStartPoint().getY());
		} else {
			renderable.getPosition().set(path.getEndPoint().getX(), path.getEndPoint().getY());
		}
		Log.d("path-test", "[END] X: " + path.getEndPoint().getX() + " Y:" + path.getEndPoint().getY());
		Log.d("path-test","count :" + count);
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}
}
