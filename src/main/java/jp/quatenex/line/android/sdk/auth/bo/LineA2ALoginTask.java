/*
 * Holds the context, channel id, otp and listener of one pending sign-in, unchanged after
 * construction, so the code that handles LINE's answer can read them back.
 */
package jp.quatenex.line.android.sdk.auth.bo;

import android.content.Context;

import jp.quatenex.line.android.sdk.auth.LoginListener;

/**
 * A sign-in handed to the LINE app, waiting in this process for LINE's answer.
 */
public class LineA2ALoginTask {

    private final Context context;
    private final String channelId;
    private final String otp;
    private final LoginListener loginListener;

    public LineA2ALoginTask(Context context, String channelId, String otp, LoginListener loginListener) {
        this.context = context;
        this.channelId = channelId;
        this.otp = otp;
        // LoginListenerHelper tolerates a null listener, so this field may be null when it is used
        // through that helper.
        this.loginListener = loginListener;
    }

    public Context getContext() {
        return context;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOtp() {
        return otp;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }
}
