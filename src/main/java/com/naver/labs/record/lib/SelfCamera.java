/*
 * Shows the front camera preview in a SurfaceView and forwards each preview frame to RecordManager
 * while sending is on. It also lets the user drag the view and reports the new position to the
 * native layer. startPreview opens the camera, chooses a size through getPreviewSize, queues one
 * NV21 buffer, starts the preview and then enables sending. stopPreview disables sending first and
 * then releases the camera. onPreviewFrame hands the same buffer back after each frame, and
 * onTouchEvent relies on the view size, center and device height stored by startPreview.
 */
package com.naver.labs.record.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SelfCamera extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceHolder holder;
	private byte[] previewBuffer;
	/**
	 * Gates both frame forwarding and touch handling. It turns true only at the end of
	 * startPreview and false at the start of stopPreview.
	 */
	private AtomicBoolean sendingData = new AtomicBoolean();
	private AtomicBoolean touchPending = new AtomicBoolean();
	private boolean dragging = false;
	private boolean touchAvailable = true;
	
	private int previewQuality;
	
	private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private int deviceHeight;
    
    private boolean started = false;
    
    public boolean isStart() {
    	return started;
    }
	
	
	public SelfCamera(Context context, boolean isSelfCameraTouchAvailable, int previewQuality ){
		super(context);	
		this.touchPending.set(false);
		this.dragging = false;
		this.setWillNotDraw(false);
		
		setIsTouchAvailable(isSelfCameraTouchAvailable);
		setPreviewQuality(previewQuality);
		this.started = false;
	}
	
	/**
	 * Opens the front camera if it is not open yet, so a call on its own leaves the camera held
	 * until stopPreview.
	 */
	public Camera.Size getPreviewSize() {
		if(camera == null) {
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		
		List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
		
		// Start from the smallest size, then take the largest one not above the preview quality
		Camera.Size bigSize = sizeList.get(0);
		for(int i = 0 ; i < sizeList.size() ; i++) {
			if(bigSize.height >= sizeList.get(i).height) {
				bigSize = sizeList.get(i);
			}
		}
		
		// The second pass keeps the tallest size not above previewQuality. With heights 144, 240,
		// 480 and 720 and a quality of 320, the first pass gives 144 and this pass climbs to 240.
		// If every size is taller than previewQuality, the smallest size stays chosen.
		for(int i = 0 ; i < sizeList.size() ; i++) {
			if( previewQuality >= sizeList.get(i).height) {
				if(bigSize.height <= sizeList.get(i).height) {
					bigSize = sizeList.get(i);
				}
			}
		}
		
		Log.d("SelfCamera", "Camera Preview Size Width : " + bigSize.width + " Height : " + bigSize.height);
		return bigSize;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (sendingData.get())
			RecordManager.getInstance().putSelfCameraData(data);
		
		// Only one buffer is queued, so it must be handed back, once the frame is handed on,
		// before the camera can deliver the next frame.
		camera.addCallbackBuffer(previewBuffer);
	}
	
	public void setIsTouchAvailable(boolean value) {
		this.touchAvailable = value;
	}
	
	/**
	 * Only 480, 320 and 144 are accepted; any other height, such as 720, falls back to 144.
	 */
	public void setPreviewQuality(int height) {
		if( height == 480 || height == 320 || height == 144 ) {
			this.previewQuality = height;
		} else {
			this.previewQuality = 144;
		}
	}

	/**
	 * The drag center starts at the view's middle, so a 200 by 150 view gives a center of 100, 75.
	 * deviceHeight is later used to turn a touch y measured from the top into a position measured
	 * from the bottom.
	 */
	public Camera.Size startPreview(int width, int height, int deviceHeight) throws IOException {
		this.viewWidth = width;
        this.viewHeight = height;
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.deviceHeight = deviceHeight;
        
        if(camera == null) {
        	 camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        
		// The preview size must be chosen before the buffer is sized, because the buffer length is
		// computed from it.
		Camera.Size selfCameraSize = getPreviewSize();
		Camera.Parameters parms = camera.getParameters();
		parms.setPreviewSize(selfCameraSize.width, selfCameraSize.height);
		parms.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(parms);
        
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		camera.setPreviewDisplay(this.getHolder());
		camera.setPreviewCallbackWithBuffer(SelfCamera.this);
		
		// NV21 uses 12 bits per pixel, so a 320 by 240 preview needs 320*240*12/8 = 115200 bytes.
		final int bufSize = selfCameraSize.width * selfCameraSize.height
		                    * ImageFormat.getBitsPerPixel(parms.getPreviewFormat())
		                    / 8;
		
		previewBuffer = new byte[bufSize];
		// Exactly one buffer is queued here; onPreviewFrame hands it back after every frame so the
		// next frame can be delivered.
		camera.addCallbackBuffer(previewBuffer);
		
		camera.startPreview();
		
		// Sending is enabled only after the preview is running, and the started flag follows it.
		sendingData.set(true);
		this.started = true;
		return selfCameraSize;
	}

	public void stopPreview() {
		// Sending is cleared before the camera is shut down, so frames and touches are ignored
		// from this point on.
		sendingData.set(false);
		
		if (camera != null) {
			camera.stopPreview();
	    	camera.setPreviewCallbackWithBuffer(null);
	    	camera.release();
	    	camera = null;
	    	previewBuffer = null;
	    	this.started = false;
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent (MotionEvent event){
		// Returning false lets the event pass on while the preview is not sending or touch is
		// disabled.
		if (sendingData.get() == false || touchAvailable == false)
			return false;
		
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press counts only if it lies strictly inside the view's bounds around centerX and
			// centerY, in raw screen coordinates. For example, a center of 100, 75 with a 200 by
			// 150 view accepts x from 1 to 199.
			if (( x < centerX + viewWidth/2 && x > centerX - viewWidth/2) && (y < centerY + viewHeight/2 && y > centerY - viewHeight/2)) {
				dragging = true;
				return true;
			}
			
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (dragging) {
				// The content is scrolled by the offset from the view's middle so the preview
				// follows the finger, and the touch point becomes the new center.
				this.scrollTo( (viewWidth/2 - x), (viewHeight/2 - y));
				centerX = x;
				centerY = y;
				// Sends the view's left edge and the distance of its bottom edge above the screen
				// bottom. For example, a touch at 300, 500 on a 1920-high screen with a 200 by 150
				// view gives 200, 1345.
				RecordJNILib.setSelfCameraPosition(x - viewWidth / 2, deviceHeight - y - viewHeight / 2);
			}
		}
		
		// Only a press that lands inside the view returns true; moves, releases and presses
		// outside it all return false.
		return false;
	}

	/**
	 * The surface callbacks do nothing; the preview display is attached in startPreview instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
 	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
}
