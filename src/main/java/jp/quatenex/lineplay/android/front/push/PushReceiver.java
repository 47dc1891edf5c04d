/*
 * Receiver that turns the two PushController broadcasts into overridable hooks. A push message
 * parcel goes to onReceivePush and a device token to onDeviceRegistered. onReceive is final, so
 * subclasses change behaviour only through the hooks, which do nothing unless overridden.
 */
package jp.quatenex.lineplay.android.front.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import jp.quatenex.lineplay.android.front.push.data.PushData;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		CustomLog.d("PushLog", "PushReceiver onReceive:"+action);
		
		// Any other action is ignored.
		if (action.equals(PushController.INTENT_ACTION_PUSH_RECEIVE)) {
			// A missing extra arrives as null and is passed on unchanged.
			final PushData message = intent.getParcelableExtra(PushController.INTENT_PARAM_PUSH_DATA);
			onReceivePush(message);
		} else if (action.equals(PushController.INTENT_ACTION_DEVICE_REGISTERED)) {
			final String pushToken = intent.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN);
			onDeviceRegistered(pushToken);
		}
	}
	
	/** オーバーライドされなかった場合は何もしない */
	public void onReceivePush(PushData message) {
	}
	
	/** オーバーライドされなかった場合は何もしない */
	public void onDeviceRegistered(String pushToken) {
	}
}
