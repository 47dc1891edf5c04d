/*
 * Parses one ad-unit description from a JSON string into final fields. The other four keys are
 * read with optString, so when absent they read as empty strings, never null. Malformed JSON, or a
 * missing required key, makes the constructor throw JSONException, and no object is created.
 */
package com.linecorp.games.marketing.ad.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's description of the ad unit that fills an inventory:
 * {"inventoryId", "providerType", "unitType", "unitId", "mediationGroup", "accessToken"}.
 * The provider type and unit id are required.
 */
public class AdUnitMeta {
    private final String inventoryId;
    private final String providerType;
    private final String unitType;
    private final String unitId;
    private final String mediationGroup;
    private final String accessToken;

    public AdUnitMeta(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        inventoryId = object.optString("inventoryId");
        // getString makes a missing providerType throw here, before unitId is even read.
        providerType = object.getString("providerType");
        unitType = object.optString("unitType");
        unitId = object.getString("unitId");
        mediationGroup = object.optString("mediationGroup");
        accessToken = object.optString("accessToken");
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getMediationGroup() {
        return mediationGroup;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
