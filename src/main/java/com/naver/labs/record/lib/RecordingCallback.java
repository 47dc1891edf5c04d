package com.naver.labs.record.lib;

/**
 * Recording lifecycle callbacks. Every method receives the requestCode of the operation, except
 * errorOccurred, which receives an error code.
 */
public interface RecordingCallback {
	
	/**
	 * start recording
	 * @param requestCode
	 */
	public void startedRecording(int requestCode);
    /**
     * Stop recording
     * @param requestCode
     */
	public void stoppedRecording(int requestCode);
	/**
	 * Error occured on recording
	 * @param errorCode
	 */
	public void errorOccurred(int errorCode);
	/**
	 * export recoding file callback 
	 * @param requestCode
	 */
	public void exportedVideoFile(int requestCode);
	/**
	 * reset video file callback
	 * @param requestCode
	 */
	public void resetVideoFile( int requestCode );
}
