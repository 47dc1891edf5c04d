package com.naver.labs.record.lib;

/* Camera option */
public class NLGRecordingInfo$NLGCameraInfo {
	/**
	 * Default preview height. SelfCamera.setPreviewQuality accepts only 480, 320 or 144 and turns
	 * anything else into 144.
	 */
	int selfCameraQuality = 320;
	
	/**
	 * Defaults give a 4:3 camera layer sized at 0.2 of the screen.
	 */
	int selfCameraWidthRatio = 4;
	int selfCameraHeightRatio = 3;
	float selfCameraToScreenRatio = 0.2f;
	
	/**
	 * Stays null until setSelfCameraPosition is called, so getSelfCameraRect can return null.
	 */
	NLGRecordingInfo$NLGRect selfCameraRect = null;
	boolean selfCameraRectangle = true;
	boolean selfCameraRequest = false;
	boolean selfCameraVisible = true;
	boolean selfCameraTouchAvailable = false;
	
	public NLGRecordingInfo$NLGCameraInfo(NLGRecordingInfo info) {
	}		
	
	public int getSelfCameraHeightRatio() {
		return selfCameraHeightRatio;
	}

	public int getSelfCameraQuality() {
		return selfCameraQuality;
	}

	public NLGRecordingInfo$NLGRect getSelfCameraRect() {
		return selfCameraRect;
	}

	public float getSelfCameraToScreenRatio() {
		return selfCameraToScreenRatio;
	}

	public int getSelfCameraWidthRatio() {
		return selfCameraWidthRatio;
	}

	public boolean isSelfCameraRectangle() {
		return selfCameraRectangle;
	}

	public boolean isSelfCameraRequest() {
		return selfCameraRequest;
	}

	public boolean isSelfCameraTouchAvailable() {
		return selfCameraTouchAvailable;
	}

	public boolean isSelfCameraVisible() {
		return selfCameraVisible;
	}
	
	/*
	 * @brief Requests or cancels the self camera.
	 * @param isOn
	 */
	public void setSelfCamera( boolean isOn ) {
		// Only records the request; nothing here starts or stops the camera.
		selfCameraRequest = isOn;
	}
	
	/*
	 *  @brief Setting position to recording camera. 
	 */
	public void setSelfCameraPosition( int x, int y ) {
		// Created on first use. Only the position is set here, so width and height stay 0.
		if( selfCameraRect == null ) {
			selfCameraRect = new NLGRecordingInfo$NLGRect();
		}
		selfCameraRect.setPosition(x, y);
	}
	
	/*
	 * @brief Setting quality (preview height) of camera preview.
	 * @param height
	 */
	public void setSelfCameraQuality(int height) {
		// Stored without a range check.
		this.selfCameraQuality = height;
	}
	
	public void setSelfCameraShape( boolean rectangle ) {
		selfCameraRectangle = rectangle;
	}
	
	/*
	 * @brief Sets the width/height ratio of the camera layer and its size relative to the screen.
	 * (default value : width:4, height:3, scaleDiv : 0.2)
	 * @param width
	 * @param height
	 * @param scaleDiv
	 */
	public void setSelfCameraSize( int width, int height, float scaleDiv ) {	
		selfCameraWidthRatio = width;
		selfCameraHeightRatio = height;
		selfCameraToScreenRatio = scaleDiv;
	}
	
	public void setSelfCameraTouchAvailable( boolean available ) {
		selfCameraTouchAvailable = available;
	}		
	
	public void setSelfCameraVisibility( boolean visible ) {
		selfCameraVisible = visible;
	}
}
