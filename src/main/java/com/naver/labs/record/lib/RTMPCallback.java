package com.naver.labs.record.lib;

/**
 * Callback function interface for RTMP broadcasting.
 */
public interface RTMPCallback {

	/**
	 * Error occurred while publishing RTMP.
	 * @param nError ErrorCode reported by the RTMP library
	 */
	public void onRTMPError(int nError);

	/**
	 * state of RTMP lib.
	 * @param nInfo information value reported by the RTMP library
	 */
	public void onRTMPInfo(int nInfo);
}
