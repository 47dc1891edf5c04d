package com.linecorp.games.marketing.ad.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How a shown ad ended for the user, from the close reply {"didShow", "abort", "errorCode"}; the
 * SDK sets its own view of the show on top.
 */
public class AdUserStatus {
    private boolean didShow;
    private boolean abort;
    private int errorCode;

    public AdUserStatus() {
    }

    public AdUserStatus(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        didShow = object.optBoolean("didShow");
        abort = object.optBoolean("abort");
        errorCode = object.optInt("errorCode");
    }

    public void setDidShow(boolean didShow) {
        this.didShow = didShow;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
