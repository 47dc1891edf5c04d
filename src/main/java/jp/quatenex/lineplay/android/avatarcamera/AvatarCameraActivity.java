/*
 * Runs a full-screen camera screen that lays a movable avatar sticker over either the live preview
 * or a picture chosen from the gallery, lets the user draw on top, and returns a saved screenshot
 * of the combined result. Sticker data arrives as a JSON string from the launching intent or the
 * saved state, and load_avatar_list parses it into an Avatar whose action stickers fill the pose
 * grid. The screen switches between preview mode (bCameraPreviewMode true) and combine mode, where
 * iv_combine shows the captured or picked image; doCombineBack and onBackPressed return to
 * preview. The Camera is opened in onCreate and onResume, released in onPause and swapped in
 * switchCamera, and each reopen is followed by setCameraParam and a hand-over to the
 * CameraPreview. Confirming hides the buttons, captures the window, crops off the space views,
 * saves the files and finishes with the file path as the result.
 */
package jp.quatenex.lineplay.android.avatarcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.navercorp.nelo2.android.NeloLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.quatenex.lineplay.android.CustomAlertPop;
import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.PopupType;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.avatarcamera.Adapter.AvatarListAdapter;
import jp.quatenex.lineplay.android.avatarcamera.Utils.BitmapUtil;
import jp.quatenex.lineplay.android.avatarcamera.Utils.ExifUtil;
import jp.quatenex.lineplay.android.avatarcamera.Utils.RealPathUtil;
import jp.quatenex.lineplay.android.avatarcamera.View.AvatarView;
import jp.quatenex.lineplay.android.avatarcamera.View.CameraPreview;
import jp.quatenex.lineplay.android.avatarcamera.View.DrawingLayout;
import jp.quatenex.lineplay.android.avatarcamera.data.Avatar;
import jp.quatenex.lineplay.android.common.util.ImageUtils;
import jp.quatenex.lineplay.android.util.DPUtils;
import jp.quatenex.lineplay.android.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarCameraActivity extends Activity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {
    /**
     * Zoom control: onSetMaxZoom sets its range, onZoomChanged sets its progress, and each
     * progress change is passed to sv_camera.setZoom.
     */
    public SeekBar mSeekBar;
    /**
     * Index into avatar.actionStickers of the pose on screen. -1 means none; it is set back to -1
     * when the avatar is removed, and onResume sets it to defaultActionIndex only while it is -1
     * and the avatar is not deleted.
     */
    public int selectedIndex = -1;
    /**
     * Container of the zoom bar; seekbar_hidden_reserve shows it and hides it again one second
     * later.
     */
    public LinearLayout ll_seek;
    /**
     * Static, so the last rectangle set by any instance stays in place after recreation. It holds
     * the rectangle the avatar may move in and stays null until first set, so saving state before
     * then throws inside a try and is only logged.
     */
    public static Rect avatarMoveArea;
    /**
     * Static because the static getCameraInstance reads it; onCreate resets it to the back camera
     * and switchCamera toggles it.
     */
    private static int mCameraFacing;
    private static final int REQUEST_CODE_OPEN_GALLERY = 100;
    CustomAlertPop m_popView;
    ProgressBar progressBar;
    /**
     * Holds the one pending hide task for the zoom bar; its queue is cleared before each
     * reschedule and while the thumb is held.
     */
    final Handler handler_seekbar_hidden = new Handler();
    private static final String TAG = "AvatarCameraActivity";
    /**
     * Raw sticker JSON; it is kept in the saved-state bundle so a recreated activity can parse it
     * again.
     */
    String json = "";
    JSONArray array;
    AvatarListAdapter adapter;
    /**
     * True while the user drags the zoom thumb; seekbar_hidden_reserve does nothing then, so the
     * bar stays visible.
     */
    boolean mSeekbarTouching = false;
    private CameraPreview sv_camera;
    private FrameLayout ff_avatar;
    private FrameLayout ff_buttons;
    private FrameLayout layout_buttons_on_preview;
    private FrameLayout ff_tooltip;
    private AvatarView iv_avatar;
    private GridView gv_avatar;
    private RelativeLayout gv_avatar_grid_layout;
    private HorizontalScrollView poseScrollView;
    private ImageView btnAvatar;
    private Button btnOutSideOfGrid;
    private ImageView btnTakePicture;
    private ImageView btnChange;
    private LinearLayout layout_edit_menu;
    private ImageView btnGallery, btnDraw, btnDraw2;
    private ImageView btnBack;
    private ImageView btnCombineBack;
    private ImageView btnConfirm;
    private ImageView btnAvatar2;
    private ImageView iv_combine;
    private FrameLayout ff_combine;
    private FrameLayout ff_combine_menu;
    private View vLowerSpace;
    private View vUpperSpace;
    private Avatar avatar;
    private DrawingLayout layout_drawing;
    private ImageView ivFocus;
    private FrameLayout ff_camera;
    private Context mContext;
    /**
     * True while the live preview is the working screen. It turns false once a photo is taken, a
     * gallery image is shown or the activity is leaving, and back navigation and drawing
     * completion choose which controls to restore from it.
     */
    private boolean bCameraPreviewMode = false;
    /**
     * Blocks a second capture until the picture callback or the failure branch clears it; onResume
     * and onPause also reset it.
     */
    private boolean isTakingPhoto = false;
    /**
     * Blocks a second confirm while the screenshot is being taken and saved.
     */
    private boolean isConfirming = false;
    /**
     * Set when the user removes the avatar through the popup, so onResume neither rebuilds the
     * default avatar nor restores selectedIndex.
     */
    private boolean bAvatarDeleted = false;
    private Camera mCamera;

    /**
     * Sound-effects system setting read in onCreate and written back in onDestroy; it stays 0 if
     * the setting does not exist.
     */
    private int mIsTouchSoundEnabled;

    /**
     * Sends the drawing layout's completion event to completeDrawing, which brings back the
     * controls that the btnDraw case hid.
     */
    private DrawingLayout.OnDrawingCompletedListener drawingCompletedListener = new DrawingLayout.OnDrawingCompletedListener() {
        @Override
        public void onDrawingCompleted() {
            completeDrawing();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A recreated activity takes json and the move area from the bundle. If the array is
        // missing, r is null, the exception is only logged, and the static avatarMoveArea keeps
        // whatever it held.
        if ( savedInstanceState != null ) {
            json = savedInstanceState.getString("json");
            try {
                int[] r = savedInstanceState.getIntArray("avatarMoveArea");
                setAvatarMoveArea(r[0], r[1], r[2], r[3]);
            } catch (Exception e) {
                Log.e(TAG, "onCreate e == " + e.getMessage());
            }
            Log.d(TAG, "1 onCreate json:" + json);
        } else {
            // Load api data from the intent
            Intent intent = getIntent();
            if (intent != null) {
                json = intent.getStringExtra("json");
                Log.d(TAG, "2 onCreate json:" + json);
            }
        }
        // The layout must be set before load_avatar_list and the findViewById calls. On bad or
        // absent JSON the avatar stays null, and the grid sizing and avatar creation in onResume
        // are skipped.
        setContentView(R.layout.avatar_camera_main);
        load_avatar_list();

        ff_avatar = (FrameLayout)findViewById(R.id.ff_avatar);
        ff_buttons = (FrameLayout)findViewById(R.id.ff_buttons);
        layout_buttons_on_preview = (FrameLayout)findViewById(R.id.layout_buttons_on_preview);
        ff_tooltip = (FrameLayout)findViewById(R.id.ff_tooltip);
        ff_combine = (FrameLayout)findViewById(R.id.ff_combine);
        ff_combine_menu = (FrameLayout)findViewById(R.id.ff_combine_menu);

        // The id named sv_camera belongs to a FrameLayout container; the real CameraPreview is
        // built below and added into it.
        ff_camera = (FrameLayout)findViewById(R.id.sv_camera);
        btnGallery = (ImageView)findViewById(R.id.btnGallery);
        btnTakePicture = (ImageView)findViewById(R.id.btnTakePicture);
        btnChange = (ImageView)findViewById(R.id.btnChange);
        btnDraw = (ImageView)findViewById(R.id.btnDraw);
        btnAvatar = (ImageView)findViewById(R.id.btnAvatar);
        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnCombineBack = (ImageView)findViewById(R.id.btnCombineBack);
        btnConfirm = (ImageView)findViewById(R.id.btnConfirm);
        mSeekBar = (SeekBar)findViewById(R.id.seekBar);
        ll_seek = (LinearLayout)findViewById(R.id.ll_seek);
        iv_combine = (ImageView)findViewById(R.id.iv_combine);
        gv_avatar_grid_layout = (RelativeLayout) findViewById(R.id.gv_avatar_grid_layout);
        btnOutSideOfGrid = (Button) findViewById(R.id.btnOutSideOfGrid);
        gv_avatar = (GridView) findViewById(R.id.gv_avatar);

        int screenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        // The grid starts hidden and shifted down by its own height; showGrid animates
        // translationY to 0 and hideGrid animates it back down.
        gv_avatar_grid_layout.setVisibility(View.INVISIBLE);
        gv_avatar_grid_layout.setTranslationY(gv_avatar_grid_layout.getHeight());

        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        btnDraw2 = (ImageView)findViewById(R.id.btnDraw2);
        btnAvatar2 = (ImageView)findViewById(R.id.btnAvatar2);

        layout_drawing = (DrawingLayout)findViewById(R.id.layout_drawing);

        bCameraPreviewMode = true;

        poseScrollView = (HorizontalScrollView)findViewById(R.id.layout_avatar_pose);

        ivFocus = (ImageView)findViewById(R.id.rect_focus);
        ivFocus.setVisibility(View.INVISIBLE);

        // Every fresh creation starts on the back camera, whatever value the static field held
        // before.
        mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

        // getCameraInstance returns null when open fails; setCameraParam then fails inside its own
        // try and only logs.
        mCamera = getCameraInstance();

        setCameraParam();

        // The preview receives the camera and mSurfaceViewListener, through which it reports focus
        // position and zoom changes back to this activity.
        sv_camera = new CameraPreview(this, mCamera, mSurfaceViewListener);
        sv_camera.setCameraFacing(mCameraFacing);

        ff_camera.addView(sv_camera);

        bAvatarDeleted = false;
        try {
            // If the setting does not exist, the exception is printed and mIsTouchSoundEnabled
            // stays 0, which onDestroy later writes back.
            mIsTouchSoundEnabled = Settings.System.getInt(
                    this.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            Log.d("GONY", "AvatarCameraActivity mIsTouchSoundEnabled == " + mIsTouchSoundEnabled);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Sizes the grid to one row with one column per sticker at 100dp each; for example 5
        // stickers at density 3.0 give 300 px per column and a 1500 px wide grid.
        if (avatar != null && avatar.actionStickers != null) {
            gv_avatar.setNumColumns(avatar.actionStickers.size());
            ViewGroup.LayoutParams params = gv_avatar.getLayoutParams();
            params.width = DPUtils.dpToPixels(this, 100) * avatar.actionStickers.size();
            gv_avatar.setLayoutParams(params);
        }
    }

    /**
     * Returns a new bitmap rotated by degree; createBitmap fits the output to the rotated bounds,
     * so rotating a 400x300 bitmap by 90 gives 300x400 and rotating by 180 keeps 400x300.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * The onResume method resumes the video feed on the camera
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mContext is set here, so the capture animations that load with it only work after the
        // first resume.
        mContext = this;

        // Builds the default-pose avatar only once: no avatar yet, not deleted by the user, and at
        // least one sticker. Both the left and right image files must exist, otherwise no avatar
        // is added.
        if (iv_avatar == null && bAvatarDeleted == false && avatar != null && avatar.actionStickers != null &&
                avatar.actionStickers.size() >= 1) {
            File imgFile1 = new File(avatar.actionStickers.get(avatar.defaultActionIndex).lPath);
            File imgFile2 = new File(avatar.actionStickers.get(avatar.defaultActionIndex).rPath);

            if (imgFile1.exists() && imgFile2.exists()) {
                iv_avatar = new AvatarView(this, this, imgFile1, imgFile2);
                ff_avatar.addView(iv_avatar);

                // ff_avatar에 대해서만 area contraint 한다
                ff_avatar.post(new Runnable() {
                    @Override
                    public void run() {
                        setAvatarMoveArea(ff_avatar.getLeft(), ff_avatar.getTop(), ff_avatar.getRight(), ff_avatar.getBottom());
                    }
                });
            }
        }

        // Listeners are set again on every resume, which replaces the earlier ones with the same
        // targets.
        ff_tooltip.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCombineBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnAvatar.setOnClickListener(this);
        btnOutSideOfGrid.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Touches on the avatar frame go to the CameraPreview, while touches on the avatar view
        // itself go to onTouch, which returns false.
        ff_avatar.setOnTouchListener(sv_camera);
        if (iv_avatar != null) iv_avatar.setOnTouchListener(this);
        gv_avatar.setOnTouchListener(this);
        gv_avatar.setOnItemClickListener(this);
        ff_combine_menu.setOnTouchListener(this);

        btnDraw.setOnClickListener(this);
        btnDraw2.setOnClickListener(this);
        btnAvatar2.setOnClickListener(this);

        layout_drawing.setOnDrawingCompletedListener(drawingCompletedListener);

        // A new adapter over the same sticker list is attached on every resume.
        if (avatar != null) {
            adapter = new AvatarListAdapter(this, this, R.layout.avatar_list_row, avatar.actionStickers);
            gv_avatar.setAdapter(adapter);
        }

        // The tooltip stays hidden once the user has tapped it, since the ff_tooltip click stores
        // this flag as true.
        SharedPreferences sp = getSharedPreferences("PrefName", MODE_PRIVATE);
        boolean bToolTipShow = sp.getBoolean("AVATACAMERA_TOOLTIP", false);
        if (bToolTipShow == true) {
            ff_tooltip.setVisibility(View.GONE);
        }

        // The thumb is sized at the first pre-draw pass, once the bar has a real height.
        setSeekberThumb(mSeekBar, getResources());

        if (selectedIndex == -1 && bAvatarDeleted == false && avatar != null) {
            selectedIndex = avatar.defaultActionIndex;
        }

        // Reopens the camera that onPause released, applies parameters, then gives it to the
        // preview.
        if ( mCamera == null ) {
            mCamera = getCameraInstance();
            setCameraParam();
            sv_camera.setCamera(mCamera);
        }

        // onPause hid the preview; it is shown again only in preview mode, so a combine screen
        // keeps showing its image.
        if (bCameraPreviewMode && sv_camera.getVisibility() == View.INVISIBLE) {
            sv_camera.setVisibility(View.VISIBLE);
        }

        isTakingPhoto = false;
        isConfirming = false;

        // Process-wide flag marking the camera screen as running; onPause and onDestroy clear it.
        LinePlay.setCameraRunning(true);
    }

    /**
     * The onPause method releases the camera when the app is no longer visible.
     * This allows other apps to access the camera.
     */
    @Override
    protected void onPause() {

        // The camera is released so other apps can use it, and the preview is cleared and hidden
        // so it never touches the released object; onResume or doCombineBack reopens it.
        if ( mCamera != null ) {
            // Call stopPreview() to stop updating the preview surface.
            mCamera.stopPreview();

            // Important: Call release() to release the camera for use by other
            // applications. Applications should release the camera immediately
            // during onPause() and re-open() it during onResume()).
            mCamera.release();
            mCamera = null;
            sv_camera.setCamera(null);

            if (sv_camera != null && sv_camera.getVisibility() == View.VISIBLE) {
                sv_camera.setVisibility(View.INVISIBLE);
            }
        }
        // Reset so a capture cut off by pausing does not leave the shutter blocked after return.
        isTakingPhoto = false;
        super.onPause();

        LinePlay.setCameraRunning(false);
    }

    @Override
    protected void onDestroy() {
        bCameraPreviewMode = false;
        isTakingPhoto = false;
        isConfirming = false;
        // Writes back the sound-effects value read in onCreate.
        Settings.System.putInt(this.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, mIsTouchSoundEnabled);
        super.onDestroy();

        LinePlay.setCameraRunning(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState : " + json);
        outState.putString("json", json);
        try {
            // If avatarMoveArea is still null, the exception is caught and only json is saved.
            outState.putIntArray("avatarMoveArea", new int[]{
                    avatarMoveArea.left, avatarMoveArea.top,
                    avatarMoveArea.right, avatarMoveArea.bottom});
        } catch (Exception e) {
            Log.e(TAG, "onSaveInstanceState e == " + e.getMessage());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already parsed json, so this only refreshes the string; avatar
        // is not parsed again here.
        json = savedInstanceState.getString("json");
        Log.d(TAG, "onRestoreInstanceState json : " + json);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same actionStickers list the adapter shows. If either image file is
        // missing, nothing changes.
        File imgFile1 = new File(avatar.actionStickers.get(position).lPath);
        File imgFile2 = new File(avatar.actionStickers.get(position).rPath);

        Log.d(TAG, "imgFile1:"+imgFile1.getAbsolutePath());
        Log.d(TAG, "imgFile2:"+imgFile2.getAbsolutePath());


        if (imgFile1.exists() && imgFile2.exists()) {
            if (iv_avatar != null) {
                // Reuses the existing avatar view when there is one, otherwise creates and adds
                // one; the selection is then stored and the grid rows rebound.
                iv_avatar.changeAvatar(imgFile1, imgFile2);
            } else {
                iv_avatar = new AvatarView(this, this, imgFile1, imgFile2);
                ff_avatar.addView(iv_avatar);
            }
            selectedIndex = position;
            bAvatarDeleted = false;
            adapter.notifyDataSetChanged();
        }
    }

    /* ---------------------- SeekBar Listener ------------------------------- */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(TAG, "progress:" + progress);
        Log.d(TAG, "sv_camera.getZoom():"+sv_camera.getZoom());
        // Called for user drags and for setProgress from onZoomChanged alike; both paths pass the
        // value to the preview's zoom.
        sv_camera.setZoom(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the pending hide so the bar cannot vanish mid-drag.
        handler_seekbar_hidden.removeCallbacksAndMessages(null);
        mSeekbarTouching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mSeekbarTouching = false;
        // Restarts the one-second hide timer after the thumb is released.
        seekbar_hidden_reserve();
    }

    /* ---------------------- SeekBar Listener ------------------------------- */

    @Override
    public void onClick(View v) {
        Log.d(TAG, "v.getId():"+v.getId());
        int viewId = v.getId();

        switch(viewId) {
            case R.id.btnAvatar:
            case R.id.btnAvatar2:
                showGrid();
                break;

            case R.id.btnOutSideOfGrid:
                // fling(0) stops any scroll in progress before the grid slides away.
                poseScrollView.fling(0);
                hideGrid();
                break;

            case R.id.btnGallery:
                // Opens the image picker; onActivityResult handles the answer under
                // REQUEST_CODE_OPEN_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_OPEN_GALLERY);
                break;

            case R.id.btnChange:
                switchCamera();
                break;

            case R.id.btnTakePicture:
                // Taps during a capture are ignored until the callback or the failure branch
                // clears isTakingPhoto.
                if (isTakingPhoto) {
                    Log.d(TAG, "isTakingPhoto return");
                    return;
                }

                isTakingPhoto = true;

                progressBar.setVisibility(View.VISIBLE);

                // Preview buttons stay hidden through the capture; on success the combine menu
                // replaces them, on failure they come back.
                layout_buttons_on_preview.setVisibility(View.INVISIBLE);

                final Animation in = AnimationUtils.loadAnimation(mContext,  R.anim.fade_in);
                final Animation out = AnimationUtils.loadAnimation(mContext,  R.anim.fade_out);

                sv_camera.startAnimation(out);
                sv_camera.startAnimation(in);

                // When takePhoto reports false, the capture never started, so the UI and preview
                // are restored at once.
                if (sv_camera.takePhoto(new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // Preview mode ends and the preview freezes on the shot.
                        bCameraPreviewMode = false;
                        camera.stopPreview();
                        if (data != null) {
                            viewToBitmap(ff_avatar);

                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            int screenHeight = getResources().getDisplayMetrics().heightPixels;

                            // The JPEG bytes are also written to rotate.png so ExifUtil can read
                            // their orientation from a file path; on any failure the decoded
                            // bitmap is used unrotated.
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(data,0,data.length);

                            Bitmap rotatedBitmap = null;

                            try {
                                FileOutputStream stream = new FileOutputStream(FileUtil.getWritablePath() + "/rotate.png");
                                try {
                                    stream.write(data);
                                } finally {
                                    stream.close();
                                }
                                rotatedBitmap = ExifUtil.rotateBitmap(FileUtil.getWritablePath() + "/rotate.png", decodedByte);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rotatedBitmap = decodedByte;
                            }

                            // Scaled to exactly the screen size without keeping the aspect ratio;
                            // for example 4000x3000 becomes 1080x1920.
                            Bitmap resizeBitmap = Bitmap.createScaledBitmap(rotatedBitmap, screenWidth, screenHeight, true);

                            // Front-camera shots are mirrored horizontally by scale (-1, 1); every
                            // model but the one named here is then also turned 180 degrees.
                            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                Matrix matrix = new Matrix();
                                matrix.setScale(-1, 1);
                                Bitmap mirrorBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(), matrix, false);

                                // Front camera..
                                // Nexus 6P only mirroring, other devices need rotate also
                                if (Build.MODEL.equals("Nexus 6P")) {
                                    iv_combine.setImageBitmap(mirrorBitmap);
                                } else {
                                    Bitmap b = rotateImage(mirrorBitmap, 180);
                                    iv_combine.setImageBitmap(b);
                                }
                            } else {
                                // Back camera

                                // Nexus 5X need flip like front camera..
                                if (Build.MODEL.equals("Nexus 5X")) {
                                    Bitmap b = rotateImage(resizeBitmap, 180);
                                    iv_combine.setImageBitmap(b);
                                } else {
                                    iv_combine.setImageBitmap(resizeBitmap);
                                }
                            }

                            // Shows the combine layers with the final bitmap. When data is null
                            // none of this runs, and the preview buttons stay hidden.
                            progressBar.setVisibility(View.INVISIBLE);

                            ff_combine.setVisibility(View.VISIBLE);
                            ff_combine_menu.setVisibility(View.VISIBLE);
                            iv_combine.setVisibility(View.VISIBLE);
                        }
                        // Cleared only when the callback finishes, so no second capture can start
                        // while the bitmap is still being built.
                        isTakingPhoto = false;
                    }
                }) == false) {
                    progressBar.setVisibility(View.INVISIBLE);
                    layout_buttons_on_preview.setVisibility(View.VISIBLE);
                    sv_camera.startPreview();
                    isTakingPhoto = false;
                }
                break;
            case R.id.btnCombineBack:
                doCombineBack();

                break;
            case R.id.btnConfirm:
                // Taps during a confirm are ignored until the screenshot finishes.
                if (isConfirming) {
                    Log.d(TAG, "isConfirming return");
                    return;
                }

                bCameraPreviewMode = false;
                isConfirming = true;
                // The buttons are hidden so the synchronous takeScreenshot below leaves them out,
                // then shown again right after.
                btnCombineBack.setVisibility(View.INVISIBLE);
                btnConfirm.setVisibility(View.INVISIBLE);
                btnGallery.setVisibility(View.INVISIBLE);
                btnDraw.setVisibility(View.INVISIBLE);
                btnAvatar.setVisibility(View.INVISIBLE);
                btnDraw2.setVisibility(View.INVISIBLE);
                btnAvatar2.setVisibility(View.INVISIBLE);
                File savedFile = takeScreenshot();
                btnCombineBack.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnGallery.setVisibility(View.VISIBLE);
                btnDraw.setVisibility(View.VISIBLE);
                btnAvatar.setVisibility(View.VISIBLE);
                btnDraw2.setVisibility(View.VISIBLE);
                btnAvatar2.setVisibility(View.VISIBLE);
                isConfirming = false;

                // On success the path goes back in the "filepath" extra and the activity finishes;
                // on failure it stays open and only logs.
                if (savedFile != null) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("filepath", savedFile.getAbsolutePath());

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    Log.e(TAG, "ScreenShot Error");
                    NeloLog.info("takePhoto", "ScreenShot error. The savedFile is null.");
                }

                break;
            case R.id.btnBack:
                // Leaves without setting a result.
                bCameraPreviewMode = false;
                finish();
                break;
            case R.id.ff_tooltip:
                // Hides the tooltip for good by storing the flag that onResume reads.
                v.setVisibility(View.INVISIBLE);
                SharedPreferences sp = getSharedPreferences("PrefName", MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("AVATACAMERA_TOOLTIP", true);
                ed.commit();
                break;

            case R.id.btnDraw:
            case R.id.btnDraw2:
                // Drawing mode hides both button sets; completeDrawing restores the set that fits
                // the current mode.
                layout_buttons_on_preview.setVisibility(View.INVISIBLE);
                ff_combine_menu.setVisibility(View.INVISIBLE);
                btnGallery.setVisibility(View.INVISIBLE);
                layout_drawing.startDrawing();
                break;
        }
    }

    private File takeScreenshot() {
        File storeFile = null;

        try {
            // Copies the whole window from the root view's drawing cache, and the copy is made
            // before the cache is turned off.
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap fullScreenShot = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            Bitmap croppedScreenShot = null;

            // Crops away the space views on each side; with a 1080x1920 root, left 40 and upper 0,
            // the crop starts at (40, 0) and is 1000x1920.
            int leftSpaceSize = layout_drawing.getLeftSpaceSize();
            int upperSpaceSize = layout_drawing.getUpperSpaceSize();
            if (leftSpaceSize > 0 || upperSpaceSize > 0) {
                croppedScreenShot = Bitmap.createBitmap(fullScreenShot, leftSpaceSize, upperSpaceSize, getRootWidth() - (leftSpaceSize * 2), getRootHeight() - (upperSpaceSize * 2));
            } else {
                croppedScreenShot = fullScreenShot;
            }
            // Any exception during capture, crop or save yields null, which the confirm case
            // handles as an error.
            storeFile = saveFile(croppedScreenShot);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
        }

        return storeFile;
    }

    /**
     * Replaces the public static rectangle; a new Rect is made each time instead of changing the
     * old one.
     */
    public void setAvatarMoveArea(int l, int t, int r, int b) {
        avatarMoveArea = new Rect(l, t, r, b);
    }

    /**
     * Sets the area back to the full avatar frame, as used when returning to preview.
     */
    public void resetAvatarMoveArea() {
        avatarMoveArea = new Rect(ff_avatar.getLeft(), ff_avatar.getTop(), ff_avatar.getRight(), ff_avatar.getBottom());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_OPEN_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            String path = null;

            if (data.getData().toString().startsWith("file://")) {
                try {
                    path = URLDecoder.decode(data.getData().toString().substring(7), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // Other URIs are turned into a path by a helper chosen by API level.
                if (android.os.Build.VERSION.SDK_INT < 11)
                    path = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

                    // SDK >= 11 && SDK < 19
                else if (android.os.Build.VERSION.SDK_INT < 19)
                    path = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());

                    // SDK >= 19 (Android 4.4)
                else
                    path = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
            }

            // A null or empty path shows the failure popup instead of changing the image.
            if (path != null && path.length() > 0) {
                changeImageFromAlbum(path);
            } else {
                showPopupForSelectImageFailure();
            }
        } else if (requestCode == REQUEST_CODE_OPEN_GALLERY && resultCode == Activity.RESULT_CANCELED) {
            cancelGetImageFromAlbum();
        }
    }

    @Nullable
    private String getImagePathFromAlbum(Intent data) {
        Uri selectedImageURI = data.getData();
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor imageCursor = getContentResolver().query(selectedImageURI, projection, null, null, null);

        if ( imageCursor == null || imageCursor.getCount() < 1 ) {
            return null;
        }
        imageCursor.moveToFirst();
        int idx = imageCursor.getColumnIndex(projection[0]);

        if ( idx < 0 ) {
            return null;
        }

        String imagePath = imageCursor.getString(idx);

        imageCursor.close();

        return imagePath;
    }

    private void changeImageFromAlbum(String imagePath) {
        Bitmap bitmap;
        try {
            // decodeFile returns null for an unreadable file, which shows the failure popup.
            bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                showPopupForSelectImageFailure();
                return;
            }

            // A bitmap with either side above the GL maximum texture size from BitmapUtil is
            // scaled down to fit before display.
            int glMaxTextureSize = BitmapUtil.getGLMaxTextureSize(bitmap);

            if (bitmap.getWidth() > glMaxTextureSize || bitmap.getHeight() > glMaxTextureSize) {
                Log.d("GONY", "Over GLMaxTextureSize");
                bitmap = BitmapUtil.resizeBitmapWithGLMaxTextureSize(bitmap, glMaxTextureSize);
                Log.d("GONY", "Over GLMaxTextureSize resize w = " + bitmap.getWidth() + ", h = " + bitmap.getHeight());
            }
            iv_combine.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            showPopupForSelectImageFailure();
            return;
        }

        // Space views are laid out from the bitmap size, and the move area becomes the root minus
        // equal left/right and top/bottom margins; for example root 1080x1920 with upper space 300
        // gives (0, 300, 1080, 1620).
        layout_drawing.hideSpaceViews();
        layout_drawing.setSpaceViews(bitmap.getWidth(), bitmap.getHeight());
        int leftSpaceSize = layout_drawing.getLeftSpaceSize();
        int upperSpaceSize = layout_drawing.getUpperSpaceSize();
        setAvatarMoveArea(leftSpaceSize, upperSpaceSize, getRootWidth() - leftSpaceSize, getRootHeight() - upperSpaceSize);
        layout_drawing.setEmptySpaceHitRect();
        // Switches to combine mode: image and menu shown, live preview and its buttons hidden.
        ff_combine.setVisibility(View.VISIBLE);
        ff_combine_menu.setVisibility(View.VISIBLE);
        btnGallery.setVisibility(View.VISIBLE);
        iv_combine.setVisibility(View.VISIBLE);
        if (iv_avatar != null) {
            iv_avatar.setVisibility(View.VISIBLE);
        }
        sv_camera.setVisibility(View.INVISIBLE);

        layout_buttons_on_preview.setVisibility(View.INVISIBLE);

        final Rect r = new Rect();
        iv_combine.getLocalVisibleRect(r);

        bCameraPreviewMode = false;

        // Lets the avatar adjust its position to the new move area.
        if (iv_avatar != null) iv_avatar.moveAvatarToCenterIfNeeded();
    }

    private void cancelGetImageFromAlbum() {
        // Restores the preview buttons or the combine menu, whichever matches the mode the picker
        // was opened from.
        if (bCameraPreviewMode) {
            layout_buttons_on_preview.setVisibility(View.VISIBLE);
            ff_combine_menu.setVisibility(View.INVISIBLE);
        } else {
            layout_buttons_on_preview.setVisibility(View.INVISIBLE);
            ff_combine_menu.setVisibility(View.VISIBLE);
        }
        if (iv_avatar != null) {
            iv_avatar.setVisibility(View.VISIBLE);
        }
    }

    public void setSeekberThumb(final SeekBar seekBar, final Resources resources) {
        ViewTreeObserver vto = seekBar.getViewTreeObserver();
        // Waits until the bar has a height, then sets a square thumb of that height (60 px high
        // gives a 60x60 thumb) and removes the listener so this runs once. Returning true lets
        // each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (seekBar.getHeight()>0) {
                    Drawable drawable = resources.getDrawable(R.drawable.avatarcamera_zoom_btn);
                    int height = seekBar.getMeasuredHeight();
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, height, height, true);
                    drawable = new BitmapDrawable(resources, bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    seekBar.setThumb(drawable);
                    seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return true;
            }
        });
    }

    public void showRemovePopup() {
        // Runs on the UI thread, so it may be called from any thread. The static
        // b_SafeDialogDismiss flag allows one popup at a time and is cleared once this one is
        // shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CustomAlertPop.b_SafeDialogDismiss) {
                        final PopupType popup = new PopupType();
                        popup.mTitle = "";
                        popup.mContents = getResources().getString(R.string.ui_string_3275);
                        popup.mLeftString = getResources().getString(R.string.ui_string_10028);
                        popup.mRightString = getResources().getString(R.string.ui_string_10027);
                        popup.m_nOkID = 1;

                        m_popView = new CustomAlertPop(AvatarCameraActivity.this, popup, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_popView.dismiss();
                            }
                        }, new View.OnClickListener() {
                            // This listener removes the avatar view, marks it deleted so onResume
                            // will not rebuild it, clears the selection and rebinds the grid; the
                            // other two only dismiss.
                            @Override
                            public void onClick(View v) {
                                ff_avatar.removeView(iv_avatar);
                                iv_avatar = null;
                                bAvatarDeleted = true;
                                selectedIndex = -1;
                                adapter.notifyDataSetChanged();
                                m_popView.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_popView.dismiss();
                            }
                        });

                        m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        m_popView.show();
                        CustomAlertPop.b_SafeDialogDismiss = false;
                    }
                } catch (RuntimeException e) {
                    NeloLog.info(e, "ShowCustomAlert", e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    NeloLog.info(e, "ShowCustomAlert", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPopupForSelectImageFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same one-at-a-time pattern as showRemovePopup, with a single button label;
                    // all three listeners only dismiss.
                    if (CustomAlertPop.b_SafeDialogDismiss) {
                        final PopupType popup = new PopupType();
                        popup.mTitle = "";
                        popup.mContents = getResources().getString(R.string.ui_string_3303);
                        popup.mLeftString = getResources().getString(R.string.dialog_CONFIRM);
                        popup.mRightString = null;
                        popup.m_nOkID = 1;

                        m_popView = new CustomAlertPop(AvatarCameraActivity.this, popup, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_popView.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_popView.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_popView.dismiss();
                            }
                        });

                        m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        m_popView.show();
                        CustomAlertPop.b_SafeDialogDismiss = false;
                    }
                } catch (RuntimeException e) {
                    NeloLog.info(e, "ShowCustomAlert", e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    NeloLog.info(e, "ShowCustomAlert", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public Bitmap viewToBitmap(View v) {
        // Draws the view into an ARGB_8888 bitmap of its measured size; a view not yet measured (0
        // width or height) makes createBitmap throw. A SurfaceView returns its drawing cache
        // instead.
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        if (v instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) v;
            surfaceView.buildDrawingCache();
            return surfaceView.getDrawingCache();
        } else {
            v.draw(canvas);

            return returnedBitmap;
        }
    }

    /**
     * Shows the bar now and hides and disables it 1000 ms later. Each call cancels the earlier
     * timer, so only the last one counts, and nothing happens while the thumb is held.
     */
    public void seekbar_hidden_reserve() {
        if (mSeekbarTouching) {
            return;
        }
        seekbar_hidden_cancel();
        mSeekBar.setEnabled(true);
        ll_seek.setVisibility(ll_seek.VISIBLE);
        handler_seekbar_hidden.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_seek.setVisibility(View.INVISIBLE);
                mSeekBar.setEnabled(false);
            }
        }, 1000);
    }

    public void seekbar_hidden_cancel() {
        handler_seekbar_hidden.removeCallbacksAndMessages(null);
    }

    private void load_avatar_list() {
        try {
            // An exception from null or malformed JSON, or a missing "action_stickers" key, is
            // only printed, and avatar keeps its earlier value.
            JSONObject obj = new JSONObject(json);
            array = obj.getJSONArray("action_stickers");
            avatar = new Avatar(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for every view, so touches are never consumed here and the grid and avatar
        // keep their own handling.
        switch (v.getId()) {
            case R.id.gv_avatar:
                return false;

            case R.id.ff_combine_menu:
                return false;

            default: return false;
        }
    }

    private void showGrid() {
        // Hides the capture controls while the grid slides up over 500 ms; btnOutSideOfGrid is
        // shown to catch taps outside the grid that close it.
        btnTakePicture.setVisibility(View.INVISIBLE);
        btnChange.setVisibility(View.INVISIBLE);
        btnGallery.setVisibility(View.INVISIBLE);
        btnConfirm.setVisibility(View.INVISIBLE);

        gv_avatar_grid_layout.setVisibility(View.VISIBLE);
        btnOutSideOfGrid.setVisibility(View.VISIBLE);
        gv_avatar_grid_layout.animate().translationY(0).setDuration(500).start();
    }

    private void hideGrid() {
        // Slides the grid down by its height and brings back the controls that showGrid hid.
        gv_avatar_grid_layout.animate().translationY(gv_avatar_grid_layout.getHeight()).setDuration(500).start();
        btnOutSideOfGrid.setVisibility(View.INVISIBLE);
        btnTakePicture.setVisibility(View.VISIBLE);
        btnChange.setVisibility(View.VISIBLE);
        btnGallery.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Compresses the bitmap as JPEG quality 100 into AvatarCamera.png in the writable directory,
     * replacing the previous file. From that file it makes thumbnail.jpg (bounds 100x250) and
     * image.jpg (bounds 1024x1024). A failure in those two is only printed and the main file is
     * still returned; a failure writing the main file returns null.
     */
    public File saveFile(Bitmap combinedBitmap) {
        File result = null;
        String baseDir = FileUtil.getWritablePath();

        File file = new File(baseDir, "AvatarCamera.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            combinedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            Bitmap thumbnailBitmap = null;
            Bitmap imageBitmap = null;
            try {
                thumbnailBitmap = ImageUtils.resizeImage(file.getPath(), 100, 250, 3000000, Bitmap.Config.RGB_565);
                imageBitmap = ImageUtils.resizeImage(file.getPath(), 1024, 1024, 3000000, Bitmap.Config.RGB_565);
                ImageUtils.saveBitmap(new File(baseDir, "thumbnail.jpg"), thumbnailBitmap, 90);
                ImageUtils.saveBitmap(new File(baseDir, "image.jpg"), imageBitmap, 90);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The derived bitmaps are recycled once saved or after a failure, since they are
                // used for nothing else.
                if (thumbnailBitmap != null) {
                    thumbnailBitmap.recycle();
                }

                if (imageBitmap != null) {
                    imageBitmap.recycle();
                }
            }
            result = file;
        }
        catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
        }
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Measured size of the root layout; it is 0 before the first measure pass.
     */
    private int getRootWidth() {
        return findViewById(R.id.activity_main).getMeasuredWidth();
    }

    private int getRootHeight() {
        return findViewById(R.id.activity_main).getMeasuredHeight();
    }

    private void setViewWidthAndHeight(View v, int width, int height) {
        ViewGroup.LayoutParams parms = v.getLayoutParams();
        parms.width = width;
        parms.height = height;
        v.setLayoutParams(parms);
    }

    /**
     * In preview mode the preview buttons return, otherwise the combine menu does; the gallery
     * button is shown in both.
     */
    private void completeDrawing() {
        if (bCameraPreviewMode) {
            ff_combine_menu.setVisibility(View.INVISIBLE);
            layout_buttons_on_preview.setVisibility(View.VISIBLE);
            btnGallery.setVisibility(View.VISIBLE);
        } else {
            layout_buttons_on_preview.setVisibility(View.INVISIBLE);
            ff_combine_menu.setVisibility(View.VISIBLE);
            btnGallery.setVisibility(View.VISIBLE);
        }
    }

    private void doCombineBack() {
        // iv_combine goes back to full size and the move area to the full avatar frame, undoing
        // what changeImageFromAlbum set.
        setViewWidthAndHeight(iv_combine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout_drawing.hideSpaceViews();
        resetAvatarMoveArea();
        ff_combine_menu.setVisibility(View.INVISIBLE);
        layout_buttons_on_preview.setVisibility(View.VISIBLE);
        iv_combine.setVisibility(View.INVISIBLE);
        // Reopens the camera if it was released while the combine screen was up.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            setCameraParam();
            sv_camera.setCamera(mCamera);
        }
        // A hidden preview is shown again; a visible one was only stopped by the picture callback,
        // so its preview is restarted.
        if (sv_camera.getVisibility() == View.INVISIBLE ) {
            sv_camera.setVisibility(View.VISIBLE);
        } else {
            sv_camera.startPreview();
        }
        ff_combine_menu.setVisibility(View.INVISIBLE);
        layout_buttons_on_preview.setVisibility(View.VISIBLE);
        btnGallery.setVisibility(View.VISIBLE);
        // Any drawing in progress is stopped and preview mode resumes.
        layout_drawing.stopDrawing();
        bCameraPreviewMode = true;
    }

    @Override
    public void onBackPressed() {
        // Back first ends drawing, then in preview mode leaves the activity, and otherwise returns
        // from the combine screen to preview.
        if (layout_drawing.isbDrawingMode()) {
            layout_drawing.stopDrawing();

            completeDrawing();
        } else {
            if (bCameraPreviewMode) {
                bCameraPreviewMode = false;
                super.onBackPressed();
            } else {
                doCombineBack();
            }
        }
    }


    private void switchCamera() {
        ivFocus.setVisibility(View.INVISIBLE);

        // The current camera is released before the other one is opened.
        if ( mCamera != null ) {
            // Call stopPreview() to stop updating the preview surface.
            mCamera.stopPreview();
            // Important: Call release() to release the camera for use by other
            // applications. Applications should release the camera immediately
            // during onPause() and re-open() it during onResume()).
            mCamera.release();
            sv_camera.setVisibility(View.INVISIBLE);
        }

        // Toggles between the two facing values, then opens, hands over and configures the new
        // camera.
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraFacing =  Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else
            mCameraFacing =  Camera.CameraInfo.CAMERA_FACING_BACK;

        mCamera = getCameraInstance();
        sv_camera.setCamera(mCamera);
        sv_camera.setCameraFacing(mCameraFacing);
        setCameraParam();
        sv_camera.setVisibility(View.VISIBLE);
    }

    /**
     * A safe way to get an instance of the Camera Object
     *
     * @return the opened camera, or null if it could not be opened
     */
    private static Camera getCameraInstance() {
        Camera camera = null;

        try {
            // The facing value is passed to Camera.open as the camera index.
            camera = Camera.open(mCameraFacing);
        } catch (final Exception e) {
            NeloLog.info(e, "getCameraInstance", e.getMessage());
        }

        return camera;
    }

    /**
     * Sets the camera orientation parameters for the current screen orientation.
     */
    private void setCameraParam() {
        try {
            // With a null camera this throws and only logs. Portrait sets picture rotation 90,
            // landscape 0; the display orientation set here is then replaced by the value from
            // getCameraRotate.
            Camera.Parameters parms = mCamera.getParameters();
            //  First check which orientation the app is currently in
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parms.set("orientation", "portrait");
                mCamera.setDisplayOrientation(90);
                parms.setRotation(90);
            } else {
                parms.set("orientation", "landscape");
                mCamera.setDisplayOrientation(0);
                parms.setRotation(0);
            }

            mCamera.setParameters(parms);

            setCameraDisplayOrientation();
        } catch (Exception e) {
            NeloLog.info(e, "setCameraParam", e.getMessage());
        }
    }

    private void setCameraDisplayOrientation() {
        mCamera.setDisplayOrientation(getCameraRotate());
    }

    /**
     * Combines the sensor orientation with the display rotation. Back camera at 90 with display
     * rotation 0 gives (90 - 0 + 360) % 360 = 90. Front camera at 270 with rotation 0 gives 270,
     * then (360 - 270) % 360 = 90 after mirror compensation; with rotation 90 it gives 0.
     */
    public int getCameraRotate() {
        int orientation = 0;
        // See android.hardware.Camera.CameraInfo.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraFacing, info);
        // See android.view.Display.getRotation()
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: orientation = 90; break;
            case Surface.ROTATION_180: orientation = 180; break;
            case Surface.ROTATION_270: orientation = 270; break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + orientation) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - orientation + 360) % 360;
        }
        return result;
    }

    /**
     * Callbacks from the CameraPreview: the focus marker is placed at the reported point or
     * hidden, and zoom events keep the seek bar in step.
     */
    private AvatarCameraPreviewListener mSurfaceViewListener = new AvatarCameraPreviewListener() {
        @Override
        public void onShowChangedFocus(float x, float y) {
            ivFocus.setVisibility(View.VISIBLE);
            ivFocus.setX(x);
            ivFocus.setY(y);
        }

        @Override
        public void onHideChangedFocus() {
            ivFocus.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onZoomChanged(int index) {
            // setProgress fires onProgressChanged, which sends the same index back to setZoom, and
            // the bar is shown for one second.
            mSeekBar.setProgress(index);
            seekbar_hidden_reserve();
        }

        @Override
        public void onSetMaxZoom(int max) {
            mSeekBar.setMax(max);
        }
    };
}
