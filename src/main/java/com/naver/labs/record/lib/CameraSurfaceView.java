/*
 * Shows the front camera's preview on this surface, forwards each NV21 frame to RecordManager
 * while previewing, and lets the user drag the view around the screen. The constructor calls
 * setPreviewQuality to fix the wanted preview height. setCameraView then opens the camera, picks
 * the size, queues one callback buffer and starts the preview, after which onPreviewFrame hands
 * each frame on and re-queues the buffer. A drag scrolls the view and reports its new place to
 * native code through RecordJNILib. stopPreview clears the flag and releases the camera, so
 * setCameraView must run again before frames resume.
 */
package com.naver.labs.record.lib;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

//A class that renders preview, listens user's touch actions
public class CameraSurfaceView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback
{
    /**
     * Opened on demand by getPreviewSize or setCameraView and set back to null by stopPreview, so
     * a later call opens a new one.
     */
    private Camera mCamera;
    /**
     * Single buffer sized for one frame of the chosen preview size; the camera fills it and
     * onPreviewFrame queues it again.
     */
    private byte[] mPreviewBuffer;

    private ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * Gates both frame forwarding and dragging; set once the preview starts and cleared first in
     * stopPreview.
     */
    private AtomicBoolean previewing = new AtomicBoolean();

    private int mWidth;
    private AtomicBoolean ready = new AtomicBoolean();

    private SurfaceHolder holder;

    private boolean dragging = false;
    private boolean touchAvailable = true;

    private int mHeight;

    /**
     * Center of the draggable rectangle in raw screen coordinates, starting at half the view size
     * and then following the finger.
     */
    private int centerX=0,centerY=0;

    /**
     * Height used to flip the y axis for the native position, since screen y grows downward.
     */
    private int realHeight=0;

    private int mPreviewQuality;


    public CameraSurfaceView(Context context, Object sync, boolean isTouchAvailable, int previewQuality)
    {
        super(context);
        ready.set(false);
        dragging = false;
        this.setWillNotDraw(false);

        setIsTouchAvailable(isTouchAvailable);
        setPreviewQuality(previewQuality);

    }
    /**
     * Opens the front camera if none is open, then returns the first supported size whose height
     * equals the wanted quality, falling back to the first listed size when none match. For
     * quality 480 with sizes 1280x720, 640x480, 320x240 it returns 640x480.
     */
    public Camera.Size getPreviewSize()
    {
      if(mCamera==null)
      {
          mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
      }

        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();

        Camera.Size result = sizes.get(0);
        for (int i = 0; i < sizes.size(); i++)
        {
            if (mPreviewQuality == sizes.get(i).height) {
                result = sizes.get(i);
                break;
            }
        }

        Log.d("CAMERASURFACEVIEW","Camera Preview Size Width : "+result.width +" Height : "+result.height);

        return result;
    }
    @Override
    public void onPreviewFrame(byte [] data, Camera camera)
    {
        if(previewing.get())
        {
            RecordManager.getInstance().putSelfCameraData(data);
        }

       // With buffered callbacks the camera only delivers a frame while a buffer is queued, so the
       // buffer is returned on every frame, after the handoff, to keep frames coming.
       mCamera.addCallbackBuffer(mPreviewBuffer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(previewing.get()&&touchAvailable)
        {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Strict bounds on a rectangle of the view's size around the current center: with
                // mWidth 200 and centerX 100, x must lie strictly between 0 and 200. Returning
                // true claims the gesture so later MOVE events reach this view; dragging keeps its
                // value until the next DOWN.
                if (x < centerX + mWidth / 2 && x > centerX - mWidth / 2 &&
                        y < centerY + mHeight / 2 && y > centerY - mHeight / 2) {
                    dragging = true;
                    return true;
                }

                dragging = false;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Scrolls the content so its center sits under the finger and stores the finger as
                // the new center. The native position is the left edge and the bottom edge
                // measured from realHeight: with realHeight 1920, mHeight 200 and y 500 it sends
                // 1920 - 500 - 100 = 1320.
                if (dragging) {

                    this.scrollTo((mWidth / 2 - x), mHeight / 2 - y);
                    centerX = x;
                    centerY = y;
                    //Jni call for setting my position
                    RecordJNILib.setSelfCameraPosition(x - mWidth / 2, realHeight - y - mHeight / 2);
                }
            }
        }

        return false;
    }

    /**
     * Records the view size and screen height, centers the drag rectangle, then configures and
     * starts the preview and returns the chosen size. Parameters are applied before the display
     * and callback are set, and the buffer is queued before startPreview so the first frame has
     * somewhere to land.
     */
    public Camera.Size setCameraView(int width, int height, int realHeight) throws IOException
    {
        this.mWidth=width;
        this.mHeight=height;
        centerX=width/2;
        centerY=height/2;
        this.realHeight = realHeight;

        if(mCamera == null)
        {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        Camera.Size resolution = getPreviewSize();
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(resolution.width, resolution.height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        mCamera.setParameters(parameters);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mCamera.setPreviewDisplay(getHolder());
        mCamera.setPreviewCallbackWithBuffer(this);

        // NV21 uses 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8 = 460800 bytes.
        int bufSize = resolution.width * resolution.height * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
        mPreviewBuffer = new byte[bufSize];

        mCamera.addCallbackBuffer(mPreviewBuffer);
        mCamera.startPreview();
        // Set only after startPreview, so frames and touches are ignored until the preview runs.
        previewing.set(true);

        return resolution;
    }
    public void setIsTouchAvailable(boolean isTouchAvailable)
    {
        touchAvailable = isTouchAvailable;
    }
    /**
     * Any other value falls back to 144, so 720 becomes 144.
     */
    public void setPreviewQuality(int quality)
    {
        if(quality==480||quality==320||quality==144)
        {
            mPreviewQuality=quality;
        }
        else
        {
            mPreviewQuality = 144;
        }
    }

    public void stopPreview()
    {
        // Cleared before the camera is released so frame callbacks stop forwarding; with no camera
        // open the call only clears the flag.
        previewing.set(false);
        if(mCamera!=null)
        {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera=null;
            mPreviewBuffer=null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
