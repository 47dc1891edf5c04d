package jp.quatenex.line.android.sdk.auth;

import android.content.Context;
import android.content.Intent;

import jp.quatenex.line.android.sdk.auth.bo.LineA2ALoginTask;
import jp.quatenex.line.android.sdk.auth.bo.RequestAccessTokenTask;
import jp.quatenex.line.android.sdk.auth.model.LineAuthInfo;

/**
 * The LINE sign-in of this process.
 */
public final class LineAuthManager {

    /** Extra of createIntentIfKilledProcess's intent: the key of the LineAuthFuture to read. */
    public static final String EXTRA_FUTURE_KEY = "jp.quatenex.line.android.sdk.auth.futureKey";

    private static final LineAuthManager INSTANCE = new LineAuthManager();

    /** The sign-in in this process that waits for LINE's answer, if any. */
    public LineA2ALoginTask a2aLoginTask;

    private LineAuthManager() {
    }

    public static LineAuthManager getCurrentInstance() {
        return INSTANCE;
    }

    /**
     * Asks the auth server for the access token of LINE's answer; the listener hears the outcome
     * on the main thread.
     */
    public static void requestAccessToken(Context context, String channelId, String otp, LineAuthInfo lineAuthInfo,
            RequestAccessTokenTask.AccessTokenListener listener) {
        new RequestAccessTokenTask(channelId, otp, lineAuthInfo.getRequestToken(), listener).execute();
    }

    /**
     * Starts activityClass, which then finds the sign-in's outcome with
     * LineAuthFuture.getCurrentFuture(intent's EXTRA_FUTURE_KEY).
     */
    public static Intent createIntentIfKilledProcess(Context context, Class<?> activityClass, long futureKey) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_FUTURE_KEY, futureKey);
        return intent;
    }
}
