package com.naver.labs.record.lib;

/* RTMP option */
public class NLGRecordingInfo$NLGRTMPInfo {
	/**
	 * Defaults: keep retrying for up to 5000 ms, one attempt every 500 ms. RTMPParam has its own
	 * default interval of 1000 ms.
	 */
	int retryTimeoutMS = 5000;
	int retryIntervalMS = 500;
	
	/**
	 * Credentials stay null unless the four-argument setRTMPPublish is used.
	 */
	String rtmpPasswd = null;
	String rtmpId = null;
	String streamName = null;
	String rtmpUri = null;
	
	boolean rtmpRequest = false;

	public NLGRecordingInfo$NLGRTMPInfo(NLGRecordingInfo info) {
	}

	public String getRTMPId() {
		return rtmpId;
	}

	public String getRTMPPasswd() {
		return rtmpPasswd;
	}

	public String getRTMPUri() {
		return rtmpUri;
	}

	public int getRetryIntervalMS() {
		return retryIntervalMS;
	}

	public int getRetryTimeourMS() {
		return retryTimeoutMS;
	}

	public String getStreamName() {
		return streamName;
	}

	public boolean isRTMPRequest() {
		return rtmpRequest;
	}

	/*
	 * @brief RTMP Publish Status.
	 * @param publishing option. true requests the rtmp publish, false cancels it.
	 */
	public void setRTMP( boolean isOn ) {
		// Only sets the request flag; publishing is not started here.
		rtmpRequest = isOn;
	}
	
	/*
	 * @brief RTMP Publish URL and StreamName setting
	 * @param rtmpUrl
	 * @param streamName
	 */
	public void setRTMPPublish( String url, String streamName ) {
		// Leaves rtmpId and rtmpPasswd unchanged, so credentials from an earlier call remain.
		this.rtmpUri = url;
		this.streamName = streamName;
	}
	
	/*
	 * @brief RTMP Publish URL, StreamName, ID and Password setting
	 * @param rtmpUrl
	 * @param streamName
	 * @param rtmp id. : ID for RTMP Access Control
	 * @param rtmp password. : Password for RTMP Access Control
	 */
	public void setRTMPPublish( String url, String streamName, String id, String passwd) {
		this.rtmpUri = url;
		this.streamName = streamName;
		this.rtmpId = id;
		this.rtmpPasswd = passwd;
	}
	
	/*
	 * @brief RTMP retry time setting
	 * @param timeout ms
	 * @param timeInterval ms
	 */
	public void setRTMPRetryTime( int retryTimeout, int retryInterval ) {
		this.retryTimeoutMS = retryTimeout;
		this.retryIntervalMS = retryInterval;
	}
}
