// Stand-in for the LINE login SDK's LineLoginFuture: a finished sign-in whose listeners are called on the main looper.
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import jp.line.android.sdk.model.AccessToken;

/**
 * Holds an already finished sign-in; each added listener is just posted to the main looper.
 */
public class LineLoginFuture {
    public enum ProgressOfLogin {
        SUCCESS,
        FAILED,
        CANCELED,
        UNINITIALIZED
    }

    private final ProgressOfLogin mProgress;
    private final AccessToken mAccessToken;
    private final Throwable mCause;

    LineLoginFuture(ProgressOfLogin progress, AccessToken accessToken, Throwable cause) {
        mProgress = progress;
        mAccessToken = accessToken;
        mCause = cause;
    }

    public void addFutureListener(final LineLoginFutureListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.loginComplete(LineLoginFuture.this);
            }
        });
    }

    public ProgressOfLogin getProgress() {
        return mProgress;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Throwable getCause() {
        return mCause;
    }
}
