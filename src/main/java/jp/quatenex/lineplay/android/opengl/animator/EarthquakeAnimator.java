/*
 * Shakes the camera for the TimeAnimator's duration by moving its offset each frame to a random
 * choice of +10 or -10 on each axis. The interpolated time is ignored. On completion the camera
 * offset is returned to zero.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import java.util.Random;

import jp.quatenex.lineplay.android.opengl.core.GLCamera;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class EarthquakeAnimator extends TimeAnimator {
	
	private final float[] randomPos= { 10.0f, -10.0f };

	@Override
	protected void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		// generating random value:
		float x = randomPosition();
		float y = randomPosition();
		
		GLCamera camera = renderer.getCamera();
		// Subtracting the current offset turns the absolute target into a relative step, e.g. an
		// offset of 10 and a target of -10 give a step of -20.
		x -= camera.getOffsetX();
		y -= camera.getOffsetY();
		camera.translate(x, y);
	}
	
	@Override
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		
		// only the camera is moved back; renderable.getPosition() is not changed
		GLCamera camera = renderer.getCamera();
		renderer.getCamera().translate(0 - camera.getOffsetX(), 0 - camera.getOffsetY());		
	}
	
	private float randomPosition() {
		// A new Random seeded from the nanosecond clock is built on each call, and a coin flip
		// picks one of the two values.
		Random rn = new Random(System.nanoTime());
		return (rn.nextBoolean()) ? randomPos[0] : randomPos[1];
	}
}
