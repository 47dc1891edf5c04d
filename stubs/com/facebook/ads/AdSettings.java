// Stand-in for Facebook Audience Network's AdSettings: the test mode and test devices.
package com.facebook.ads;

public class AdSettings {
    private static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    /** No test devices are ever registered here, so there is nothing to clear. */
    public static void clearTestDevices() {
    }
}
