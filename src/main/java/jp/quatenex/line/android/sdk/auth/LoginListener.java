package jp.quatenex.line.android.sdk.auth;

/**
 * Receives the end of a LINE sign-in: exactly one of the three calls.
 */
public interface LoginListener {
    void onSuccess(LineAuth lineAuth);

    void onFail(AuthException e);

    void onCancel();
}
