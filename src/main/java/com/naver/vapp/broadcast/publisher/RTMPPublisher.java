/*
 * These are the Java bindings for a native RTMP publisher: RTMPOptions, the packet-type and
 * timeout constants, and the native start, write, stop and bandwidth calls. RTMPOptions carries
 * the video, audio, retry and timeout settings that Start receives together with the URL,
 * credentials, SPS and PPS.
 */
package com.naver.vapp.broadcast.publisher;

import java.nio.ByteBuffer;

public class RTMPPublisher {
    public static class RTMPOptions {
        public int v_width;
        public int v_height;
        public int v_bitrate;
        public int v_framerate;
        public int v_keyFrameInterval;
        public int a_channels;
        public int a_sampleSize;
        public int a_sampleRate;
        /**
         * The retry fields default to 60 * 1000 = 60000 ms and 3 * 1000 = 3000 ms, the same as
         * RETRY_TIMEOUT_MS and RETRY_INTERVAL_MS. Both socket timeouts default to 5 seconds.
         */
        public int p_retryTimeoutMS = 60 * 1000;
        public int p_retryIntervalMS = 3 * 1000;
        public int p_sendTimeoutSec = DEFAULT_SEND_TIMEOUT_SEC;
        public int p_recvTimeoutSec = DEFAULT_RECV_TIMEOUT_SEC;
    }

    static {
        // A failed load is only printed, so the class still loads, and each native call then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("RTMPPublisher");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("JNI Can't load libRTMPPublisher.so");
        }
    }

    public static final int RETRY_TIMEOUT_MS = 60 * 1000;
    public static final int RETRY_INTERVAL_MS = 3 * 1000;
    public static final int DEFAULT_RECV_TIMEOUT_SEC = 5;
    public static final int DEFAULT_SEND_TIMEOUT_SEC = 5;

    /**
     * These are the values for WriteData's type argument; 8 and 9 are the RTMP message type ids
     * for audio and video.
     */
    public static final int PKT_TYPE_AUDIO = 8;
    public static final int PKT_TYPE_VIDEO = 9;

    public native void Start(RTMPOptions opts, String url, String id, String password, byte[] sps, byte[] pps);
    public native void Stop();
    public native void WriteData(int type, ByteBuffer inExtra, int buffersize, long duration, boolean isKeyFrame);
    public native int  getEstimatedBandwidthKbps();
}
