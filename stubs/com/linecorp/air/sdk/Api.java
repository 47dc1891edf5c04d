// Stand-in for the AIR anti-cheat SDK's Api: every call succeeds (0) and no check ever reports through the callback.
package com.linecorp.air.sdk;

public class Api {
    public interface OnAirCallbackListener {
        void onAirCallback(AirCallbackType type, int value, String message);
    }

    public enum AirCallbackType {
        DETECTED,
        ERROR
    }

    public static int AirSetCallback(OnAirCallbackListener listener) {
        return 0;
    }

    public static int AirSetUserId(String userId) {
        return 0;
    }

    public static int AirForeground() {
        return 0;
    }

    public static int AirBackground() {
        return 0;
    }

    public static int AirActive() {
        return 0;
    }

    public static int AirInactive() {
        return 0;
    }
}
