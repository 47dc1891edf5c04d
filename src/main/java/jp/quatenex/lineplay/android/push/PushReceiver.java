/*
 * Base broadcast receiver that sends PushController's two actions to hook methods, which do
 * nothing in this class. A push broadcast passes its PushData extra to onReceivePush, and a
 * registration broadcast passes its token to onDeviceRegistered. Any other action is ignored.
 */
package jp.quatenex.lineplay.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.lineplay.android.common.util.CustomLog;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
	    CustomLog.d("PushLog", "PushReceiver onReceive:"+action);
        if (action.equals(PushController.INTENT_ACTION_PUSH_RECEIVE)) {
            // Null if the broadcast carried no PushData under PushController's key.
            PushData data = (PushData)intent.getParcelableExtra(PushController.INTENT_PARAM_PUSH_DATA);
            onReceivePush(data);
        } else if (action.equals(PushController.INTENT_ACTION_DEVICE_REGISTERED)) {
            String token = intent.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN);
            onDeviceRegistered(token);
        }
    }
    
    /**
     * Hook for subclasses; PushController's broadcasts reach it through
     * INTENT_ACTION_PUSH_RECEIVE.
     */
    public void onReceivePush(final PushData data) {
    }
    
    /**
     * Hook for subclasses; it receives the token that broadcastRegisteredEvent sent.
     */
    public void onDeviceRegistered(final String token) {
    }
}
