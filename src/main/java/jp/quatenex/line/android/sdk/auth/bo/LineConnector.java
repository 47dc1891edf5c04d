package jp.quatenex.line.android.sdk.auth.bo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.auth.model.LineAuthInfo;

/**
 * LINE's answer and the sign-in state saved before LINE was started, kept in the preferences
 * PREF_NAME so that the answer still finds its sign-in after this process was killed.
 * <p>LINE answers with an address whose query holds otpId, requestToken, resultCode (SUCCESS,
 * CANCEL or anything else for a failure) and resultMessage.
 */
public final class LineConnector {

    public static final String PREF_NAME = "jp.quatenex.line.android.sdk.auth";
    public static final String KEY_OTP_ID = "otpId";
    public static final String KEY_OTP = "otp";
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_ACTIVITY_CLASS_NAME = "activityClassName";
    public static final String KEY_AUTH_SERVER_URL = "authServerUrl";
    public static final String KEY_LAST_RESULT = "lastResult";

    private LineConnector() {
    }

    /** LINE's answer in the intent's data; the answer is also saved as the last result. */
    public static LineAuthInfo getAndSaveLineAuthInfo(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String otpId = null;
        String requestToken = null;
        String resultCode = null;
        String message = null;
        if (data != null && data.isHierarchical()) {
            otpId = data.getQueryParameter("otpId");
            requestToken = data.getQueryParameter("requestToken");
            resultCode = data.getQueryParameter("resultCode");
            message = data.getQueryParameter("resultMessage");
        }
        LineAuthInfo.A2ALoginResult result;
        if ("SUCCESS".equals(resultCode)) {
            result = LineAuthInfo.A2ALoginResult.SUCCESS;
        } else if ("CANCEL".equals(resultCode)) {
            result = LineAuthInfo.A2ALoginResult.CANCEL;
        } else {
            result = LineAuthInfo.A2ALoginResult.FAIL;
        }
        getSavedInfoPreStartLine(context).edit()
                .putString(KEY_LAST_RESULT, data == null ? null : data.toString()).apply();
        return new LineAuthInfo(otpId, requestToken, result, message);
    }

    public static SharedPreferences getSavedInfoPreStartLine(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Takes the saved auth server address as this process's setting. */
    public static void restoreSdkConfig(SharedPreferences pref) {
        String url = pref.getString(KEY_AUTH_SERVER_URL, null);
        if (url != null) {
            LineSdkConfig.setAuthServerUrl(url);
        }
    }

    public static String getSavedOtpId(SharedPreferences pref) {
        return pref.getString(KEY_OTP_ID, null);
    }

    public static String getSavedActivityClassName(SharedPreferences pref) {
        return pref.getString(KEY_ACTIVITY_CLASS_NAME, null);
    }

    public static String getSavedChannelId(SharedPreferences pref) {
        return pref.getString(KEY_CHANNEL_ID, null);
    }

    public static String getSavedOtp(SharedPreferences pref) {
        return pref.getString(KEY_OTP, null);
    }

    public static void clearSavedInfo(Context context) {
        getSavedInfoPreStartLine(context).edit().clear().apply();
    }
}
