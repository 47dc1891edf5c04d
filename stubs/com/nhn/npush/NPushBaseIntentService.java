// Stand-in for the NPush library's NPushBaseIntentService: turns registration and message intents into the app's callbacks.
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class NPushBaseIntentService extends IntentService {
    /** Registration result: extra "registration_id", or "unregistered" (the old token), or "error"; "push_type" with each. */
    public static final String ACTION_REGISTRATION = "com.nhn.npush.REGISTRATION";
    /** A message: its text in extra "message", "push_type" beside it. */
    public static final String ACTION_RECEIVE = "com.nhn.npush.RECEIVE";

    protected NPushBaseIntentService() {
        super("NPushBaseIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent, String payload, int pushType);

    protected abstract void onError(Context context, String errorMessage, int pushType);

    protected abstract void onRegistered(Context context, String registrationId, int pushType);

    protected abstract void onUnregistered(Context context, String registrationId, int pushType);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int pushType = intent.getIntExtra("push_type", 0);
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onError(this, intent.getStringExtra("error"), pushType);
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(this, intent.getStringExtra("unregistered"), pushType);
            } else {
                onRegistered(this, intent.getStringExtra("registration_id"), pushType);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent, intent.getStringExtra("message"), pushType);
        }
    }
}
