// Stand-in for the Facebook SDK's AccessToken: a locally made sign-in token, the current one kept here.
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrentAccessToken = null;

    private final String mToken;
    private final String mUserId;
    private final Date mExpires;
    private final Set<String> mPermissions;

    public AccessToken(String token, String userId, Date expires, Set<String> permissions) {
        mToken = token;
        mUserId = userId;
        mExpires = expires;
        mPermissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /**
     * Only held in a static field here; the Facebook SDK also caches the token and tells its
     * trackers.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Date getExpires() {
        return mExpires;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
