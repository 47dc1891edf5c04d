/*
 * Groups the video, audio, self camera, watermark and RTMP option objects into one recording
 * setting. It also defines integer result codes, where 0 means success and each negative value
 * names the option group that failed. NLGValueClone writes this object's option values into
 * another instance, so a caller can keep a separate snapshot that later setter calls on this
 * object do not change.
 */
package com.naver.labs.record.lib;

/**
 * Recording Information
 */
public class NLGRecordingInfo {
    
    // Return values for the recording settings
    public static final int NLG_SEETING_FAILED               	= -1;
    public static final int NLG_SEETING_OK                  	= 0;
    public static final int NLG_SETTING_ERROR_VIDEO 			= -2;
    public static final int NLG_SETTING_ERROR_AUDIO 			= -3;
    public static final int NLG_SETTING_ERROR_CAMERA 			= -4;
    public static final int NLG_SETTING_ERROR_WATERMARK 		= -5;
    public static final int NLG_SETTING_ERROR_RTMP 				= -6;
    
    /**
     * Each option object is built with this instance as its argument, but the constructors shown
     * do nothing with it. These public fields can be replaced from outside.
     */
    public NLGRecordingInfo$NLGVideoInfo VideoInfo = new NLGRecordingInfo$NLGVideoInfo(this);
    public NLGRecordingInfo$NLGAudioInfo AudioInfo = new NLGRecordingInfo$NLGAudioInfo(this);
    public NLGRecordingInfo$NLGCameraInfo CameraInfo = new NLGRecordingInfo$NLGCameraInfo(this);    
    public NLGRecordingInfo$NLGWaterMarkInfo WaterMarkInfo = new NLGRecordingInfo$NLGWaterMarkInfo(this);	    
    public NLGRecordingInfo$NLGRTMPInfo RTMPInfo = new NLGRecordingInfo$NLGRTMPInfo(this);
    
    public NLGRecordingInfo() {    	
    }

    /**
     * obj is the target and this is the source. Strings are copied by reference. Rectangles are
     * copied field by field into obj's own NLGRect, so obj does not end up pointing at this
     * object's rectangle.
     */
    public void NLGValueClone( NLGRecordingInfo obj ) {
    	
    	/* VideoInfo */
    	obj.VideoInfo.recordQuality = this.VideoInfo.recordQuality;
    	obj.VideoInfo.frameMod = this.VideoInfo.frameMod;
    	obj.VideoInfo.recordingAreaRequest = this.VideoInfo.recordingAreaRequest;
    	// If the source has no area rectangle, obj keeps whatever rectangle it already had rather
    	// than clearing it. recordingAreaRequest has still been copied above.
    	if( this.VideoInfo.recordingAreaRect != null ) {
    		// The target rectangle is created on first need, in the same way setRecordingArea
    		// creates it.
    		if( obj.VideoInfo.recordingAreaRect == null ) {
    			obj.VideoInfo.recordingAreaRect = new NLGRecordingInfo$NLGRect();
    		}
    		obj.VideoInfo.recordingAreaRect.setRect( this.VideoInfo.recordingAreaRect );
    	}    	
    	obj.VideoInfo.recordingImagePath = this.VideoInfo.recordingImagePath;
    	
    	/* AudioInfo */
    	obj.AudioInfo.audioEncode = this.AudioInfo.audioEncode;
    	
    	/* CameraInfo */
    	obj.CameraInfo.selfCameraQuality = this.CameraInfo.selfCameraQuality;
    	obj.CameraInfo.selfCameraRequest = this.CameraInfo.selfCameraRequest;
    	obj.CameraInfo.selfCameraWidthRatio = this.CameraInfo.selfCameraWidthRatio;
    	obj.CameraInfo.selfCameraHeightRatio = this.CameraInfo.selfCameraHeightRatio;
    	obj.CameraInfo.selfCameraToScreenRatio = this.CameraInfo.selfCameraToScreenRatio;
    	obj.CameraInfo.selfCameraRectangle = this.CameraInfo.selfCameraRectangle;
    	obj.CameraInfo.selfCameraVisible = this.CameraInfo.selfCameraVisible;
    	obj.CameraInfo.selfCameraTouchAvailable = this.CameraInfo.selfCameraTouchAvailable;    	    	    	
    	// The same rule as the video area applies: a null source rectangle leaves obj's rectangle
    	// as it was.
    	if( this.CameraInfo.selfCameraRect != null ) {
    		if( obj.CameraInfo.selfCameraRect == null ) {
    			obj.CameraInfo.selfCameraRect = new NLGRecordingInfo$NLGRect();
    		}
    		obj.CameraInfo.selfCameraRect.setRect( this.CameraInfo.selfCameraRect );
    	}
    	
    	/* WaterMarkInfo */
    	obj.WaterMarkInfo.waterMarkImagePath = this.WaterMarkInfo.waterMarkImagePath;
    	obj.WaterMarkInfo.waterMarkRequest = this.WaterMarkInfo.waterMarkRequest;
    	// The watermark rectangle follows the same copy-if-present rule, so a watermark with only
    	// an image path leaves obj's rectangle untouched.
    	if( this.WaterMarkInfo.waterMarkRect != null ) {
    		if( obj.WaterMarkInfo.waterMarkRect == null ) {
    			obj.WaterMarkInfo.waterMarkRect = new NLGRecordingInfo$NLGRect();
    		}
    		obj.WaterMarkInfo.waterMarkRect.setRect( this.WaterMarkInfo.waterMarkRect );
    	}
    	
    	/* RTMPInfo */
    	obj.RTMPInfo.rtmpUri = this.RTMPInfo.rtmpUri;
    	obj.RTMPInfo.streamName = this.RTMPInfo.streamName;
    	obj.RTMPInfo.rtmpId = this.RTMPInfo.rtmpId;
    	obj.RTMPInfo.rtmpPasswd = this.RTMPInfo.rtmpPasswd;
    	obj.RTMPInfo.retryTimeoutMS = this.RTMPInfo.retryTimeoutMS;
    	obj.RTMPInfo.retryIntervalMS = this.RTMPInfo.retryIntervalMS;
    	obj.RTMPInfo.rtmpRequest = this.RTMPInfo.rtmpRequest;
    }
}
