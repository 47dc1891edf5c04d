package com.veldemex.common.util;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.navercorp.nelo2.android.NeloLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.FileUtils;

public class SelectImageActivity extends android.app.Activity {
	
	/**
	 * Matched in onActivityResult to recognize the picker's reply.
	 */
	private static final int REQ_CODE_PICK_IMAGE = 2;

	/**
	 * Set in onCreate; onActivityResult looks it up again if it is still null.
	 */
	private Button btnSelect = null;
	private Button btnCancel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageselect);

		btnSelect = (Button) findViewById(R.id.buttonOK);
		// In chatting picker mode the OK button is relabeled with the send string.
		if(LinePlay.CameraCallbackType == SelectImageUtil.PICKERTYPE_PHOTOLIBRARY_CHATTING)
			btnSelect.setText(R.string.image_send);
		
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		
		Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
		i.setType("image/*");
		// The picker is launched from onCreate only on first creation, not when the activity is recreated.
		if (savedInstanceState == null)
			startActivityFromChild(this, i, REQ_CODE_PICK_IMAGE);
	}
	
	/**
	 * Only forwards to the superclass; onCreate passes this activity as the child.
	 */
	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode) {
		super.startActivityFromChild(child, intent, requestCode);
	}

	/**
	 * Sets RESULT_OK with MESSAGE "RESULT_OK" and a null "data" list, then finishes; the view
	 * argument is never read.
	 */
	public void submitMessage(final View view) {
		final String message = "RESULT_OK";

		Intent intentMessage = new Intent();
		intentMessage.putExtra("MESSAGE", message);
		intentMessage.putParcelableArrayListExtra("data", null);

		setResult(Activity.RESULT_OK, intentMessage);
		finish();
	}

	/**
	 * Same as submitMessage but with RESULT_CANCELED; the failure paths here call it with a null
	 * view.
	 */
	public void submitMessageCancel(final View view) {
		final String message = "RESULT_CANCELED";

		Intent intentMessage = new Intent();
		intentMessage.putExtra("MESSAGE", message);
		intentMessage.putParcelableArrayListExtra("data", null);

		setResult(Activity.RESULT_CANCELED, intentMessage);
		finish();
	}

	/**
	 * Reads the DATA column of the first row, so the cursor must have at least one row. Null when
	 * the query returns no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = LinePlay.getContext()
				.getContentResolver()
				.query(contentUri, proj, // Which columns to return
						null, // WHERE clause; which rows to return (all rows)
						null, // WHERE clause selection arguments (none)
						null); // Order-by clause
		if (cursor == null) {
			return null;
		}
		String path;
		try {
			// getColumnIndexOrThrow throws when the provider has no DATA column; the finally still
			// closes the cursor.
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			path = cursor.getString(column_index);
		} finally {
			cursor.close();
		}
		return path;
	}

	/**
	 * Decodes the full-size image from a read-only descriptor. An IOException, including
	 * FileNotFoundException from openFileDescriptor, yields null.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap mBitmap = null;
		try {
			ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
					.openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor
					.getFileDescriptor();
			mBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			parcelFileDescriptor.close();
		} catch (IOException e) {
			mBitmap = null;
		}
		return mBitmap;
	}
	
	
	/**
	 * Writes files/thumbnail.jpg at quality 100 and shows it. Exceptions set a canceled result;
	 * OutOfMemoryError is swallowed, so no result is set on that path.
	 */
	private void AvatarCreateImageSelect(int requestCode, int resultCode, Intent data) {
		
		try {
			// A null bitmap from SelectImageUtil takes the failure branch below.
			Bitmap saveBitmap = SelectImageUtil.handleActivityResult(this, requestCode, resultCode, data);
			
			if (saveBitmap != null) {
				String path = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/";
				File saveFile = new File(path, "thumbnail.jpg"); //$NON-NLS-1$
				try {
					ImageUtils.saveBitmap(saveFile, saveBitmap, 100);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					submitMessageCancel(null);
					Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					submitMessageCancel(null);
					Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				
				ImageView iv = (ImageView) findViewById(R.id.imageView1);
				// The view loads the saved file, not the bitmap, so the bitmap can be recycled
				// straight after.
				iv.setImageURI(Uri.fromFile(saveFile));
				
				saveBitmap.recycle();
				System.gc();
			}
			else {
				submitMessageCancel(null);
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
			}
		} catch (final Exception ex) {
			CustomLog.i("test", "Image Select Exception");
			submitMessageCancel(null);
			Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
		} catch (final OutOfMemoryError ex2) {
			System.gc();
		}
	}
	
	
	/**
	 * On success the activity stays open showing image.jpg and sets no result itself. The files
	 * temp.jpg, thumbnail.jpg and image.jpg share the app's files directory.
	 */
	private void DiaryImageSelect(int requestCode, int resultCode, Intent data){
		
		// copy the picked image, then save a thumbnail and a resized image of it
		Uri selectImageUri = null;
		File tempImage;
		File thumbnailFile;
		File imageFile;

		try {
			String filePath = getFilesDir().getPath();
			// If the data URI is null, EXTRA_STREAM is tried next. A null data intent or null
			// extras throws into the outer catch, which cancels without a toast.
			selectImageUri = data.getData();
			if (selectImageUri == null) {
				Bundle extras = data.getExtras();
				selectImageUri = (Uri) extras.get(Intent.EXTRA_STREAM);

				if (selectImageUri == null) {
					submitMessageCancel(null);
					NeloLog.info("DiaryImageSelect", "selectImageUri == null");
					Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
					return;
				}
			}

			try {
				tempImage = new File(filePath,  "temp.jpg");
				thumbnailFile = new File(filePath,  "thumbnail.jpg");
				imageFile = new File(filePath,  "image.jpg");
			} catch (Exception e1) {
				e1.printStackTrace();
				submitMessageCancel(null);
				NeloLog.info("DiaryImageSelect", "prepare file objects:" + e1.toString());
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			submitMessageCancel(null);
			return;
		}
		
		try {
			try {
				// Both streams start as null so the finally closes only those that opened. The
				// nested finally closes out even when closing in throws.
				InputStream in = null;
				OutputStream out = null;
				try {
					in = getContentResolver().openInputStream(selectImageUri);
					out = new FileOutputStream(tempImage);
					FileUtils.copyStream(in, out);
					
					out.flush();
				} finally {
					try {
						if(in != null) in.close();
					} finally {
						if(out != null) out.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				submitMessageCancel(null);
				NeloLog.info("DiaryImageSelect", "stream copy error:" + e.toString());
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			

			// create resized bitmap image
			Bitmap resizedThumbnailImage;
			Bitmap resizedViewImage;
			try {
				// Both bitmaps are decoded from the copied temp.jpg with different size arguments.
				// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
				resizedThumbnailImage = ImageUtils.resizeImage(tempImage.getPath(), 100, 250, 3000000, Bitmap.Config.RGB_565);
				resizedViewImage = ImageUtils.resizeImage(tempImage.getPath(), 1024, 1024,3000000, Bitmap.Config.RGB_565);
			} catch(Exception e) {
				e.printStackTrace();
				submitMessageCancel(null);
				NeloLog.info("DiaryImageSelect", "resizing images:" + e.toString());
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A null from either resize counts as failure and cancels.
			if (resizedThumbnailImage == null || resizedViewImage == null) {
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				submitMessageCancel(null);
				return;
			}
			
			// A failed save toasts, sets a canceled result and returns, like the earlier failures.
			try {
				ImageUtils.saveBitmap(thumbnailFile, resizedThumbnailImage, 90);
			} catch (Exception e1){
				e1.printStackTrace();
				submitMessageCancel(null);
				NeloLog.info("DiaryImageSelect", "saving thumbnail image:" + e1.toString());
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				
				return;
			}finally{
				// This finally runs on success and on the early return, so the thumbnail bitmap is
				// released either way.
				if(resizedThumbnailImage != null){
					resizedThumbnailImage.recycle();
					System.gc();
				}
			}
			
			try {
				ImageUtils.saveBitmap(imageFile, resizedViewImage, 90);
				
				ImageView iv = (ImageView) findViewById(R.id.imageView1);
				iv.setImageURI(Uri.fromFile(imageFile));
			} catch (Exception e1) {
				e1.printStackTrace();
				submitMessageCancel(null);
				NeloLog.info("DiaryImageSelect", "saving upload image:" + e1.toString());
				Toast.makeText((Activity) LinePlay.getJavaActivity(), R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
				
				return;
			}finally{
				
				// Safe to recycle here because the view was given the file URI, not this bitmap.
				resizedViewImage.recycle();			
				
			}
		} catch (Exception e) {
			// Catches anything the inner handlers did not, and cancels without a toast.
			e.printStackTrace();
			submitMessageCancel(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_PICK_IMAGE:
			// Backing out of the picker, or any other non-OK result, cancels and finishes at once.
			if (resultCode != RESULT_OK) {
				submitMessageCancel(null);
				break;
			}

			// The buttons become visible only once an image has been picked. A null field is
			// looked up again, and the chatting label is reapplied to the OK button.
			if (btnCancel != null)
				btnCancel.setVisibility(View.VISIBLE);
			else {
				btnCancel = (Button) findViewById(R.id.buttonCancel);
				btnCancel.setVisibility(View.VISIBLE);
			}

			if (btnSelect != null)
				btnSelect.setVisibility(View.VISIBLE);
			else {
				btnSelect = (Button) findViewById(R.id.buttonOK);
				if(LinePlay.CameraCallbackType == SelectImageUtil.PICKERTYPE_PHOTOLIBRARY_CHATTING)
					btnSelect.setText(R.string.image_send);
				btnSelect.setVisibility(View.VISIBLE);
			}
			
			// AVATARMAKE takes the thumbnail-only path; every other callback type goes through the
			// diary path.
			if(LinePlay.CameraCallbackType == SelectImageUtil.PICKERTYPE_PHOTOLIBRARY_AVATARMAKE) {
				AvatarCreateImageSelect(requestCode, resultCode, data);
			}
			else {
				DiaryImageSelect(requestCode, resultCode, data);
			}
 
		// The pick case has no break and falls through to here, which does nothing further.
		default:
			break;
		}
	}
}
