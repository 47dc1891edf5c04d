/*
 * Records a portrait video of up to 60 seconds from the front or back camera into one MP4 file and
 * returns that file's path to the caller. onResume opens the camera and starts the preview on the
 * SurfaceView, and the surface callbacks restart the preview and turn on autofocus. The record
 * button toggles cameraRecord, which hands the unlocked camera to a MediaRecorder while a
 * CountDownTimer drives the progress bar and the seconds label. Stopping relocks the camera and
 * offers an upload prompt; onPause stops any recording, releases the camera and marks the take
 * canceled, so the next onResume shows a notice instead. Every result this code sets is RESULT_OK
 * with a "filepath" extra, holding either the path or an empty string, and all popups share the
 * static CustomAlertPop.b_SafeDialogDismiss gate.
 */
package jp.quatenex.lineplay.android.avatarcamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.quatenex.lineplay.android.CustomAlertPop;
import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.PopupType;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.util.FileUtil;

public class VideoCameraActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Every recording writes to this one path, and the same string is returned as the "filepath"
     * extra when the user confirms the upload.
     */
    private final String VIDEO_FILE_PATH = FileUtil.getWritablePath() + "/output.mp4";

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, which is 30 MB.
     */
    private final long MIN_FREE_SPACE_BYTES = 30 * 1024 * 1024;


    private SurfaceView mSview;
    private SurfaceHolder mSholder;
    private Camera mCamera;
    private MediaRecorder mRecorder;

    /**
     * Together, these three fields give a limit of 60 seconds, sampled every 100 ms.
     * REC_MAX_DURATION (60,000 ms) drives both the timer's span and the recorder's maximum
     * duration.
     */
    private int REC_MAX_TIME = 60;
    private int REC_INTERVAL = 100;
    private int REC_MAX_DURATION = REC_MAX_TIME * 1000;

    /**
     * Switched by switchCamera, and passed to Camera.open as the camera id. It also picks the
     * orientation hint and the list getVideoSize reads from.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * mRecording becomes true only after MediaRecorder.start() succeeds. mIsCanceled is set by
     * onPause when a recording is interrupted; it suppresses the upload prompt and makes onResume
     * show the cancel notice.
     */
    private boolean mRecording = false;
    private boolean mIsCanceled = false;

    private ImageView mBtnRec;
    private ImageView mBtnSwitch;
    private ImageView mBtnBack;
    private ImageView mRecBar;
    private ImageView mRecIcon;
    private TextView mRecTime;
    private FrameLayout mRecLayout;

    private float mBarScale = 0;
    private int mRecSec = 0;
    private int mRecCnt = 0;
    /**
     * The integer division 60000 / 100 = 600 ticks, so each tick widens the bar by 1/600. This
     * works only because field initializers run in order and REC_MAX_DURATION is already set here.
     */
    private final float REC_SCALE_RATE = 1f / (REC_MAX_DURATION / REC_INTERVAL);

    /**
     * Started at the beginning of each recording and cancelled whenever recording stops or fails
     * to start.
     */
    private CountDownTimer mTimer = new CountDownTimer(REC_MAX_DURATION, REC_INTERVAL)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            mRecCnt++;
            // The scale is applied before it is increased, so the bar shows the previous tick's
            // value: tick 1 shows 0, tick 2 shows 1/600.
            mRecBar.setScaleX(mBarScale);
            mBarScale = mBarScale + REC_SCALE_RATE;

            // Ten ticks of 100 ms make one second: the record icon blinks and the label advances,
            // e.g. from "00 : 04" to "00 : 05".
            if (mRecCnt == 10) {
                if(mRecIcon.getVisibility() == View.VISIBLE)
                    mRecIcon.setVisibility(View.INVISIBLE);
                else
                    mRecIcon.setVisibility(View.VISIBLE);
                mRecTime.setText(String.format("00 : %02d",++mRecSec));
                mRecCnt = 0;
            }
        }

        @Override
        public void onFinish()
        {
            // This only fills the label and the bar. The recording itself is stopped by the
            // recorder's max-duration info callback.
            mRecTime.setText("01 : 00");
            mRecBar.setScaleX(1.0f);
        }
    };


    private CustomAlertPop m_popView;

    /**
     * Upload confirm: returns the recorded file path and closes the activity.
     */
    private OnClickListener mPopUpLoadListener = new OnClickListener()  {
        @Override
        public void onClick(View v) {
            m_popView.dismiss();
            Intent intent = new Intent();
            intent.putExtra("filepath", VIDEO_FILE_PATH);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Only dismisses the popup; the camera screen stays open.
     */
    private OnClickListener mPopCloseListener = new OnClickListener()  {
        @Override
        public void onClick(View v) {
            m_popView.dismiss();
        }
    };

    /**
     * Used by the error popup: leaves with an empty path, so the caller gets no file.
     */
    private OnClickListener mPopFinishListener = new OnClickListener()  {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("filepath", "");
            setResult(Activity.RESULT_OK, intent);
            m_popView.dismiss();
            finish();
        }
    };



    private OnClickListener mBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btnVideoBack:
                    onBackPressed();
                    break;
                case R.id.btnChangeVideo:
                    switchCamera();
                    break;
            }
        }
    };

    private OnClickListener mRecListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a popup holds the shared flag false. Otherwise each tap flips
            // between starting and stopping.
            if (CustomAlertPop.b_SafeDialogDismiss) {
                if (mRecording) {
                    cameraRecord(false);
                } else {
                    cameraRecord(true);
                }
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 타이틀 바를 없애고 화면이 꺼지지 않게 함
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_camera_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 서페이스 뷰와 버튼 연결
        mSview = (SurfaceView) findViewById(R.id.surfaceView);
        mBtnRec = (ImageView) findViewById(R.id.btnTakeVideo);
        mBtnRec.setOnClickListener(mRecListener);
        mBtnSwitch = (ImageView) findViewById(R.id.btnChangeVideo);
        // Back and switch share one listener, which dispatches on the view id.
        mBtnSwitch.setOnClickListener(mBtnListener);
        mBtnBack = (ImageView) findViewById(R.id.btnVideoBack);
        mBtnBack.setOnClickListener(mBtnListener);

        mRecLayout = (FrameLayout) findViewById(R.id.video_Rec_Layout);
        mRecBar = (ImageView) findViewById(R.id.rec_bar);
        mRecIcon = (ImageView) findViewById(R.id.rec_icon);
        mRecTime = (TextView) findViewById(R.id.rec_time);
    }

    @Override
    protected void onPause()
    {
        // The flag is set before stopping so that cameraRecord(false) skips the upload prompt; the
        // camera is then released so it is free while the activity is paused.
        if (mRecording) {
            mIsCanceled = true;
        }
        cameraRecord(false);
        releaseCamera();

        super.onPause();
        LinePlay.setCameraRunning(false);
    }

    @Override
    protected void onResume()
    {
        // The camera is reopened on every resume because onPause released it. The cancel notice
        // appears once after an interrupted take, then the flag is cleared.
        cameraSetting();
        startPreview();

        if (mIsCanceled) {
            recordCancelPopup();
        }
        mIsCanceled = false;

        super.onResume();
        LinePlay.setCameraRunning(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LinePlay.setCameraRunning(false);
    }

    @Override
    public void onBackPressed()
    {
        // While recording, back only stops the take, which leads to the upload prompt. Otherwise
        // it leaves with an empty path.
        if (mRecording) {
            cameraRecord(false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("filepath", "");
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }

    }


    /*
     * 팝업
     */
    // 레코딩 취소 안내 팝업
    private void recordCancelPopup()
    {
        // Each popup is shown only while the shared static flag is true, and clears it after
        // show(). The record button checks the same flag, so it is inert while a popup is up.
        if(CustomAlertPop.b_SafeDialogDismiss)
        {
            PopupType data = new PopupType();
            data.mTitle      = "";
            data.mContents = getResources().getString(R.string.ui_string_3312);
            data.mLeftString = null;
            data.mRightString = getResources().getString(R.string.dialog_CONFIRM);
            data.m_nOkID      = 1;

            // All three handlers only dismiss the notice.
            m_popView = new CustomAlertPop(this, data, mPopCloseListener, mPopCloseListener, mPopCloseListener);
            m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_popView.show();
            CustomAlertPop.b_SafeDialogDismiss = false;
        }
    }

    // 비디오 확인 / 업로드 요청 팝업
    private void recordUpLoadPopup()
    {
        if(CustomAlertPop.b_SafeDialogDismiss)
        {
            PopupType data = new PopupType();
            data.mTitle      = "";
            data.mContents = getResources().getString(R.string.ui_string_3308);
            data.mLeftString = getResources().getString(R.string.dialog_CANCEL);
            data.mRightString = getResources().getString(R.string.ui_string_3309);
            data.m_nOkID      = 1;

            // Only the second handler returns the file; the other two just dismiss.
            m_popView = new CustomAlertPop(this, data, mPopCloseListener, mPopUpLoadListener, mPopCloseListener);
            m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_popView.show();
            CustomAlertPop.b_SafeDialogDismiss = false;
        }
    }


    // 기기 저장 공간 부족 안내 팝업
    private void recordSizePopup()
    {
        if(CustomAlertPop.b_SafeDialogDismiss)
        {
            PopupType data = new PopupType();
            data.mTitle      = "";
            data.mContents = getResources().getString(R.string.ui_string_3314);
            data.mLeftString = null;
            data.mRightString = getResources().getString(R.string.dialog_CONFIRM);
            data.m_nOkID      = 1;

            m_popView = new CustomAlertPop(this, data, mPopCloseListener, mPopCloseListener, mPopCloseListener);
            m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_popView.show();
            CustomAlertPop.b_SafeDialogDismiss = false;
        }
    }

    // 에러 팝업
    private void errorPopup()
    {
        if(CustomAlertPop.b_SafeDialogDismiss)
        {
            PopupType data = new PopupType();
            data.mTitle      = "";
            data.mContents = getResources().getString(R.string.ui_string_10014);
            data.mLeftString = null;
            data.mRightString = getResources().getString(R.string.dialog_CONFIRM);
            data.m_nOkID      = 1;

            // Every button on the error popup finishes the activity with an empty path.
            m_popView = new CustomAlertPop(this, data, mPopFinishListener, mPopFinishListener, mPopFinishListener);
            m_popView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_popView.show();
            CustomAlertPop.b_SafeDialogDismiss = false;
        }
    }

    private void switchCamera() {
        // Ignored while recording. Otherwise the current camera is released before the other
        // facing is opened, since Camera.open fails while the camera is still held.
        if (mRecording) return;

        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        releaseCamera();
        cameraSetting();
        startPreview();
    }

    /* 녹화 시작 & 종료*/
    private void cameraRecord(boolean isRec) {
        if (!isRec) {
            if (mRecorder != null) {
                try {
                    // Order matters: stop the timer, stop and release the recorder, then relock
                    // the camera. If stop() throws, the recorder is still released and the camera
                    // relocked, but the upload prompt is skipped.
                    mTimer.cancel();
                    // MediaRecorder.stop() throws RuntimeException, for example when no data was
                    // captured. The exception is caught so that release and relock still run.
                    boolean stopped = true;
                    try {
                        mRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        stopped = false;
                    }
                    mRecorder.release();
                    mRecorder = null;

                    // lock() takes the camera back from MediaRecorder so the preview and camera
                    // switching work again.
                    if (mCamera != null) mCamera.lock();
                    mBtnRec.setBackgroundResource(R.drawable.videocamera_btn_shutter_normal);
                    mRecLayout.setVisibility(View.GONE);
                    mBtnBack.setVisibility(View.VISIBLE);
                    mBtnSwitch.setVisibility(View.VISIBLE);

                    if (!mIsCanceled && mRecording && stopped) {
                        recordUpLoadPopup();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mRecording = false;
        } else {
            try {
                // Counters and UI are reset before the space check, so the label reads "00 : 00"
                // even if the popup blocks recording.
                mRecSec = 0;
                mRecCnt = 0;
                mBarScale = 0;
                mRecBar.setScaleX(mBarScale);
                mRecTime.setText(String.format("00 : %02d",mRecSec));
              
                if (hasEnoughFreeSpace()) {
                    // The timer starts before recorder setup; the catch below cancels it if setup
                    // throws.
                    mTimer.start();
                    // Queried while this activity still holds the camera lock.
                    Size videoSize = getVideoSize();

                    mRecorder = new MediaRecorder();
                    // The camera must be unlocked before setCamera so MediaRecorder can use it.
                    mCamera.unlock();

                    mRecorder.setCamera(mCamera);
                    // Audio and video sources must be set before setOutputFormat or setProfile, as
                    // MediaRecorder's state order requires.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                    mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                    // A 90° hint for the back camera and 270° for the front make playback upright
                    // for the portrait preview set in cameraSetting.
                    if( mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mRecorder.setOrientationHint( 90 );
                    } else if( mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                        mRecorder.setOrientationHint( 270 );
                    }

                    mRecorder.setOutputFile(VIDEO_FILE_PATH);
                    mRecorder.setPreviewDisplay(mSholder.getSurface());

                    // Set output format and encoding
                    if (videoSize != null) {
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                        mRecorder.setVideoSize(videoSize.width, videoSize.height);

                        if (videoSize.width >= 640 && videoSize.height >= 480) {
                            mRecorder.setVideoEncodingBitRate(2400000);
                        }

                    }else {
                        // With no size, the CIF camcorder profile is used; if that throws, plain
                        // MPEG-4 SP encoding is used without a set video size.
                        try {
                            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_CIF));

                        } catch (Exception e) {
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                        }
                    }

                    // When the 60 s cap is hit, the info listener stops the take through the
                    // normal path. The mRecording check keeps it from running after a manual stop.
                    mRecorder.setMaxDuration(REC_MAX_DURATION);    // set the maximum duration (in millisec)

                    mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                        @Override
                        public void onInfo(MediaRecorder mr, int what, int extra) {
                            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mRecording) {
                                cameraRecord(false);
                            }
                        }
                    });

                    // Any recorder error shows the error popup, whose buttons end the activity.
                    mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                        @Override
                        public void onError(MediaRecorder mr, int what, int extra) {
                            errorPopup();
                        }
                    });

                    // If prepare or start throws, the catch below releases the recorder and
                    // relocks the camera.
                    mRecorder.prepare();
                    mRecorder.start();

                    mBtnRec.setBackgroundResource(R.drawable.videocamera_btn_shutter_selected);
                    mRecLayout.setVisibility(View.VISIBLE);
                    mBtnBack.setVisibility(View.INVISIBLE);
                    mBtnSwitch.setVisibility(View.INVISIBLE);
                    // This is set last, so a failure at any earlier step leaves the state "not
                    // recording".
                    mRecording = true;

                } else {
                    // Not enough space: no recorder is created and the timer never started.
                    recordSizePopup();
                }
            }
            catch (Exception e) {
                // This undoes partial setup in reverse: timer, recorder, then camera lock. The
                // error popup then ends the activity.
                e.printStackTrace();
                mTimer.cancel();
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                    if (mCamera != null) mCamera.lock();
                }
                mRecording = false;
                errorPopup();
            }
        }
    }

    /**
     * If open fails, mCamera stays null (releaseCamera nulled it), and the next startPreview
     * throws NullPointerException into its catch, which shows the error popup. A display
     * orientation of 90 gives a portrait preview.
     */
    private void cameraSetting() {
        try {
            mCamera = Camera.open(mCameraFacing);
            mCamera.setDisplayOrientation(90);
            mSholder = mSview.getHolder();
            mSholder.addCallback(this);
            mSholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getBlockSize returns an int, but both values are stored as long before multiplying, so the
     * product does not overflow. For example, 4096 × 7680 = 31,457,280 equals the minimum and
     * returns false.
     */
    private boolean hasEnoughFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        if ((blockSize * availableBlocks) <= MIN_FREE_SPACE_BYTES) {
            return false;
        }

        return true;
    }

    /**
     * Called from onResume, switchCamera and both surface callbacks. It can run before the surface
     * exists; surfaceCreated then starts the preview again.
     */
    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSholder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            errorPopup();
        }
    }

    /**
     * The null check makes repeated calls harmless, as when onPause and surfaceDestroyed both
     * release. The preview is stopped before release.
     */
    private void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    /**
     * The preview is stopped before changing parameters, and autofocus is set only when the device
     * lists it.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null) {
            return;
        }

        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Camera.Parameters parameters = mCamera.getParameters();

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCamera.setParameters(parameters);
        startPreview();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A recording in progress is stopped and the camera released when the surface goes away;
        // both calls do nothing if that has already happened.
        cameraRecord(false);
        releaseCamera();
    }


    /**
     * The front camera always uses preview sizes, and the back camera falls back to them when
     * video sizes are null. A single entry is returned as is. Otherwise the first entry with
     * height ≤ 720 in list order wins: [1920x1080, 1280x720, 640x480] gives 1280x720. An empty
     * list, or no height within 720, returns null, which selects the CIF profile path.
     */
    private Size getVideoSize() {
        List<Size> videosizes = mCamera.getParameters().getSupportedVideoSizes();

        if (videosizes == null || mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            videosizes = mCamera.getParameters().getSupportedPreviewSizes();

        if (videosizes != null && videosizes.size() > 0) {
            if (videosizes.size() == 1) {
                return videosizes.get(0);
            } else {
                for (int i = 0; i < videosizes.size(); i++) {
                    if (videosizes.get(i).height <= 720) {
                        return videosizes.get(i);
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }
}
