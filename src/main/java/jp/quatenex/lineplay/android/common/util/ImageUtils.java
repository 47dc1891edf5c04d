/*
 * Decodes, downsizes, rotates, masks and saves bitmaps, and resolves image picker results to file
 * paths through MediaStore queries. Most decoding methods run two passes: a bounds-only decode
 * fills outWidth and outHeight, a sample size is picked from those, and then the real decode runs.
 * After decoding, one Matrix combines any shrink into the size box with the EXIF rotation, and the
 * intermediate bitmap is recycled only when createBitmap returned a different instance. All
 * members are static and hold no mutable state; createMessageImage also overwrites its source file
 * with the sampled JPEG.
 */
package jp.quatenex.lineplay.android.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.quatenex.lineplay.android.LineplayApplication;

public final class ImageUtils {

    /**
     * Prefix tested against the full Uri string in imageUriToFilePath to pick the file-path lookup
     * branch.
     */
    private static final String FILE_SCHEME = "file://";

    public static final String PHOTO_FILE_EXT = ".jpg";

    /**
     * Sentinel shared by both limits of computeSampleSize and computeInitialSampleSize; passing it
     * turns that limit off.
     */
    public static final long MIN_SIDE_LENGTH_UNCONSTRAINED = -1;

    public static final int THUMBNAIL_MAX_WIDTH_PX = 200;
    public static final int THUMBNAIL_MAX_HEIGHT_PX = 200;
    /**
     * Box and byte limit used by createMessageImage; an image over the box but within 1.5 times it
     * is sampled by 2 only when the file exceeds MAX_BYTE_SIZE bytes.
     */
    public static final int MAX_WIDTH_PX = 1024;
    public static final int MAX_HEIGHT_PX = 1024;
    public static final int MAX_BYTE_SIZE = 3000000;

    public static final int PHOTO_UPLOAD_COMPRESS_QUALTY = 90;
    public static final int PHOTO_DEFAULT_COMPRESS_QUALTY = 100;

    /**
     * maxNumOfPixels may be MIN_SIDE_LENGTH_UNCONSTRAINED to decode without a pixel cap.
     */
    public static Bitmap readBitmapFromFilePath(String filePath, long maxNumOfPixels) {
        // Bounds-only pass: no pixels are allocated and decodeFile returns null, but outWidth and
        // outHeight are filled for computeSampleSize.
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;
        sizeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filePath, sizeOptions);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Only the pixel cap is applied, so the factor is ceil(sqrt(w*h/max)) rounded up; e.g.
        // 4000x3000 with a cap of 1,000,000 gives sqrt(12)≈3.46, ceil 4, power of two 4, decoding
        // about 1000x750.
        bitmapOptions.inSampleSize = computeSampleSize(
                sizeOptions,
                MIN_SIDE_LENGTH_UNCONSTRAINED,
                maxNumOfPixels);
        bitmapOptions.inJustDecodeBounds = false;

