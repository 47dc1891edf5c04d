package jp.quatenex.line.android.sdk;

/**
 * Settings of the LINE sign-in in this process: the address of the auth server that turns LINE's
 * answer into an access token.
 */
public final class LineSdkConfig {

    private static String authServerUrl;

    private LineSdkConfig() {
    }

    /** True once this process has its settings. */
    public static boolean isUpdatedConfig() {
        return authServerUrl != null;
    }

    public static String getAuthServerUrl() {
        return authServerUrl;
    }

    public static void setAuthServerUrl(String url) {
        authServerUrl = url;
    }
}
