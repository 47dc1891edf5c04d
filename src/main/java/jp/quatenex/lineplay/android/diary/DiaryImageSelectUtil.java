/*
 * Starts camera or gallery pickers for a picker type and turns their results into bitmaps or saved
 * JPEG files. takePicture and selectPhotoFromAlbum choose request codes from the type.
 * handleActivityResult later maps a request code and a result Intent to a bitmap, preferring one
 * decoded from the image file through parseIntentDataToBitmap. The two saveImageFileForDiary
 * overloads copy a source image to temp.jpg in the app's private files folder and write
 * thumbnail.jpg and image.jpg beside it, returning false on any failure. isCanceled is static and
 * is written by DiaryImageSelectActivity.
 */
package jp.quatenex.lineplay.android.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.navercorp.nelo2.android.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jp.quatenex.lineplay.android.LinePlayConstants;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

public class DiaryImageSelectUtil implements LinePlayConstants {
	/**
	 * Static, so the type from the last takePicture call is kept between calls.
	 */
	private static int mReturnType = 0;
	public static boolean isCanceled;
	/**
	 * 카메라로 사진 찍기
	 */
	public static boolean takePicture(Activity act, int returnType) {		
		mReturnType = returnType;
		Intent take = null;
		File tempFile = null;
		Uri fileUri;

		// 0, 4 and 6 write profile_diary_temp.jpg with request code REQUEST_TAKE_PICTURE. 8 writes
		// profile_camera_temp.jpg with request code 8. 2 sets no output file. Any other value
		// starts nothing and returns false.
		switch (mReturnType) {
		case PICKERTYPE_TAKEPHOTO:
		case PICKERTYPE_TAKEPHOTO_CHATTING:
		case PICKERTYPE_TAKEPHOTO_WEBVIEW:

			take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempFile = new File(LinePlayUtil.getAppTempFolderPath(), "profile_diary_temp.jpg");
			if (Build.VERSION.SDK_INT >= 24)
			{
			    // The authority string must match the FileProvider declared for this app, or
			    // getUriForFile throws.
			    fileUri = FileProvider.getUriForFile(act.getApplicationContext(), "jp.quatenex.lineplay.android.provider", tempFile);
			    take.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
			}
			else
			{
				take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			}
			if(mReturnType == 8) {
				act.startActivityFromChild(act, take, 8);
			}
			else {
				act.startActivityForResult(take, REQUEST_TAKE_PICTURE);
			}
			return true;

		case PICKERTYPE_TAKEPHOTO_PROFILE:
			take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempFile = new File(LinePlayUtil.getAppTempFolderPath(), "profile_camera_temp.jpg");
			if (Build.VERSION.SDK_INT >= 24)
			{
				fileUri = FileProvider.getUriForFile(act.getApplicationContext(), "jp.quatenex.lineplay.android.provider", tempFile);
				take.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
			}
			else
			{
				take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			}
			act.startActivityFromChild(act, take, 8);
			return true;
		case PICKERTYPE_TAKEPHOTO_AVATARMAKE:
			// Returns false when no installed activity handles image capture, so the caller knows
			// nothing was started.
			if (!isIntentAvailable(act, MediaStore.ACTION_IMAGE_CAPTURE)) {
				return false;
			}

			// With no EXTRA_OUTPUT, the camera app returns only a small bitmap in the "data"
			// extra, which handleActivityResult reads.
			take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			act.startActivityForResult(take, REQUEST_TAKE_PICTURE);
			return true;
		}

		return false;
	}

	/**
	 * 앨범에서 사진 선택
	 */
	public static boolean selectPhotoFromAlbum(Activity act, int returnType) {
		Intent pickIntent = null;
		// Each library type uses its own value as the request code, while the profile type uses 9.
		switch(returnType) {
		case PICKERTYPE_PHOTOLIBRARY:
		case PICKERTYPE_PHOTOLIBRARY_AVATARMAKE:
		case PICKERTYPE_PHOTOLIBRARY_CHATTING:
		case PICKERTYPE_PHOTOLIBRARY_WEBVIEW:
			pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			act.startActivityForResult(pickIntent, returnType);
			break;
		case PICKERTYPE_PHOTOLIBRARY_PROFILE:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			act.startActivityForResult(intent, 9);
			break;
		}
		
		// Returns true even when returnType matches no case and nothing was started.
		return true;
	}

