/*
 * Decodes Android images from files, file descriptors or MediaStore URIs, then shrinks, rotates,
 * rounds or fits them as bitmaps, and saves bitmaps as JPEG. The file-based loaders use two
 * decoder passes. The first pass reads only the image bounds, the code picks an inSampleSize from
 * them, and the second pass decodes the pixels. A Matrix then scales the result to fit and rotates
 * it by the EXIF orientation in degrees from getExifOrientation or the string switch in
 * readMessageImageFullImage. The class holds no mutable state; createMessageImage is the one path
 * that also rewrites its source file.
 */
package com.veldemex.common.util;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import android.content.ContentUris;
import android.content.Context;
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

/**
 * イメージのユーティリティークラスです
 *
 */
public final class ImageUtils {
	
	/** 写真写メール最大幅 px */
	public static final int MAX_WIDTH_PX = 1024;

	/** 写真写メール最大高さ px */
	public static final int MAX_HEIGHT_PX = 1024;

	/** サムネイル最大幅 px */
	public static final int THUMBNAIL_MAX_WIDTH_PX = 200;
	
	/** サムネイル最大高さ px */
	public static final int THUMBNAIL_MAX_HEIGHT_PX = 200;

	/** 写真写メール最大サイズ byte */
	public static final int MAX_BYTE_SIZE = 3 * 1000 * 1000;

	/** ファイルスキーム */
	private static final String FILE_SCHEME = "file://";

	/** 写真ファイルの拡張子 */
	public static final String PHOTO_FILE_EXT = ".jpg";

	/** 写真フォルダへ保存する時のImage圧縮率 */
	public static final int PHOTO_DEFAULT_COMPRESS_QUALTY = 100;

	/** 写真アップロード時のImage圧縮率 */
	public static final int PHOTO_UPLOAD_COMPRESS_QUALTY = 90;
	
	/**
	 * ファイル名からBitmapを読み込みます。
	 * @param filePath ファイル名
	 * @param maximumPixelSize 最大ピクセル数
	 * @return ビットマップ
	 */
	public static Bitmap readBitmapFromFilePath(String filePath, long maximumPixelSize) {
		// The first pass only fills outWidth and outHeight; no pixel memory is allocated, and
		// decodeFile returns null here by design.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(filePath, opts);
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		// Only the pixel budget applies here. Example: 4000x3000 with a budget of 1,000,000 gives
		// ceil(sqrt(12)) = 4, so the image decodes at 1000x750; a budget of -1 decodes at full
		// size.
		opts2.inSampleSize = ImageUtils.computeSampleSize(opts,	MIN_SIDE_LENGTH_UNCONSTRAINED, maximumPixelSize);
		opts2.inJustDecodeBounds = false;
		opts2.inDither = true;
		opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(filePath, opts2);
	}
	
