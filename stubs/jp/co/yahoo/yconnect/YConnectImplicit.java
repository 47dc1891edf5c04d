// Stand-in for Yahoo! JAPAN's YConnect SDK (implicit flow): builds the authorization URL and reads the token from the redirect.
package jp.co.yahoo.yconnect;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import jp.quatenex.android.commons.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class YConnectImplicit {
    private static final String AUTHORIZATION_ENDPOINT = "https://auth.login.yahoo.co.jp/yconnect/v2/authorization";
    private static YConnectImplicit sInstance = null;

    private String mClientId, mRedirectUri, mState, mDisplay, mNonce, mMaxAge;
    private String[] mPrompt, mScope;
    private String mAccessToken, mIdToken;
    private long mAccessTokenExpiration;
    private JSONObject mIdTokenObject;

    public static synchronized YConnectImplicit getInstance() {
        if (sInstance == null) {
            sInstance = new YConnectImplicit();
        }
        return sInstance;
    }

    /** expiresIn is the token lifetime the app asks for; the provider decides the one it gives. */
    public void init(String clientId, String redirectUri, String state, String display, String[] prompt,
            String[] scope, String nonce, String maxAge, String expiresIn) {
        mClientId = clientId;
        mRedirectUri = redirectUri;
        mState = state;
        mDisplay = display;
        mPrompt = prompt;
        mScope = scope;
        mNonce = nonce;
        mMaxAge = maxAge;
    }

    public Uri generateAuthorizationUri() {
        Uri.Builder builder = Uri.parse(AppConfig.serverUrl(AUTHORIZATION_ENDPOINT)).buildUpon()
                .appendQueryParameter("response_type", "token id_token")
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("redirect_uri", mRedirectUri)
                .appendQueryParameter("state", mState)
                .appendQueryParameter("display", mDisplay)
                .appendQueryParameter("scope", TextUtils.join(" ", mScope))
                .appendQueryParameter("nonce", mNonce)
                .appendQueryParameter("max_age", mMaxAge);
        String prompt = TextUtils.join(" ", mPrompt).trim();
        if (prompt.length() > 0) {
            builder.appendQueryParameter("prompt", prompt);
        }
        return builder.build();
    }

    /**
     * Reads the redirect's fragment (or query): an error, a missing token or another state than the
     * one given throws.
     */
    public void parseAuthorizationResponse(Uri response, String redirectUri, String state) throws Exception {
        String parameters = response.getEncodedFragment();
        if (parameters == null) {
            parameters = response.getEncodedQuery();
        }
        Uri values = Uri.parse("?" + (parameters == null ? "" : parameters));
        if (values.getQueryParameter("error") != null) {
            throw new Exception("Authorization error: " + values.getQueryParameter("error"));
        }
        if (!TextUtils.equals(state, values.getQueryParameter("state"))) {
            throw new Exception("State does not match");
        }
        String accessToken = values.getQueryParameter("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            throw new Exception("No access token");
        }
        String expiresIn = values.getQueryParameter("expires_in");
        mAccessToken = accessToken;
        mAccessTokenExpiration = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn);
        mIdToken = values.getQueryParameter("id_token");
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getAccessTokenExpiration() {
        return mAccessTokenExpiration;
    }

    public String getIdToken() {
        return mIdToken;
    }

    /**
     * Checks the ID token's claims (audience, nonce, expiry, issue time within maxAge seconds); its
     * signature is not checked.
     */
    public void verifyIdToken(String idToken, String clientId, String nonce, String accessToken, String maxAge)
            throws Exception {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            throw new Exception("Malformed ID token");
        }
        JSONObject claims = new JSONObject(new String(
                Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
        Object audience = claims.opt("aud");
        boolean audienceMatches = clientId.equals(audience);
        if (audience instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) audience).length(); i++) {
                audienceMatches |= clientId.equals(((JSONArray) audience).optString(i));
            }
        }
        if (!audienceMatches) {
            throw new Exception("ID token is for another client");
        }
        if (!TextUtils.equals(nonce, claims.optString("nonce", null))) {
            throw new Exception("Nonce does not match");
        }
        long now = System.currentTimeMillis() / 1000;
        if (claims.optLong("exp") < now) {
            throw new Exception("ID token expired");
        }
        if (now - claims.optLong("iat") > Long.parseLong(maxAge)) {
            throw new Exception("ID token too old");
        }
        mIdTokenObject = claims;
    }

    public JSONObject getIdTokenObject() {
        return mIdTokenObject;
    }
}
