package com.linecorp.games.marketing.ad.core.domain;

import org.json.JSONObject;

/**
 * One item the server granted for a reward, as the reward reply lists it.
 */
public class AcquiredItem {
    private final JSONObject item;

    private AcquiredItem(JSONObject item) {
        this.item = item;
    }

    public static AcquiredItem convert(JSONObject item) {
        return new AcquiredItem(item);
    }
}
