/*
 * Holds a rectangle collision bound that is rebuilt from an untouched copy of the starting
 * rectangle each time a matrix is applied, so successive transforms never compound. Both
 * constructors copy the given rectangle twice, once into the working bound and once into the
 * reference bound. applyTransition resets the working bound from the reference and then transforms
 * each of its four edges.
 */
package jp.quatenex.lineplay.android.opengl.physics.rectbound;

import jp.quatenex.lineplay.android.opengl.math.Line2F;
import jp.quatenex.lineplay.android.opengl.math.Matrix4F;
import jp.quatenex.lineplay.android.opengl.math.Rect2F;
import jp.quatenex.lineplay.android.opengl.math.Vector2F;
import jp.quatenex.lineplay.android.opengl.physics.PhysicalObj;

public class RectPhysicalObj extends PhysicalObj {
	private Vector2F mTemp = new Vector2F();
	
	protected Rect2F mRectBound = new Rect2F();
	protected Rect2F mOriginalRectBound;
	
	public RectPhysicalObj(Rect2F rect) {
		mRectBound.copyFrom(rect);
		
		mOriginalRectBound = new Rect2F();
		mOriginalRectBound.copyFrom(rect);
	}
	
	public RectPhysicalObj(Rect2F rect, Object linkedObj) {
		mRectBound.copyFrom(rect);
		
		mOriginalRectBound = new Rect2F();
		mOriginalRectBound.copyFrom(rect);
		
		mObject = linkedObj;
	}
	
	@Override
	protected void applyTransition(Matrix4F mat4x4) {
		// Resetting first makes the result depend only on the matrix passed now, not on earlier
		// calls.
		mRectBound.copyFrom(mOriginalRectBound);
		
		for (int i = 0; i < 4; ++i) {
			Line2F line = mRectBound.mLines[i];
			
			// Start points go through beMultified and directions through applyRotationRowMajor.
			// mTemp is shared scratch, so each result is copied back before the next call
			// overwrites it.
			mat4x4.beMultified(line.mStartP, mTemp);
			line.mStartP.copyFrom(mTemp);
			
			mat4x4.applyRotationRowMajor(line.mDiff, mTemp);
			line.mDiff.copyFrom(mTemp);
		}
	}
}
