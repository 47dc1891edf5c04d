/*
 * Shared string keys: query-parameter names and an auth-URL key for the Twitter OAuth flow, plus
 * preference keys for the stored OAuth token and secret, the disturb flag and its start and end
 * times, and first-permission and first-location flags.
 */
package jp.quatenex.lineplay.android;

public class Const {
    public static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    public static final String URL_TWITTER_AUTH = "auth_url";
    public static final String TWITTER_USER_NAME = "";


    public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";

    public static final String PREF_KEY_DISTURB = "disturb";
    public static final String PREF_KEY_DISTURB_START_TIME = "disturb_start";
    public static final String PREF_KEY_DISTURB_END_TIME = "disturb_end";

    public static final String PREF_KEY_FIRST_PERMISSION = "first_permission";
    public static final String PREF_KEY_FIRST_LOCATION = "first_location";
}
