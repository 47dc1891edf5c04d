package com.linecorp.trackingservice.android;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;

/**
 * The app's phase, which event requests name outside release.
 */
class TrackingServiceConfig {
	static boolean isNotReleasePhase() {
		return AppConfig.getPhase() != Phase.RELEASE;
	}

	static String getPhaseString() {
		return AppConfig.getPhase().name();
	}
}
