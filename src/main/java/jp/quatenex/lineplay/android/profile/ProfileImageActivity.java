/*
 * Lets the user square-crop a profile picture taken with the camera or picked from the gallery. On
 * resume it loads the source into a temp file path, decodes it, and corrects it by EXIF rotation.
 * For portrait images it offsets the view to the crop frame. Next snapshots the screen, cuts out
 * the crop frame and saves it as a JPEG, then opens the confirm screen with the picker type as
 * request code. On confirmation the crop path goes to the native side through PfQueueEvent, and
 * camera shots are also copied to the app folder and media-scanned.
 * DiaryImageSelectUtil.isCanceled is shared state that only Next clears.
 */
package jp.quatenex.lineplay.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import jp.quatenex.lineplay.android.LinePlayConstants;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import jp.quatenex.lineplay.android.common.util.MediaUtils;
import jp.quatenex.lineplay.android.diary.DiaryImageSelectUtil;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

public class ProfileImageActivity extends Activity implements LinePlayConstants, View.OnClickListener{
	public static final String TAG = ProfileImageActivity.class.getSimpleName();

	private RelativeLayout layout_main;
	private ImageView btn_back;
	private TextView btn_next;
	private CropSquareView vCrop;
	private ProfileImageView profileImageView;
	private Bitmap bitmap = null;
	/**
	 * The picker type from the intent; it is also reused as the request code, so onActivityResult
	 * can tell camera from gallery.
	 */
	private int type = 0;
	/**
	 * Blocks repeated Next taps while the confirm screen is open; only onActivityResult clears it.
	 */
	private boolean isDoing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_image);
		
		layout_main = (RelativeLayout)findViewById(R.id.layout_main);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_next = (TextView)findViewById(R.id.btn_next);
		vCrop = (CropSquareView)findViewById(R.id.crop);
		profileImageView = (ProfileImageView)findViewById(R.id.img);
		
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		// Starts as cancelled so that any exit other than a confirmed Next counts as a cancel.
		DiaryImageSelectUtil.isCanceled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Brings back the crop frame that Next hid for the snapshot, since onResume runs again
		// when the confirm screen returns.
		vCrop.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		
		String profilePath = null;
		
		// Types other than 8 and 9 leave profilePath null.
		if(type == PICKERTYPE_TAKEPHOTO_PROFILE){
			//--- カメラで撮影したプロフィール画像
			profilePath = LinePlayUtil.getAppTempFolderPath()+"profile_camera_temp.jpg";
		}
		else if(type == PICKERTYPE_PHOTOLIBRARY_PROFILE){
			//--- ギャラリで選択したプロフィール画像
			Uri uri = intent.getData();
			File profileFile = new File(LinePlayUtil.getAppTempFolderPath(), "profile_gallary_temp.jpg");
			// The gallery content is copied into a fixed temp file so that decoding and EXIF
			// reading below both work from a plain file path.
			MediaUtils.copyFromUri(getApplicationContext(), uri, profileFile);
			profilePath = profileFile.getAbsolutePath();
		}
		
		bitmap = ImageUtils.readBitmapFromFilePath(profilePath, 2073600L);
		// If nothing could be decoded, the screen stays empty and the portrait margin is not set.
		if (bitmap == null)	return;
		
		int degrees = ImageUtils.getExifOrientation(profilePath);
		if (degrees != 0) {
			// RotateしたBitmapを返却
			bitmap = ImageUtils.rotate(bitmap, degrees);
		}
		profileImageView.setImageBitmap(bitmap);
		
		// Only portrait images get the margin. View tops are not final until layout, so the offset
		// is read in a one-shot global layout listener.
		if(bitmap.getWidth() < bitmap.getHeight()){
			vCrop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					CustomLog.d("PhotoActivity", "vCrop.getTop():"+vCrop.getTop());
					
					// Listeners must be removed after the first call or the margin would be
					// recomputed on every layout pass; the newer removal method is used only above
					// this API level.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
						vCrop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			        } else {
			        	vCrop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			        }
					
					// Example: image view top 0 and crop frame top 240 give a margin of 240.
					float topMargin = Math.abs(profileImageView.getTop() - vCrop.getTop());
					profileImageView.setMargin(topMargin);
				}
				
			});
			
		}
		
	}

	@Override
	public void onBackPressed() {		
		DiaryImageSelectUtil.isCanceled = true;
		
		setResult(RESULT_CANCELED);
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
		{
			if (isDoing) {
				return;
			}
			
			isDoing = true;
			DiaryImageSelectUtil.isCanceled = false;
			
			// Hidden first so the frame outline is not captured in the snapshot below.
			vCrop.setVisibility(View.GONE);			
			// These are vCrop's coordinates inside its parent, so the cut matches the snapshot of
			// layout_main only when vCrop is laid out directly in it.
			int x = vCrop.getLeft();
            int y = vCrop.getTop();
            int w = vCrop.getWidth();
            int h = vCrop.getHeight();
            
            layout_main.setDrawingCacheEnabled(true);
            // The cache is copied before being disabled, because disabling the drawing cache frees
            // the cached bitmap.
            Bitmap screen = Bitmap.createBitmap(layout_main.getDrawingCache());
            layout_main.setDrawingCacheEnabled(false);
            
            // Throws if the rectangle leaves the snapshot, e.g. y 300 plus h 1080 on a
            // 1280-pixel-high screen.
            Bitmap crop = Bitmap.createBitmap(screen, x, y, w, h);
            
            FileOutputStream fos;
            try {
                    // Both picker types write to this one path, which the confirm screen and
                    // onActivityResult read back. A failed write is only printed, and the confirm
                    // screen is still opened.
                    fos = new FileOutputStream(LinePlayUtil.getAppTempFolderPath()+"profile_gallary_crop.jpg");
                    try {
                            crop.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                            fos.close();
                    }
            }
            catch (FileNotFoundException e) {
                    e.printStackTrace();
            }
            catch (IOException e) {
                    e.printStackTrace();
            }
			
			Intent intent = new Intent(this, ProfileImageConfirmActivity.class);
			// Reads the type from the intent again, falling back to the field, and uses it as the
			// request code matched in onActivityResult.
			startActivityForResult(intent, getIntent().getIntExtra("type", type));
		}
		break;
		
		case R.id.btn_back:
			setResult(Activity.RESULT_CANCELED);
			
			DiaryImageSelectUtil.isCanceled = true;
			
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery differ only in that camera shots are also saved to the app folder and
        // scanned into the media store.
        if (requestCode == PICKERTYPE_TAKEPHOTO_PROFILE) {
        	 if (resultCode == RESULT_OK) {
                 File resizedOrgImage = new File(LinePlayUtil.getAppTempFolderPath()+"profile_gallary_crop.jpg");
                 // C++側へプロフィール画像変更を通知
                 PfQueueEvent.getInstance().CallOnPictureNotifyJNI(resizedOrgImage.getAbsolutePath(), PICKERTYPE_TAKEPHOTO_PROFILE);
                 // 1.ギャラリへ画像保存 
         		 try {
         			 // Named by current time in milliseconds, so each saved copy gets a new file.
         			 File savedImagePath = new File(LinePlayUtil.getAppFolderPath() 
         					 + (new Date().getTime()) + ".jpg");
 					FileUtils.copyFile(resizedOrgImage.getAbsolutePath(), savedImagePath.getAbsolutePath());
 					// メディアスキャン
 					MediaScannerConnection.scanFile(LineplayApplication.getContext(),
 							new String[] { savedImagePath.getAbsolutePath() },
 							null,
 							new MediaScannerConnection.OnScanCompletedListener() {
 								@Override
 								public void onScanCompleted(String path, Uri uri) {
 									Log.i(TAG, "Scanned " + path + ":");
 									Log.i(TAG, "-> uri=" + uri);
 								}
         			});
         			
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
                 
               
                 setResult(RESULT_OK);
                 finish();
        	 }else {
        		 // A cancel from the confirm screen leaves this activity open, and onResume
        		 // reloads the source image.
        		 setResult(RESULT_CANCELED);
			} 	
        }else if(requestCode == PICKERTYPE_PHOTOLIBRARY_PROFILE){
            if (resultCode == RESULT_OK) {
            	// C++側へプロフィール画像変更を通知
            	PfQueueEvent.getInstance().CallOnPictureNotifyJNI(LinePlayUtil.getAppTempFolderPath()+"profile_gallary_crop.jpg" ,PICKERTYPE_PHOTOLIBRARY_PROFILE);
                setResult(RESULT_OK);
                finish();
            }else {
           		DiaryImageSelectUtil.isCanceled = true;
           		setResult(RESULT_CANCELED);
			}
        } 
        
		// Cleared for every request code, so Next works again after any return.
		isDoing = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Frees the decoded pixels when the screen closes; the field is nulled so a second call
		// cannot recycle it twice.
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
	}
}
