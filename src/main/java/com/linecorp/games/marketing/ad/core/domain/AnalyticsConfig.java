package com.linecorp.games.marketing.ad.core.domain;

import org.json.JSONObject;

/**
 * The analytics server's settings for this app, as its config reply gives them.
 */
public class AnalyticsConfig {
    private final JSONObject config;

    public AnalyticsConfig(JSONObject config) {
        this.config = config;
    }
}
