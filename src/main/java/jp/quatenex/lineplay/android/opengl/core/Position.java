/*
 * Holds a 2D object's placement as one 4x4 float matrix. Entries 12 and 13 serve as the x and y
 * translation, and entries 0, 1, 4 and 5 carry the scale folded into the rotation columns. mScaleX
 * and mScaleY record the scale already folded in. That lets setScale divide it back out, and lets
 * resetRotation and rotate(direction, up, cross) reapply it. The rotation methods are synchronized
 * on the instance and reuse the scratch matrices and vectors held in fields; the translation and
 * scale setters take no lock.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.util.FloatMath;

import jp.quatenex.lineplay.android.opengl.math.Matrix3F;
import jp.quatenex.lineplay.android.opengl.math.Matrix4F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;
import jp.quatenex.lineplay.android.opengl.math.Vector3F;

public class Position {
	/**
	 * Scratch objects that each rotation call overwrites. clone does not copy them, so every
	 * instance has its own.
	 */
	Matrix4F rotMatrix4F = new Matrix4F();
	Matrix3F rotMatrix3F = new Matrix3F();
	Vector3F tempVector3F = new Vector3F();
	Vector3F tempVector3F2 = new Vector3F();
	/**
	 * Scale currently multiplied into entries 0, 1 (x) and 4, 5 (y). It starts at 1, so the first
	 * setScale divides nothing out.
	 */
	private float mScaleX  = 1.0f;
	private float mScaleY  = 1.0f;
	
	/**
	 * A copy of Matrix4F.IDENTIFY, so changes here never touch the shared constant.
	 */
	public Matrix4F mMatrix = Matrix4F.IDENTIFY.clone();
	
	public Position() {
	}
	
	public final void set(float x, float y) {
		mMatrix.mEntry[12] = x;
		mMatrix.mEntry[13] = y;
	}
	public final void setX(float x) {
		mMatrix.mEntry[12] = x;
	}
	public final void setY(float y) {
		mMatrix.mEntry[13] = y;
	}
	public final void set(Vector2F vec) {
		mMatrix.mEntry[12] = vec.x;
		mMatrix.mEntry[13] = vec.y;
	}
	
	public final float getX() {
		return mMatrix.mEntry[12];
	}
	
	public final float getY() {
		return mMatrix.mEntry[13];
	}
	
	public final void getPos(Vector2F vec) {
		vec.x = mMatrix.mEntry[12];
		vec.y = mMatrix.mEntry[13];
	}
	
	/**
	 * Only the x and y translation count: positions (3,0) and (0,4) give 5.
	 */
	public final float getDistance(Position another) {
		float xx = mMatrix.mEntry[12] - another.mMatrix.mEntry[12];
		float yy = mMatrix.mEntry[13] - another.mMatrix.mEntry[13];
		return FloatMath.sqrt(xx * xx + yy * yy);
	}
	
	public final void translate(float x, float y) {
		mMatrix.mEntry[12] += x;
		mMatrix.mEntry[13] += y;
	}
	
	public final void translate(Vector2F vec) {
		mMatrix.mEntry[12] += vec.x;
		mMatrix.mEntry[13] += vec.y;
	}
	
	public final void setScale(float scale) {
		// Divides out the old scale before applying the new one, so any rotation in these entries
		// survives. Example: entry 0 of 2 with mScaleX 2 becomes 2*3/2 = 3 for setScale(3).
		mMatrix.mEntry[0] = mMatrix.mEntry[0] * scale /mScaleX;
		mMatrix.mEntry[1] = mMatrix.mEntry[1] * scale /mScaleX;
		mMatrix.mEntry[4] = mMatrix.mEntry[4] * scale /mScaleY;
		mMatrix.mEntry[5] = mMatrix.mEntry[5] * scale /mScaleY;
		mScaleX = scale;
		mScaleY = scale;
	}
	
	public final float getScaleX() {
		return mScaleX ;
	}
	
	public final float getScaleY() {
		return mScaleY ;
	}
	
	public final void getScale(Vector2F scale) {
		scale.x = mScaleX;
		scale.y = mScaleY;
	}
	
	public final void setScale(float scaleX, float scaleY) {
		mMatrix.mEntry[0] = mMatrix.mEntry[0] * scaleX /mScaleX;
		mMatrix.mEntry[1] = mMatrix.mEntry[1] * scaleX /mScaleX;
		mMatrix.mEntry[4] = mMatrix.mEntry[4] * scaleY /mScaleY;
		mMatrix.mEntry[5] = mMatrix.mEntry[5] * scaleY /mScaleY;
		mScaleX = scaleX;
		mScaleY = scaleY;
	}
	
	public final void multiflyScale(float scale) {
		// Scales relative to the current value: a scale of 2 followed by multiflyScale(1.5) gives
		// 3.
		mMatrix.mEntry[0] = mMatrix.mEntry[0] * scale;
		mMatrix.mEntry[1] = mMatrix.mEntry[1] * scale;
		mMatrix.mEntry[4] = mMatrix.mEntry[4] * scale;
		mMatrix.mEntry[5] = mMatrix.mEntry[5] * scale;
		mScaleX *= scale;
		mScaleY *= scale;
	}
	
	public final void multiflyScale(float scaleX, float scaleY) {
		mMatrix.mEntry[0] = mMatrix.mEntry[0] * scaleX;
		mMatrix.mEntry[1] = mMatrix.mEntry[1] * scaleX;
		mMatrix.mEntry[4] = mMatrix.mEntry[4] * scaleY;
		mMatrix.mEntry[5] = mMatrix.mEntry[5] * scaleY;
		mScaleX *= scaleX;
		mScaleY *= scaleY;
	}
	
	/* for ROTATION */
	
	public final synchronized void makeIdentity() {
		mMatrix.copyFrom(Matrix4F.IDENTIFY);
	}
	
	public final synchronized void rotate(float angleRadian, Vector3F pivot) {
		rotMatrix3F.makeRotation(angleRadian, pivot, false);
		mMatrix.multifly(rotMatrix3F);
	}
	
	public final synchronized void rotate(Vector3F direction, Vector3F up, Vector3F cross) {
		// Writes cross, up and direction as the first three basis columns, with the first two
		// scaled by the stored scale. Entries 11 to 15, including the translation, are left as
		// they are.
		mMatrix.mEntry[ 0] = cross.x * mScaleX;
		mMatrix.mEntry[ 1] = cross.y * mScaleX;
		mMatrix.mEntry[ 2] = cross.z * mScaleX;
		mMatrix.mEntry[ 3] = 0;

		mMatrix.mEntry[ 4] = up.x * mScaleY;
		mMatrix.mEntry[ 5] = up.y * mScaleY;
		mMatrix.mEntry[ 6] = up.z * mScaleY;
		mMatrix.mEntry[ 7] = 0;

		mMatrix.mEntry[ 8] = direction.x;
		mMatrix.mEntry[ 9] = direction.y;
		mMatrix.mEntry[10] = direction.z;
	}
	
	public final synchronized void resetRotation() {
		// Saves x and y, replaces the whole matrix with IDENTIFY, then reapplies the stored scale
		// and restores x and y. Any other change in the matrix is dropped.
		float x = mMatrix.mEntry[12];
		float y = mMatrix.mEntry[13];
		mMatrix.copyFrom(Matrix4F.IDENTIFY);
		mMatrix.mEntry[0] = mMatrix.mEntry[0] * mScaleX;
		mMatrix.mEntry[1] = mMatrix.mEntry[1] * mScaleX;
		mMatrix.mEntry[4] = mMatrix.mEntry[4] * mScaleY;
		mMatrix.mEntry[5] = mMatrix.mEntry[5] * mScaleY;
		mMatrix.mEntry[12] = x;
		mMatrix.mEntry[13] = y;
	}

	/* rotation around origin */
	public final synchronized void rotatePositionFromPivot(float angleRadian, Vector3F pivot, Vector3F origin) {
		// Shifts only the translation, by origin minus its rotated image, which swings the object
		// around origin. The rotation columns stay untouched.
		rotMatrix3F.makeRotation(angleRadian, pivot, true);
		rotMatrix3F.multifly(origin, tempVector3F);
		Vector3F.minus(origin, tempVector3F, tempVector3F);
		mMatrix.mEntry[12] = mMatrix.mEntry[12] + tempVector3F.x;
		mMatrix.mEntry[13] = mMatrix.mEntry[13] + tempVector3F.y;	
	}
	
	public final synchronized void rotatePositionFromAbsPivot(float angleRadian, Vector3F pivot, Vector3F origin) {
		// Works like rotatePositionFromPivot, except origin is first made relative to the current
		// translation.
		tempVector3F2.copyFrom(origin);
		tempVector3F2.x -= mMatrix.mEntry[12];
		tempVector3F2.y -= mMatrix.mEntry[13];
		
		rotMatrix3F.makeRotation(angleRadian, pivot, true);
		rotMatrix3F.multifly(tempVector3F2, tempVector3F);
		Vector3F.minus(tempVector3F2, tempVector3F, tempVector3F);
		mMatrix.mEntry[12] = mMatrix.mEntry[12] + tempVector3F.x;
		mMatrix.mEntry[13] = mMatrix.mEntry[13] + tempVector3F.y;	
	}
	
	/* rotation around top left of entity */
	public final synchronized void rotateFromPivot(float angleRadian, Vector3F pivot, Vector3F origin) {
		// Temporarily replaces the translation with -origin and applies the rotation. It then adds
		// back origin and the saved translation, so the turn is taken about origin rather than
		// about the current position.
		float x = mMatrix.mEntry[12];
		float y = mMatrix.mEntry[13];
		
		mMatrix.mEntry[12] = -origin.x;
		mMatrix.mEntry[13] = -origin.y;	
		rotMatrix4F.makeRotationMatrix(angleRadian, pivot, false);
		mMatrix.multifly(rotMatrix4F);
		mMatrix.mEntry[12] += origin.x + x;
		mMatrix.mEntry[13] += origin.y + y;
	}

	public final synchronized void rotateFromAbsPivot(float angleRadian, Vector3F pivot, Vector3F origin) {
		// Origin minus the current translation turns an absolute pivot into one relative to this
		// object; the steps after that match rotateFromPivot.
		tempVector3F.copyFrom(origin);
		tempVector3F.x -= mMatrix.mEntry[12];
		tempVector3F.y -= mMatrix.mEntry[13];
		
		float x = mMatrix.mEntry[12];
		float y = mMatrix.mEntry[13];
		
		mMatrix.mEntry[12] = -tempVector3F.x;
		mMatrix.mEntry[13] = -tempVector3F.y;	
		rotMatrix4F.makeRotationMatrix(angleRadian, pivot, false);
		mMatrix.multifly(rotMatrix4F);
		mMatrix.mEntry[12] += tempVector3F.x + x;
		mMatrix.mEntry[13] += tempVector3F.y + y;
	}
	
	@Override
	public Position clone() {
		// The new instance receives the scale and a copy of the matrix, but keeps its own scratch
		// objects.
		Position cloned = new Position();
		cloned.mScaleX = mScaleX;
		cloned.mScaleY = mScaleY;
		cloned.mMatrix.copyFrom(mMatrix);
		return cloned;
	}

	public float[] getMatrix() {
		// Returns the live array, not a copy, so writes through it move or rotate this Position.
		return mMatrix.mEntry;
	}
}
