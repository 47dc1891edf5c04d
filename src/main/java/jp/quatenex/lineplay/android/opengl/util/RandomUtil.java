/*
 * Static random helpers that share one generator seeded from the clock. They produce random points
 * inside a rectangle and plain random numbers.
 */
package jp.quatenex.lineplay.android.opengl.util;

import android.graphics.RectF;

import java.util.Random;

import jp.quatenex.lineplay.android.opengl.core.Position;

public class RandomUtil {

	private static final Random sRandom = new Random(System.currentTimeMillis());
	
	public static void makeRandomPosition(RectF bound, Position out){
		
		float x = sRandom.nextFloat() * (bound.right - bound.left) + bound.left;
		// y is measured from bottom toward top. With bottom 0 and top 50, a draw of 0.5 gives 25.
		float y = sRandom.nextFloat() * (bound.top - bound.bottom) + bound.bottom;

		out.set(x, y);
	}

	public static int nextInt(int n) {
		// n must be positive, or Random throws IllegalArgumentException.
		return sRandom.nextInt(n);
	}


	public static float nextFloat() {
		return sRandom.nextFloat();
	}

	private RandomUtil() {/*インスタンス化をさせない*/}
	
}
