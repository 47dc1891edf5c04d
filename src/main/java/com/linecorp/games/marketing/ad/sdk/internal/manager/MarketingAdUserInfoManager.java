/*
 * Holds one process-wide set of app and user values in a single instance reached through
 * sharedInstance. Callers set each value and read it back later, possibly from other threads. Each
 * field is volatile, so a write on one thread is seen by reads on another. No method sets or reads
 * several fields together, so each value stands alone. Only setAppId checks its input.
 */
package com.linecorp.games.marketing.ad.sdk.internal.manager;

import com.linecorp.games.marketing.ad.core.exception.InvalidParameterException;

/**
 * The app and user values that every request to the ad server carries.
 */
public class MarketingAdUserInfoManager {

    /**
     * Created eagerly when the class loads, so sharedInstance never returns null.
     */
    private static final MarketingAdUserInfoManager INSTANCE = new MarketingAdUserInfoManager();

    /**
     * Every value stays null until its setter runs.
     */
    private volatile String appId;
    private volatile String phase;
    private volatile String language;
    private volatile String country;
    private volatile String appVersion;
    private volatile String adid;
    private volatile String userKey;

    public static MarketingAdUserInfoManager sharedInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app id names the app in every server path, so it must not be empty.
     */
    public void setAppId(String appId) throws InvalidParameterException {
        // A null or "" id throws InvalidParameterException and leaves any earlier stored id in
        // place.
        if (appId == null || appId.isEmpty()) {
            throw new InvalidParameterException("appId is empty");
        }
        this.appId = appId;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
