package jp.quatenex.lineplay.android.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap composition.
 */
public class BitmapUtils {
	/**
	 * A new bitmap of the background's size with the mark drawn centred over it. Neither input is
	 * changed.
	 */
	public static Bitmap overlayMark(Bitmap background, Bitmap mark) {
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(mark, (background.getWidth() - mark.getWidth()) / 2f,
				(background.getHeight() - mark.getHeight()) / 2f, null);
		return result;
	}
}
