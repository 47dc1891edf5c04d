/*
 * Adapts the NPushBaseIntentService callbacks for message, error, registration and unregistration
 * into four abstract hooks that subclasses implement. Each callback wraps its work in a Runnable
 * and hands it to SingleQueueWorkThread under the shared id RECEIVE_THREAD_ID, so the hooks run
 * from that work queue rather than directly inside the callback. Registration results also update
 * NNIPushPreferences: a token is saved only when the subclass accepts it, and it is cleared on
 * every unregistration.
 */
package jp.quatenex.lineplay.android.front.push.core;

import android.content.Context;
import android.content.Intent;

import com.nhn.npush.NPushBaseIntentService;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import jp.quatenex.lineplay.android.common.util.SingleQueueWorkThread;

public abstract class AbstractNNIPushReceiver extends NPushBaseIntentService {

	/**
	 * Queue key shared by all four callbacks, so their work is added under the same
	 * SingleQueueWorkThread id.
	 */
	private static final String RECEIVE_THREAD_ID = "push_receive_thread";

	@Override
	protected void onMessage(final Context context, final Intent intent, String data, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			
			@Override
			public void run() {
				// The text passed on comes from the intent's "message" extra, and getStringExtra
				// gives null when that extra is absent.
				String msgStr = intent.getStringExtra("message");
				CustomLog.d("PushLog", "AbstractNNIPushReceiver onMessage:" + msgStr);
				onNNIReceivePush(context, intent, msgStr);
			}
		});
	}

	@Override
	protected void onError(final Context context, final String errMessage, final int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			
			@Override
			public void run() {
				onNNIRegistrationError(context, errMessage);
			}
		});
	}

	@Override
	protected void onRegistered(final Context context, final String registrationID, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			
			@Override
			public void run() {
				CustomLog.d("PushLog", "AbstractNNIPushReceiver onRegistered");
				// The registration ID is stored as the device token only when the subclass returns
				// true; returning false leaves the stored token unchanged.
				if (onNNIRegistratered(context, registrationID)) {
					NNIPushPreferences.setDeviceToken(context, registrationID);
				}
			}
		});
	}

	@Override
	protected void onUnregistered(final Context context, final String registrationID, int pushType) {
		SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
			
			@Override
			public void run() {
				CustomLog.d("PushLog", "AbstractNNIPushReceiver onUnregistered");
				onNNIUnRegistratered(context, registrationID);
				// Cleared after the hook runs, whatever it did, so NNIPushManager.hasNNIRegistered
				// reports false from then on.
				NNIPushPreferences.setDeviceToken(context, null);
			}
		});
	}

	public abstract void onNNIReceivePush(Context context, Intent intent, String messageStr);

	public abstract boolean onNNIRegistratered(Context context, String registrationID);

	public abstract void onNNIUnRegistratered(Context context, String registrationID);

	public abstract void onNNIRegistrationError(Context context, String errMessage);
	
	/**
	 * Holds a context and intent until run, then drops both references. run is final, so
	 * subclasses implement run(Context, Intent) instead, and a second run would pass nulls. As a
	 * non-static inner class it needs an enclosing receiver instance.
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
			mContext = null;
			mIntent = null;
		}
		
		public abstract void run(Context context, Intent intent);
	}
}