	/**
	 * Rounds the raw factor from computeInitialSampleSize. Values up to 8 go up to the next power
	 * of two (3 becomes 4, 5 becomes 8), and larger values go up to the next multiple of 8 (9
	 * becomes 16, 17 becomes 24).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, long minSideLength, long maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Derives a raw sample factor from two limits, each of which may be
	 * MIN_SIDE_LENGTH_UNCONSTRAINED. maxNumOfPixels gives a lower bound so that the decoded area
	 * fits the budget. minSideLength gives an upper bound so that both sides stay at least that
	 * long, for example min(1000/100, 800/100) = 8.
	 */
	public static int computeInitialSampleSize(BitmapFactory.Options options, long minSideLength, long maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Dividing the area by the budget and taking the square root gives the per-side factor,
		// because a factor n cuts the area by n squared.
		int lowerBound = (maxNumOfPixels == MIN_SIDE_LENGTH_UNCONSTRAINED) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// With no side constraint the upper bound is 128, yet a larger lowerBound still wins
		// through the overlap check below.
		int upperBound = (minSideLength == MIN_SIDE_LENGTH_UNCONSTRAINED) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxNumOfPixels == MIN_SIDE_LENGTH_UNCONSTRAINED) && (minSideLength == MIN_SIDE_LENGTH_UNCONSTRAINED)) {
			return 1;
		} else if (minSideLength == MIN_SIDE_LENGTH_UNCONSTRAINED) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	// a constant which means don't constrain the size
	public static final long MIN_SIDE_LENGTH_UNCONSTRAINED = -1;

	/**
	 * ImageのCornerを落とす。
	 * 
	 * @param bm
	 * @param pixels
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bm, int pixels) {
		// A null input gives a null result.
		Bitmap output = null;
		if (bm != null) {
			output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xffffffff;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clearing to fully transparent keeps the area outside the rounded rectangle at alpha
			// 0.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// `pixels` is the corner radius, applied on both axes.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the white rounded rectangle is already opaque,
			// so the corners stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, rect, rect, paint);
		}
		return output;
	}

	/**
	 * ViewをBitmapへ変換します。
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The view needs a non-zero size, because Bitmap.createBitmap rejects a zero width or
		// height. The background is painted first so that the view's own drawing lands on top.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * 角度を左右回転させる
	 * 
	 * @param bm
	 * @param degree
	 * @return
	 */
	public static Bitmap rotate(Bitmap bm, int degree) {
		if (bm == null) {
			return null;
		}
		// The rotation is about the origin, and createBitmap shifts the result to fit its new
		// bounds, so 90 or 270 degrees swaps width and height. Filtering is off, and the input
		// bitmap is left as is.
		Matrix m = new Matrix();
		m.setRotate(degree);
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
		return bm;
	}

	/**
	 * ContentUriから実際のファイルパスへ取得します。
	 * 
	 * @param uri
	 * @return
	 */
	public static String imageUriToFilePath(Context context, Uri uri) {
		// A null URI yields a null path.
		if (uri == null) {
			return null;
		}
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (uri.toString().startsWith(FILE_SCHEME)) {
			if (cursor != null) {
				cursor.close();
			}
			String filePath = Uri.parse(uri.getPath()).getPath();

			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID },
					MediaStore.Images.ImageColumns.DATA + " = ?", new String[] { filePath }, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Index 1 is _ID, per the projection two lines above.
				int id = cursor.getInt(1);
				uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				cursor.close();
				cursor = context.getContentResolver().query(uri, proj, null, null, null);
			} else {
				if (cursor != null) {
					cursor.close();
				}
				return filePath;
			}
		}

		String filePath = null;
		// For content URIs the path is the DATA column of the first row. It stays null when there
		// is no cursor, no row, or no such column, and each branch closes the cursor.
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = 0;
			try {
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			} catch (IllegalArgumentException e) {
				cursor.close();
				return filePath;
			}
			filePath = cursor.getString(column_index);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return filePath;
	}

	/**
	 * 指定したサイズに向けて 画像縮小・拡大する。
	 * 
	 * @param bmp
	 * @param width
	 * @param height
	 * @param dilation 拡大も行うか
	 * @return
	 */
	public static Bitmap makeFitBitmap(Bitmap bmp, int width, int height, boolean dilation) {
		// Scales the bitmap to fit inside width x height while keeping its aspect ratio. Example:
		// 800x600 into 400x400 has aspect 1.333 > 1.0, so the result is 400 x (400/1.333 + 0.5) =
		// 300. The same instance comes back when no scaling happens.
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		// Skips the work on an exact size match, or when the bitmap is smaller on both sides and
		// enlarging (dilation) is off.
		if ((bmpWidth != width || bmpHeight != height)
				&& (dilation || !(bmpWidth < width && bmpHeight < height))) {
			float bmpAspect = (float) bmpWidth / bmpHeight;

			float displayAspect = (float) width / height;
			int scaleWidth;
			int scaleHeight;
			// A wider source is bounded by width, a taller one by height; adding 0.5 before
			// truncation rounds to the nearest pixel.
			if (bmpAspect > displayAspect) {
				scaleWidth = width;
				scaleHeight = (int) (scaleWidth / bmpAspect + 0.5f);
			} else {
				scaleHeight = height;
				scaleWidth = (int) (scaleHeight * bmpAspect + 0.5f);
			}
			return Bitmap.createScaledBitmap(bmp, scaleWidth, scaleHeight, true);
		} else {
			return bmp;
		}
	}

	/**
	 * Exifからの回転情報を取得する
	 * 
	 * @param photoPath
	 * @return
	 */
	public static int getExifOrientation(String photoPath) {
		// Only the three pure rotations map to degrees; undefined, normal and mirrored
		// orientations, and a read failure, all give 0.
		int orientation = 0;
		try {
			ExifInterface exif = new ExifInterface(photoPath);

			int tmpOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			switch (tmpOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			default:
				orientation = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return orientation;
	}

	/**
	 * イメージを指定した幅と高さに合わせてリサイズします(縦横比も維持されます)
	 * 
	 * @param imgPath
	 * @param height
	 * @param width
	 * @return
	 */
	public static Bitmap resizeImage(String imgPath, int height, int width, int maxByteSize, Bitmap.Config config) {
		// The orientation is read before the file checks; a missing file just gives 0 here.
		int orientation = getExifOrientation(imgPath);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		File file = new File(imgPath);
		// A File built this way is never null, so only the directory and existence checks can
		// reject the path.
		if (file == null) {
			return null;
		} else if (file.isDirectory()) {
			return null;
		} else if (!file.exists()) {
			return null;
		}
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = config;
		BitmapFactory.decodeFile(imgPath, opt);

		// Only an image larger than the target on some side goes through the sampling path.
		if (opt.outHeight > height || opt.outWidth > width) {
			int heightRatio;
			int widthRatio;

			// Above 1.5 times the target, the factor per side is the integer quotient plus one.
			// Example: 4000x3000 into 1024x1024 gives widthRatio 4 and heightRatio 3, so the
			// sample is 4. A side within its bound gives 1, which is raised to 2.
			if ((opt.outHeight > (height * 1.5)) || (opt.outWidth > (width * 1.5))) {
				widthRatio = (opt.outWidth / width) + 1;
				heightRatio = (opt.outHeight / height) + 1;

				widthRatio = (widthRatio == 1) ? 2 : widthRatio;
				heightRatio = (heightRatio == 1) ? 2 : heightRatio;
			} else if (file.length() > maxByteSize) {
				widthRatio = 2;
				heightRatio = 2;
			} else {
				widthRatio = 1;
				heightRatio = 1;
			}

			// 縮小の割合を設定
			final int sampleSize = Math.max(widthRatio, heightRatio);

			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sampleSize;

			// イメージリソースを読み込み
			System.gc();
			Bitmap tmpBitmap = BitmapFactory.decodeFile(imgPath, opt);
			if (tmpBitmap == null) {
				return null;
			}

			final float ratio;
			// The smaller of the two ratios makes both sides fit. Example: a 1000x750 decode into
			// 1024x1024 gives min(1.365, 1.024) = 1.024, so no scaling happens.
			float heightRatio2 = (float) height / tmpBitmap.getHeight();
			float widthRatio2 = (float) width / tmpBitmap.getWidth();
			if (heightRatio2 < widthRatio2) {
				ratio = heightRatio2;
			} else {
				ratio = widthRatio2;
			}
			if (ratio < 1) {
				Matrix m = new Matrix();
				// postRotate is appended after postScale, so scaling is applied first and rotation
				// second.
				m.postScale(ratio, ratio);

				if (orientation > 0) {
					try {
						m.postRotate(Float.valueOf(orientation));
					} catch (Exception e) {
						CustomLog.d("ImageUtils", "failed number format." + "(orieation = " + orientation + " " + e.toString());
					}
				}

				Bitmap tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);

				// createBitmap can hand back its input when the matrix changes nothing, so the
				// source is recycled only when a new bitmap was made.
				if (tmpBitmap2 != tmpBitmap) {
					tmpBitmap.recycle();
					tmpBitmap = tmpBitmap2;
				}
			} else {
				// A ratio of 1 or more means the method never enlarges; only the EXIF rotation is
				// applied.
				if (orientation > 0) {
					Matrix m = new Matrix();
					m.postScale(1, 1);
					try {
						m.postRotate(Float.valueOf(orientation));
					} catch (Exception e) {
						CustomLog.d("ImageUtils", "failed number format." + "(orieation = " + orientation + " " + e.toString());
					}

					Bitmap tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);

					if (tmpBitmap2 != tmpBitmap) {
						tmpBitmap.recycle();
						tmpBitmap = tmpBitmap2;
					}
				}
			}
			return tmpBitmap;
		} else {
			// The image already fits, so it decodes at full resolution, and a failed decode yields
			// null.
			opt.inJustDecodeBounds = false;
			if (orientation > 0) {
				Matrix m = new Matrix();
				m.postScale(1, 1);
				try {
					m.postRotate(Float.valueOf(orientation));
				} catch (Exception e) {
					CustomLog.d("ImageUtils", "failed number format." + "(orieation = " + orientation + " " + e.toString());
				}

				Bitmap tmpBitmap = BitmapFactory.decodeFile(imgPath, opt);
				Bitmap tmpBitmap2 = null;
				if (tmpBitmap != null) {
					tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
				}

				if (tmpBitmap2 == null) {
					tmpBitmap2 = tmpBitmap;
				} else if (tmpBitmap2 != tmpBitmap) {
					tmpBitmap.recycle();
				}
				return tmpBitmap2;
			} else {
				return BitmapFactory.decodeFile(imgPath, opt);
			}
		}
	}
	
	/**
	 * イメージを指定した幅と高さに合わせてリサイズします(縦横比も維持されます)
	 * 
	 * @param path
	 * @param height
	 * @param width
	 * @return
	 */
	public static Bitmap resizeImageFromDoumentsPath(Uri path, int height, int width, int maxByteSize, Bitmap.Config config) {
		// Passes null options, so the decoder uses its defaults.
		return resizeImageFromDoumentsPath(path, height, width, maxByteSize, config, null);
	}
	
	/**
	 * イメージを指定した幅と高さに合わせてリサイズします(縦横比も維持されます)
	 * 
	 * @param path
	 * @param height
	 * @param width
	 * @return
	 */
	public static Bitmap resizeImageFromDoumentsPath(Uri path, int height, int width, int maxByteSize, Bitmap.Config config, BitmapFactory.Options opt) {
		// The orientation comes from treating the URI's path component as a file path; if EXIF
		// cannot be read there, it is 0 and no rotation happens. The pixels are decoded through a
		// read-only descriptor from the content resolver, using the caller's options.
		int orientation = getExifOrientation(path.getPath());
		ParcelFileDescriptor mInputPFD = null;
		Bitmap thumbBitmap = null;
		try {
			mInputPFD = LineplayApplication.getContext().getContentResolver().openFileDescriptor(path, "r");
			FileDescriptor fd = mInputPFD.getFileDescriptor();
			Bitmap tmpBitmap = BitmapFactory.decodeFileDescriptor(fd, null, opt);
			if (orientation > 0) {
				Matrix m = new Matrix();
				m.postScale(1, 1);
				try {
					m.postRotate(Float.valueOf(orientation));
				} catch (Exception e) {
					CustomLog.d("ImageUtils", "failed number format." + "(orieation = " + orientation + " " + e.toString());
				}

				if (tmpBitmap != null) {
					thumbBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
				}

				if (thumbBitmap == null) {
					thumbBitmap = tmpBitmap;
				} else if (thumbBitmap != tmpBitmap) {
					tmpBitmap.recycle();
				}
			} else {
				thumbBitmap = tmpBitmap;
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// The descriptor is closed on every path, including an open failure, which leaves the
			// result null.
			if (mInputPFD != null) {
				try {
					mInputPFD.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return thumbBitmap;
	}
	
	/**
	 * イメージをsaveします。
	 * @param saveFile
	 * @param thumbBitmap
	 * @throws IOException
	 */
	public static final void saveBitmap(File saveFile, Bitmap thumbBitmap, int compressQualty) throws IOException, FileNotFoundException {
		// A null bitmap writes nothing. An existing file is deleted first, and a failed delete
		// throws. If createNewFile returns false, nothing is written and nothing is thrown.
		if (thumbBitmap != null) {
			OutputStream os = null;
			try {
				if (saveFile.exists()) {
					boolean isDeleted = saveFile.delete();
					if (isDeleted == false) {
						throw new IOException("failed delete file." + "(path=" + saveFile.getAbsolutePath());
					}
				}
				boolean isCreated = saveFile.createNewFile();
				if (isCreated) {
					os = new FileOutputStream(saveFile);
					if (os != null) {
						// The stream is flushed and closed before a failed compress throws, and
						// the finally block's second close is swallowed.
						boolean result = thumbBitmap.compress(Bitmap.CompressFormat.JPEG, compressQualty, os);
						os.flush();
						os.close();
						if (!result) {
							throw new IOException("failed compress bitmap.");
						}
					}
				}
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Throwable e) {
					}
				}
			}
		}
	}
	
	/**
	 * メッセージの画像を読み込みます。
	 * @param baseDirectory
	 * @param fileName
	 * @return
	 * @throws OutOfMemoryError
	 */
	public static final Bitmap readMessageImageFullImage(String baseDirectory, String fileName) throws OutOfMemoryError {
		// Only an existing, non-empty regular file is decoded; anything else returns null.
		// Orientation stays null when EXIF cannot be read or is not a pure rotation, and the
		// bitmap is then left unrotated.
		String orientation = null;
		Bitmap bitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		File file = new File(baseDirectory, fileName);
		if (file != null && file.exists() && file.isFile() && file.length() > 0) {
			try {
				ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());

				long imageSize = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
				if (imageSize <= 0) {
					imageSize = file.length();
				}
				int tmpOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				switch (tmpOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = "90";
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = "180";
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = "270";
					break;
				default:
					break;
				}
			} catch (IOException e) {
			}
			// The orientation passes on as a degree string, which createMessageImage parses with
			// Float.parseFloat.
			bitmap = createMessageImage(file.getAbsolutePath(), orientation);
		}
		return bitmap;

	}
	
	/**
	 * メッセージのイメージを作成します。
	 * @param path
	 * @param orientation
	 * @return
	 */
	public static final Bitmap createMessageImage(String path, String orientation) {
		// Works like resizeImage with fixed 1024x1024 bounds and a 3,000,000-byte threshold. It
		// also overwrites the source file with the sampled, unrotated decode as a quality-100 JPEG
		// before scaling and rotating the returned bitmap.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		File file = new File(path);
		if (file == null) {
			return null;
		} else if (file.isDirectory()) {
			return null;
		} else if (!file.exists()) {
			return null;
		}
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(path, opt);

		// Files that fit within the bounds are not rewritten; only the sampling path touches the
		// file.
		if (opt.outHeight > MAX_HEIGHT_PX || opt.outWidth > MAX_WIDTH_PX) {
			int heightRatio;
			int widthRatio;

			if ((opt.outHeight > (MAX_HEIGHT_PX * 1.5d)) || (opt.outWidth > (MAX_WIDTH_PX * 1.5d))) {
				widthRatio = (opt.outWidth / MAX_WIDTH_PX) + 1;
				heightRatio = (opt.outHeight / MAX_HEIGHT_PX) + 1;

				widthRatio = (widthRatio == 1) ? 2 : widthRatio;
				heightRatio = (heightRatio == 1) ? 2 : heightRatio;
			} else if (file.length() > MAX_BYTE_SIZE) {
				widthRatio = 2;
				heightRatio = 2;
			} else {
				widthRatio = 1;
				heightRatio = 1;
			}

			// 縮小の割合を設定
			final int sampleSize = Math.max(widthRatio, heightRatio);

			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sampleSize;

			// イメージリソースを読み込み
			System.gc();
			Bitmap tmpBitmap = BitmapFactory.decodeFile(path, opt);
			if (tmpBitmap == null) {
				return null;
			}

			// 縮小した画像で元ファイルを上書き
			String exifOrientation = null;
			try {
				// The orientation tag is captured before the overwrite, because Bitmap.compress
				// writes a JPEG without the original EXIF data.
				exifOrientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
			} catch (IOException e) {
				CustomLog.e("ImageUtil", e.toString());
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				if (fos != null) {
					// This still runs when sampleSize is 1, in the 1x to 1.5x band under the byte
					// limit, so the file is re-encoded at the same size.
					tmpBitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_DEFAULT_COMPRESS_QUALTY, fos);
				}
			} catch (FileNotFoundException e) {
				CustomLog.e("ImageUtil", e.toString());
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					CustomLog.e("ImageUtil", e.toString());
				}
			}

			// Restoring the tag lets a later read of the rewritten, unrotated file rotate it the
			// same way again.
			if (exifOrientation != null) {
				try {
					ExifInterface exif = new ExifInterface(path);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
					exif.saveAttributes();
				} catch (IOException e) {
					CustomLog.e("ImageUtil", e.toString());
				}
			}

			final float ratio;
			float heightRatio2 = (float) MAX_HEIGHT_PX / tmpBitmap.getHeight();
			float widthRatio2 = (float) MAX_WIDTH_PX / tmpBitmap.getWidth();
			if (heightRatio2 < widthRatio2) {
				ratio = heightRatio2;
			} else {
				ratio = widthRatio2;
			}
			if (ratio < 1) {
				Matrix m = new Matrix();
				m.postScale(ratio, ratio);

				if (orientation != null) {
					try {
						// Accepts "90", "180" or "270". Any other string is caught and logged, and
						// the matrix then only scales.
						m.postRotate(Float.parseFloat(orientation));
					} catch (Exception e) {
						CustomLog.e("ImageUtil", "failed number format." + "(orieation = " + orientation + " " + e.toString());
					}
				}

				Bitmap tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);

				if (tmpBitmap2 != tmpBitmap) {
					tmpBitmap.recycle();
					tmpBitmap = tmpBitmap2;
				}
			} else if (orientation != null) {
				Matrix m = new Matrix();
				m.postScale(1, 1);
				try {
					m.postRotate(Float.parseFloat(orientation));
				} catch (Exception e) {
					CustomLog.e("ImageUtil", "failed number format." + "(orieation = " + orientation + " " + e.toString());
				}

				Bitmap tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);

				if (tmpBitmap2 != tmpBitmap) {
					tmpBitmap.recycle();
					tmpBitmap = tmpBitmap2;
				}
			}
			return tmpBitmap;
		} else {
			// The same rotate-only decode as resizeImage's fitting branch, driven here by the
			// string orientation.
			opt.inJustDecodeBounds = false;
			if (orientation != null) {
				Matrix m = new Matrix();
				m.postScale(1, 1);
				try {
					m.postRotate(Float.parseFloat(orientation));
				} catch (Exception e) {
					CustomLog.e("ImageUtil", "failed number format." + "(orieation = " + orientation + " " + e.toString());
				}

				Bitmap tmpBitmap = BitmapFactory.decodeFile(path, opt);
				Bitmap tmpBitmap2 = null;
				if (tmpBitmap != null) {
					tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
				}

				if (tmpBitmap2 == null) {
					tmpBitmap2 = tmpBitmap;
				} else if (tmpBitmap2 != tmpBitmap) {
					tmpBitmap.recycle();
				}
				return tmpBitmap2;
			} else {
				return BitmapFactory.decodeFile(path, opt);
			}
		}
	}

}
