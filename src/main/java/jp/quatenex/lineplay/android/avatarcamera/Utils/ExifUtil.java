package jp.quatenex.lineplay.android.avatarcamera.Utils;

import android.graphics.Bitmap;

import jp.quatenex.lineplay.android.common.util.ImageUtils;

public class ExifUtil {
    /**
     * The bitmap decoded from the JPEG at path, turned by the rotation that the file's EXIF
     * orientation asks for.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        return ImageUtils.rotate(bitmap, ImageUtils.getExifOrientation(path));
    }
}