        bitmapOptions.inDither = true; //optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, bitmapOptions);
    }

    /**
     * Computes the sample size for decoding a bitmap: a power of two up to 8,
     * a multiple of 8 above that.
     *
     * @param options the options holding the decoded bounds of the bitmap.
     * @param minSideLength the bitmap's minimum width or height, or
     *                      MIN_SIDE_LENGTH_UNCONSTRAINED.
     * @param maxNumOfPixels the bitmap's maximum number of pixels, or
     *                       MIN_SIDE_LENGTH_UNCONSTRAINED.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            long minSideLength, long maxNumOfPixels) {
        // Up to 8 the factor is rounded up to a power of two (3 becomes 4, 5 becomes 8); above 8
        // it is rounded up to a multiple of 8 (9 and 12 both become 16, 17 becomes 24).
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize = 1;

        if (initialSize <= 8) {
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static int computeInitialSampleSize(BitmapFactory.Options options,
            long minSideLength, long maxNumOfPixels) {
        // If the bounds pass failed, these are both -1, their product is 1 and lowerBound comes
        // out as 1.
        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest factor keeping the pixel count within maxNumOfPixels, since sampling by n
        // divides the area by n squared.
        int lowerBound = (maxNumOfPixels == MIN_SIDE_LENGTH_UNCONSTRAINED) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        // Largest factor keeping both sides at least minSideLength, or 128 when unconstrained;
        // e.g. 4000x3000 with 500 gives min(8, 6) = 6.
        int upperBound = (minSideLength == MIN_SIDE_LENGTH_UNCONSTRAINED) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits off the image is decoded at full size; with only the pixel cap the
        // smallest allowed factor is used, otherwise the largest one that keeps the minimum side.
        if ((maxNumOfPixels == MIN_SIDE_LENGTH_UNCONSTRAINED) &&
                (minSideLength == MIN_SIDE_LENGTH_UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == MIN_SIDE_LENGTH_UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Returns null for a null input; otherwise a new ARGB_8888 bitmap of the same size whose
     * corners, of radius pixels, are transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap outputBitmap = null;

        if (bitmap != null) {
            outputBitmap = Bitmap.createBitmap(
                    bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(outputBitmap);

            final int color = 0xffffffff;
            final Paint paint = new Paint();

            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so everything outside the rounded rectangle
            // stays transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // Opaque rounded rectangle used as a mask; its colour is never visible because SRC_IN
            // keeps only the source pixels.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN draws the source only where the mask already has alpha, cutting off the
            // corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }

        return outputBitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final Drawable background = view.getBackground();
        if (background != null) {
            // The background is painted first so the view's content lands on top of it.
            background.draw(canvas);
        }
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Null in gives null out; for 90 or 270 degrees the result has width and height swapped
     * because createBitmap sizes to the transformed bounds.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        Bitmap resultBitmap = null;
        if (b != null) {
            final Matrix m = new Matrix();
            m.setRotate(degrees);
            resultBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        }
        return resultBitmap;
    }

    private static Uri getLastCaptureImageUri(Context context) {
        Uri rVal = null;
        String[] projection = { MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID };
        try {
            // No selection and no sort order, so every external image is a candidate and the
            // provider decides which row is last.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                            null, null);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    // Column 1 is _ID, appended to the media store Uri. The last row is taken in
                    // the provider's default order.
                    rVal = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(1));
                    cursor.getInt(1);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing permission, is printed and leaves the result null.
            e.printStackTrace();
        }
        return rVal;
    }

    public static String imageUriToFilePath(Context context, Intent intent) {
        // A picker result normally carries the chosen image as the Intent data.
        Uri rVal = intent.getData();
        if (rVal == null) {
            // fall back to the latest image in the media store
            rVal = ImageUtils.getLastCaptureImageUri(context);
            if (rVal == null) {
                return null;
            }
        }

        String[] projection = { MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.SIZE };
        // Queried before the scheme check; for a file Uri this cursor is closed and replaced
        // below.
        Cursor cursor = context.getContentResolver().query(rVal, projection,
                null, null, null);
        // File Uris are mapped back to a MediaStore row by matching DATA against the path, so the
        // same column read below can be used.
        if (rVal.toString().startsWith(FILE_SCHEME)) {
            String path = Uri.parse(rVal.getPath()).getPath();
            Uri newUri = null;
            Cursor newCursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA
                        + " = ?", new String[] { path },
                        null);

            if (cursor != null) {
                cursor.close();
            }
            if (newCursor != null && newCursor.moveToFirst()) {
                int id = newCursor.getInt(1);
                newUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id);
                newCursor.close();
                cursor = context.getContentResolver().query(newUri,
                                projection, null, null, null);
            } else {
                if (newCursor != null) {
                    newCursor.close();
                }
                // The file is not indexed by MediaStore, so its raw path is returned as is.
                return path;
            }
        }
        // Reads the DATA column of the first row; e.g. a file path indexed as _ID 42 is queried
        // again via EXTERNAL_CONTENT_URI/42 and its DATA returned. Returns null when there are no
        // rows or no DATA column.
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = 0;
            try {
                column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            } catch (IllegalArgumentException e1) {
                cursor.close();
                return null;
            }
            String imagePath = cursor.getString(column_index);
            cursor.close();
            return imagePath;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Scales the bitmap to fit in the given size, keeping its aspect ratio.
     * @param bitmap
     * @param displayWidth
     * @param displayHeight
     * @param upScale whether a bitmap smaller than the given size is scaled up.
     */
    public static Bitmap makeFitBitmap(Bitmap bitmap, int displayWidth, int displayHeight, boolean upScale) {
        Bitmap resizedBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An exact size match returns the input instance untouched.
        if (!(width == displayWidth && height == displayHeight)) {
            // Without upScale, an image smaller on both sides is returned unchanged; smaller on
            // only one side it is still resized.
            if (upScale || (!(width < displayWidth && height < displayHeight))) {
                if (!(width == displayWidth && height == displayHeight)) {
                    float ratio = (float) width / height;
                    float nRatio = (float) displayWidth / displayHeight;
                    // The side that is relatively longer fills its box side; e.g. 800x400 into
                    // 300x300 has ratio 2 > 1, so it becomes 300x150 with +0.5 rounding.
                    if (ratio > nRatio) {
                        height = (int) (displayWidth / ratio + 0.5F);
                        width = displayWidth;
                    } else {
                        width = (int) (displayHeight * ratio + 0.5F);
                        height = displayHeight;
                    }
                    // The caller gets either the same instance or a new one and must not assume
                    // either.
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    bitmap = resizedBitmap;
                }
            }
        }
        return bitmap;
    }

    /**
     * Maps the orientation tag to clockwise degrees 90, 180 or 270; any other value, including
     * mirrored orientations, a missing tag or an unreadable file, gives 0.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                }
            }
        }
        return degree;
    }

    public static Bitmap resizeImage(
            String filepath, int baseHeight, int baseWidth, int baseFilesize, Bitmap.Config inPreferredConfig) {
        // Read before the existence checks; a missing file just yields 0 here.
        int orientation = getExifOrientation(filepath);
        BitmapFactory.Options o = new BitmapFactory.Options();
        File file = new File(filepath);
        if (file.isDirectory()) return null;
        if (!file.exists()) return null;
        int scale = 1;
        Bitmap resizedBitmap = null;
        o.inJustDecodeBounds = true;
        o.inPreferredConfig = inPreferredConfig;
        BitmapFactory.decodeFile(filepath, o);
        // Oversized on either side: choose a sample factor, then fit precisely with the matrix
        // below.
        if (o.outHeight > baseHeight || o.outWidth > baseWidth) {
            int scaleW = 2;
            int scaleH = 2;
            // Over 1.5 times the box, scale is each side's quotient plus one, e.g. 4000x3000 into
            // 1024x1024 gives max(4, 3) = 4; BitmapFactory rounds inSampleSize down to a power of
            // two.
            if (o.outHeight > baseHeight * 1.5 || o.outWidth > baseWidth * 1.5) {
                scaleW = o.outWidth / baseWidth + 1;
                scaleH = o.outHeight / baseHeight + 1;
                // A side already within the box gives a quotient of 0 and so 1, raised to 2.
                if (scaleW == 1) scaleW = 2;
                if (scaleH == 1) scaleH = 2;
                scale = Math.max(scaleW, scaleH);
            } else {
                // Only slightly oversized: halve only when the file is larger than baseFilesize,
                // else decode full size and rely on the matrix shrink.
                if (file.length() > baseFilesize) {
                    scale = 2;
                } else {
                    scale = 1;
                }
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = scale;
            System.gc();
            final Bitmap resizedBitmapRaw = BitmapFactory.decodeFile(filepath, o);
            if (resizedBitmapRaw == null) {
                return null;
            }

            // 縦横とも基準値以下に
            float ratioWidth = (float) baseWidth / resizedBitmapRaw.getWidth();
            float ratioHeight = (float) baseHeight / resizedBitmapRaw.getHeight();
            float ratioMin = Math.min(ratioWidth, ratioHeight);

            Matrix matrix = null;
            if (ratioMin < 1.0f) {
                matrix = new Matrix();
                matrix.postScale(ratioMin, ratioMin);
                // Rotation is added after the scale, so the box is applied to unrotated width and
                // height.
                if (orientation > 0) {
                    try {
                        matrix.postRotate(orientation);
                    } catch (Exception e) {
                        CustomLog.d(ImageUtils.class.getSimpleName(),
                                "failed number format.(orieation = "
                                + orientation + " " + e);
                    }
                }
                resizedBitmap = Bitmap.createBitmap(resizedBitmapRaw, 0, 0, resizedBitmapRaw.getWidth(),
                        resizedBitmapRaw.getHeight(), matrix, true);
                // createBitmap can return its source when the matrix changes nothing; recycling
                // then would destroy the result.
                if (resizedBitmap != resizedBitmapRaw) {
                    resizedBitmapRaw.recycle();
                }
            } else {
                if (orientation > 0) {
                    matrix = new Matrix();
                    matrix.postScale(1f, 1f);
                    try {
                        matrix.postRotate(orientation);
                    } catch (Exception e) {
                        CustomLog.d(ImageUtils.class.getSimpleName(),
                                "failed number format.(orieation = "
                                + orientation + " " + e);
                    }
                    resizedBitmap = Bitmap.createBitmap(resizedBitmapRaw, 0, 0, resizedBitmapRaw.getWidth(),
                            resizedBitmapRaw.getHeight(), matrix, true);
                    if (resizedBitmap != resizedBitmapRaw) {
                        resizedBitmapRaw.recycle();
                    }
                } else {
                    resizedBitmap = resizedBitmapRaw;
                }
            }
        } else {
            // Within the box: the bounds options are reused for a full-size decode, keeping
            // inPreferredConfig.
            o.inJustDecodeBounds = false;
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);
                try {
                    matrix.postRotate(orientation);
                } catch (Exception e) {
                    CustomLog.d(ImageUtils.class.getSimpleName(),
                            "failed number format.(orieation = "
                            + orientation + " " + e);
                }
                final Bitmap resizedBitmapRaw = BitmapFactory.decodeFile(filepath, o);
                if (resizedBitmapRaw != null) {
                    resizedBitmap = Bitmap.createBitmap(resizedBitmapRaw, 0, 0, resizedBitmapRaw.getWidth(), resizedBitmapRaw.getHeight(), matrix, true);
                }
                // Covers a failed decode, in which case null is returned.
                if (resizedBitmap == null) {
                    return resizedBitmapRaw;
                }
                if (resizedBitmap != resizedBitmapRaw) {
                    resizedBitmapRaw.recycle();
                }
            } else {
                resizedBitmap = BitmapFactory.decodeFile(filepath, o);
            }
        }
        return resizedBitmap;
    }

    public static Bitmap resizeImageFromDoumentsPath(
            Uri uri, int baseHeight, int baseWidth, int baseFilesize, Bitmap.Config inPreferredConfig) {
        // Null options decode at full size with default settings and no sampling, despite the size
        // parameters.
        return resizeImageFromDoumentsPath(uri, baseHeight, baseWidth, baseFilesize, inPreferredConfig, null);
    }

    public static Bitmap resizeImageFromDoumentsPath(
            Uri uri, int baseHeight, int baseWidth, int baseFilesize, Bitmap.Config inPreferredConfig, BitmapFactory.Options o) {
        // The Uri path is read as a file path; if no readable file is there, orientation is 0 and
        // no rotation happens.
        int orientation = getExifOrientation(uri.getPath());
        Bitmap resizedBitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Opened read-only through the application context; it is closed in finally once
            // decoding has finished.
            parcelFileDescriptor =
                    LineplayApplication.getContext().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            resizedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o);
        } catch (IOException e) {
            e.printStackTrace();
            // Covers FileNotFoundException from an unknown Uri as well as other I/O errors.
            return null;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Bitmap result = resizedBitmap;
        Matrix matrix = null;
        if (orientation > 0) {
            matrix = new Matrix();
            matrix.postScale(1f, 1f);
            try {
                matrix.postRotate(orientation);
            } catch (Exception e) {
                CustomLog.d(ImageUtils.class.getSimpleName(),
                        "failed number format.(orieation = "
                        + orientation + " " + e);
            }
            if (resizedBitmap != null) {
                result = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);
            }
            // A null decode makes result null here, so null is returned before any recycle.
            if (result == null) {
                return resizedBitmap;
            }
            if (result != resizedBitmap) {
                resizedBitmap.recycle();
            }
            return result;
        }

        return result;
    }

    public static final void saveBitmap(File file, Bitmap bitmap, int quality) throws IOException, FileNotFoundException {
        // A null bitmap is silently skipped and no file is touched.
        if (bitmap == null) {
            return;
        }

        OutputStream out = null;
        try {
            if (file.exists()) {
                // Any existing file is replaced; failing to delete it aborts with IOException.
                if (!file.delete()) {
                    throw new IOException("failed delete file.(path=" + file.getAbsolutePath());
                }
            }

            // If the file cannot be created, the method returns without writing or signalling an
            // error.
            if (!file.createNewFile()) {
                return;
            }

            out = new FileOutputStream(file);
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            // Checked after closing, so a failed encode still leaves the newly created file on
            // disk.
            if (!compress) {
                throw new IOException("failed compress bitmap.");
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Second close after the one above; any failure here is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    public static final Bitmap readMessageImageFullImage(String sdpath, String fileName) throws OutOfMemoryError {
        final Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        String rotate = null;
        File imgFile = new File(sdpath, fileName);
        // Missing, non-regular or empty files return null without decoding.
        if (imgFile.exists() && imgFile.isFile() && imgFile.length() > 0) {
            try {
                ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                int imgsize = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
                if (imgsize <= 0) {
                    imgsize = (int)imgFile.length();
                }
                // The orientation is passed on as a degree string, which createMessageImage parses
                // with Float.parseFloat; unreadable EXIF leaves it null, meaning no rotation.
                switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = "90";
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = "180";
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = "270";
                    break;
                }

            } catch (IOException e1) {
            }
            bitmap = createMessageImage(imgFile.getAbsolutePath(), rotate);
        } else {
            bitmap = null;
        }
        return bitmap;
     }

    /**
     * Same sizing as resizeImage, fixed to the MAX_* limits and RGB_565, with orientation given as
     * a degree string.
     */
    public static final Bitmap createMessageImage(String filepath, String orientation) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        File file = new File(filepath);
        if (file.isDirectory()) return null;
        if (!file.exists()) return null;
        int scale = 1;
        Bitmap resizedBitmap = null;
        o.inJustDecodeBounds = true;
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filepath, o);
        if (o.outHeight > MAX_HEIGHT_PX || o.outWidth > MAX_WIDTH_PX) {
            int scaleW = 2;
            int scaleH = 2;
            if (o.outHeight > MAX_HEIGHT_PX * 1.5 || o.outWidth > MAX_WIDTH_PX * 1.5) {
                scaleW = o.outWidth / MAX_WIDTH_PX + 1;
                scaleH = o.outHeight / MAX_HEIGHT_PX + 1;
                if (scaleW == 1) scaleW = 2;
                if (scaleH == 1) scaleH = 2;
                scale = Math.max(scaleW, scaleH);
            } else {
                if (file.length() > MAX_BYTE_SIZE) {
                    scale = 2;
                } else {
                    scale = 1;
                }
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = scale;
            System.gc();
            final Bitmap resizedBitmapRaw = BitmapFactory.decodeFile(filepath, o);
            if (resizedBitmapRaw == null) {
                return null;
            }
            // The tag is read before the overwrite because Bitmap.compress writes a JPEG without
            // the original EXIF data; it is written back afterwards.
            String exifOrientation = null;
            try {
                exifOrientation = new ExifInterface(filepath).getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                CustomLog.e("ImageUtil", e.toString());
            }

            // overwrite the file with the sampled image
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Overwrites the original file at quality 100 with the sampled image; this happens
                // only for oversized images.
                resizedBitmapRaw.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                CustomLog.e("ImageUtil", e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        CustomLog.e("ImageUtil", e.toString());
                    }
                }
            }

            if (exifOrientation != null) {
                try {
                    ExifInterface exif = new ExifInterface(filepath);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
                    exif.saveAttributes();
                } catch (IOException e) {
                    CustomLog.e("ImageUtil", e.toString());
                }
            }

            // 縦横とも基準値以下に
            float ratioWidth = (float) MAX_WIDTH_PX / resizedBitmapRaw.getWidth();
            float ratioHeight = (float) MAX_HEIGHT_PX / resizedBitmapRaw.getHeight();
            float ratioMin = Math.min(ratioWidth, ratioHeight);

            Matrix matrix = null;
            if (ratioMin < 1.0f) {
                matrix = new Matrix();
                matrix.postScale(ratioMin, ratioMin);
                // A null orientation means no rotation; a string that does not parse is logged and
                // only the scale is applied.
                if (orientation != null) {
                    try {
                        matrix.postRotate(Float.parseFloat(orientation));
                    } catch (Exception e) {
                        CustomLog.e("ImageUtil", "failed number format.(orieation = "
                                + orientation + " " + e);
                    }
                }
                resizedBitmap = Bitmap.createBitmap(resizedBitmapRaw, 0, 0, resizedBitmapRaw.getWidth(),
                        resizedBitmapRaw.getHeight(), matrix, true);
                if (resizedBitmap != resizedBitmapRaw) {
                    resizedBitmapRaw.recycle();
                }
            } else {
                if (orientation != null) {
                    matrix = new Matrix();
                    matrix.postScale(1f, 1f);
                    try {
                        matrix.postRotate(Float.parseFloat(orientation));
                    } catch (Exception e) {
                        CustomLog.e("ImageUtil", "failed number format.(orieation = "
                                + orientation + " " + e);
                    }
                    resizedBitmap = Bitmap.createBitmap(resizedBitmapRaw, 0, 0, resizedBitmapRaw.getWidth(),
                            resizedBitmapRaw.getHeight(), matrix, true);
                    if (resizedBitmap != resizedBitmapRaw) {
                        resizedBitmapRaw.recycle();
                    }
                } else {
                    resizedBitmap = resizedBitmapRaw;
                }
            }

        } else {
            // Within the limits the source file is left untouched and decoded at full size.
            o.inJustDecodeBounds = false;
            if (orientation != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);
                try {
                    matrix.postRotate(Float.parseFloat(orientation));
                } catch (Exception e) {
                    CustomLog.e("ImageUtil", "failed number format.(orieation = "
                            + orientation + " " + e);
                }
                final Bitmap resizedBitmapRaw = BitmapFactory.decodeFile(filepath, o);
                if (resizedBitmapRaw != null) {
                    resizedBitmap = Bitmap.createBitmap(resizedBitmapRaw, 0, 0, resizedBitmapRaw.getWidth(), resizedBitmapRaw.getHeight(), matrix, true);
                }
                if (resizedBitmap == null) {
                    return resizedBitmapRaw;
                }
                if (resizedBitmap != resizedBitmapRaw) {
                    resizedBitmapRaw.recycle();
                }
            } else {
                resizedBitmap = BitmapFactory.decodeFile(filepath, o);
            }
        }
        return resizedBitmap;
    }
}
