/*
 * Starts camera or gallery activities for a picker type, turns the returned result into a Bitmap,
 * and separately copies a chosen image into the app's files directory as a diary thumbnail and
 * full image. takePicture stores the picker type and the camera output path in static fields, and
 * also stores the output URI in PfQueueEvent. handleActivityResult reads those fields when the
 * camera result arrives, so it must follow takePicture, and a second takePicture before the result
 * replaces the stored path. Decoding goes through ImageUtils: bitmaps are read with a pixel-count
 * limit and rotated by their EXIF orientation.
 */
package com.veldemex.common.util;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.navercorp.nelo2.android.util.IOUtils;
import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectImageUtil {
	
	// calls for Camera Take Picture
	private static final String TEMP_DIRECTORY_NAME = "temp";
	/**
	 * Request code for camera results; handleActivityResult uses it to decode from a file and to
	 * accept a null result intent.
	 */
	private static final int REQUEST_TAKE_PICTURE = 971902;
	private static final int REQUEST_SELECT_PHOTO = 971903;
	/**
	 * Cached by getTempFile on first use, so the directory resolved from the first Context is
	 * reused by every later call.
	 */
	private static File TEMP_FILE_FOR_CAMERA;
	
	/**
	 * Set on every takePicture call, even one that returns false; handleActivityResult checks it
	 * for the avatar-make type.
	 */
	private static int mReturnType = 0;		// picker type of the last takePicture call
	/**
	 * Millisecond timestamp that also names the camera output file, e.g. a value of 123 gives
	 * 123.jpg.
	 */
	public static long mTempCamraFileName;
	/**
	 * Both camera branches that set an output file also copy this URI into PfQueueEvent's
	 * mImageUri.
	 */
	public static Uri mTempCameraFileUri;
	/**
	 * Only overwritten, never reset to null, so after one capture with an output file it stays set
	 * and handleActivityResult keeps preferring it.
	 */
	public static String mTempCameraFileFullPath; // path of the captured image file
	
	// description : 사진을 가져올 출처를 선택합니다.
	// 출처 : 갤러리, 카메라
	public static final int PICKERTYPE_PHOTOLIBRARY = 1;
	/**
	 * Picker types come in pairs per feature: each even value opens the camera through
	 * takePicture, and the odd value one above it opens the gallery through selectPhotoFromAlbum.
	 */
	public static final int PICKERTYPE_TAKEPHOTO = 0;
	
	// 기존 MyAvatar 사진 가져오기 사용 여부
	public static final int PICKERTYPE_PHOTOLIBRARY_AVATARMAKE = 3;
	public static final int PICKERTYPE_TAKEPHOTO_AVATARMAKE = 2;
	
	// 동적채팅 사용 여부
	public static final int PICKERTYPE_PHOTOLIBRARY_CHATTING = 5;
	public static final int PICKERTYPE_TAKEPHOTO_CHATTING = 4;
	
	// 웹뷰에서 사진 가져오기
	public static final int PICKERTYPE_PHOTOLIBRARY_WEBVIEW = 7;
	public static final int PICKERTYPE_TAKEPHOTO_WEBVIEW = 6;
	
	// 프로필 사진 가져오기
	public static final int PICKERTYPE_PHOTOLIBRARY_PROFILE = 9;
	public static final int PICKERTYPE_TAKEPHOTO_PROFILE = 8;

	// 사진을 읽을 때 기본 최대 픽셀 수
	public static final int DEFAULT_MAX_PIXEL_SIZE_OF_USER_IMAGE =640000; // 800 * 800

	// photo 가져오기 타입
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Picks the file prefix and extension in getOutputMediaFile; any other value makes it return
	 * null.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Wraps the file from getOutputMediaFile in a file URI, passing the same media type through.
	 */
	private static Uri getOutputMediaFileUri(int type){
		return Uri.fromFile(getOutputMediaFile(type));
	}
	@SuppressLint("InlinedApi")
	private static File getOutputMediaFile(int type){
		
	    // To be safe, you should check that the SDCard is mounted
	    // using Environment.getExternalStorageState() before doing this.
		File mediaFile = null;
	 
	    // Files go in a MyCameraApp folder under the shared Pictures directory; if that folder is
	    // missing and cannot be created, null is returned.
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), "MyCameraApp");
	    // This location works best if you want the created images to be shared
	    // between applications and persist after your app has been uninstalled.

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	    	if (! mediaStorageDir.mkdirs()){
	    		CustomLog.d("SelectImage", "failed to create directory");
	            return null;
	        }
	    }

	    // Create a media file name
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Names have second resolution, so two calls within the same second return the same file
		// name, IMG_ followed by the yyyyMMdd_HHmmss stamp.
		String strDate = sf.format(new Date());
	    if (type == MEDIA_TYPE_IMAGE){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+strDate+".jpg");
	        // Only the image branch records its path in the shared field; a video request leaves
	        // the field unchanged.
	        mTempCameraFileFullPath = mediaStorageDir.getPath() + File.separator +
	        "IMG_"+strDate+".jpg";
	    } else if(type == MEDIA_TYPE_VIDEO) {
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "VID_"+ strDate +".mp4");
	    } else {
	        return null;
	    }
	    return mediaFile;
	}

	/**
	 * @param type camera picker type {PICKERTYPE_TAKEPHOTO, PICKERTYPE_TAKEPHOTO_AVATARMAKE, PICKERTYPE_TAKEPHOTO_CHATTING, PICKERTYPE_TAKEPHOTO_WEBVIEW, PICKERTYPE_TAKEPHOTO_PROFILE}
	 */
	public static boolean takePicture(Activity curActivity, int type) {
		
		mReturnType = type;
		
		switch (mReturnType) {
		case PICKERTYPE_TAKEPHOTO:
		case PICKERTYPE_TAKEPHOTO_CHATTING:
		case PICKERTYPE_TAKEPHOTO_WEBVIEW:
			
			// Returns false when no installed activity handles ACTION_IMAGE_CAPTURE, avoiding the
			// ActivityNotFoundException that starting it would throw.
			if(!isIntentAvailable(curActivity, MediaStore.ACTION_IMAGE_CAPTURE)) {
				return false;
			}
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// create a file to save the image
			String filePath = FileUtils.getPhotoLibPath();
			// set the image file name
			mTempCamraFileName = System.currentTimeMillis();
			// The file is named by the capture time in milliseconds, inside the photo library path
			// from FileUtils.
			File fileTempPhoto = new File(filePath, String.valueOf(mTempCamraFileName) + ".jpg");
			
			mTempCameraFileUri = Uri.fromFile(fileTempPhoto);
			PfQueueEvent.getInstance().mImageUri = Uri.fromFile(fileTempPhoto);
			
			// EXTRA_OUTPUT asks the camera to write the full image to this file;
			// handleActivityResult reads that file when the result has no "data" bitmap.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempCameraFileUri);
       		mTempCameraFileFullPath = fileTempPhoto.getAbsolutePath();
       		intent.putExtra("return-data", true);
			if (mReturnType == PICKERTYPE_TAKEPHOTO_PROFILE) {
				curActivity.startActivityFromChild(curActivity, intent, PICKERTYPE_TAKEPHOTO_PROFILE);
			} else {
				curActivity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
			}
	        break;
		case PICKERTYPE_TAKEPHOTO_AVATARMAKE:
			if(!isIntentAvailable(curActivity, MediaStore.ACTION_IMAGE_CAPTURE)) {
				return false;
			}
			// No EXTRA_OUTPUT is set here, so the result comes from the "data" extra, or from
			// getTempFile's temp_capture.jpg when that extra is absent.
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);				
			curActivity.startActivityForResult(takePictureIntent,REQUEST_TAKE_PICTURE);				
	        break;
	        
		// 프로필 사진 > 카메라
		case PICKERTYPE_TAKEPHOTO_PROFILE:
			// Unlike the other camera types, no availability check is made, and the same fixed
			// camera_temp.jpg in the external storage root is used for every profile capture.
			intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            
            // create a file to save the image
            fileTempPhoto = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "camera_temp.jpg");
            mTempCameraFileUri = Uri.fromFile(fileTempPhoto);
			PfQueueEvent.getInstance().mImageUri = mTempCameraFileUri;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempCameraFileUri);
        	mTempCameraFileFullPath = fileTempPhoto.getAbsolutePath();
        	intent.putExtra("return-data", true);
        	// The request code is PICKERTYPE_TAKEPHOTO_PROFILE (8), not REQUEST_TAKE_PICTURE, so
        	// handleActivityResult sends this result to its default branch, which needs a non-null
        	// result intent.
        	curActivity.startActivityFromChild(curActivity, intent, PICKERTYPE_TAKEPHOTO_PROFILE);
            break;
		// Gallery types passed here return false without starting anything.
		default:
			return false;
	}
		
		return true;
	}
	
	// photo img > gallery
	public static boolean selectPhotoFromAlbum(Activity curActivity, int nType) {

		switch (nType) {
		case PICKERTYPE_PHOTOLIBRARY:
		case PICKERTYPE_PHOTOLIBRARY_CHATTING:
		case PICKERTYPE_PHOTOLIBRARY_WEBVIEW:
		case PICKERTYPE_PHOTOLIBRARY_AVATARMAKE:
			Intent intentGetMessage = new Intent(curActivity, SelectImageActivity.class);	
			// These types open SelectImageActivity with request code 2, which the caller's result
			// handling must recognise.
			curActivity.startActivityForResult(intentGetMessage, 2);
			break;
		// 프로필 사진 > 갤럴리
		case PICKERTYPE_PHOTOLIBRARY_PROFILE:
	    	// Profile picks use the system ACTION_PICK for image content, with request code 9.
	    	Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			curActivity.startActivityForResult(intent, PICKERTYPE_PHOTOLIBRARY_PROFILE);
	    	break;
		}
		// Returns true even for a type that matches no case, when nothing was started.
		return true;
	}
	
	public static Bitmap handleActivityResult(
			Context context,
			int requestCode,
			int resultCode,
			Intent data) {
		return handleActivityResult(context, requestCode, resultCode, data, DEFAULT_MAX_PIXEL_SIZE_OF_USER_IMAGE);
	}
	
	public static Bitmap handleActivityResult(
			Context context,
			int requestCode,
			int resultCode,
			Intent data,
			long maxPixelSize) {
		
		Bitmap bitmap = null;
		// A cancelled or failed result returns null, as does a null intent other than a camera result.
		if (resultCode == Activity.RESULT_OK && (data != null || requestCode == REQUEST_TAKE_PICTURE)) {
			switch(requestCode) {
			case REQUEST_TAKE_PICTURE:
				// Camera apps may put a small preview bitmap in the "data" extra; when one is
				// present, a decode from the intent's URI replaces it if that succeeds, and the
				// preview is recycled.
				bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
				if (bitmap != null) {
					Bitmap replaceBmp = parseIntentDataToBitmap(context, data, maxPixelSize);
					if (replaceBmp != null) {
						bitmap.recycle();
						bitmap = replaceBmp;
					}	
				} else {
					// With no "data" extra, the image is read from the output file chosen by
					// takePicture, or from temp_capture.jpg in the app's external temp directory
					// when no output file was set.
					String tempFilePath = (mReturnType != PICKERTYPE_TAKEPHOTO_AVATARMAKE && mTempCameraFileFullPath != null)
							? mTempCameraFileFullPath : getTempFile(context).getAbsolutePath();
					// maxPixelSize is passed as the limit, 640000 when the short overload is used.
					bitmap = ImageUtils.readBitmapFromFilePath(tempFilePath, maxPixelSize);
				}
				break;
			default:
				// Non-camera results try the "data" extra first and decode from the URI only when
				// it is missing.
				bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap == null) {
					bitmap = parseIntentDataToBitmap(context, data, maxPixelSize);
				}
				break;
			}
		}
		return bitmap;
	}

	private static File getTempFile(Context context) {
		if (TEMP_FILE_FOR_CAMERA == null) {
			TEMP_FILE_FOR_CAMERA = new File(getExternalTempDir(context), "temp_capture.jpg");
		}
		return TEMP_FILE_FOR_CAMERA;
	}
	
	private static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
		packageManager.queryIntentActivities(intent,
		PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning one that
		// accepts implicit intents in CATEGORY_DEFAULT.
		return list.size() > 0;
	}

	public static Bitmap parseIntentDataToBitmap(Context context, Intent data, long maxPixelSize) {
		Bitmap bitmap = null;
		// A URI that cannot be mapped to a file path makes this method return null.
		String filePath = ImageUtils.imageUriToFilePath(context, data.getData());
		int orientation = 0;
		if (filePath != null) {
			bitmap = ImageUtils.readBitmapFromFilePath(filePath, maxPixelSize);
			orientation = ImageUtils.getExifOrientation(filePath);
			// The bitmap is rotated only when ImageUtils reports a nonzero EXIF orientation value.
			if (orientation != 0) {
				bitmap = ImageUtils.rotate(bitmap, orientation);
			}
		}
		return bitmap;
	}
	
	private static File getExternalTempDir(Context context) {
		// The directory is the external storage root plus Android/data/<package>/temp; the result
		// of mkdirs is not checked.
		File tmpDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/", TEMP_DIRECTORY_NAME);
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		// A .nomedia file keeps the media scanner from indexing the temp images; failing to create
		// it is only logged, and the directory is still returned.
		File noMedia = new File(tmpDir, ".nomedia");
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tmpDir;
	}
	
	
    // 다이어리용 이미지를 썸네일과 본 이미지로 리사이징하고, 로컬에 저장함
    public static boolean saveImageFileForDiary(String filePath, Activity curAct) {
		// Copies the file at filePath to temp.jpg in the app's files directory, decodes that copy
		// twice, and saves thumbnail.jpg and image.jpg. The fixed names mean each call overwrites
		// the previous output, and the result is true only when both saves succeed.
		try {
			
			boolean bflag = false;
			Bitmap bmThumbnail = null;
			Bitmap bmImage = null;
			InputStream in = null;
			OutputStream out = null;
			
			String sdPath = curAct.getFilesDir().getPath();
			File sdTempFile = new File(sdPath,"temp.jpg");
			File sdThumbFile = new File(sdPath,"thumbnail.jpg");
			File sdImageFile = new File(sdPath,"image.jpg");
			
			try {
				// A path that cannot be opened returns false before temp.jpg is written.
				try {
					in = new FileInputStream(filePath);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				try {
					out = new FileOutputStream(sdTempFile);
					FileUtils.copyStream(in, out);
					out.flush();

					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					// If the copy fails, both streams are closed quietly and false is returned.
					e.printStackTrace();
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(out);
					return false;
				}
				if (out != null) {
					out.close();
				}
				
				try {
					// Both decodes read the same temp copy in RGB_565; the size arguments are 100
					// and 250 for the thumbnail and 1024 and 1024 for the main image.
					bmThumbnail = ImageUtils.resizeImage(sdTempFile.getPath(), 100, 250, 3000000, Bitmap.Config.RGB_565);
					bmImage = ImageUtils.resizeImage(sdTempFile.getPath(), 1024, 1024, 3000000, Bitmap.Config.RGB_565);
					
					// If either decode returns null, nothing is saved.
					if ((bmThumbnail == null) || (bmImage == null)) {
						return false;
					}
					
					try {
						ImageUtils.saveBitmap(sdThumbFile,	bmThumbnail, 90);
						bflag = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 이미지 메모리 해제를 위함
						if (bmThumbnail != null) {
							bmThumbnail.recycle();
							bmThumbnail = null;
							System.gc();
						}
					}
					
					
					// The main image is written only after the thumbnail was saved, so bflag ends
					// true only when both writes worked.
					if (bflag) {
						try {
							ImageUtils.saveBitmap(sdImageFile, bmImage, 90);
							bflag = true;
						} catch (Exception e) {
							e.printStackTrace();
							bflag = false;
						} finally {
							bmImage.recycle();
							bmImage = null;
						}
					}					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bflag;

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
    }
    
    /**
     * Follows the same pipeline as the path overload, but the source is the intent's URI, or its
     * EXTRA_STREAM extra when getData is null. The source is opened through the ContentResolver so
     * that content URIs can be copied.
     */
    public static boolean saveImageFileForDiary(Intent data, Activity curAct) {
    	try
    	{
	    	boolean bflag = false;
			InputStream in = null;
			OutputStream out = null;
			Bitmap bmThumbnail = null;
			Bitmap bmImage = null;
			
			String sdPath = curAct.getFilesDir().getPath();
			
			Uri uri = data.getData();
			if (uri == null) {
				// An intent with neither a URI nor extras makes extras.get throw, and the outer
				// catch then returns false.
				Bundle extras = data.getExtras();
				Uri orgUri = (Uri) extras.get(Intent.EXTRA_STREAM);
				if (orgUri != null) {
					uri = orgUri;
				} else {
					return false;
				}
			}
			
			File sdTempFile = new File(sdPath,"temp.jpg");
			File sdThumbFile = new File(sdPath,"thumbnail.jpg");
			File sdImageFile = new File(sdPath,"image.jpg");
			
			// Both streams are closed before decoding so that temp.jpg is complete when
			// resizeImage reads it.
			try {
				
				in = curAct.getContentResolver().openInputStream(uri);
				out = new FileOutputStream(sdTempFile);
				FileUtils.copyStream(in, out);
				out.flush();
				
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					out.close();
				}
				
				try {
					bmThumbnail = ImageUtils.resizeImage(sdTempFile.getPath(), 100, 250, 3000000, Bitmap.Config.RGB_565);
					bmImage = ImageUtils.resizeImage(sdTempFile.getPath(), 1024, 1024, 3000000, Bitmap.Config.RGB_565);
					
					if ((bmThumbnail == null) || (bmImage == null)) {
						return false;
					}
					
					try {
						ImageUtils.saveBitmap(sdThumbFile,	bmThumbnail, 90);
						bflag = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 이미지 메모리 해제를 위함
						if (bmThumbnail != null) {
							bmThumbnail.recycle();
							bmThumbnail = null;
							System.gc();
						}
					}
					
					
					if (bflag) {
						try {
							ImageUtils.saveBitmap(sdImageFile, bmImage, 90);
							bflag = true;
						} catch (Exception e) {
							e.printStackTrace();
							bflag = false;
						} finally {
							bmImage.recycle();
							bmImage = null;
						}
					}					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bflag;
				
			} catch (Exception e) {
				// Any open or copy failure closes both streams quietly and falls through to return
				// false.
				e.printStackTrace();
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	
    	return false;
    }
    

}
