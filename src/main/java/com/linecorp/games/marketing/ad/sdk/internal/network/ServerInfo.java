/*
 * Resolves a server type and an environment name to an HTTPS base URL, and gives the fixed URL of
 * the log endpoint. The host tables are static maps filled by the private constructor, so they
 * exist only after getInstance has run once. Environment keys are matched exactly, as HashMap
 * keys.
 */
package com.linecorp.games.marketing.ad.sdk.internal.network;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ServerInfo {
    private static final String TAG = "LGMA_ServerInfo";

    private static final String HTTPS = "https://";
    private static final String NELO_HOST = "logs.example/_store";

    /**
     * Static, but assigned in the constructor, so the tables stay null until getInstance is first
     * called.
     */
    private static Map<String, String> AD_HOST;
    private static Map<String, String> ANALYTICS_HOST;

    private static ServerInfo instance;
    public enum SERVER_TYPE {
        AD,
        ANALYTICS,
    }

    private ServerInfo() {
        AD_HOST = new HashMap<>();
        AD_HOST.put("ALPHA", "ads-alpha.example");
        AD_HOST.put("STAGING", "ads-staging.example");
        AD_HOST.put("SANDBOX", "ads-sandbox.example");
        AD_HOST.put("RELEASE", "ads-release.example");

        ANALYTICS_HOST = new HashMap<>();
        ANALYTICS_HOST.put("ALPHA", "stats-alpha.example");
        ANALYTICS_HOST.put("STAGING", "stats-staging.example");
        ANALYTICS_HOST.put("SANDBOX", "stats-sandbox.example");
        ANALYTICS_HOST.put("RELEASE", "stats-release.example");
    }

    /**
     * Creates the single instance on the first call. Later calls return that same object.
     */
    public static ServerInfo getInstance() {
        if (instance == null) {
            instance = new ServerInfo();
        }

        return instance;
    }

    @NonNull
    public String getServerHost(@NonNull SERVER_TYPE type, @NonNull String env) {
        StringBuilder builder = new StringBuilder(HTTPS);

        switch (type) {
            case AD:
                builder.append(AD_HOST.get(env));
                break;
            case ANALYTICS:
                builder.append(ANALYTICS_HOST.get(env));
                break;
        }
        Log.d(TAG, "Server type: " + type + "\tgetServerHost: " + builder);

        return builder.toString();
    }

    /**
     * Uses the same HTTPS prefix as getServerHost, but with one host for every environment.
     */
    public String getNeloHost() {
        return new StringBuilder().append(HTTPS).append(NELO_HOST).toString();
    }

}
