/*
 * Passes Android-side events into the cocos2d-x native layer. Most public Call... methods wrap a
 * static native function in a Runnable and hand it to the stored Cocos2dxGLSurfaceView's
 * queueEvent, so the native code runs later on the GL renderer thread, in the order queued,
 * instead of on the caller's thread. The view is the one piece of shared state. getInstance builds
 * the shared instance with no view, so SetSurfaceView must run before any wrapper that uses the
 * view without a null check; the guarded wrappers silently drop their event when no view is set.
 * The recording status getter and setter and the locale text getters call their native function
 * directly on the caller's thread. CallBackPicture routes camera results to handlers that write
 * picture files on the caller's thread and then queue the file path to native code.
 */
package com.veldemex.message;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.navercorp.nelo2.android.NeloLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LinePlayConstants;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectUtil;
import jp.quatenex.lineplay.android.util.FileUtil;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PfQueueEvent implements LinePlayConstants {
	
	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
	 * instance published by another thread, not a half-constructed one.
	 */
	private static volatile PfQueueEvent instance = null;
	
	/**
	 * Double-checked lazy singleton. The first check skips locking once the instance exists, and
	 * the second check, inside the class lock, stops two threads that both saw null from each
	 * creating an instance. The instance made here has no view until SetSurfaceView is called on
	 * it.
	 */
	public static PfQueueEvent getInstance() { 
		if (instance == null) { 
			synchronized (PfQueueEvent.class) { 
				if (instance == null) { 
					instance = new PfQueueEvent(); 
				} 
			} 
		} 
		return instance; 
	}
	
	/**
	 * Target of every queueEvent call, null until the one-argument constructor or SetSurfaceView
	 * sets it. Wrappers differ on null: some check it and drop the event, while the rest
	 * dereference it directly and so require it to be set first.
	 */
	private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;

	/** The file the camera was last asked to write its picture to. */
	public Uri mImageUri = null;
		
	public static final String TAG = PfQueueEvent.class.getSimpleName();

	/**
	 * Builds an instance bound to the given view that is separate from the one getInstance
	 * returns, so events posted through either instance go only to the view that instance holds.
	 */
	public PfQueueEvent(Cocos2dxGLSurfaceView glView) {
		mCocos2dxGLSurfaceView = glView;
	}
	
	/**
	 * Leaves the view null. getInstance uses this constructor, so SetSurfaceView must follow
	 * before any unguarded wrapper is called.
	 */
	public PfQueueEvent() {
		super();
	}

	//SetSurfaceView(surfaceview); 세팅할 필요가 있음.
	public void SetSurfaceView(Cocos2dxGLSurfaceView surfaceview) {
		mCocos2dxGLSurfaceView = surfaceview;
	}
	
	public void TestQueueEvent(final String strCmd, final String strMsg) {
		// queueEvent returns at once and TestQueueEventJNI runs later on the GL thread, so its
		// boolean result can never reach this caller and is dropped.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				TestQueueEventJNI(strCmd, strMsg);
			}
		});

	}
	
	public void CallResourceCopyComplete() {
		// Needs the view to be set: there is no null check, and the completion notice reaches
		// native code only once the GL thread processes the queue.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				eventResourceCopyCompleteJNI();
			}
		});
	}

	/**
	 * PUSH 데이터 설정
	 */
	public void CallOnSetCurrentPushDataJNI(final String strPushData) {
		// The null check drops the push data when no view is set. The try-catch keeps any
		// exception from queueEvent away from the caller, which only gets a printed stack trace.
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
				{
					@Override
					public void run() 
					{
						SetCurrentPushDataJNI(strPushData);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CallLineAdapterLoginNotifyJNI(final String strCmd, final String strMsg) {
		// Both strings are captured as finals and passed unchanged to the native login callback on
		// the GL thread; the view must already be set.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnLineAdapterLoginNotifyJNI(strCmd, strMsg);
			}
		});
	}
	
	public void CallPlatformAlertNotifyJNI(final int uiSbObjectId, final int nPushType) {
		// The object id and push type go through untouched, so any value range is checked, if at
		// all, on the native side.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnPlatformAlertNotifyJNI(uiSbObjectId, nPushType);
			}
		});
	}
	
	public void CallPushRegisteDeviceToken(final String strToken, final int nPushType) 
	{
		// The push services call this in the background too, when no view is set.
		if(mCocos2dxGLSurfaceView == null)
			return;
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				OnPushRegisteDeviceTokenJNI(strToken, nPushType);
			}
		});
	}
	

	public void CallOnWebViewNotifyJNI(final String strCmd, final String strMsg, final int nType) {
		// Drops the notice when no view is set. nType reaches the native side as its nPage
		// parameter.
		if(mCocos2dxGLSurfaceView != null)
		{
			mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					OnWebViewNotifyJNI(strCmd, strMsg, nType);
				}
			});
		}
	}
	
	public void CallOnSDKLoginNotify(final boolean isError, final boolean isCancel, final String szJson) 
	{
		// Only the null check protects this call; there is no try-catch as in the Call... wrappers
		// further down.
		if(mCocos2dxGLSurfaceView != null)
		{
			mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					OnSDKLoginNotify(isError, isCancel, szJson);
					
				}
			});
		}
	}


	public void CallOnPurchaseNotifyJNI(final String strCmd, final String strMsg) {
		// Unguarded: calling it before a view is set throws a NullPointerException back to the
		// caller.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnPurchaseNotifyJNI(strCmd, strMsg);
			}
		});
	}

	/**
	 * Queues the memory warning only when the view exists, it has a renderer, and that renderer
	 * reports it is rendering. The && chain short-circuits, so getmCocos2dxRenderer is never
	 * called on a null view. In any other state the warning is dropped, not deferred.
	 */
	public void CallMemoryWarningNotify() {

		// Execute cocos2d-hs-native in cocos2d-android rendering thread
		if(mCocos2dxGLSurfaceView != null 
			&& mCocos2dxGLSurfaceView.getmCocos2dxRenderer() != null
			&& mCocos2dxGLSurfaceView.getmCocos2dxRenderer().isRendering())
		{
			mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					OnMemoryWarningNotify();
				}
			});
		}
	}

	/**
	 * The edit-text wrappers from here pass an object id, plus a height for the height and
	 * keyboard events, straight through to the matching native callback. Each one requires the
	 * view to be set.
	 */
	public void CallOnEditTextChangedJNI(final int uiObjectId) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onEditTextChangedJNI(uiObjectId);
			}
		});
	}

	public void CallOnEditTextHeightChangedJNI(final int uiObjectId, final int height) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onEditTextHeightChangedJNI(uiObjectId, height);
			}
		});
	}

	/**
	 * The native side names these parameters nEditViewId and nHeight; the values pass through
	 * unchanged.
	 */
	public void CallOnSoftKeyboardShownJNI(final int uiObjectId, final int height) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onSoftKeyboardShownJNI(uiObjectId, height);
			}
		});
	}

	public void CallOnSoftKeyboardHiddenJNI(final int uiObjectId, final int height) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onSoftKeyboardHiddenJNI(uiObjectId, height);
			}
		});
	}

	public void CallOnEditTextSendButtonTappedJNI(final int uiObjectId) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onEditTextSendButtonTappedJNI(uiObjectId);
			}
		});
	}

	public void CallOnEditTextChangedCursorForce(final int uiObjectId) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onEditTextChangedCursorForceJNI(uiObjectId);
			}
		});
	}

	public void CallOnEditTextGetFocusJNI(final int uiObjectId) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onEditTextGetFocusJNI(uiObjectId);
			}
		});
	}

	public void CallOnEditTextLostFocusJNI(final int uiObjectId) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onEditTextLostFocusJNI(uiObjectId);
			}
		});
	}
	
	/**
	 * Logs before queuing, so the log line appears at once even though the native notice runs
	 * later on the GL thread. Both picture handlers below end here with the saved file's path.
	 */
	public void CallOnPictureNotifyJNI(final String strPath, final int type) {
		CustomLog.d(TAG, "CallOnPictureNotifyJNI:strPath=" + strPath + ",type:" + type);
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnPictureNotifyJNI(strPath, type);
			}
		});
	}
	
	/**
	 * Takes no path: it only signals native code, in queue order after any picture notice queued
	 * earlier.
	 */
	public void CallOnThumbnailNotifyJNI() {
		CustomLog.d(TAG, "CallOnThumbnailNotifyJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnThumbnailNotifyJNI();
			}
		});
	}
	
	/**
	 * 카메라/갤러리 결과를 CameraType에 따라 분기 처리
	 */
	public void CallBackPicture(int requestCode, int resultCode, Intent intent, int CameraType) {
		// Diary, chatting and web-view captures share one handler, which is given CameraType so
		// native code can tell them apart; the avatar type has its own handler. Any other type
		// matches no branch and falls through to the reset below.
		if (CameraType == PICKERTYPE_TAKEPHOTO) {
			CallBackPictureForDiaryCamera(requestCode, resultCode, intent, CameraType);
		}
		//아바타 메이킹 화면으로 부터 요청 받은 것일 경우 아바타 촬영 콜백 실행
		else if(CameraType == PICKERTYPE_TAKEPHOTO_AVATARMAKE){
			CallBackPictureForAvatarCreate(requestCode, resultCode, intent, CameraType);
		}
		else if(CameraType == PICKERTYPE_TAKEPHOTO_CHATTING || CameraType == PICKERTYPE_TAKEPHOTO_WEBVIEW){
			CallBackPictureForDiaryCamera(requestCode, resultCode, intent, CameraType);
		}

		// Runs after every branch, including when none matches, so LinePlay's pending camera
		// callback type is cleared once any result has been handled.
		LinePlay.CameraCallbackType = -1;
	}

	/**
	 * 유저가 선택한 Image의 Real Path 리턴
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Asks the content resolver only for the DATA column, which holds the file-system path of
		// a media-store row.
		String[] proj = { MediaStore.Images.Media.DATA };
		
        Cursor cursor = LinePlay.getContext().getContentResolver().query(contentUri, proj, null, null, null);
        // query can return null, for example when no provider answers the Uri, and that case
        // yields a null path.
        if (cursor == null) {
            return null;
        }
		String real_path;
        // Only the first row is read. getColumnIndexOrThrow throws IllegalArgumentException if
        // DATA is absent, and the finally block still closes the cursor before that exception
        // propagates.
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            real_path = cursor.getString(column_index);
        } finally {
            cursor.close();
        }

		return real_path;
	}
	
	/**
	   * 사용자가 카메라로 찍은 마지막 사진의 uri 값을 가져온다.
	   * @return 가장 마지막에 찍은 사진의 uri 값을 리턴
	   */
	 private Uri getLastCaptureImageUri() {
	        // Takes the last row of the external images table in the provider's default order. It
	        // returns null when the table is empty or the query throws. The Uri is built from the
	        // row id in _ID.
	        Uri uri = null;
	        String[] IMAGE_PROJECTION = {
	                MediaStore.Images.Media.DATA,
	                MediaStore.Images.ImageColumns._ID,
	        };
	
	        try {
	            Cursor cursor = LineplayApplication.getContext().getContentResolver().query(
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
	                    null, null, null);
	
	            if (cursor != null) {
	                if (cursor.moveToLast()) {
	                    // Index 1 is _ID because of the projection order, DATA then _ID.
	                    uri = ContentUris.withAppendedId(
	                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(1));
	                    cursor.getInt(1);
	                }
	                cursor.close();
	            }
	        } catch (Exception e) {
	                CustomLog.e("test", "getLastCaptureImageUri : " + e.toString());
	        }
	        return uri;
	 }

	/**
	 * Reads the picture from the fixed temp file profile_diary_temp.jpg in the app temp folder and
	 * derives three outputs from it: a thumbnail, an image for native code, and a timestamped copy
	 * for the device gallery.
	 */
	public void CallBackPictureForDiaryCamera(int requestCode, int resultCode, Intent intent, int type){
		try{
			// Also used to build the path sent to native code at the end, so it must stay the
			// directory that imageFile lives in.
			String targetPath = FileUtil.getWritablePath();
			File tempFile;
			File thumbnailFile;
			File imageFile;
			File uploadFile;
			Bitmap bmImgThumbnail;

			try {
				tempFile = new File(LinePlayUtil.getAppTempFolderPath(), "profile_diary_temp.jpg");
				thumbnailFile = new File(targetPath, "thumbnail.jpg");
				imageFile = new File(targetPath, "image.jpg");
				// Named by the current time in milliseconds, so each capture adds a new gallery
				// copy, while thumbnail.jpg and image.jpg are overwritten every time.
				uploadFile = new File(LinePlayUtil.getAppFolderPath(), new Date().getTime() + ".jpg");
				// Assigned here so the compiler treats it as set after this block, which lets the
				// resize catch test it for null.
				bmImgThumbnail = null;
			} catch (Exception e) {
				// Any failure while building the File objects aborts with the upload-failure toast
				// before any file is read or written.
				e.printStackTrace();
				NeloLog.info("CallBackPictureForDiaryCamera", "prepare file objects:" + e.toString());

				Toast.makeText((Activity)LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			}

			Bitmap bmImgUpload;

			try {
				// Two separate decodes of the same temp file, with different size arguments, into
				// RGB_565 bitmaps, which take 2 bytes per pixel against ARGB_8888's 4. If the
				// second decode throws, the catch recycles the first.
				bmImgThumbnail = ImageUtils.resizeImage(tempFile.getPath(), 100, 250, 3000000, Bitmap.Config.RGB_565);
				bmImgUpload = ImageUtils.resizeImage(tempFile.getPath(), 1024, 1024, 3000000, Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
				if (bmImgThumbnail != null) {
					bmImgThumbnail.recycle();
				}
				NeloLog.info("CallBackPictureForDiaryCamera", "resizing images:" + e.toString());

				Toast.makeText((Activity)LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			}

			// A decode can also return null without throwing; a null from either one aborts with
			// the same toast.
			if (bmImgThumbnail == null || bmImgUpload == null) {
				Toast.makeText((Activity)LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// The thumbnail is saved first. The finally block recycles it whether or not the
				// save worked, because nothing after this step uses it.
				ImageUtils.saveBitmap(thumbnailFile, bmImgThumbnail, 90);
			} catch (Exception e) {
				e.printStackTrace();
				NeloLog.info("CallBackPictureForDiaryCamera", "saving thumbnail image:" + e.toString());

				Toast.makeText((Activity)LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			} finally {
				if (bmImgThumbnail != null) {
					bmImgThumbnail.recycle();
				}
			}

			try {
				// The same upload bitmap is written twice: image.jpg in the writable path for
				// native code, then the timestamped copy in the app folder. If the first write
				// throws, the second never runs.
				ImageUtils.saveBitmap(imageFile, bmImgUpload, 90);
				ImageUtils.saveBitmap(uploadFile, bmImgUpload, 90);

				// Registers the timestamped copy with the media scanner so media-store queries can
				// find it. The scan finishes asynchronously, and the listener only logs the path
				// and the Uri it was given.
				MediaScannerConnection.scanFile(LineplayApplication.getContext(), new String[] { uploadFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i(TAG, "Scanned " + path + ":");
						Log.i(TAG, "-> uri=" + uri);
					}
				});

				// Reached only when both saves succeeded. The path built here equals imageFile's
				// path, and native code receives it on the GL thread together with the capture
				// type.
				CallOnPictureNotifyJNI(targetPath + "/image.jpg", type);
			} catch (Exception e) {
				e.printStackTrace();
				NeloLog.info("DiaryImageSelect", "saving upload image:" + e.toString());

				Toast.makeText((Activity)LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
			} finally {
				// Recycled right after the notice is queued, which does not affect native code
				// because it gets the file path, not this bitmap.
				if (bmImgUpload != null) {
					bmImgUpload.recycle();
				}
			}
		}
		catch(Exception e){
			// Outer catch for any Exception the inner blocks let through, such as one thrown while
			// showing a toast. It only logs.
			CustomLog.i("CallBackPictureForDiaryCamera", "사진을 찍은후 Exception");
			e.printStackTrace();
		}
		catch(OutOfMemoryError oe){
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Here it
			// is swallowed after a gc request, and the user gets no toast.
			oe.printStackTrace();
			System.gc();
		}
	}


	//아바타 생성 카메라 콜
	public void CallBackPictureForAvatarCreate(int requestCode, int resultCode, Intent intent, int type) {

		// A null bitmap leads to the toast branch. Otherwise the bitmap is saved as thumbnail.jpg
		// in the app's private files directory.
		Bitmap bmImgProfile = DiaryImageSelectUtil.handleActivityResult((Activity)LinePlay.getJavaActivity(), requestCode, resultCode, intent);
		if (bmImgProfile != null) {
			String dirPath = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath()+"/";
			final File thumbnailFile = new File(dirPath, "thumbnail.jpg");

			try {
				// The notice is queued only after the save returns. A FileNotFoundException or
				// IOException is printed, and no notice or toast follows.
				ImageUtils.saveBitmap(thumbnailFile, bmImgProfile, 100);

				CallOnPictureNotifyJNI(dirPath + "thumbnail.jpg", type);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Recycled on both success and save failure, since neither catch returns early.
			bmImgProfile.recycle();
			System.gc();
		} else {
			Toast.makeText((Activity)LinePlay.getJavaActivity(), "Fail taking picture.", Toast.LENGTH_SHORT).show();
		}
	}

	//아바타 생성 갤러리 콜
	public void CallBackPictureForAvatarCreateImageSelect(int requestCode, int resultCode, Intent intent, int type) {
		// On any result other than Activity.RESULT_OK nothing is reported. This method writes no
		// file; it only reports the fixed thumbnail.jpg path.
		if (resultCode == Activity.RESULT_OK) {
			// Same directory and file name that CallBackPictureForAvatarCreate writes to.
			String dirPath = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/";
			CallOnPictureNotifyJNI(dirPath + "thumbnail.jpg", type);
		}
	}

	public void CallResultAvailableTwitterJNI(final boolean isAvailable) {
		// The social-result wrappers from here log inside the runnable, so their log line appears
		// on the GL thread just before the native callback runs, not when the event is queued.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallResultAvailableTwitterJNI:" + isAvailable);
				resultAvailableTwitter(isAvailable);
			}
		});
	}

	public void CallResultAvailableFacebookJNI(final boolean isAvailable) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallResultAvailableFacebookJNI:" + isAvailable);
				resultAvailableFacebook(isAvailable);
			}
		});
	}

	public void CallResultAvailableLineJNI(final boolean isAvailable) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallResultAvailableLineJNI:" + isAvailable);
				resultAvailableLine(isAvailable);
			}
		});
	}

	public void CallResultGrantedTwitterJNI(final boolean isAvailable) {
		// The flag reaches the native side under the parameter name isGranted.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallResultGrantedTwitterJNI:" + isAvailable);
				resultGrantedTwitter(isAvailable);      
			}
		});
	}

	public void CallResultGrantedFacebookJNI(final boolean isAvailable) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallResultGrantedFacebookJNI:" + isAvailable);
				resultGrantedFacebook(isAvailable);          
			}
		});
	}

	public void CallResultGrantedLineJNI(final boolean isAvailable) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallResultGrantedLineJNI:" + isAvailable);
				resultGrantedLine(isAvailable);      
			}
		});
	}

	public void CallFailedPostTwitterJNI() {
		// Zero-argument form. The (int, String) overload further down reports a status code and
		// response text instead.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedPostTwitterJNI");
				resultFailedPostTwitter();
			}
		});
	}

	public void CallFailedAvailableFacebookJNI() {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				CustomLog.d(TAG, "CallFailedAvailableFacebookJNI");
				resultFailedPostFacebook();
			}
		});
	}

	public void CallFailedAvailableLineJNI() {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedAvailableLineJNI");
				resultFailedPostLine();            
			}
		});
	}

	public void CallFailedPostTwitterJNI(final int statusCode, final String receivedDataString) {
		// Overload carrying the status code and received text. Both values are captured as finals
		// for the runnable and logged together before the native call.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedPostTwitterJNI:" + statusCode + ":" + receivedDataString);
				resultFailedPostTwitter(statusCode, receivedDataString);
			}
		});
	}

	public void CallFailedPostFacebookJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				CustomLog.d(TAG, "CallFailedPostFacebookJNI:" + statusCode + ":" + receivedDataString);
				resultFailedPostFacebook(statusCode, receivedDataString);
			}
		});
	}

	public void CallFailedPostLineJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedPostLineJNI:" + statusCode + ":" + receivedDataString);
				resultFailedPostLine(statusCode, receivedDataString);
			}
		});
	}
	
	public void CallSucceedPostTwitterJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedPostTwitterJNI:" + statusCode + ":" + receivedDataString);
				resultSucceedPostTwitter(statusCode, receivedDataString);        
			}
		});
	}

	public void CallSucceedPostFacebookJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedPostFacebookJNI:" + statusCode + ":" + receivedDataString);
				resultSucceedPostFacebook(statusCode, receivedDataString);           
			}
		});
	}

	public void CallSucceedPostLineJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedPostLineJNI:" + statusCode + ":" + receivedDataString);
				resultSucceedPostLine(statusCode, receivedDataString);    
			}
		});
	}

	public void CallFailedAchievementLineJNI() {
		// Zero-argument achievement failure. The overload below adds the status code and response
		// text.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedAchievementLineJNI");
				resultFailedAchievementLine();          
			}
		});
	}

	public void CallFailedAchievementLineJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedAchievementLineJNI:" + statusCode + ":" + receivedDataString);
				resultFailedAchievementLine(statusCode, receivedDataString);       
			}
		});
	}
	
	public void CallFailedAchievementFacebookJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedAchievementFacebookJNI:" + statusCode + ":" + receivedDataString);
				resultFailedAchievementFacebook(statusCode, receivedDataString);
			}
		});
	}

	public void CallSucceedAchievementFacebookJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedAchievementFacebookJNI:" + statusCode + ":" + receivedDataString);
				resultSucceedAchievementFacebook(statusCode, receivedDataString);
			}
		});
	}

	public void CallSucceedAchievementLineJNI(final int statusCode, final String receivedDataString) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedAchievementLineJNI:" + statusCode + ":" + receivedDataString);
				resultSucceedAchievementLine(statusCode, receivedDataString);         
			}
		});
	}

	public void CallBandLoginJNI(final int statusCode, final String receivedDataString) {
		// Unguarded like its neighbours: the view must be set before this is called.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallBandLoginJNI:" + statusCode + ":" + receivedDataString);
				resultBandLogin(statusCode, receivedDataString);           
			}
		});
	}


	public void CallSucceedInviteLineJNI(final boolean isShowPopup) {
		// The invite wrappers pass a single isShowPopup flag unchanged to the matching succeeded,
		// failed or cancelled native callback.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedAchievementLineJNI:isShowPopup:" + isShowPopup);
				succeedInviteLine(isShowPopup);
			}
		});
	}
	
	public void CallSucceedInviteFacebookJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedInviteFacebookJNI:" + isShowPopup);
				succeedInviteFacebook(isShowPopup);
			}
		});
	}

	public void CallSucceedInviteTwitterJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedInviteTwitterJNI:" + isShowPopup);
				succeedInviteTwitter(isShowPopup);
			}
		});
	}
	
	public void CallFailedInviteLineJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedAchievementLineJNI:isShowPopup:" + isShowPopup);
				failedInviteLine(isShowPopup);
			}
		});
	}
	
	public void CallFailedInviteFacebookJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedInviteFacebookJNI:" + isShowPopup);
				failedInviteFacebook(isShowPopup);
			}
		});
	}
	
	public void CallFailedInviteTwitterJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedInviteTwitterJNI:" + isShowPopup);
				failedInviteTwitter(isShowPopup);
			}
		});
	}
	
	public void CallCancelledInviteLineJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallCancelledInviteLineJNI:" + isShowPopup);
				cancelledInviteLine(isShowPopup);
			}
		});
	}

	public void CallCancelledInviteFacebookJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallCancelledInviteFacebookJNI:" + isShowPopup);
				cancelledInviteFacebook(isShowPopup);
			}
		});
	}

	public void CallCancelledInviteTwitterJNI(final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallCancelledInviteTwitterJNI:" + isShowPopup);
				cancelledInviteTwitter(isShowPopup);
			}
		});
	}
	
	public void CallSucceedURLShareLineJNI(final int type, final boolean isShowPopup) {
		// The URL-share wrappers also forward an int type ahead of the popup flag.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				CustomLog.d(TAG, "CallSucceedAchievementLineJNI:isShowPopup:" + isShowPopup);
				succeedURLShareLine(type, isShowPopup);
			}
		});
	}

	public void CallSucceedURLShareFacebookJNI(final int type, final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedURLShareFacebookJNI:" + isShowPopup);
				succeedURLShareFacebook(type, isShowPopup);
			}
		});
	}
	
	public void CallSucceedURLShareTwitterJNI(final int type, final boolean isShowPopup) 
	{
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallSucceedURLShareTwitterJNI:" + isShowPopup);
				succeedURLShareTwitter(type, isShowPopup);
			}
		});
	}
	
	public void CallFailedURLShareLineJNI(final int type, final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedAchievementLineJNI:isShowPopup:" + isShowPopup);
				failedURLShareLine(type, isShowPopup);
			}
		});
	}
	
	public void CallFailedURLShareFacebookJNI(final int type, final boolean isShowPopup) {
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallFailedURLShareFacebookJNI:" + isShowPopup);
				failedURLShareFacebook(type, isShowPopup);
			}
		});
	}
	
	public void CallFailedURLShareTwitterJNI(final int type, final int errorCode) 
	{
		// This failure variant sends an int errorCode in place of the popup flag, and the log
		// shows only that code.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				CustomLog.d(TAG, "CallFailedURLShareTwitterJNI:" + errorCode);
				failedURLShareTwitter(type, errorCode);
			}
		});
	}
	
	public void CallCancelledURLShareLineJNI(final int type, final boolean isShowPopup) 
	{
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() {
				CustomLog.d(TAG, "CallCancelledURLShareLineJNI:" + isShowPopup);
				cancelledURLShareLine(type, isShowPopup);
			}
		});
	}

	public void CallCancelledURLShareFacebookJNI(final int type, final boolean isShowPopup) 
	{
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				CustomLog.d(TAG, "CallCancelledURLShareFacebookJNI:" + isShowPopup);
				cancelledURLShareFacebook(type, isShowPopup);
			}
		});
	}
	
	public void CallCancelledURLShareTwitterJNI(final int type, final boolean isShowPopup) 
	{
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				CustomLog.d(TAG, "CallCancelledURLShareTwitterJNI:" + isShowPopup);
				cancelledURLShareTwitter(type, isShowPopup);
			}
		});
	}
	
	
	//Recording
	public void CallRecordingStarted() {
		// The recording wrappers log on the caller's thread before queuing, unlike the social
		// ones, which log inside the runnable.
		CustomLog.d(TAG, "CallRecordingStarted");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				RecordingStarted();
			}
		});
	}
	
	public void CallStopRecordingBtnClick() {
		CustomLog.d(TAG, "CallStopRecordingBtnClick");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				StopRecordingBtnClick();
			}
		});
	}
	
	public void CallRecordShareJNI(final String path) {
		CustomLog.d(TAG, "CallRecordShareJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				ShowRecordSharePopup(path);
			}
		});
	}
	
	public void CallSucceedRecordingJNI() {
		CustomLog.d(TAG, "CallSucceedRecordingJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				SucceedRecording();
			}
		});
	}
	
	public void CallFailedRecordingJNI(final int errorCode) {
		CustomLog.d(TAG, "CallFailedRecordingJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				FailedRecording(errorCode);
			}
		});
	}
	
	public void CallSucceedExportingJNI() {
		CustomLog.d(TAG, "CallSucceedExportingJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				SucceedExporting();
			}
		});
	}	
	
	/**
	 * Not queued: GetRecordingStatus runs on the caller's thread so its int can be returned at
	 * once. It is logged both before and after the call.
	 */
	public int CallGetRecordingStatus() {
		CustomLog.d(TAG, "CallGetRecordingStatus");
		int retVal = GetRecordingStatus();
		CustomLog.d(TAG, "CallGetRecordingStatus:" + retVal);
		return retVal;
	}
	
	/**
	 * Also a direct call, so the status is set before this method returns, possibly ahead of
	 * recording events still waiting in the GL queue.
	 */
	public void CallSetRecordingStatus(final int status) {
		CustomLog.d(TAG, "CallSetRecordingStatus");
		SetRecordingStatus(status);
	}
	
	public void CallHideRecordShareJNI() {
		CustomLog.d(TAG, "CallHideRecordShareJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				HideRecordSharePopup();
			}
		});
	}	
	
	public void CallShowRecordingBtn() {
		// Drops the request when no view is set and prints any exception from queueEvent instead
		// of throwing. The try-wrapped wrappers below follow the same pattern.
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						ShowRecordingBtn();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CallHideRecordingBtn() {
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						HideRecordingBtn();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CallSetRecordedInfoJNI(final int sec, final long fileSize) {
		CustomLog.d(TAG, "CallSetRecordedInfoJNI");
		// Unguarded. sec stays an int and fileSize a long all the way to the native side.
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				SetRecordedInfo(sec, fileSize);
			}
		});
	}
	
	public void CallGetNoticeNewCntJNI(final int type) {
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						GetNoticeNewCnt(type);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CallInfoSetAppInfo(final String marketAppLink, final String marketBrowserLink, final String marketShortUrl, final String version) {
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						InfoSetAppInfo(marketAppLink, marketBrowserLink, marketShortUrl, version);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CallVideoPlayerComplete() {
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						VideoPlayerComplete();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Direct call that returns the native text at once, on the caller's thread.
	 */
	public String CallGetSkipLocaleText() {
		return GetSkipLocaleText();
	}
	
	public void CallSetVideoPath(final String path) {
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						SetVideoPath(path);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CallYahooLoginComplete(final String json) {
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						YahooLoginComplete(json);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void CallAvatarCameraFinish(final String filepath) 
	{
		try 
		{
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						AvatarCameraFinish(filepath);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void CallVideoCameraFinish(final String filepath) 
	{
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						VideoCameraFinish(filepath);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void CallOnUpdateLocation(final double lat, final double lon) {
		// Latitude and longitude go through as doubles in that order.
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						OnUpdateLocation(lat, lon);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	//Facebook Login
	public void responseFacebookGraphAPIMeJNI(final String link) {
		// These login, ad and permission wrappers have no null check on the view, so a view must
		// be set before they are called.
		CustomLog.d(TAG, "responseFacebookGraphAPIMeJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				responseFacebookGraphAPIMe(link);
			}
		});
	}
	
	public void sendFacebookLoginFailJNI() {
		CustomLog.d(TAG, "sendFacebookLoginFailJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				sendFacebookLoginFail();
			}
		});
	}
	
	public void onInitVungleJNI(final boolean isSuccess) {
		// The success flag is forwarded unchanged. The ad wrappers below pass an int placement id,
		// plus a result code or completion flags.
		CustomLog.d(TAG, "onInitVungleJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				onInitVungle(isSuccess);
			}
		});
	}
	
	public void onLoadVungleJNI(final int placementId, final int resCode) {
		CustomLog.d(TAG, "onLoadVungleJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				onLoadVungle(placementId, resCode);
			}
		});
	}
	
	public void onShowADJNI(final int placementId, final int resCode) {
	}
	
	public void onCloseADJNI(final int placementId, final boolean completed, final boolean clickedButton) {
	
		CustomLog.d(TAG, "onCloseADJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				onCloseAD(placementId, completed, clickedButton);
			}
		});
	}
	
	public void onWillCloseADJNI(final int placementId) {
		CustomLog.d(TAG, "onWillCloseADJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				onWillCloseAD(placementId);
			}
		});
	}
	
	public void onDidCloseADJNI(final int placementId) {
		CustomLog.d(TAG, "onDidCloseADJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				onDidCloseAD(placementId);
			}
		});
	}
	
	public void onReceiveRewardJNI(final int placementId) {
		CustomLog.d(TAG, "onReceiveRewardJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				onReceiveReward(placementId);
			}
		});
	}

	public void resultCheckReadPhoneStateJNI( final boolean isSuccess){

		CustomLog.d(TAG, "resultCheckPhoneReadJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				resultCheckReadPhoneState(isSuccess);
			}
		});
	}


	public void resultLocationPermissionDeniedJNI() { 
		CustomLog.d(TAG, "resultLocationPermissionDeniedJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() 
			{
				resultLocationPermissionDenied();
			}
		});
	}

	public void resultCheckSavePermissionJNI(final int listener, final boolean isGranted){
		CustomLog.d(TAG, "resultCheckSavePermissionJNI");
		mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				resultCheckSavePermission(listener, isGranted);
			}
		});
	}

	public void onAirCallbackJNI(final int airType){
		// Null-checked, but it has no try-catch like the Call... wrappers.
		CustomLog.d(TAG, "resultLocationPermissionDeniedJNI");
		if(mCocos2dxGLSurfaceView != null)
		{
			mCocos2dxGLSurfaceView.queueEvent(new Runnable() {

				@Override
				public void run() 
				{
					onAirCallback(airType);
				}
			});
		}
	}
	
	public void CallOnSetGuideValueForInviteFriendJNI(final String strClickLabel) 
	{
		// Drops the label when no view is set and prints any exception from queueEvent.
		try {
			if(mCocos2dxGLSurfaceView != null)
			{
				mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() 
					{
						SetGuideValueForInviteFriend(strClickLabel);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * JNI를 이용하여 locale text를 cocos2d-hs로 부터 request 한다.
	 * @param locale_id: Locale Text ID
	 * @return Locale Text
	 * 
	 */
	public String CallGetLocaleText(int locale_id) {
		// Direct call on the caller's thread, returning the native text for locale_id.
		return GetLocaleText(locale_id);
	}
	
	//개별 JNI 함수
	private static native void OnPlatformAlertNotifyJNI(int uiSbObjectId, int nPushType);
	//커스텀 로깅 
	public static native int ExceptionSceneTypeJNI();
	/**
	 * These public natives have no wrapper in this class, so any caller runs them on its own
	 * thread, not the GL thread.
	 */
	public static native int ExceptionSceneDepthJNI();
	public static native void OnUncaughtExceptionJNI();
	
	/**
	 * Public, although CallOnSetCurrentPushDataJNI reaches it through the queue.
	 */
	public static native void SetCurrentPushDataJNI(String strPushData);
	private static native void OnPushRegisteDeviceTokenJNI(final String strToken, final int nPushType);

	private static native void OnPurchaseNotifyJNI(String strCmd, String strMsg);
	private static native void OnMemoryWarningNotify();
	
	private static native void OnWebViewNotifyJNI(String strCmd, String strMsg, int nPage);
	private static native void onEditTextChangedJNI(int uiObjectId);
	public static native void onInputBoxSendButtonClickedJNI(int uiObjectId);
	private static native void onEditTextHeightChangedJNI(int uiObjectId, int height);
	private static native void onSoftKeyboardShownJNI(int nEditViewId, int nHeight);
	private static native void onSoftKeyboardHiddenJNI(int nEditViewId, int nHeight);
	private static native void onEditTextSendButtonTappedJNI(int uiObjectId);
	private static native void onEditTextGetFocusJNI(int uiObjectId);
	private static native void onEditTextLostFocusJNI(int uiObjectId);
	private static native void onEditTextChangedCursorForceJNI(int uiObjectId); //커서 포지션 변경
	//LinePlay JNI
	private static native void OnLineAdapterLoginNotifyJNI(String strCmd, String strMsg);
	public static native void GetClipBoardStringJNI(int uiObjectId, String sztext);
	private static native void OnPictureNotifyJNI(String strPath, int type);
	private static native void OnThumbnailNotifyJNI();	
	private static native boolean TestQueueEventJNI(String strCmd, String strMsg);

	/**
	 * ResourceCopy 완료 Callback (cocos2d-hs)
	 */
	private static native void eventResourceCopyCompleteJNI();
	
	
	private static native void resultAvailableTwitter(final boolean isAvailable);
	private static native void resultAvailableFacebook(final boolean isAvailable);
	private static native void resultAvailableLine(final boolean isAvailable);
	
	private static native void resultGrantedTwitter(final boolean isGranted);
	private static native void resultGrantedFacebook(final boolean isGranted);
	private static native void resultGrantedLine(final boolean isGranted);

	
	/**
	 * JNI tells overloaded natives such as the two resultFailedPostTwitter forms apart by an
	 * argument-signature suffix on the native symbol name, so each form needs its own native
	 * function.
	 */
	private static native void resultFailedPostTwitter();
	private static native void resultFailedPostFacebook();
	private static native void resultFailedPostLine();
	
	private static native void resultFailedPostTwitter(final int statusCode, final String receivedDataString);
	private static native void resultFailedPostFacebook(final int statusCode, final String receivedDataString);
	private static native void resultFailedPostLine(final int statusCode, final String receivedDataString);
	
	private static native void resultFailedAchievementFacebook();
	private static native void resultFailedAchievementFacebook(int statusCode, String receivedDataString);
	private static native void resultSucceedAchievementFacebook(int statusCode, String receivedDataString);
	
	
	private static native void resultSucceedPostTwitter(final int statusCode, final String receivedDataString);

	private static native void resultSucceedPostFacebook(final int statusCode, final String receivedDataString);
	
	private static native void resultSucceedPostLine(final int statusCode, final String receivedDataString);
	
	private static native void resultFailedAchievementLine();
	private static native void resultFailedAchievementLine(final int statusCode, final String receivedDataString);

	private static native void resultSucceedAchievementLine(final int statusCode, final String receivedDataString);
	private static native void resultBandLogin(final int statusCode, final String receivedDataString);
	
	private static native void responseFacebookGraphAPIMe(final String link);
	private static native void sendFacebookLoginFail();
	
	// 초대(Invite) 관련 함수
	private static native void succeedInviteLine(final boolean isShowPopup);
	private static native void succeedInviteFacebook(final boolean isShowPopup);
	private static native void succeedInviteTwitter(final boolean isShowPopup);
	private static native void failedInviteLine(final boolean isShowPopup);
	private static native void failedInviteFacebook(final boolean isShowPopup);
	private static native void failedInviteTwitter(final boolean isShowPopup);
	private static native void cancelledInviteLine(final boolean isShowPopup);
	private static native void cancelledInviteFacebook(final boolean isShowPopup);
	private static native void cancelledInviteTwitter(final boolean isShowPopup);
	private static native void succeedURLShareLine(final int type, final boolean isShowPopup);
	private static native void succeedURLShareFacebook(final int type, final boolean isShowPopup);
	private static native void succeedURLShareTwitter(final int type, final boolean isShowPopup);
	private static native void failedURLShareLine(final int type, final boolean isShowPopup);
	private static native void failedURLShareFacebook(final int type, final boolean isShowPopup);
	private static native void failedURLShareTwitter(final int type, final int errorCode);
	private static native void cancelledURLShareLine(final int type, final boolean isShowPopup);
	private static native void cancelledURLShareFacebook(final int type, final boolean isShowPopup);
	private static native void cancelledURLShareTwitter(final int type, final boolean isShowPopup);
	
	//Vungle 관련 함수
	private static native void onInitVungle(final boolean isSuccess);
	private static native void onLoadVungle(final int placementId, final int resCode);
	/**
	 * Package-private rather than private so that ShowAdTask, in the same package, can call it.
	 */
	static native void onShowAD(final int placementId, final int resCode);

	private static native void onCloseAD(final int placementId, final boolean completed, final boolean clickedButton);
	private static native void onWillCloseAD(final int placementId);
	private static native void onDidCloseAD(final int placementId);
	private static native void onReceiveReward(final int placementId);
	
	private static native void resultCheckReadPhoneState(boolean isSuccess);
	private static native void resultLocationPermissionDenied();
	private static native void onAirCallback(final int airType);
	private static native void resultCheckSavePermission(final int listener, final boolean isGranted);



	//Recording
	private static native void RecordingStarted();
	private static native void StopRecordingBtnClick();
	private static native void ShowRecordSharePopup(final String path);
	private static native void SucceedRecording();
	private static native void FailedRecording(final int errorCode);
	private static native void SucceedExporting();
	
	private static native void HideRecordSharePopup();
	/**
	 * Called directly by CallGetRecordingStatus so the int comes back synchronously.
	 */
	private static native int GetRecordingStatus();
	private static native void SetRecordingStatus(final int status);
	private static native void ShowRecordingBtn();
	private static native void HideRecordingBtn();
	
	private static native void SetRecordedInfo(final int sec, final long fileSize);
	
	
	private static native void GetNoticeNewCnt(final int type);
	private static native void OnSDKLoginNotify(boolean isError, boolean isCancel, String szJson);
	private static native void OnUpdateLocation(final double lat, final double lon);
	private static native void InfoSetAppInfo(final String marketAppLink, final String marketBrowserLink, final String marketShortUrl, final String version);
	
	private static native void VideoPlayerComplete();
	
	private static native String GetSkipLocaleText();
	
	private static native void SetVideoPath(final String path);
		
	private static native void AvatarCameraFinish(String filepath);
		
	private static native void VideoCameraFinish(String filepath);
	
	private static native void YahooLoginComplete(String data);
	
	private static native void SetGuideValueForInviteFriend(String strClickLabel);
	
	private static native String GetLocaleText(int locale_id);
}
