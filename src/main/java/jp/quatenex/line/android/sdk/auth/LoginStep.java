package jp.quatenex.line.android.sdk.auth;

/**
 * The step of a LINE sign-in: LINE's own answer, then the access token from the auth server.
 */
public enum LoginStep {
    REQUEST_TOKEN_LINE,
    ACCESS_TOKEN
}
