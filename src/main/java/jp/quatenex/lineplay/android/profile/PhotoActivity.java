/*
 * Loads a photo, lets the user position it under a square crop frame, and saves the framed area as
 * profile.jpg in the app's files directory. The "type" extra picks the source: 8 reads
 * camera_temp.jpg from external storage, and 9 first copies the image at the intent's data URI
 * into profile_temp.png. Pressing next crops the image, saves it and opens SelectActivity with the
 * type as request code. When that activity returns OK, the saved path goes to native code through
 * PfQueueEvent and this screen finishes.
 */
package jp.quatenex.lineplay.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import com.veldemex.common.util.ImageUtils;
import com.veldemex.message.PfQueueEvent;
import com.navercorp.nelo2.android.NeloLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.FileUtils;

public class PhotoActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the decoded source image so onDestroy can recycle it.
	 */
	private Bitmap bitmap = null;

	private DecimalFormat df;
	private RelativeLayout layout_main;

	private CropSquare vCrop;
	private TouchImageView imageView;
	
	private ImageView btn_back;
	private TextView btn_next;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		df = new DecimalFormat("#.##");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_next = (TextView) findViewById(R.id.btn_next);
		vCrop = (CropSquare) findViewById(R.id.crop);
		imageView = (TouchImageView) findViewById(R.id.img);

		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from SelectActivity, so the crop frame
		// hidden in onClick shows again and the image is reloaded.
		vCrop.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		int from = intent.getIntExtra("type", 0);
		String path_entity = null;
		// Any type other than 8 or 9 leaves path_entity null.
		if (from == 8) {
			path_entity = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera_temp.jpg";
			Uri.parse(path_entity);
		} else if (from == 9) {
			Uri selectedImage = intent.getData();

			String imagefilepath = getFilesDir().getPath();
			File tempImage = new File(imagefilepath, "profile_temp.png");
			// A content URI can't be read as a file path, so the image is first copied into
			// private storage.
			copyFromUri(selectedImage, tempImage);
			path_entity = tempImage.getAbsolutePath();
		}
		// 1920*1080 = 2,073,600 pixels, passed to the reader as its size limit.
		long threshold = 1920 * 1080;
		bitmap = ImageUtils.readBitmapFromFilePath(path_entity, threshold);
		if (bitmap != null) {
			// A nonzero EXIF orientation means the stored pixels are turned, so the bitmap is
			// rotated before display.
			int orientation = ImageUtils.getExifOrientation(path_entity);
			if (orientation != 0) {
				bitmap = ImageUtils.rotate(bitmap, orientation);
			}
			imageView.setImageBitmap(bitmap);
			final float bitmapHeight;
			final float bitmapWidth; 
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// ratio width per height
			if (bitmapWidth < bitmapHeight) {
				// vCrop의 layout이 호출되지 않아서 imageView.getTop()과 vCrop.getTop()의 값이
				// 이미 화면에 표시되고 있는 상태이므로 차이를 비교할수없으니
				// vCrop의 getViewTreeObserver().addOnGlobalLayoutListener를 등록하여
				// vCrop의 레이아웃설정 완료된후에 작업을 하도록한다. 
				vCrop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						
						CustomLog.d("PhotoActivity","vCrop.getTop():"+vCrop.getTop());
						
						// The listener removes itself first so the margin is set only once. Older
						// API levels use the deprecated removal method.
						if (Build.VERSION.SDK_INT <= 16) {
							@SuppressWarnings("deprecation")
							ViewTreeObserver.OnGlobalLayoutListener listener = this;
							vCrop.getViewTreeObserver()
									.removeGlobalOnLayoutListener(listener);
						} else {
							vCrop.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						// Only portrait bitmaps reach this point. The gap between the image view's
						// top and the crop frame's top is taken as an absolute value; for example,
						// tops at 0 and 240 give 240.
						float margin = Math.abs(imageView.getTop() - vCrop.getTop());
						
						CustomLog.d("PhotoActivity","bitmapHeight:"+bitmapHeight);
						CustomLog.d("PhotoActivity","image.getHeight():"+imageView.getHeight());
						CustomLog.d("PhotoActivity","vCrop.getTop():"+vCrop.getTop());
						CustomLog.d("PhotoActivity","imageView.getTop():"+imageView.getTop());
						CustomLog.d("PhotoActivity","margin:"+margin);
						
						imageView.setMargin(margin);
					}
				});

				
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_next:

			// The frame is hidden before the snapshot so its own drawing doesn't end up in the
			// saved picture.
			vCrop.setVisibility(View.GONE);

			layout_main.setDrawingCacheEnabled(true);
			// The cache is copied because disabling it on the next line may release the cached
			// bitmap.
			Bitmap srcBmp = Bitmap.createBitmap(layout_main.getDrawingCache());
			layout_main.setDrawingCacheEnabled(false);

			// The crop frame's position and size in its parent choose the region cut from the
			// snapshot. For example, left 0, top 240 and 720 by 720 cut a 720-pixel square
			// starting 240 pixels down.
			int x = vCrop.getLeft();
			int y = vCrop.getTop();
			int w = vCrop.getWidth();
			int h = vCrop.getHeight();

			Bitmap dstBmp = Bitmap.createBitmap(srcBmp, x, y, w, h);

			try {

				FileOutputStream out = new FileOutputStream(getFilesDir() + "/profile.jpg");
				try {
					// Quality 100 is the highest JPEG setting, and the same file is overwritten on
					// each press.
					dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			Intent selectintent = new Intent(this, SelectActivity.class);
			// The request code repeats the source type, 8 or 9, and defaults to 9, so
			// onActivityResult can pass it on.
			startActivityForResult(selectintent, getIntent().getIntExtra("type", 9));

			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 8 and 9 differ only in the number sent to native code. On cancel the result is set
		// but this screen stays open, so the user can crop again.
		if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallOnPictureNotifyJNI(getFilesDir() + "/profile.jpg", 8);
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_CANCELED);
			}
		} else if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				PfQueueEvent.getInstance().CallOnPictureNotifyJNI(getFilesDir() + "/profile.jpg", 9);
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		
	}

	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory now instead of waiting for garbage collection. Setting the field
		// to null prevents a second recycle.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

	}

	/**
	 * Streams the URI's content into tempImage. Failures are logged and shown in a toast rather
	 * than thrown, so the caller carries on with its path either way.
	 */
	public void copyFromUri(Uri selectImageUri, File tempImage) {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			inputStream = getContentResolver().openInputStream(selectImageUri);
			outputStream = new FileOutputStream(tempImage);
			FileUtils.copyStream(inputStream, outputStream);
			outputStream.flush();

		} catch (Exception e) {

			// Removes the partly written file so a broken image isn't decoded later.
			tempImage.delete();
			e.printStackTrace();
			NeloLog.info("DiaryImageSelect", "stream copy error:"+e.toString());
			Toast.makeText((Activity)LinePlay.getJavaActivity() ,R.string.diary_upload_fail_msg, Toast.LENGTH_SHORT).show();
		} finally {
			// Each stream closes in its own try, so an error closing the input still lets the
			// output close.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
