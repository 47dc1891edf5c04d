/*
 * Holds a circle as a center vector and radius, and gives its circumference and the signed
 * distance from a point to its edge.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Circle2F {

	public Vector2F mCenter;
	public float mRadius;

	public Circle2F() {
		mCenter = new Vector2F();
	}
	
	/**
	 * Fills its own Vector2F instance from center instead of keeping the argument.
	 */
	public Circle2F(Vector2F center, float radius) {
		mCenter = new Vector2F();
		mCenter.copyFrom(center);
		mRadius = radius;
	}
	
	/**
	 * 円周の長さを取得する
	 * @return
	 */
	public float getLength() {
		return (float) (2 * mRadius * Math.PI);
	}

	/**
	 * 点から円周までの距離を返す（円の内側では負の値）
	 * @param point
	 * @return
	 */
	public float getDistance(Vector2F point) {
		// Example: center (0,0), radius 2 and point (1,0) give 1 - 2 = -1.
		double distance = Vector2F.distance(point, mCenter);
		return (float)distance - mRadius;
	}
	
	public void copyFrom(Circle2F obj) {
		mCenter.copyFrom(obj.mCenter);
		mRadius = obj.mRadius;
	}
	
	@Override
	protected Circle2F clone() {
		Circle2F result = new Circle2F();
		result.copyFrom(this);
		return result;
	}
	
	@Override
	public String toString() {
		return "center x: " + mCenter.x + " y: " + mCenter.y + " radius: " + mRadius;
	}
	
}
