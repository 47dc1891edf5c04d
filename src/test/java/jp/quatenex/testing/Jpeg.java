/*
 * Builds JPEG bytes at quality 90 from an ARGB bitmap whose first height/2 rows are red and the
 * rest blue (height 5 gives two red rows, three blue); write saves them, creating parent folders
 * first.
 */
package jp.quatenex.testing;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Real JPEG bytes, as a camera or a gallery would hand them over: a two-colour picture. */
public final class Jpeg {
	private Jpeg() {
	}

	public static byte[] bytes(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		for (int y = 0; y < height / 2; y++) {
			for (int x = 0; x < width; x++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static File write(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes(width, height));
		}
		return file;
	}
}
