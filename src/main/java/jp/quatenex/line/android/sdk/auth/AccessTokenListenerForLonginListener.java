/*
 * Adapts the access-token step's callback to a LoginListener. Each result is logged under the
 * LineSDK tag when debug logging is on, then passed to LoginListenerHelper, with failures tagged
 * as LoginStep.ACCESS_TOKEN.
 */
package jp.quatenex.line.android.sdk.auth;

import android.util.Log;

import jp.quatenex.line.android.sdk.auth.bo.LoginListenerHelper;
import jp.quatenex.line.android.sdk.auth.bo.RequestAccessTokenTask;

public class AccessTokenListenerForLonginListener implements RequestAccessTokenTask.AccessTokenListener {

    private final LoginListener loginListener;

    public AccessTokenListenerForLonginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void onFail(AuthException e) {
        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "[LineLoginTask] (3) AccessToken : fail", e);
        }

        // The step tag lets the listener tell a token-exchange failure apart from a failure
        // reported by the LINE app at an earlier step; the last argument is passed as null.
        LoginListenerHelper.notifyLoginFailed(loginListener, e, LoginStep.ACCESS_TOKEN, null);
    }

    public void onSuccess(LineAuth lineAuth) {
        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "[LineLoginTask] (3) AccessToken : success");
        }

        LoginListenerHelper.notifyLoginSuccess(loginListener, lineAuth);
    }

}
