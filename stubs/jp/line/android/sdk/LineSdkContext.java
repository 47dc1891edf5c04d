// Stand-in for the LINE login SDK's LineSdkContext: its phase and its sign-in manager.
package jp.line.android.sdk;

import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {
    public enum Phase {
        REAL
    }

    private final LineAuthManager mAuthManager = new LineAuthManager();

    public LineAuthManager getAuthManager() {
        return mAuthManager;
    }

    public Phase getPhase() {
        return Phase.REAL;
    }
}
