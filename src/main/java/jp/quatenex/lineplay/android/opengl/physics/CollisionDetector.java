/*
 * Sweep tests that return the parameter t at which something moving meets a shape, with
 * Float.POSITIVE_INFINITY meaning no hit. A movement is a Line2F read as mStartP plus t times
 * mDiff, so t = 1 is the end of one step. Rectangle overloads reduce to segment crossings between
 * edges and swept corners, and circle overloads reduce to a quadratic. Several overloads return
 * the signed t of smallest magnitude, so a negative value is a contact behind the start. Every
 * method except the point overload writes shared static scratch vectors, so calls must not run
 * concurrently.
 */
package jp.quatenex.lineplay.android.opengl.physics;

import jp.quatenex.lineplay.android.opengl.math.Circle2F;
import jp.quatenex.lineplay.android.opengl.math.Line2F;
import jp.quatenex.lineplay.android.opengl.math.Rect2F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;

public class CollisionDetector {

	private static Vector2F sTemp = new Vector2F();
	private static Vector2F sTemp2 = new Vector2F();
	private static Vector2F sTemp3 = new Vector2F();
	private static Vector2F sTemp4 = new Vector2F();
	private static Line2F sTempLine = new Line2F();
	private static Circle2F sTempCircle = new Circle2F();
	/**
	 * Solves mStartP + t * mDiff = point per axis. An axis with zero diff and zero offset gives
	 * 0/0 = NaN and is ignored; otherwise both axes must give exactly the same t. Point (2,4)
	 * against start (0,0) and diff (1,2) gives 2 on both axes.
	 */
	public static float detect(Vector2F point, Line2F movement) {
		float t1 = (point.x - movement.mStartP.x) / movement.mDiff.x;
		float t2 = (point.y - movement.mStartP.y) / movement.mDiff.y;

		
		if (Float.isNaN(t1) && Float.isNaN(t2)) {
			return Float.POSITIVE_INFINITY;
		} else if (Float.isNaN(t1)) {
			return t2;
		} else if (Float.isNaN(t2)) {
			return t1;
		} else {
			if (t1 == t2) {
				return t1;
			} else {
				return Float.POSITIVE_INFINITY;
			}
		}
	}
	
	/**
	 * Treats line1 as a segment and movement as an unbounded ray. qps/rs places the crossing on
	 * line1 and must fall in [0,1]; then qpr/rs, the t along movement, is returned unclamped.
	 * Movement from (1,-1) by (0,2) crosses line1 from (0,0) by (2,0) at its middle, returning
	 * 0.5.
	 */
	public static float detect(Line2F line1, Line2F movement) {

		Vector2F.minus(movement.mStartP, line1.mStartP , sTemp);
		float qpr = sTemp.cross(line1.mDiff);
		float qps = sTemp.cross(movement.mDiff);
		float rs = line1.mDiff.cross(movement.mDiff);
		
		{
			float result = qps/rs;
			// rs == 0 marks parallel lines: a nonzero qps gives an infinite ratio and no hit,
			// while a collinear pair gives 0/0 = NaN.
			if (Float.isInfinite(result) == false) {
				// collinear lines: take the nearer end point of line1
				if (Float.isNaN(result)) {
					float t1 = detect(line1.mStartP, movement);
					line1.getEndPoint(sTemp);
					float t2 = detect(sTemp, movement);

					if (Math.abs(t1) > Math.abs(t2)) {
						return t2;
					} else {
						return t1;
					}
				} else {
					if ((result > 1) || (result < 0)){
						return Float.POSITIVE_INFINITY;
					}
				}
			} else {
				return Float.POSITIVE_INFINITY;
			}
		}
		float result = qpr/rs;
		if(Float.isInfinite(result)) {
			return Float.POSITIVE_INFINITY;
		} else {
			return result;
		}
	}
	
	/**
	 * Returns 0 when the segments already cross. Otherwise it sweeps each end of line1 along
	 * directionVec against line2, and each end of line2 along the reverse against line1, keeping
	 * the smallest t in [0,1] and the normal of the edge hit. With no hit it returns infinity and
	 * leaves outNormal unchanged.
	 */
	public static float detect(Line2F line1, Line2F line2, Vector2F directionVec, Vector2F outNormal) {
		float result = detect(line1, line2);
		
		if (0 <= result && result <= 1) {
			return 0;
		}
		float minResult = Float.POSITIVE_INFINITY;
		
		sTempLine.mDiff.copyFrom(directionVec);
		sTempLine.mStartP.copyFrom(line1.mStartP);
		result = detect(line2, sTempLine);
		if (Float.isInfinite(result) == false && (0 <= result && result <= 1)) {
			line2.getNormal(sTempLine.mStartP, outNormal);
			minResult = result;
		}

		line1.getEndPoint(sTempLine.mStartP);
		result = detect(line2, sTempLine);
		if (Float.isInfinite(result) == false && (0 <= result && result <= 1)) {
			if (result < minResult) {
				line2.getNormal(sTempLine.mStartP, outNormal);
				minResult = result;
			}
		}

		sTempLine.mDiff.multifly(-1);
		sTempLine.mStartP.copyFrom(line2.mStartP);
		result = detect(line1, sTempLine);
		if (Float.isInfinite(result) == false && (0 <= result && result <= 1)) {
			if (result < minResult) {
				line1.getNormal(sTempLine.mStartP, outNormal);
				minResult = result;
			}
		}

		line2.getEndPoint(sTempLine.mStartP);
		result = detect(line1, sTempLine);
		if (Float.isInfinite(result) == false && (0 <= result && result <= 1)) {
			if (result < minResult) {
				line1.getNormal(sTempLine.mStartP, outNormal);
				minResult = result;
			}
		}
		return minResult;
	}
	
