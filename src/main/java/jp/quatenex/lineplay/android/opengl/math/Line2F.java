/*
 * Models a line segment as a start point mStartP plus an offset mDiff, so the point at t is
 * mStartP + t*mDiff and t=1 is the end point. Distance and normal queries project onto the unit
 * perpendicular (mDiff.y, -mDiff.x). getPoint and getDistance both write to the scratch field
 * mTemp, so its contents change on every such call.
 */
package jp.quatenex.lineplay.android.opengl.math;

public class Line2F {
	
	/**
	 * Takes two points, whereas the two-argument constructor takes a start and an offset.
	 */
	public static Line2F createLine(Vector2F p1, Vector2F p2) {
		Line2F line = new Line2F();
		line.setPoints(p1, p2);
		return line;
	}

	/**
	 * 始点 start から diff だけ伸びる直線を作る。
	 * @param start
	 * @param diff
	 */
	public Line2F(Vector2F start, Vector2F diff) {
		mStartP.copyFrom(start);
		mDiff.copyFrom(diff);
	}

	public Line2F() {
	}
	
	public Vector2F mTemp = new Vector2F();

	/**
	 * 直線上の任意の点を求める。
	 * @param t [0〜1]の範囲での点を返す
	 */
	public void getPoint(float t, Vector2F out) {
		Vector2F.multifly(t, mDiff, mTemp);
		Vector2F.sum(mStartP, mTemp, out);
	}
	
	/**
	 * 直線の終点を渡す。
	 * @param out
	 */
	public void getEndPoint(Vector2F out) {
		Vector2F.sum(mStartP, mDiff, out);
	}

	public void setPoints(Vector2F p1, Vector2F p2) {
		mStartP.copyFrom(p1);
		Vector2F.minus(p2, p1, mDiff);
	}
	
	public float length() {
		return mDiff.length();
	}
	
	/**
	 * 点の直線への距離を求める。
	 * @param point
	 * @return
	 */
	public double getDistance(Vector2F point) {
		double distance = 0;
		// The point argument is shifted relative to mStartP for the dot product and shifted back
		// below, and the result is signed by which side of the line it is on. Example: start
		// (0,0), diff (2,0) and point (1,3) give normal (0,-1) and distance -3.
		point.minus(mStartP);
		// x, y対象へ
		mTemp.x = mDiff.y;
		mTemp.y = -mDiff.x;
		mTemp.normalize();
		distance = mTemp.dot(point);
		point.sum(mStartP);
		// The segment bounds are checked only when the point lies exactly on the infinite line; on
		// the same line, point (3,0) has s=3 > 2, so the distance becomes min(3,1) = 1.
		if (distance == 0) {
			// 直線上に垂線が降りすぎてきたときに、あたり判定を出す。
			Vector2F endPoint = mTemp;
			getEndPoint(endPoint);
			final double s = mStartP.distance(point);
			final double e = endPoint.distance(point);
			if (s > length() || e > length()) {
				// 点が線分の外側にある場合は、始点・終点のうち近い方までの距離を使う
				distance = Math.min(mStartP.distance(point), endPoint.distance(point));
			}
		}
		return distance;
	}
	
	/**
	 * 点に向かう直線の法線ベクトルと、点までの距離を求める。
	 * @param point
	 * @param outNormal normalized vector.
	 * @return distance 
	 */
	public float getNormal(Vector2F point, Vector2F outNormal) {
		// x, y対象へ
		outNormal.x = mDiff.y;
		outNormal.y = -mDiff.x;
		outNormal.normalize();
		// 垂直ベクトルに伸ばす
		float distance = outNormal.dot(point) - outNormal.dot(mStartP);
		// Flips the normal to face the point so the returned distance is never negative; point
		// (1,3) on the line above gives normal (0,1) and distance 3.
		if (distance < 0) {
			outNormal.x = -outNormal.x;
			outNormal.y = -outNormal.y;
			distance = -distance;
		}
		return distance;
	}
	
	public Vector2F mStartP = new Vector2F();

	public Vector2F mDiff = new Vector2F();

	public void copyFrom(Line2F obj) {
		mStartP.copyFrom(obj.mStartP);
		mDiff.copyFrom(obj.mDiff);
	}
	
	@Override
	protected Line2F clone() {
		Line2F result = new Line2F();
		result.copyFrom(this);
		return result;
	}
	
	@Override
	public String toString() {
		return "start point x: " + mStartP.x + " y: " + mStartP.y + " diff x: " + mDiff.x + " y: " + mDiff.y; 
	}
}
