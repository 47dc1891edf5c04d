/*
 * Keeps a renderable at a fixed on-screen size by setting its scale each frame to the inverse of
 * the camera zoom; returning 0 means it never completes.
 */
package jp.quatenex.lineplay.android.opengl.animator;

import jp.quatenex.lineplay.android.opengl.core.Animator;
import jp.quatenex.lineplay.android.opengl.core.GLCamera;
import jp.quatenex.lineplay.android.opengl.core.GLRenderer;
import jp.quatenex.lineplay.android.opengl.core.Renderable;

/**
 * Renderable 객체를 카메라의 Scale에 상관없은 절대 크기로 고정시키는 애니매이터
 *
 */
public class StaticSizeAnimator extends Animator {
	private GLCamera mCamera;
	private float mStaticScale;
	
	public StaticSizeAnimator(GLRenderer renderer, float sacle) {
		mCamera = renderer.getCamera();
		mStaticScale = sacle;
	}

	public long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable) {
		float cameraSacle = mCamera.getScale();
		
		// 카메라 스케일의 역변환값에 static값을 곱함.
		float scaleValue = (1 / cameraSacle) * mStaticScale;
		renderable.getPosition().setScale(scaleValue, scaleValue);
		return 0;
	}
}
