/*
 * Pans the renderer's camera from a start offset toward a target offset over the TimeAnimator's
 * duration. Each frame, movingCamera turns the interpolated fraction into a total displacement. It
 * then translates the camera by only the part not yet applied, and clamps so the camera offset
 * does not pass the target. onComplete marks playback finished and forces the final fraction 1.0.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.GLCamera;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

public class CameraAnimator extends TimeAnimator {
	private float startX;
	private float startY;
	private float distanceX;
	private float distanceY;
	private float distX, distY;
	/**
	 * Running total of the translation already applied, so movingCamera can turn absolute progress
	 * into relative steps.
	 */
	private float offsetX;
	private float offsetY;
	
	private boolean isPlaying;
	
	/**
	 * CameraAnimator
	 * 
	 * @param startX
	 *            start position x
	 * @param startY
	 *            start position y
	 * @param distX
	 *            camera position x (camera position = renderer position)
	 * @param distY
	 *            camera position y (camera position = renderer position)
	 */
	public CameraAnimator(float startX, float startY, float distX, float distY) {
		this.startX = startX;
		this.startY = startY;
		this.distX = distX;
		this.distY = distY;

		// Signed travel per axis; for start 0 and target 100, distanceX is 100.
		this.distanceX = this.distX - this.startX;
		this.distanceY = this.distY - this.startY;
		isPlaying = true;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	protected void onAnimate(float interpolatedTime, GLRenderer renderer, Renderable renderable) {
		GLCamera camera = renderer.getCamera();
		movingCamera(interpolatedTime, camera);
	}
	
	@Override
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		super.onComplete(renderer, renderable, overTime);
		isPlaying = false;
		GLCamera camera = renderer.getCamera();
		movingCamera(1.0f, camera);
	}

	private void movingCamera(float interpolatedTime, GLCamera camera) {
		float moveX = distanceX * interpolatedTime;
		float moveY = distanceY * interpolatedTime;

		// Only the increment since the previous frame is translated: at fraction 0.5, moveX is 50
		// and offsetX is 0, so 50 moves; at 0.8 the step is 30.
		float toMoveX = moveX - offsetX;
		float toMoveY = moveY - offsetY;

		float currentX = camera.getOffsetX();
		float currentY = camera.getOffsetY();
		// The clamp side depends on whether the target lies above or below the start, and it tests
		// the camera's live offset, so moves made elsewhere also count toward the limit.
		if(startX < distX) {
			if (currentX + toMoveX > distX) {
				toMoveX = (distX - currentX);
			}
		} else {
			if (currentX + toMoveX < distX) {
				toMoveX = (distX - currentX);
			}			
		}
		if(startY < distY) {
			if (currentY + toMoveY > distY) {
				toMoveY = (distY - currentY);
			}
		} else {
			if (currentY + toMoveY < distY) {
				toMoveY = (distY - currentY);
			}			
		}
		camera.translate(toMoveX, toMoveY);
		offsetX += toMoveX;
		offsetY += toMoveY;
	}
}
