/*
 * Runs the same camera pipeline on a plain View. The preview is drawn into a SurfaceView created
 * in the constructor, and each frame goes to RecordManager while the caller's lock object is held.
 * The constructor calls setPreviewQuality to fix the wanted height. setCameraView opens the front
 * camera and starts a buffered preview, onPreviewFrame forwards each frame and re-queues the
 * single buffer, and stopPreview releases the camera. Dragging moves the view and sends its new
 * position to native code through RecordJNILib.
 */
package com.naver.labs.record.lib;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraView extends View implements Camera.PreviewCallback, SurfaceHolder.Callback
{
    private Camera mCamera;
    private byte[] mPreviewBuffer;
    /**
     * Caller-supplied monitor held during each frame handoff, so other code that locks the same
     * object never overlaps it. It must be non-null once frames arrive, since synchronizing on
     * null throws NullPointerException.
     */
    private Object syncLock;
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();
    private AtomicBoolean previewing = new AtomicBoolean();

    private int width;
    private AtomicBoolean ready = new AtomicBoolean();

    private SurfaceHolder holder;
    /**
     * Its holder becomes the camera's preview display in setCameraView.
     */
    private SurfaceView surfaceView;
    private boolean dragging = false;
    private boolean touchAvailable = true;

    private int height;

    /**
     * Current center of the draggable area in raw screen coordinates; reset to half the view size
     * by setCameraView.
     */
    private int centerX=0,centerY=0;

    private int realHeight=0;

    /**
     * Wanted preview height, limited to 480, 320 or 144 by setPreviewQuality.
     */
    private int previewQuality;


    public CameraView(Context context, Object sync, boolean isTouchAvailable, int quality)
    {
        super(context);
        Log.e("CAMERA VIEW","test view");
        ready.set(false);
        dragging = false;
        this.setWillNotDraw(false);

        syncLock = sync;
        surfaceView = new SurfaceView(context);

        setIsTouchAvailable(isTouchAvailable);
        setPreviewQuality(quality);

    }
    /**
     * Opens the front camera on demand and returns the first supported size whose height equals
     * previewQuality. With quality 144 and no 144-high size, the camera's first listed size is
     * used.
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
            if (previewQuality == sizes.get(i).height) {
                result = sizes.get(i);
                break;
            }
        }

        return result;
    }

    @Override
    public void onPreviewFrame(byte [] data, Camera camera)
    {
        if(previewing.get())
        {
            // The handoff happens inside the lock so a reader holding the same object sees whole
            // frames, not one the camera is refilling.
            synchronized (syncLock) {
                RecordManager.getInstance().putSelfCameraData(data);
            }
        }

       // The single buffer is re-queued on every frame, once the handoff is done, because
       // buffered callbacks stop when no buffer is queued.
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
                // Hit test on a rectangle of the view's size around the current center, strict on
                // every side. A hit returns true so the following MOVE events come here.
                if (x < centerX + width / 2 && x > centerX - width / 2 &&
                        y < centerY + height / 2 && y > centerY - height / 2) {
                    dragging = true;
                    return true;
                }

                dragging = false;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // With width 300 and x 400 the content scrolls by 150 - 400 = -250 horizontally,
                // and the native x is 400 - 150 = 250, the area's left edge. The native y counts
                // up from the bottom of realHeight.
                if (dragging) {

                    this.scrollTo((width / 2 - x), height / 2 - y);
                    centerX = x;
                    centerY = y;
                    //Jni call for setting my position
                    RecordJNILib.setSelfCameraPosition(x - width / 2, realHeight - y - height / 2);
                }
            }
        }

        return false;
    }

    /**
     * Stores the sizes, centers the drag area, sets preview size and NV21 format, binds the
     * internal surface's holder, queues the buffer and only then starts the preview and sets the
     * flag.
     */
    public Camera.Size setCameraView(int width, int height, int realHeight) throws IOException
    {
        this.width=width;
        this.height=height;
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
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mCamera.setPreviewDisplay(holder);
        mCamera.setPreviewCallbackWithBuffer(this);

        // NV21 takes 12 bits per pixel, so a 320x240 preview needs 320 * 240 * 12 / 8 = 115200
        // bytes.
        int bufSize = resolution.width * resolution.height * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
        mPreviewBuffer = new byte[bufSize];

        mCamera.addCallbackBuffer(mPreviewBuffer);
        mCamera.startPreview();
        previewing.set(true);

        return resolution;
    }
    public void setIsTouchAvailable(boolean isTouchAvailable)
    {
        touchAvailable = isTouchAvailable;
    }
    public void setPreviewQuality(int quality)
    {
        // Values other than these three become 144.
        if(quality==480||quality==320||quality==144)
        {
            previewQuality=quality;
        }
        else
        {
            previewQuality = 144;
        }
    }

    public void stopPreview()
    {
        // The flag drops first so frames still in flight are not forwarded; camera and buffer are
        // cleared so setCameraView can start over.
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
