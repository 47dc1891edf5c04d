/*
 * Pins a renderable to a fixed spot in the view despite camera pan and zoom, rewriting its
 * position every frame from the camera's current offset and scale. A pixel position is turned into
 * camera coordinates once, in onStart. onAnimate always returns 0, so the animator never completes
 * and runs until paused.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLCamera;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.math.Vector3F;

/**
 * Renderable 객체를 카메라의 Offset에 상관없이 절대 좌표에 고정시키는 애니매이터
 *
 */
public class StaticPositionAnimator extends Animator {
	private GLCamera mCamera;
	private Vector3F mStaticPosition;
	private int mScreenPositionX;
	private int mScreenPositionY;
	
	public StaticPositionAnimator(GLRenderer renderer, Vector3F staticPosition) {
		mCamera = renderer.getCamera();
		mStaticPosition = staticPosition;
	}
	
	public StaticPositionAnimator(GLRenderer renderer, int screenPositionX, int screenPositionY) {
		mCamera = renderer.getCamera();
		mScreenPositionX = screenPositionX;
		mScreenPositionY = screenPositionY;
	}
	
	@Override
	public void onStart(GLRenderer renderer, Renderable renderable,
			long diffTime) {
		super.onStart(renderer, renderable, diffTime);
		
		// mStaticPosition가 지정되지 않은 경우는 스크린 좌표를 카메라 기준 좌표로 변환해 둔다
		if (mStaticPosition == null) {
			mStaticPosition = new Vector3F();
			mStaticPosition.x = mCamera.projectionX(mScreenPositionX);
			mStaticPosition.y = mCamera.projectionY(mScreenPositionY);
		}
	}

	public long onAnimate(long diffTime, GLRenderer renderer,
			Renderable renderable) {
		float offsetX = mCamera.getOffsetX();
		float offsetY = mCamera.getOffsetY();
		float scale = mCamera.getScale();
		
		// NOTE 스케일도 적용시키려면 추가..
		renderable.getPosition().set(offsetX + mStaticPosition.x / scale, offsetY + mStaticPosition.y / scale);
		return 0;
	}
}
