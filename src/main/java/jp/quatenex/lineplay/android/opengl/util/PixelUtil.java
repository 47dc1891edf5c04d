/*
 * Converts a dip size to pixels using the context's display metrics, unrounded; 10 dip at density
 * 1.5 gives 15.0.
 */
package jp.quatenex.lineplay.android.opengl.util;

import android.content.Context;
import android.util.TypedValue;

public class PixelUtil {

	public static float dipToPixel(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
