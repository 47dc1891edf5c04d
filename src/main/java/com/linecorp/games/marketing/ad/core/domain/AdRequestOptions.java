/*
 * Parses the server's init reply into provider class names, a test-device flag, an advertising id
 * and per-provider server configs. Missing sections leave the defaults in place instead of
 * throwing. The client configs start as an empty object and change only through
 * setProviderClientConfigs.
 */
package com.linecorp.games.marketing.ad.core.domain;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's options for this app, from the init reply:
 * {"providers":{"PROVIDER_X":"class name",...}, "testDevice":false, "advertisingId":"...",
 * "providerServerConfigs":{"PROVIDER_X":{...}}}. The client configs are the app's own, set by the
 * SDK.
 */
public class AdRequestOptions {
    /**
     * A LinkedHashMap keeps providers in the order that keys() returned them, and getProviders
     * iterates in that same order.
     */
    private final Map<String, String> providers = new LinkedHashMap<>();
    private boolean testDevice;
    private String advertisingId;
    private JSONObject providerServerConfigs = new JSONObject();
    private JSONObject providerClientConfigs = new JSONObject();

    public AdRequestOptions() {
    }

    public AdRequestOptions(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject providerClasses = object.optJSONObject("providers");
        if (providerClasses != null) {
            for (Iterator<String> keys = providerClasses.keys(); keys.hasNext(); ) {
                String type = keys.next();
                providers.put(type, providerClasses.getString(type));
            }
        }
        testDevice = object.optBoolean("testDevice", false);
        // The null fallback makes getAdvertisingId return null when the reply has no advertisingId
        // key.
        advertisingId = object.optString("advertisingId", null);
        JSONObject serverConfigs = object.optJSONObject("providerServerConfigs");
        if (serverConfigs != null) {
            // An absent or non-object value keeps the empty object from the field, so
            // getProviderServerConfigs does not return null.
            providerServerConfigs = serverConfigs;
        }
    }

    /**
     * Provider type to the class name of its provider.
     */
    public Map<String, String> getProviders() {
        // A read-only view of the live map, not a copy.
        return Collections.unmodifiableMap(providers);
    }

    public boolean isTestDevice() {
        return testDevice;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public JSONObject getProviderServerConfigs() {
        return providerServerConfigs;
    }

    public JSONObject getProviderClientConfigs() {
        return providerClientConfigs;
    }

    /**
     * No check is made, so after setProviderClientConfigs(null) the getter returns null.
     */
    public void setProviderClientConfigs(JSONObject providerClientConfigs) {
        this.providerClientConfigs = providerClientConfigs;
    }
}