	/**
	 * Keeps the edge whose t has the smallest magnitude and returns that t signed, with the edge's
	 * normal at the movement start; ties keep the lower edge index.
	 */
	public static float detect(Rect2F rect, Line2F movement, Vector2F outNormal) {

		float minResult = Float.POSITIVE_INFINITY;
		float realResult = Float.POSITIVE_INFINITY;
		for(int i = 0; i < 4; ++i) {
			float result = detect(rect.mLines[i], movement);
			float absResult = Math.abs(result);
			if ( minResult > absResult) {
				rect.mLines[i].getNormal(movement.mStartP, outNormal);
				realResult = result;
				minResult = absResult;
			}
		}
		return realResult;
	}

	/**
	 * True only when an edge of rect1 crosses an edge of rect2 within both segments, so a
	 * rectangle lying wholly inside the other gives false.
	 */
	public static boolean detect(Rect2F rect1, Rect2F rect2) {
		for(int i = 0; i < 4; ++i) {
			for(int j = 0; j < 4; ++j) {
				Line2F line1 = rect1.mLines[i];
				Line2F line2 = rect2.mLines[j];
				float t = detect(line1, line2);
				if (0 <= t && t <= 1) {
					return true;
				}
			}
		}
		return false;
		
	}
	/**
	 * Sweeps each rect1 corner (each edge's start point) along rect1Movement against all rect2
	 * edges, then rect2's corners the opposite way against rect1, keeping the signed t of smallest
	 * magnitude over all 32 pairs.
	 */
	public static float detect(Rect2F rect1, Rect2F rect2, Vector2F rect1Movement, Vector2F outNormal) {
		float minResult = Float.POSITIVE_INFINITY;
		float realResult = Float.POSITIVE_INFINITY;
		sTempLine.mDiff.copyFrom(rect1Movement);

		for(int i = 0; i < 4; ++i) {
			for(int j = 0; j < 4; ++j) {
				Vector2F rect1PointTemp = rect1.mLines[i].mStartP;
				Line2F rect2LineTemp = rect2.mLines[j];
				sTempLine.mStartP.copyFrom(rect1PointTemp);
				float result = detect(rect2LineTemp, sTempLine);
				float absResult = Math.abs(result);
				if ( minResult > absResult) {
					rect2LineTemp.getNormal(rect1PointTemp, outNormal);
					realResult = result;
					minResult = absResult;
				}
			}
		}
		// check rect2's corners against rect1 moving the opposite way
		sTempLine.mDiff.multifly(-1);
		for(int i = 0; i < 4; ++i) {
			for(int j = 0; j < 4; ++j) {
				Vector2F rect2PointTemp = rect2.mLines[i].mStartP;
				Line2F rect1LineTemp = rect1.mLines[j];
				sTempLine.mStartP.copyFrom(rect2PointTemp);
				float result = detect(rect1LineTemp, sTempLine);
				float absResult = Math.abs(result);
				if ( minResult > absResult) {
					rect1LineTemp.getNormal(rect2PointTemp, outNormal);
					realResult = result;
					minResult = absResult;
				}
			}
		}
		return realResult;
	}

	
	/**
	 * Solves |s + t*e|^2 = r^2 with s the start relative to the centre, i.e. ee*t^2 + 2*se*t + ss
	 * - r^2 = 0. Start (-3,0) with diff (1,0) against a unit circle at the origin gives roots 4
	 * and 2, and 2 is returned as the smaller magnitude. A miss makes the square root NaN, as does
	 * zero movement through 0/0, and both cases end as infinity.
	 */
	public static float detect(Circle2F circle, Line2F movement) {
		Vector2F.minus(movement.mStartP, circle.mCenter, sTemp);
		sTemp2.copyFrom(movement.mDiff);
		
		double ss = sTemp.dot(sTemp);
		double se = sTemp.dot(sTemp2);
		double ee = sTemp2.dot(sTemp2);
		
		double temp = circle.mRadius;
		temp = temp * temp;
		temp =Math.sqrt( (se * se) - ((ss - temp) * ee) );
		float t1 = (float) ( (-se + temp) / ee );
		float t2 = (float) ( (-se - temp) / ee );
		
		if(!Float.isNaN(t1)) {
			if(Float.isNaN(t2)) {
				return t1;
			} else {
				if(Math.abs(t1) < Math.abs(t2)) {
					return t1;
				} else {
					return t2;
				}
			}
		} else {
			return Float.isNaN(t2) ? Float.POSITIVE_INFINITY : t2;
		}
	}

