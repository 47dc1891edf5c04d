// Stand-in for the LINE login SDK's LineLoginFutureListener: told when a sign-in ends.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
