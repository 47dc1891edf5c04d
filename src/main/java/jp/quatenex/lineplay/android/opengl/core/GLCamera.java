package jp.quatenex.lineplay.android.opengl.core;

import android.graphics.RectF;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.math.Vector2F;

/**
 * 현재 렌더링 화면에 반영되는 카메라 객체.
 * view 반경의 좌표를 실제 픽셀상의 좌표로 투영시키는 기능과, 해당 화면 내에 있는 좌표를 세계좌표로 반영시키는 재투영 기능을 제공한다.
 */
public final class GLCamera {
	protected float mOffsetX = 0;			// NOTE offset 값은 float 로 저장하자
	protected float mOffsetY = 0;
	
	protected float mScale = 1;
	
	
	protected float mHeight;
	protected float mWidth;
	protected float mHeightHalf;
	protected float mWidthHalf;
	protected float mLeft;
	protected float mRight;
	protected float mTop;
	protected float mBottom;
	
	/**
	 * Divides every screen/world conversion and the visible rect. Nothing here sets it to anything
	 * other than 1.
	 */
	protected float mStaticScale = 1;
	
	/**
	 * Divided only by the static scale, not by the zoom scale.
	 */
	public float getWidth() {
		return mWidth / mStaticScale;
	}
	
	public float getHeight() {
		return mHeight / mStaticScale;
	}
	
	public float getScale() {
		return mScale;
	}
	
	public void set(float offsetX, float offsetY) {
		mOffsetX = offsetX;
		mOffsetY = offsetY;
		calcScreenRect();
	}
	
	public void translate(float offsetX, float offsetY) {
		mOffsetX += offsetX;
		mOffsetY += offsetY;
		calcScreenRect();
	}
	
	public float getOffsetX() {
		return mOffsetX;
	}
	
	public float getOffsetY() {
		return mOffsetY;
	}
	
	public void multiflyScale(float f) {
		mScale *= f;
		calcScreenRect();
	}
	
	/**
	 * Offset 0, pivot 100 and f 2 move the offset to 50 and double the scale.
	 */
	public void multiflyScaleWithPivot(float f, float centerX, float centerY) {
		float diffX = centerX - mOffsetX;
		float diffY = centerY - mOffsetY;
		
		mOffsetX += diffX * (1 - 1 / f);
		mOffsetY += diffY * (1 - 1 / f);
		
		mScale *= f;
		calcScreenRect();
	}
	
	public void setScale(float f) {
		mScale = f;
		calcScreenRect();
	}
	
	
	/**
	 * 스크린 상의 좌표를 현재 카메라 위치 기반으로 변환해주는 메소드.
	 * 세계좌표 정중앙이 스크린 좌표의 중심과 일치하게 된다.
	 */
	public float projectionX(float x) {
		// Width 800, x 600, scale 2 and offset 10 give (600-400)/2+10 = 110.
		return (x - mWidthHalf) / (mScale * mStaticScale) + mOffsetX;
	}
	
	public float projectionY(float y) {
		// Screen y grows downward while world y grows up, so y is flipped around the half height.
		return (mHeight - y - mHeightHalf) / (mScale * mStaticScale) + mOffsetY;
	}
	
	public void projection(MotionEvent e, Vector2F outV2) {
		outV2.x = (e.getX() - mWidthHalf) / (mScale * mStaticScale) + mOffsetX;
		outV2.y = (mHeight - e.getY() - mHeightHalf) / (mScale * mStaticScale) + mOffsetY;
	}
	
	/**
	 * 세계좌표를 현재 카메라 상태의 스크린좌표 상으로 재투영 시키는 기능.
	 * projection 함수와 반대 역할을 함. 애니매이션이 진행되는 객체를 2차원 GUI 객체에 링크 시킬 때 사용함.
	 * 3D 공간에서 결과의 정확도를 보장하지는 않음
	 */
	public float unProjectionX(float x) {
		return (x - mOffsetX) * (mScale * mStaticScale) + mWidthHalf;
	}
	
	public float unProjectionY(float y) {
		return mHeight - mHeightHalf - (y - mOffsetY) * (mScale * mStaticScale);
	}
	
	public void getCurrentVisibleRect(RectF rect) {
		rect.left = mLeft;
		rect.right = mRight;
		rect.top = mTop;
		rect.bottom = mBottom;
	}
	
	/**
	 * Until this runs, width and half sizes are 0, and projections collapse onto the offset.
	 */
	protected void changeScreen(float w, float h) {
		mWidth = w;
		mHeight = h;
		mWidthHalf = w * 0.5f;
		mHeightHalf = h * 0.5f;
		
		calcScreenRect();
	}
	
	protected void setOrthoProjection(GL10 gl) {
		gl.glOrthof(mLeft, mRight, mBottom, mTop, 10000.0f, -10000.0f);
	}
	
	/**
	 * Every offset, scale or size change must call this, because the ortho projection reads these
	 * bounds. Width 800 with scale 2 gives a half-extent of 200.
	 */
	private void calcScreenRect() {
		float halfWidth = mWidthHalf / (mScale * mStaticScale);
		float halfHeight = mHeightHalf / (mScale * mStaticScale);
		
		mLeft = mOffsetX - halfWidth;
		mRight = mOffsetX + halfWidth;
		
		mBottom = mOffsetY - halfHeight;
		mTop = mOffsetY + halfHeight;
	}
}
