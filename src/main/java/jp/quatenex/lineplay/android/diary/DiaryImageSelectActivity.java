/*
 * Shows an image handed in through the launching Intent's data URI and, when the user confirms,
 * saves resized copies and reports the saved path through PfQueueEvent. onResume copies the URI
 * into select_temp.jpg in the app folder, decodes a preview from it and rotates it by its EXIF
 * orientation; both save methods later read that same temp file. DiaryImageSelectUtil.isCanceled
 * is set to true on create, on back and on errors, and to false only when next is pressed. A
 * failure while loading or saving sets PICKER_RESULT_ERROR as the result and finishes.
 */
package jp.quatenex.lineplay.android.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldemex.message.PfQueueEvent;

import java.io.File;

import jp.quatenex.lineplay.android.LinePlayConstants;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import jp.quatenex.lineplay.android.common.util.MediaUtils;
import jp.quatenex.lineplay.android.util.FileUtil;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

public class DiaryImageSelectActivity extends Activity implements LinePlayConstants, OnClickListener{

	private final String SELECT_FILENAME_TEMP 		= "select_temp.jpg";
	private final String SELECT_FILENAME_IMAGE 		= "image.jpg";			//이미지 사이즈가 큰것
	private final String SELECT_FILENAME_THUMBNAIL 	= "thumbnail.jpg";	//작은 얼굴 이미지 저장
	private File tempFile;
	private ImageView img;
	private Bitmap tempBitmap;
	private TextView btn_next;
	private ImageView btn_back;
	/**
	 * Picker type taken from the "type" extra. The avatar-making photo library type saves only the
	 * thumbnail, and any other value saves both the image and the thumbnail.
	 */
	private int image_select_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_image);

		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		img = (ImageView)findViewById(R.id.img);

		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		DiaryImageSelectUtil.isCanceled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// img 설정
		Intent intent = this.getIntent();
		// Read on every resume, so returning to this screen copies and decodes the image again.
		image_select_type = intent.getIntExtra("type", 0);
		Uri data = intent.getData();
		try {
			tempFile = new File(LinePlayUtil.getAppFolderPath(), SELECT_FILENAME_TEMP);

			// URI 복사
			MediaUtils.copyFromUri(getApplicationContext(), data, tempFile);
			tempBitmap = ImageUtils.readBitmapFromFilePath(
					tempFile.getAbsolutePath(), 1920*1080);
			if (tempBitmap != null) {
				int orientation = ImageUtils.getExifOrientation(tempFile.getAbsolutePath());
				// A zero orientation means no rotation is applied.
				if (orientation != 0) {
					tempBitmap = ImageUtils.rotate(tempBitmap, orientation);
				}

				img.setImageBitmap(tempBitmap);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A copy or decode that throws ends here, which finishes the activity with an error
			// result.
			loadingError();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (tempBitmap != null) {
			// Recycling frees the preview bitmap's pixel memory now instead of waiting for garbage
			// collection.
			tempBitmap.recycle();
			tempBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DiaryImageSelectUtil.isCanceled = true;
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			DiaryImageSelectUtil.isCanceled = true;
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_next:
			// Set to false before saving, so that a failure, which calls loadingError, sets it
			// back to true.
			DiaryImageSelectUtil.isCanceled = false;
			if (image_select_type == PICKERTYPE_PHOTOLIBRARY_AVATARMAKE) {
				AvatarCreateImageSelect(getIntent());
			}
			else {
				DiaryImageSelect(getIntent());
			}
			// Runs even after a save error; in that case loadingError has already set the error
			// result and called finish.
			finish();
			break;
		}
	}
	
	/**
	 * 로딩에러
	 */
	private void loadingError() {
		DiaryImageSelectUtil.isCanceled = true;
		setResult(PICKER_RESULT_ERROR);
		finish();
	}

	/**
	 * Builds a large image with 1024 by 1024 arguments and a thumbnail with 100 by 250 arguments
	 * from the temp file. It saves both as JPEG at quality 90 in the writable path, then passes
	 * the large image's path and the picker type to PfQueueEvent. If either resize returns null,
	 * the method ends with an error result and saves nothing.
	 */
	private void DiaryImageSelect(Intent intent) {
		Bitmap image = null;
		Bitmap thumbnail = null;
		File FILE_IMAGE = null;
		File FILE_THUMBNAIL = null;
		try {
			FILE_IMAGE = new File(FileUtil.getWritablePath(), SELECT_FILENAME_IMAGE);
			FILE_THUMBNAIL = new File(FileUtil.getWritablePath(), SELECT_FILENAME_THUMBNAIL);
			image = ImageUtils.resizeImage(tempFile.getPath(), 1024, 1024,
					3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
			thumbnail = ImageUtils.resizeImage(tempFile.getPath(), 100, 250,
					3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
			if (image == null || thumbnail == null) {
				loadingError();
				return;
			}

			ImageUtils.saveBitmap(FILE_IMAGE, image, 90);
			ImageUtils.saveBitmap(FILE_THUMBNAIL, thumbnail, 90);
				
			// Built from the same folder and name as FILE_IMAGE, with "/" as the separator.
			PfQueueEvent.getInstance().CallOnPictureNotifyJNI(FileUtil.getWritablePath() + "/" + SELECT_FILENAME_IMAGE, image_select_type);
			
			if (image != null) {
				image.recycle();
				image = null;
			}
			if (thumbnail != null) {
				thumbnail.recycle();
				thumbnail = null;
			}
			// Bitmaps are recycled only on success; when an exception is thrown they are left to
			// the collector.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			loadingError();
		}
	}

	/**
	 * 아바타 생성용 썸네일만 저장하고 통지한다.
	 */
	private void AvatarCreateImageSelect(Intent intent) {
		Bitmap thumbnail = null;
		File FILE_THUMBNAIL = null;
		try {
			FILE_THUMBNAIL = new File(FileUtil.getWritablePath(), SELECT_FILENAME_THUMBNAIL);
			thumbnail = ImageUtils.resizeImage(tempFile.getPath(), 100, 250,
					3000000/* Max size : 3M */, Bitmap.Config.RGB_565);
			if (thumbnail == null) {
				loadingError();
				return;
			}
			ImageUtils.saveBitmap(FILE_THUMBNAIL, thumbnail, 90);

			// Reports the thumbnail's path instead of a large image's path, since only the
			// thumbnail is written here.
			PfQueueEvent.getInstance().CallOnPictureNotifyJNI(FileUtil.getWritablePath() + "/" + SELECT_FILENAME_THUMBNAIL, image_select_type);

			if (thumbnail != null) {
				thumbnail.recycle();
				thumbnail = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			loadingError();
		}catch(OutOfMemoryError E){
			System.gc();
			loadingError();
		}
	}
}
