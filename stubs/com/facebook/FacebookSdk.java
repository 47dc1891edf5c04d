// Stand-in for the Facebook SDK's FacebookSdk: remembers that it was initialised.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile boolean sInitialized = false;

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
