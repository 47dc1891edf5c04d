/*
 * Rounds integers to powers of two and finds the signed shortest difference between two angles in
 * degrees. Every method is static and keeps no state.
 */
package jp.quatenex.lineplay.android.opengl.util;

public class MathUtil {

	/**
	 * Rounds down to the power of two below the next one. For example, 9 gives 16>>1 = 8, but an
	 * exact power also drops a step, so 8 gives 4.
	 */
	public static int prevPowerOf2(int v) {
		if(v < 2) {
			return v;
		}

		return nextPowerOf2(v) >> 1;
	}

	/**
	 * Rounds down one step more once the result reaches 32. For example, 100 gives 64 and then 32,
	 * while 20 gives 16.
	 */
	public static int prevprevPowerOf2(int v) {
		if(v < 2) {
			return v;
		}

		int result = nextPowerOf2(v) >> 1;
		if(result < 32) {
			return result;
		}
		else {
			return result >> 1;
		}
	}

	public static int nextPowerOf2(int v) {
		// Decrementing first lets an exact power map to itself. The shifts then copy the top set
		// bit into every lower bit, so adding one gives the next power.
		v--;

		v |= v >>> 16;//6bit
		v |= v >>> 8;//5bit
		v |= v >>> 4;//4bit
		v |= v >>> 2;//3bit
		v |= v >>> 1;//2bit

		return v + 1;
	}


	/**
	 * 角度の差を算出
	 * @param fromDegree 角度1
	 * @param toDegree 角度2
	 * @return 角度1と角度2の差
	 */
	public static float diffDegree(float fromDegree, float toDegree) {
		// Java's % keeps the dividend's sign, so diff falls in (-360, 360) before it is folded
		// into [-180, 180]. For example, from 350 to 10 gives -340, and adding 360 gives 20.
		float diff = (toDegree - fromDegree) % 360;
		if (diff > 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}
		return diff;
	}


}
