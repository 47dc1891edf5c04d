// Stand-in for the Adjust SDK's Adjust: events and the push token are logged (tag "Adjust") instead of sent.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";
    private static boolean sEnabled = true;

    public static void trackEvent(AdjustEvent event) {
        if (!sEnabled) {
            Log.d(TAG, "disabled, event not tracked: " + event.eventToken);
            return;
        }
        Log.d(TAG, "trackEvent " + event.eventToken + " revenue=" + event.revenue + " " + event.currency
                + " params=" + event.callbackParameters);
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
        Log.d(TAG, "setEnabled " + enabled);
    }

    /** The user asked to be forgotten: nothing more is tracked. */
    public static void gdprForgetMe(Context context) {
        sEnabled = false;
        Log.d(TAG, "gdprForgetMe");
    }

    public static void setPushToken(String token, Context context) {
        Log.d(TAG, "setPushToken " + token);
    }
}
