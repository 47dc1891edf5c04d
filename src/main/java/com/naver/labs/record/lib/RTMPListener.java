package com.naver.labs.record.lib;

/**
 * Static bridge that forwards RTMP events to the RecordManager singleton. The ID argument is
 * ignored by every method.
 */
public class RTMPListener {
	public static int mID = -1;
	
	static {
		RTMPListener.class.getSimpleName();
	}
	
	/**
	 * Connection error occurred while publishing RTMP, a callback function passing.
	 * @param ID ID for RTMP Error callback function.
	 * @param nError ErrorCode reported by the RTMP library
	 */
	public static void onError(int ID, int nError) {
		RecordManager.getInstance().rtmpError(nError);
	}
	
	/**
	 * RTMP Publish RTMPStatus.
	 * @param ID ID for RTMP Info callback function.
	 * @param nInfo RTMP Status reported by the RTMP library
	 */
	public static void onInfo(int ID, int nInfo) {
		RecordManager.getInstance().rtmpInfo(nInfo);
	}
	
	/**
	 * RTMP Publish Start, reported as info code 5.
	 * @param ID ID for RTMP Info callback function.
	 */
	public static void onStart(int ID) {
		// Start and stop are not separate calls; they arrive through rtmpInfo as the fixed codes 5
		// and 6.
		RecordManager.getInstance().rtmpInfo(5);
	}
	
	/**
	 * RTMP Publish Stop, reported as info code 6.
	 * @param ID ID for RTMP Info callback function.
	 */
	public static void onStop(int ID) {
		RecordManager.getInstance().rtmpInfo(6);
	}
}
