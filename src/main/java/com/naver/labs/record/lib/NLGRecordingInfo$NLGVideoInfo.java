package com.naver.labs.record.lib;

/* Video option*/
public class NLGRecordingInfo$NLGVideoInfo {
	/**
	 * Stays null until setRecordingArea is called. recordingAreaRequest becomes true only there,
	 * and nothing in this class sets it back to false.
	 */
	NLGRecordingInfo$NLGRect recordingAreaRect = null;
	boolean recordingAreaRequest = false;
	String recordingImagePath =  null;
	/**
	 * Defaults are quality 720 and frameMod 3. setRecordQuality stores both values without range
	 * checks.
	 */
	int recordQuality = 720;
	int frameMod = 3;
	
	public NLGRecordingInfo$NLGVideoInfo(NLGRecordingInfo info) {
		recordingAreaRequest = false;
	}
	
	/*
	 * @breif recording quality setting.
	 * @param quality of video.
	 * @param mod value of frame per second.
	 */
	public void setRecordQuality(int videoQuality, int frameMod) {
		recordQuality = videoQuality;
		this.frameMod = frameMod;
	}
	
	/*
	 * @breif Setting capture areas of recording video.(x,y,w,h).
	 * @param x position.
	 * @param y position.
	 * @param width.
	 * @param height.
	 */
	public void setRecordingArea(int x, int y, int w, int h) {
		// Reuses an existing rect, so a reference obtained earlier from getRecordingAreaRect sees
		// the new values.
		if( recordingAreaRect == null )
			recordingAreaRect = new NLGRecordingInfo$NLGRect();
		
		recordingAreaRequest = true;
		recordingAreaRect.setRect(x, y, w, h);
	}
	
	/*
	 * @breif Setting capture areas of recording video.(x,y,w,h).
	 * @param rect Information.(x,y,w,h)
	 */
	public void setRecordingArea( NLGRecordingInfo$NLGRect rect ) {
		if( recordingAreaRect == null )
			recordingAreaRect = new NLGRecordingInfo$NLGRect();
		
		recordingAreaRequest = true;
		// Copies the values from rect into this object's rect; rect must not be null.
		recordingAreaRect.setRect( rect );
	}
	
	/*
	 * @breif Setting path of overlay Image.
	 * @param path of image
	 */
	public void setRecordingImagePath( String path ) {
		recordingImagePath = path;
	}
	
	public int getFrameMod() {
		return frameMod;
	}

	public int getRecordQuality() {
		return recordQuality;
	}

	public NLGRecordingInfo$NLGRect getRecordingAreaRect() {
		return recordingAreaRect;
	}

	public String getRecordingImagePath() {
		return recordingImagePath;
	}

	public boolean isRecordingAreaRequest() {
		return recordingAreaRequest;
	}		
}
