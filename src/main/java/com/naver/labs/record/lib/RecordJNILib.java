/*
 * Static bridge to native recording code. initialize loads a core library and an RTMP publisher
 * library, and records whether the publisher loaded. The native methods then set up textures, the
 * self camera overlay, the recording area and the watermark, and run drawing and encoding.
 * callbackCapture is the only Java-side worker here; it saves a successful captured bitmap as a
 * numbered JPEG file.
 */
package com.naver.labs.record.lib;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordJNILib {
	private static boolean rtmpAvailable = true;

    public static void initialize() {
	    // If the core library is missing, the error is only logged, and loading still goes on to
	    // the publisher library.
	    try {
	        System.loadLibrary("LiveGame");
	    } catch(UnsatisfiedLinkError e) {
	    	Log.e("LiveGame", "LiveGame load library Failed");
	    }
	    
	    // Publish
	    rtmpAvailable = true;
	    try {
	    	System.loadLibrary("RTMPPublisher");
	    } catch(UnsatisfiedLinkError e) {
	    	Log.e("LiveGame", "RTMP load library Failed");
	    	rtmpAvailable = false;
	    }
    }

    public static boolean isRTMPAvailable() {
    	return rtmpAvailable;
    }
    
	public static native void setTextureId(int textureId);
	
	public static native int[] getSurfaceSize();
		
	public static native void setOffScreenSurface(int id, int width, int height, int sharedId, int pthreadId);
	
	public static native void setOffScreenSurfaceForUnity5(int id, int width, int height);
	
	public static native void setMod(int mod);
	
	public static native void setSelfCameraStatus(boolean sendable);

	public static native int[] getSelfCameraPosition();

	public static native void setSelfCameraPosition(int centerX, int centerY);

	public static native void setSelfCameraVisibility(boolean visiable);

	public static native void reverseCameraPreview( boolean horizontal, boolean portrait);

	public static native void putSelfCameraImage(byte[] frame, int yuvFmt, int yuvMode);

	public static native boolean setSelfCameraSize(int wRatio, int hRatio, int screenW, int screenH, int maxH, int maxW, boolean rect);

	public static native int setSelfImage(int w, int h, int maxW, int maxH);
	
	public static native void setSelfCamera(int screenW, int screenH, int posX, int posY, int maxH, int wRatio, int hRatio, int screenRatio, boolean rect, boolean visiable, int centerX, int centerY);

	public static native void setRecordingArea(int x, int y, int w, int h);

	public static native int setRecordingImage(int w, int h);

	public static native void setRecordingImageEnable(boolean visible);
	
	public static native int setWaterMark( int x, int y, int w, int h );
	
	public static native void updateTexture();
	
	public static native void releaseTexture();
	
    public static native boolean startRecord(int w, Surface surface, int framerate, int bitrate, int iframe, boolean audioEncode, boolean rtmpRequest);
	
	public static native boolean beginDraw();
	
	public static native int endDraw();
	
	public static native boolean getCaptureScr(byte[] b, int w, int h);
	
	/**
	 * Counter used in capture file names. Each saved capture uses the current value and then
	 * increments it, giving captureScreen0.jpg, then captureScreen1.jpg, and so on.
	 */
	public static int nCnt = 0;
	 
    public static void callbackCapture(int nRet, long phdc, Bitmap bitmap) {
   	 // Only nRet 0 with a non-null bitmap is saved; any other result returns without output.
   	 if( nRet == 0 && bitmap != null ) {
   		 System.out.println("CAPTURE_STATE_SUCCESS");
   	
   		 String savePath = "/sdcard/captureScreen" + nCnt + ".jpg";
   		 nCnt++;	
   	
   		 File file = new File(savePath);
   		 FileOutputStream outStream = null;
   		 // The bitmap is copied into a mutable ARGB_8888 bitmap and compressed at JPEG quality 90.
   		 Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
   		 // Exceptions from creating or writing the file are caught without logging. The stream is
   		 // closed in finally whenever it was opened.
   		 try {
   			 file.createNewFile();
   			 outStream = new FileOutputStream(file);
   			 outStream.flush();
   			 bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
   		 } catch ( Exception e ) {}
   		 finally {
				try {if( outStream!= null ) outStream.close(); } catch(IOException ex) {}
			}
   	 }
   }
   
	public static native void stopRecord();
}
