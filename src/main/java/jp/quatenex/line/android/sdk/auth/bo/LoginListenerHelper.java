package jp.quatenex.line.android.sdk.auth.bo;

import android.util.Log;

import jp.quatenex.line.android.sdk.auth.AuthException;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LoginListener;
import jp.quatenex.line.android.sdk.auth.LoginStep;
import jp.quatenex.line.android.sdk.auth.model.LineAuthInfo;

/**
 * Tells a LoginListener, which may be null, how its sign-in went.
 */
public final class LoginListenerHelper {

    private LoginListenerHelper() {
    }

    /** LINE has answered; the listener hears the outcome through the other calls. */
    public static void notifyReceiveResultFromLine(LoginListener loginListener, LineAuthInfo lineAuthInfo) {
        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "result from LINE: " + lineAuthInfo);
        }
    }

    public static void notifyLoginSuccess(LoginListener loginListener, LineAuth lineAuth) {
        if (loginListener != null) {
            loginListener.onSuccess(lineAuth);
        }
    }

    public static void notifyLoginCanceled(LoginListener loginListener) {
        if (loginListener != null) {
            loginListener.onCancel();
        }
    }

    /** A null exception is replaced by one that names the step and holds the cause. */
    public static void notifyLoginFailed(LoginListener loginListener, AuthException e, LoginStep step, Throwable cause) {
        if (loginListener != null) {
            loginListener.onFail(e != null ? e : new AuthException("LINE sign-in failed at " + step, cause));
        }
    }
}