	public static Bitmap handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		// This overload uses DEFAULT_MAX_PIXEL_SIZE_OF_USER_IMAGE as the decode limit.
		long maxSize = DEFAULT_MAX_PIXEL_SIZE_OF_USER_IMAGE;
		return handleActivityResult(context, requestCode, resultCode, data, maxSize);
	}

	public static Bitmap handleActivityResult(
		Context context, int requestCode, int resultCode, Intent data, long maxSize) {
		// A cancelled picker or a missing result Intent yields null.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}

		Bitmap ret = null;

		switch(requestCode) {
		// For camera results the "data" extra must be present, or the result is null. If a bitmap
		// can also be decoded from the Intent's image, it replaces the extra bitmap, which is then
		// recycled.
		case REQUEST_TAKE_PICTURE:
			Bitmap camraBitmap = (Bitmap)data.getParcelableExtra("data");
			if (camraBitmap != null) {
				Bitmap ret1 = parseIntentDataToBitmap(context, data, maxSize);
				if (ret1 != null) {
					camraBitmap.recycle();
					camraBitmap = null;
					ret = ret1;
				} else {
					ret = camraBitmap;
				}
			}
			break;
		default:
			// Other request codes try the "data" extra first and fall back to decoding the
			// Intent's image.
			ret = (Bitmap)data.getParcelableExtra("data");
			if(ret == null){
				ret =  parseIntentDataToBitmap(context, data, maxSize);
			}
		}

		return ret;
	}

	private static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity matches the action with the default category.
		return list.size() > 0;
	}

	/**
	 * Returns null when the Intent gives no file path. Otherwise it decodes the file within
	 * maxSize and rotates the result by the EXIF orientation, where zero means no rotation.
	 */
	public static Bitmap parseIntentDataToBitmap(Context context, Intent data, long maxSize) {
		Bitmap ret = null;
		String imagePath = ImageUtils.imageUriToFilePath(context, data);

		if (imagePath != null) {
			ret = ImageUtils.readBitmapFromFilePath(imagePath, maxSize);

			int orientation = ImageUtils.getExifOrientation(imagePath);
			if (orientation != 0) {
				ret = ImageUtils.rotate(ret, orientation);
			}
		}

		return ret;
	}

	/**
	 * Copies the file at imgPath to temp.jpg in getFilesDir, then decodes a thumbnail with 100 by
	 * 250 arguments and an image with 1024 by 1024 arguments from it. Both are saved as JPEG at
	 * quality 90 to thumbnail.jpg and image.jpg. Any exception or null resize returns false, and
	 * the file names are fixed, so each call overwrites the previous files.
	 */
	public static boolean saveImageFileForDiary(String imgPath, Activity activity) {
		try {
			final String privatPath = activity.getFilesDir().getPath();
			File tempFile = null;
			File fileThumbnail = null;
			File fileImg = null;

			try {
				tempFile = new File(privatPath, "temp.jpg");
				fileThumbnail = new File(privatPath, "thumbnail.jpg");
				fileImg = new File(privatPath, "image.jpg");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// copy inputStream to tempfile
			InputStream is = null;
			OutputStream os = null;
			try {
				is = new FileInputStream(imgPath);
				os = new FileOutputStream(tempFile);
				FileUtils.copyStream(is, os);
				os.flush();

				// Streams are closed here on success; on failure the catch closes them quietly.
				is.close();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
				return false;
			}

			// resize bitmap
			Bitmap thumbnail = null;
			Bitmap image = null;
			try {
				thumbnail = ImageUtils.resizeImage(tempFile.getPath(), 100, 250,
						3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
				image = ImageUtils.resizeImage(tempFile.getPath(), 1024, 1024,
						3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Both resizes must succeed before either file is written.
			if (thumbnail != null && image != null) {
				// save bitmap
				try {
					// thumbnail.jpg is written before image.jpg, so a failure on the second save
					// returns false with a new thumbnail already on disk.
					ImageUtils.saveBitmap(fileThumbnail, thumbnail, 90);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					// The finally block recycles the bitmap whether the save succeeded or threw.
					if (thumbnail != null) {
						thumbnail.recycle();
						thumbnail = null;
						System.gc();
					}
				}

				try {
					ImageUtils.saveBitmap(fileImg, image, 90);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if(image != null) {
						image.recycle();
						image = null;
					}
				}
			} else {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Follows the same steps as the path overload, but reads the image through the
	 * ContentResolver. The source is the Intent's data URI or, when that is null, its EXTRA_STREAM
	 * extra.
	 */
	public static boolean saveImageFileForDiary(Intent intent, Activity activity) {

		try {
			final String privatPath = activity.getFilesDir().getPath();
			Uri dataUri = intent.getData();
			if (dataUri == null) {
				Bundle extras = intent.getExtras();
				// getExtras returns null when the Intent has no extras, so this line then throws,
				// and the outer catch turns that into false.
				dataUri = (Uri)extras.get(Intent.EXTRA_STREAM);
				if (dataUri == null) {
					return false;
				}
			}

			File tempFile = null;
			File fileThumbnail = null;
			File fileImg = null;

			try {
				tempFile = new File(privatPath, "temp.jpg");
				fileThumbnail = new File(privatPath, "thumbnail.jpg");
				fileImg = new File(privatPath, "image.jpg");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// copy inputStream to tempfile
			InputStream is = null;
			OutputStream os = null;
			try {
				is= activity.getContentResolver().openInputStream(dataUri);
				os = new FileOutputStream(tempFile);
				FileUtils.copyStream(is, os);
				os.flush();
				if (is != null) {
					is.close();
				}
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
				return false;

			}
			// resize bitmap
			Bitmap thumbnail = null;
			Bitmap image = null;
			try {
				thumbnail = ImageUtils.resizeImage(tempFile.getPath(), 100, 250,
						3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
				image = ImageUtils.resizeImage(tempFile.getPath(), 1024, 1024,
						3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Both resizes must succeed before either file is written; as in the path overload,
			// the thumbnail is saved first.
			if (thumbnail != null && image != null) {
				// save bitmap
				try {
					ImageUtils.saveBitmap(fileThumbnail, thumbnail, 90);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if (thumbnail != null) {
						thumbnail.recycle();
						thumbnail = null;
						System.gc();
					}
				}

				try {
					ImageUtils.saveBitmap(fileImg, image, 90);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if(image != null) {
						image.recycle();
						image = null;
					}
				}
			} else {
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


}
