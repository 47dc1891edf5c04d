package com.navercorp.nelo2.android.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String defaultIsNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
