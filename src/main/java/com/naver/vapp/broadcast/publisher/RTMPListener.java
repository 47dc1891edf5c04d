/*
 * Every event arrives through a static method and is posted onto the main thread through one
 * shared Handler. There it goes to the single registered RTMPEventListener, if one is set. The int
 * id is dropped before the listener sees the event. The one exception is onStop, which also passes
 * the id to the native Destroy after notifying the listener.
 */
package com.naver.vapp.broadcast.publisher;

import android.os.Handler;
import android.os.Looper;

public class RTMPListener {
    private static String TAG = "RTMPListener";

    public static final int RTMP_ERROR_FAILED_CONNECT = 0;
    public static final int RTMP_ERROR_FAILED_SEND_PACKET = 1;
    public static final int RTMP_ERROR_DISCONNECTED = 2;

    public static final int RTMP_INFO_CONNECTING = 0;
    public static final int RTMP_INFO_CONNECTED = 1;
    public static final int RTMP_INFO_RECONNECTING = 2;
    public static final int RTMP_INFO_BUFFER_DURATION = 3;


    public interface RTMPEventListener {
        public void onStart();
        public void onStop();
        public void onError(int errorcode);
        public void onInfo(int infocode, int value);
    }
    public static native void Destroy(final int id);

    /**
     * There is a single static slot, so registering a listener replaces the earlier one, and null
     * silences all events. The slot is read when the posted runnable runs, not when the event is
     * posted.
     */
    private static RTMPEventListener mListener = null;
    /**
     * The Handler is built at class initialisation on the main Looper, so callbacks run on the
     * main thread whatever thread calls in.
     */
    private static Handler gMainThreadHandler = new Handler(Looper.getMainLooper());

    public static void registerListener(RTMPEventListener listener) {
        mListener = listener;
    }
    public static void onInfo(final int id, final int info, final int param) {
        gMainThreadHandler.post(new Runnable() { @Override public void run() {
            if (mListener != null) {
                mListener.onInfo(info, param);
            }
        }});
    }

    public static void onError(final int id, final int error) {
        gMainThreadHandler.post(new Runnable() { @Override public void run() {
            if (mListener != null) {
                mListener.onError(error);
            }
        }});
    }
    public static void onStart(final int id) {
        gMainThreadHandler.post(new Runnable() { @Override  public void run() {
            if (mListener != null) {
                mListener.onStart();
            }
        }});
    }
    public static void onStop(final int id) {
        gMainThreadHandler.post(new Runnable() { @Override public void run() {
            if (mListener != null) {
                mListener.onStop();
            }
            // Destroy runs after onStop, and it runs even when no listener is registered.
            Destroy(id);
        }});
    }
}
