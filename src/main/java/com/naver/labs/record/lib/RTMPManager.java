/*
 * Singleton front for a native RTMP library. initialize loads the library, and Start, WriteData,
 * Stop and Destroy then call into it.
 */
package com.naver.labs.record.lib;

import java.nio.ByteBuffer;

public class RTMPManager {
	public static final synchronized RTMPManager getInstance() {
		return instance;
	}
	
	private static RTMPManager instance = new RTMPManager();
	
	public static void initialize() {
		try {
			System.loadLibrary("RTMPCore");
		} catch(UnsatisfiedLinkError e) {
			System.out.println("JNI Can't load libRTMPCore.so");
		}
	}
	
	public native void Start(RTMPParam param, String strURL, String strStream, String strID, byte[]header0, byte[]header1);

	public native void Stop();
	
	public native void Destroy(int ID);
	
	public native void WriteData(int ID, ByteBuffer buffer, int size, long timestamp, boolean bVideo);
	
}
