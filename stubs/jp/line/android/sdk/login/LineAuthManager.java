// Stand-in for the LINE login SDK's LineAuthManager: a sign-in hands back a locally made token, kept until logout.
package jp.line.android.sdk.login;

import android.app.Activity;

import java.util.UUID;

import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.model.AccessToken;

/**
 * Completes a sign-in at once with a random local token and a 30-day expiry, unlike the LINE SDK,
 * whose tokens come from LINE's servers.
 */
public class LineAuthManager {
    private static final long TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /** The one local user that every sign-in stands for. */
    private final String mMid = "u" + randomHex();
    private AccessToken mAccessToken = null;

    public LineLoginFuture login(Activity activity) {
        return signIn(activity);
    }

    public LineLoginFuture loginByAccount(Activity activity) {
        return signIn(activity);
    }

    private synchronized LineLoginFuture signIn(Activity activity) {
        if (activity == null) {
            return new LineLoginFuture(LineLoginFuture.ProgressOfLogin.FAILED, null,
                    new LineSdkLoginException(LineSdkLoginError.FAILED_START_LOGIN_ACTIVITY));
        }
        mAccessToken = new AccessToken(mMid, randomHex(),
                System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS, randomHex());
        return new LineLoginFuture(LineLoginFuture.ProgressOfLogin.SUCCESS, mAccessToken, null);
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized void logout() {
        mAccessToken = null;
    }

    public synchronized AccessToken getAccessToken() {
        return mAccessToken;
    }
}
