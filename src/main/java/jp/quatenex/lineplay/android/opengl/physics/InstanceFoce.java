/*
 * Pairs a pending force with the milliseconds left over which PhysicalField spreads it.
 */
package jp.quatenex.lineplay.android.opengl.physics;

import jp.quatenex.lineplay.android.opengl.math.Vector2F;

class InstanceFoce {
	Vector2F mForce;
	long mRemainTime;
	
	public InstanceFoce(Vector2F force, long timeMilli) {
		mForce = force;
		mRemainTime = timeMilli;
	}
}
