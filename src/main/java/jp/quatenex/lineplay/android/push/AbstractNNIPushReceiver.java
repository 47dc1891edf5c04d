/*
 * Adapts the NPushBaseIntentService callbacks by posting each one, as a Runnable, to
 * SingleQueueWorkThread under one shared id, so the subclass hooks run on that worker rather than
 * in the caller. It also owns token persistence: a registration is saved to NNIPushPreferences
 * only when the subclass accepts it, and an unregistration always clears it.
 */
package jp.quatenex.lineplay.android.push;

import android.content.Context;
import android.content.Intent;

import com.nhn.npush.NPushBaseIntentService;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.SingleQueueWorkThread;

public abstract class AbstractNNIPushReceiver extends NPushBaseIntentService {
	/**
	 * Every callback queues to this same id, so registration, error, unregister and message
	 * handling all share one work thread.
	 */
	private static final String RECEIVE_THREAD_ID = "push_receive_thread";

	@Override
	protected void onMessage(final Context context, final Intent intent, String payload, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {

			@Override
			public void run() {
				// The payload parameter is ignored; the text comes from the message extra, which
				// is null if the intent lacks it.
				final String msgStr = intent.getStringExtra("message");
				CustomLog.d("PushLog", "AbstractNNIPushReceiver onMessage:" + msgStr);
				onNNIReceivePush(context, intent, msgStr);
			}
		});
	}

	@Override
	protected void onError(final Context context, final String errorMessage, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			@Override
			public void run() {
				onNNIRegistrationError(context, errorMessage);
			}
		});
	}

	@Override
	protected void onRegistered(final Context context, final String registrationId, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			@Override
			public void run() {
				CustomLog.d("PushLog", "AbstractNNIPushReceiver onRegistered");
				if (onNNIRegistratered(context, registrationId)) {
					// Saved only when the subclass returns true, so a failed hand-off leaves the
					// previously stored token untouched.
					NNIPushPreferences.setDeviceToken(context, registrationId);
				}
			}
		});
	}

	@Override
	protected void onUnregistered(final Context context, final String registrationId, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			@Override
			public void run() {
				CustomLog.d("PushLog", "AbstractNNIPushReceiver onUnregistered");
				onNNIUnRegistratered(context, registrationId);
				// Cleared after the subclass hook runs, whatever that hook did.
				NNIPushPreferences.setDeviceToken(context, null);
			}
		});
	}

	// New registrationId.
	public abstract boolean onNNIRegistratered(Context context, String registrationId);

	public abstract void onNNIRegistrationError(Context context, String errorMessage);

	public abstract void onNNIUnRegistratered(Context context, String oldDeviceToken);

	public abstract void onNNIReceivePush(Context context, Intent intent, String message);

	/**
	 * Runs run(context, intent) with the captured values once and then drops both references, so a
	 * finished runnable no longer holds the Context or Intent; a second run would pass nulls.
	 */
	public abstract class EventReceiveRunnable implements Runnable {
		private Context mContext;
		private Intent mIntent;

		public EventReceiveRunnable(Context context, Intent intent) {
			mContext = context;
			mIntent = intent;
		}
		@Override
		public final void run() {
			run(mContext, mIntent);
			// Skipped if the delegate throws, in which case the references stay held.
			mContext = null;
			mIntent = null;
		}

		public abstract void run(Context context, Intent intent);
	}
}
