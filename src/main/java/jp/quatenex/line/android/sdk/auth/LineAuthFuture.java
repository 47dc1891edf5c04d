/*
 * Carries one login result to whoever later asks for it by key, such as an activity relaunched
 * after the process was killed. A static slot holds the single current future. Each
 * newLineAuthFuture call replaces it, and it is returned or cleared only when the caller's key
 * matches. An instance starts out processing, leaves that state through one of its three setters,
 * and hands the result to a listener if one was registered while it was still processing.
 */
package jp.quatenex.line.android.sdk.auth;

import android.util.Log;

/**
 * ログイン結果を受け取るためのオブジェクト
 */
public class LineAuthFuture {

    /**
     * Only one future exists at a time; creating a new one replaces the previous, so an older key
     * then finds nothing.
     */
    private static LineAuthFuture currentFuture;

    private final long key;

    /** LineAuth state */
    private boolean isProcessing = true; // default
    /**
     * Outcome flags, each set by exactly one setter; all stay false while processing.
     */
    private boolean isFailed;
    private boolean isCanceled;
    private boolean isSuccess;

    private LineAuth lineAuth;
    private AuthException authException;
    private LoginListener loginListener;



    private LineAuthFuture(long key) {
        this.key = key;
    }

    /** 新しいオブジェクトを作成し、現在のオブジェクトとして設定する */
    public static final LineAuthFuture newLineAuthFuture(long key) {
        synchronized (LineAuthFuture.class) {
            currentFuture = new LineAuthFuture(key);
        }

        return currentFuture;
    }

    /**
     * Checks the key without the lock first to skip locking on a miss, then re-checks under the
     * lock. A mismatched key, e.g. an older timestamp after a newer future was created, returns
     * null.
     */
    public static final LineAuthFuture getCurrentFuture(long key) {
        LineAuthFuture result = currentFuture;

        if (result == null || result.key != key) {
            return null;
        }

        synchronized (LineAuthFuture.class) {
            if (currentFuture != null && currentFuture.key == key) {
                return currentFuture;
            }
        }

        return null;
    }

    /**
     * Clears the slot only if it still holds this key, so a stale key cannot remove a newer
     * future.
     */
    public static final void clearCurrentFuture(long key) {
        LineAuthFuture result = currentFuture;

        if (result == null || result.key != key) {
            return;
        }

        synchronized (LineAuthFuture.class) {
            if (currentFuture != null && currentFuture.key == key) {
                currentFuture = null;
            }
        }
    }


    /**
     * Return true if listener was registered.
     */
    public final boolean setLoginListenerIfProcessing(LoginListener loginListener) {
        // 戻り値を必要とするので double-checked locking を使う。
        if (isProcessing) {
            synchronized (this) {
                if (isProcessing) {
                    this.loginListener = loginListener;
                    return true;
                }
            }
        }

        return false;
    }

    public final void clearLoginListener() {
        this.loginListener = null;
    }

    public final void setLineAuth(final LineAuth lineAuth) {
        LoginListener l;

        // The result is stored and the listener read under the same lock used for registration. A
        // listener is therefore either registered before the result and called here, or refused
        // because isProcessing is already false.
        synchronized (this) {
            this.lineAuth = lineAuth;
            this.isProcessing = false;
            this.isSuccess = true;

            l = loginListener;
        }

        // The callback runs outside the lock, so listener code never runs while holding this
        // object's monitor. Its exceptions are logged, not passed to the setter's caller.
        if (l != null) {
            try {
                l.onSuccess(lineAuth);
            } catch (Exception e) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.d("LineSDK", "failed LoginListener#onSuccess()", e);
                }
            }
        }

        // The listener is dropped after delivery, so the future does not keep a reference to it.
        clearLoginListener();
    }

    public final void setAuthException(final AuthException authException) {
        LoginListener l;

        synchronized (this) {
            this.authException = authException;
            this.isProcessing = false;
            this.isFailed = true;

            l = loginListener;
        }

        if (l != null) {
            try {
                l.onFail(authException);
            } catch (Exception e) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.d("LineSDK", "failed LoginListener#onFail()", e);
                }
            }
        }

        clearLoginListener();
    }

    public final void setCanceled() {
        LoginListener l;

        synchronized (this) {
            this.isProcessing = false;
            this.isCanceled = true;

            l = loginListener;
        }

        if (l != null) {
            try {
                l.onCancel();
            } catch (Exception e) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.d("LineSDK", "failed LoginListener#onCancel()", e);
                }
            }
        }

        clearLoginListener();
    }


    /**
     * LoginListenerから呼び出された処理結果のLineAuthオブジェクトのリターン。
     * <p>オブジェクトが存在しない場合は、まだ処理が終わってないか、またはログイン失敗かキャンセルされた場合。
     * <p>もし処理結果詳細が必要の場合、nullの場合はisCanceled, isFailed, isSuccess, isProcessingメソッドを利用する。
     * @return ログインの結果
     */
    public final LineAuth getLineAuth() {
        return lineAuth;
    }

    /**
     * LoginListenerから呼び出された処理結果のAuthExceptionオブジェクトのリターン。
     * <p>オブジェクトが存在しない場合は、まだ処理が終わってないかログイン成功または、キャンセルされた場合が考えられます
     * <p>もし処理結果詳細が必要の場合、nullの場合はisCanceled, isFailed, isSuccess, isProcessingメソッドを利用します
     * @return ログイン処理中のエラー結果
     */
    public final AuthException getAuthException() {
        return authException;
    }


    /**
     * @return ログイン結果処理がペンディング中の場合true / そうでない場合false
     */
    public final boolean isProcessing() {
        return isProcessing;
    }

    public final boolean isCanceled() {
        return isCanceled;
    }

    public final boolean isFailed() {
        return isFailed;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }

}
