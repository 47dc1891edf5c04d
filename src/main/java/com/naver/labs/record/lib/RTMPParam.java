/*
 * Plain holder of video, audio and connection settings for RTMPManager.Start. The video rate
 * fields default to 0, and audio defaults to 44100 Hz, mono, 16-bit.
 */
package com.naver.labs.record.lib;

public class RTMPParam {
    public int v_width = 1280;
    public int v_height = 720;
    public int v_framerate = 0;
    public int v_bitrate = 0;
    public int v_keyFrameInterval = 0;
    
    public int a_sampleRate = 44100;		// 44100
    public int a_channels = 1;				// 1
    public int a_sampleSize = 16;			// 16
    
    public int p_retryTimeoutMS = 5000;		// 5 sec
    public int p_retryIntervalMS = 1000;	// 1 sec
    
    public int p_sendTimeoutSec = 10;
    public int p_recvTimeoutSec = 10;
}