	/**
	 * circle1's centre moving along circle1DirectionVec meets circle2 grown by circle1's radius
	 * when the two edges touch.
	 */
	public static float detect(Circle2F circle1, Circle2F circle2, Vector2F circle1DirectionVec) {
		sTempLine.mStartP.copyFrom(circle1.mCenter);
		sTempLine.mDiff.copyFrom(circle1DirectionVec);
		sTempCircle.mCenter.copyFrom(circle2.mCenter);
		sTempCircle.mRadius = circle1.mRadius + circle2.mRadius;
		
		return detect(sTempCircle, sTempLine);
		
	}
	
	/**
	 * sTemp3 and sTemp4 first get the travel up to contact, pulled back by onePixelSize against
	 * each remaining direction, and the velocities keep the rest. The normal part of the rest then
	 * goes through a one-dimensional collision, and the travel is added back.
	 */
	public static void calcVelocityAfterCollision(float collisionTime, Vector2F normal, 
			float onePixelSize, Vector2F velocity1, Vector2F velocity2, 
			float elasticity1, float elasticity2, 
			float weight1, float weight2) {
		
		Vector2F.multifly(collisionTime, velocity1, sTemp3);
		Vector2F.multifly(collisionTime, velocity2, sTemp4);
		
		velocity1.minus(sTemp3);
		velocity2.minus(sTemp4);
	
		velocity1.normalize(sTemp);
		velocity2.normalize(sTemp2);
		
		sTemp.multifly(onePixelSize);
		sTemp2.multifly(onePixelSize); 
		sTemp3.minus(sTemp);
		sTemp4.minus(sTemp2);
		


		// split velocities into components along the normal and along its perpendicular
		float fowardV1  = normal.dot(velocity1);
		float fowardV2  = normal.dot(velocity2);
		// The tangent (normal.y, -normal.x) carries the side component; splitting and recombining
		// preserve it only when normal has unit length.
		sTemp.x = normal.y;
		sTemp.y = -normal.x;
		
		
		float sideV1  = sTemp.dot(velocity1);
		float sideV2  = sTemp.dot(velocity2);
		
		float afterFowardV1;
		float afterFowardV2;
	
		float e = elasticity1 * elasticity2;
		float weightSum = weight1 + weight2;
		
		if(weight1 != Float.POSITIVE_INFINITY && weight2 != Float.POSITIVE_INFINITY) {
			// Restitution is e = elasticity1 * elasticity2. With equal weights and e = 1 the
			// speeds swap, so 2 and 0 become 0 and 2.
			afterFowardV1 = ( ( (weight1 - (weight2*e) ) * fowardV1 ) + ( (weight2 + (weight2*e) ) * fowardV2 ) ) / weightSum;
			afterFowardV2 = ( ( (weight1 + (weight1*e) ) * fowardV1 ) + ( (weight2 - (weight1*e) ) * fowardV2 ) ) / weightSum;
		} else {
			// When both weights are infinite, the normal speeds are swapped and scaled by e.
			if(weight1 == Float.POSITIVE_INFINITY && weight2 == Float.POSITIVE_INFINITY) {
				afterFowardV1 = fowardV2 * e;
				afterFowardV2 = fowardV1 * e;
			} else {
				// An infinitely heavy body keeps its own normal speed, and the other body reflects
				// off it, scaled by e.
				if(weight1 == Float.POSITIVE_INFINITY) {
					afterFowardV1 = fowardV1;
					afterFowardV2 = fowardV1 + ((fowardV1 - fowardV2) * e);
				} else {
					afterFowardV1 = fowardV2 + ((fowardV2 - fowardV1) * e);
					afterFowardV2 = fowardV2;
				}
			}
		}
		
		
		Vector2F.multifly(afterFowardV1, normal, velocity1);
		Vector2F.multifly(sideV1, sTemp, sTemp2);
		velocity1.sum(sTemp2);
		velocity1.sum(sTemp3);
		
		Vector2F.multifly(afterFowardV2, normal, velocity2);
		Vector2F.multifly(sideV2, sTemp, sTemp2);
		velocity2.sum(sTemp2);
		velocity2.sum(sTemp4);
	}
}
