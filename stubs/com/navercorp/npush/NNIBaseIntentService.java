// Stand-in for the NPush NNI library's NNIBaseIntentService: turns registration and message intents into the app's callbacks.
package com.navercorp.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class NNIBaseIntentService extends IntentService {
    /** Registration result: extra "registration_id", or "unregistered" (the old token), or "error". */
    public static final String ACTION_REGISTRATION = "com.navercorp.npush.nni.REGISTRATION";
    /** A message: its JSON text in extra "message". */
    public static final String ACTION_RECEIVE = "com.navercorp.npush.nni.RECEIVE";

    protected NNIBaseIntentService() {
        super("NNIBaseIntentService");
    }

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onError(Context context, String errorMessage);

    public abstract void onUnregistered(Context context, String oldDeviceToken);

    public abstract void onMessage(Context context, Intent intent, String message);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onError(this, intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(this, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(this, intent.getStringExtra("registration_id"));
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent, intent.getStringExtra("message"));
        }
    }
}
