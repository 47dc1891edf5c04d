/*
 * Gives the device model from the platform's Build.MODEL through one shared instance created at
 * class load.
 */
package com.linecorp.games.marketing.ad.sdk.internal.utils;

import android.os.Build;

public class DeviceUtil {

    private static final DeviceUtil INSTANCE = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }
}
