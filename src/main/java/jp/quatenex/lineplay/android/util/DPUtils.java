package jp.quatenex.lineplay.android.util;

import android.content.Context;

/**
 * Density-independent pixel conversion.
 */
public class DPUtils {
	/**
	 * dp in pixels of the context's display, rounded. For example 64 dp at density 2.0 is 128 px.
	 */
	public static int dpToPixels(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
