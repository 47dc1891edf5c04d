package jp.quatenex.lineplay.android.avatarcamera.View;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import jp.quatenex.lineplay.android.avatarcamera.AvatarCameraPreviewListener;

/**
 * Shows the camera's preview while its surface exists. As the touch listener of the view over it,
 * a tap focuses (the marker is shown at the tap until the focus ends) and a pinch zooms.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = "CameraPreview";

    private Camera mCamera;
    private final AvatarCameraPreviewListener mListener;
    private int mCameraFacing;
    private boolean mSurfaceReady;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mScaling;
    private float mStartSpan;
    private int mStartZoom;

    public CameraPreview(Context context, Camera camera, AvatarCameraPreviewListener listener) {
        super(context);
        mCamera = camera;
        mListener = listener;
        getHolder().addCallback(this);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /** The camera to show, or null once it was released. */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (camera != null && mSurfaceReady) {
            startPreview();
        }
    }

    public void setCameraFacing(int facing) {
        mCameraFacing = facing;
    }

    public void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported()) {
                mListener.onSetMaxZoom(parameters.getMaxZoom());
            }
        } catch (Exception e) {
            Log.e(TAG, "startPreview failed (facing " + mCameraFacing + ")", e);
        }
    }

    /**
     * Starts a capture that ends in callback. False when there is no camera or it refuses.
     */
    public boolean takePhoto(Camera.PictureCallback callback) {
        if (mCamera == null) {
            return false;
        }
        try {
            mCamera.takePicture(null, null, callback);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture failed", e);
            return false;
        }
    }

    /** Sets the zoom step, kept within what the camera supports. */
    public void setZoom(int zoom) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "setZoom failed", e);
        }
    }

    public int getZoom() {
        if (mCamera == null) {
            return 0;
        }
        try {
            return mCamera.getParameters().getZoom();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScaling = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!mScaling) {
                    focusAt(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void focusAt(float x, float y) {
        if (mCamera == null) {
            return;
        }
        mListener.onShowChangedFocus(x, y);
        try {
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    mListener.onHideChangedFocus();
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "autoFocus failed", e);
            mListener.onHideChangedFocus();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopPreview failed", e);
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview failed", e);
            }
        }
    }

    /** A pinch to twice the fingers' first distance zooms in by the whole zoom range. */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaling = true;
            mStartSpan = detector.getCurrentSpan();
            mStartZoom = getZoom();
            return mCamera != null && mStartSpan > 0;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                if (!parameters.isZoomSupported()) {
                    return false;
                }
                int max = parameters.getMaxZoom();
                int zoom = mStartZoom + Math.round((detector.getCurrentSpan() / mStartSpan - 1f) * max);
                zoom = Math.max(0, Math.min(zoom, max));
                setZoom(zoom);
                mListener.onZoomChanged(zoom);
            } catch (RuntimeException e) {
                Log.e(TAG, "zoom failed", e);
            }
            return false;
        }
    }
}
