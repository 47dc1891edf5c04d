/*
 * Reads the device's advertising id through AdvertisingIdClient and turns any failure into neutral
 * values. An exception while fetching becomes a null Info, which getASIdentifier reports as an
 * empty string and getASIdentifierEnabled reports as false.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.linecorp.common.android.growthy.util.Log;

/**
 * The device's advertising id and whether the user lets it be used. Blocks: call off the main
 * thread.
 */
class AdvertisingIdHelper {
	private static final String TAG = AdvertisingIdHelper.class.getSimpleName();

	private static AdvertisingIdClient.Info getInfo(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			Log.d(TAG, "advertising id unavailable: " + e);
			return null;
		}
	}

	static String getASIdentifier(Context context) {
		AdvertisingIdClient.Info info = getInfo(context);
		// A null Info and a null id both give "", so callers never get null from here.
		return info == null || info.getId() == null ? "" : info.getId();
	}

	static boolean getASIdentifierEnabled(Context context) {
		AdvertisingIdClient.Info info = getInfo(context);
		return info != null && !info.isLimitAdTrackingEnabled();
	}
}
