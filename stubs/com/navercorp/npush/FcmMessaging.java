// Stand-in for the NPush FCM library's FcmMessaging: registration hands the app's FCM service a locally made token, kept per install.
package com.navercorp.npush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class FcmMessaging {
    private static final String TAG = "FcmMessaging";
    private static final String PREFERENCES = "npush_fcm";
    private static final String KEY_TOKEN = "token";

    public static void register(Context context, String senderId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        deliver(context, new Intent(FcmBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", token));
    }

    public static void unregister(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        preferences.edit().remove(KEY_TOKEN).commit();
        deliver(context, new Intent(FcmBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", token));
    }

    /** Starts the app's service that declares the action, as the library's own receiver would. */
    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            Log.w(TAG, "No service declares " + intent.getAction());
            return;
        }
        intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        context.startService(intent);
    }
}
