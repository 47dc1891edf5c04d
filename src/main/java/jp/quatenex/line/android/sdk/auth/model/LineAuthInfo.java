package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.auth.AuthException;

/**
 * LINE's answer to a sign-in started from this app.
 */
public class LineAuthInfo {

    public enum A2ALoginResult {
        SUCCESS,
        CANCEL,
        FAIL
    }

    private final String otpId;
    private final String requestToken;
    private final A2ALoginResult a2aLoginResult;
    private final String message;

    public LineAuthInfo(String otpId, String requestToken, A2ALoginResult a2aLoginResult, String message) {
        this.otpId = otpId;
        this.requestToken = requestToken;
        this.a2aLoginResult = a2aLoginResult;
        this.message = message;
    }

    /** Which sign-in this answers; it equals the id saved when LINE was started. */
    public String getOtpId() {
        return otpId;
    }

    /** What the auth server takes for the access token; set on SUCCESS. */
    public String getRequestToken() {
        return requestToken;
    }

    public A2ALoginResult getA2ALoginResult() {
        return a2aLoginResult;
    }

    /** LINE's reason for a FAIL, else null. */
    public AuthException getAuthException() {
        return a2aLoginResult == A2ALoginResult.FAIL ? new AuthException(message) : null;
    }

    @Override
    public String toString() {
        return "LineAuthInfo{otpId=" + otpId + ", result=" + a2aLoginResult + ", message=" + message + "}";
    }
}
