/*
 * On every broadcast it receives, checks whether a network is available and calls exactly one of
 * the observer's two methods.
 */
package com.linecorp.trackingservice.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.linecorp.trackingservice.android.util.DeviceUtils;

/**
 * Tells the observer whether a network is up each time connectivity changes.
 */
class ConnectivityReceiver extends BroadcastReceiver {

	interface ConnectionObserver {
		void onConnect();

		void onDisconnect();
	}

	private final ConnectionObserver observer;

	ConnectivityReceiver(ConnectionObserver observer) {
		this.observer = observer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the current network state rather than the intent. A repeated broadcast with no
		// change therefore calls the same method again.
		if (DeviceUtils.isNetworkAvailable(context)) {
			observer.onConnect();
		} else {
			observer.onDisconnect();
		}
	}
}
