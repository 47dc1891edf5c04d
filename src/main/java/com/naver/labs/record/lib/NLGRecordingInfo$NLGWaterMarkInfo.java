package com.naver.labs.record.lib;

/* Watermark option */
public class NLGRecordingInfo$NLGWaterMarkInfo {
	/**
	 * Rect and image path stay null until set. waterMarkRequest is independent of both, so a
	 * watermark can be requested with no rect or path.
	 */
	NLGRecordingInfo$NLGRect waterMarkRect = null;
	boolean waterMarkRequest = false;
	String waterMarkImagePath = null;
	
	public NLGRecordingInfo$NLGWaterMarkInfo(NLGRecordingInfo info) {
	}
	
	public String getWaterMarkImagePath() {
		return waterMarkImagePath;
	}

	public NLGRecordingInfo$NLGRect getWaterMarkRect() {
		return waterMarkRect;
	}

	public boolean isWaterMarkRequest() {
		return waterMarkRequest;
	}
	
	/*
	 * @brief Set watermark status.
	 * @param enable of watermark.
	 */
	public void setWaterMark( boolean isOn ) {
		// Only changes the flag; a previously set image path is kept.
		waterMarkRequest = isOn;
	}
	
	/*
	 * @brief Set watermark status and image path.
	 * @param enable of watermark.
	 * @param image path
	 */
	public void setWaterMark( boolean isOn, String path ) {
		waterMarkRequest = isOn;
		waterMarkImagePath = path;
	}
	
	/*
	 * @brief Set watermark image path.
	 * @param image path
	 */
	public void setWaterMarkImagePath( String path ) {
		waterMarkImagePath = path;
	}
	
	/*
	 * @brief Set watermark position.
	 * @param x position.
	 * @param y position.
	 */
	public void setWaterMarkPosition( int x, int y ) {
		// Created on first use. A position-only call on a new rect leaves width and height at 0.
		if( waterMarkRect == null ) {
			waterMarkRect = new NLGRecordingInfo$NLGRect();
		}
	
		waterMarkRect.setPosition(x, y);
	}
	
	/*
	 * @breif Set watermark rect.
	 * @param x position.
	 * @param y position.
	 * @param width of watermark.
	 * @param height of watermark.
	 */
	public void setWaterMarkRect( int x, int y, int w, int h ) {
		if( waterMarkRect == null ) {
			waterMarkRect = new NLGRecordingInfo$NLGRect();
		}
	
		waterMarkRect.setRect(x, y, w, h);
	}

	/*
	 * @breif Set watermark rect.
	 * @param rect Information.(x,y,w,h)
	 */
	public void setWaterMarkRect( NLGRecordingInfo$NLGRect rect ) {
		// Copies by value into this object's own rect, so later changes to the argument are not
		// reflected here.
		if( waterMarkRect == null ) {
			waterMarkRect = new NLGRecordingInfo$NLGRect();
		}
	
		waterMarkRect.setRect(rect);
	}
}
