package com.linecorp.games.marketing.ad.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the server wants an ad drawn: {"x", "y", "width", "height"} in pixels.
 */
public class AdRect {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public AdRect(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        x = object.getInt("x");
        y = object.getInt("y");
        width = object.getInt("width");
        height = object.getInt("height");
    }
}
