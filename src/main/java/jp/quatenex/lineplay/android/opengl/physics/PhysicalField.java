/*
 * Accumulates per-step velocity changes: gravity and a summed continuous force, each multiplied by
 * the elapsed milliseconds, plus queued instant forces delivered gradually until used up. Callers
 * add forces at any time and call applyForce once per step with that step's duration. The queue
 * and the continuous sum are guarded by the field's lock; the gravity setters are not.
 */
package jp.quatenex.lineplay.android.opengl.physics;

import java.util.Iterator;
import java.util.LinkedList;

import jp.quatenex.lineplay.android.opengl.math.Vector2F;

public class PhysicalField {

	private Vector2F mTemp = new Vector2F();
	private Vector2F mGravity = new Vector2F();
	private Vector2F mContinuousForcePerMilliSec = new Vector2F();
	
	private LinkedList<InstanceFoce> mInstanceFoceList = new LinkedList<InstanceFoce>();
	
	
	
	public void setGravityByDefineMeter(float meterLengthInPixel) {
		mGravity.x = 0;
		// With 100 pixels per meter, the y component becomes -0.98.
		mGravity.y = -meterLengthInPixel * 0.0098f;
	}
	
	public void setGravity(Vector2F gravity) {
		mGravity.copyFrom(gravity);
	}
	
	public synchronized void addInstanceForce(float x, float y, long timeMilli) {
		mInstanceFoceList.add(new InstanceFoce(new Vector2F(x, y), timeMilli));
	}
	
	/**
	 * The vector is stored without copying, and applyForce subtracts from it in place, so the
	 * caller's object is drained.
	 */
	public synchronized void addInstanceForce(Vector2F force, long timeMilli) {
		mInstanceFoceList.add(new InstanceFoce(force, timeMilli));
	}
	
	public synchronized void addContinuousForcePerMilliSec(float x, float y) {
		mContinuousForcePerMilliSec.x =  mContinuousForcePerMilliSec.x + x;
		mContinuousForcePerMilliSec.y =  mContinuousForcePerMilliSec.y + y;
	}
	
	public synchronized void addContinuousForcePerMilliSec(Vector2F force) {
		mContinuousForcePerMilliSec.x =  mContinuousForcePerMilliSec.x + force.x;
		mContinuousForcePerMilliSec.y =  mContinuousForcePerMilliSec.y + force.y;
	}

	
	public synchronized void applyForce(Vector2F inOut, long timeMilli) {
		Vector2F.multifly(timeMilli, mGravity, mTemp);
		inOut.sum(mTemp);
		
		Vector2F.multifly(timeMilli, mContinuousForcePerMilliSec, mTemp);

		inOut.sum(mTemp);

		// instance forces are spread evenly over their remaining time
		Iterator<InstanceFoce> itr = mInstanceFoceList.iterator();
		while(itr.hasNext()) {
		
			InstanceFoce instanceF = itr.next();
			Vector2F force = instanceF.mForce;
			long remainTime =  instanceF.mRemainTime;
			
			// A force of (10,0) over 40 ms with 10 ms steps adds (2.5,0) and leaves (7.5,0) for 30
			// ms, which again yields 2.5. Once the remainder fits in a step, it is added whole and
			// dropped.
			if(remainTime <= timeMilli) {
				inOut.sum(force);
				itr.remove();
			} else {
				Vector2F.multifly((float)timeMilli / remainTime, force, mTemp);
				inOut.sum(mTemp);
				force.minus(mTemp);
				instanceF.mRemainTime = instanceF.mRemainTime - timeMilli;
			}
			
		}
	}
	
}
