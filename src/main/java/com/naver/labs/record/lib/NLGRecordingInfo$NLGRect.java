/*
 * Stores an integer position and size, all starting at zero. Setters replace either the position
 * alone or all four values, given as numbers or copied from another rectangle.
 */
package com.naver.labs.record.lib;

/** Rectangle (position and size) used by the recording options */
public class NLGRecordingInfo$NLGRect {
    private int     height  = 0;
    private int     width   = 0;
    private int     posY    = 0;
    private int     posX    = 0;
    
    public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}		
	
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
    }		
			
	public void setRect(int x, int y, int w, int h) {
		posX = x;
		posY = y;
		width = w;
		height = h;
    };
    
    /**
     * Copies rect's values at the time of the call, so later changes to rect do not reach this
     * one.
     */
    public void setRect( NLGRecordingInfo$NLGRect rect ) {
    	posX = rect.getX();
    	posY = rect.getY();
    	width = rect.getWidth();
    	height = rect.getHeight();
    }
}
