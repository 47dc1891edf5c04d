/*
 * Tracks whether any activity of the app is visible by counting activities that have started but
 * not yet stopped, and tells TrackingService only when that count leaves or returns to zero. The
 * other lifecycle callbacks only log.
 */
package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.linecorp.trackingservice.android.TrackingService;

import jp.quatenex.lineplay.android.common.util.CustomLog;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
	public final static String TAG = ForegroundMonitor.class.getSimpleName();

	/**
	 * Count of activities between onActivityStarted and onActivityStopped. Android starts the next
	 * activity before stopping the previous one, so moving between screens keeps it at 1 or more
	 * and sends no pause/resume pair.
	 */
	private int refs;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		CustomLog.d(TAG, "onActivityCreated()");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		CustomLog.d(TAG, "onActivityDestroyed()");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		CustomLog.d(TAG, "onActivityPaused()");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		CustomLog.d(TAG, "onActivityResumed()");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		CustomLog.d(TAG, "onActivitySaveInstanceState()");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The logged value is the count before this start is added.
		CustomLog.d(TAG, "onActivityStarted(),ref:" + refs);
		// Pre-increment, so only the step from 0 to 1 resumes: a second activity taking the count
		// from 1 to 2 sends nothing.
		if (++refs == 1) {
			TrackingService.onAppResume();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		CustomLog.d(TAG, "onActivityStopped(),ref:" + refs);
		// Only the step from 1 to 0 pauses: A and B started (2), A stopped (1), B stopped (0)
		// sends onAppPause once.
		if (--refs == 0) {
			TrackingService.onAppPause();
		}
	}
}
