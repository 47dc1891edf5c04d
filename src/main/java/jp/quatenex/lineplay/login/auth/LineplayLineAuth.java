/*
 * Runs LINE SDK login, either app-to-app or by web account, and reports the outcome to native code
 * as a status string plus a payload through PfQueueEvent. The singleton fetches the SDK auth
 * manager once, when it is constructed. setActivity has to supply an activity before loginLine or
 * loginWeb, because both hand the stored activity to the SDK. Both logins share one lazily created
 * listener. Its loginComplete maps the future's progress to "isAuthorized" with a JSON token
 * object, to "cancel", or to "error" with a message.
 */
package jp.quatenex.lineplay.login.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldemex.message.PfQueueEvent;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.AccessToken;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LineplayLineAuth {

    /**
     * These are the two return values of checkNaverIdOrEmail.
     */
    private static final int EMAIL_ID = 1;
    private static final int NAVER_ID = 0;
    private static LineplayLineAuth lineplayLineAuth;
    private Activity mActivity = null;
    private LinePlayLoginListener mLoginListener = null;
    private LineAuthManager authManager;

    /**
     * The constructor is private, so instances come only from getInstance. The auth manager is
     * taken from the SDK context here and reused by every login and logout.
     */
    private LineplayLineAuth() {
        initHostSetting();

        if (authManager == null) {
            authManager = LineSdkContextManager.getSdkContext().getAuthManager();
        }
    }

    public static LineplayLineAuth getInstance() {
        if (lineplayLineAuth == null) {
            lineplayLineAuth = new LineplayLineAuth();
        }
        return lineplayLineAuth;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    //Line Auth 지우기.
    public void logout() {
        if (authManager != null) {
            authManager.logout();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The switch on AppConfig.getPhase() has only an empty default, so it changes nothing for any
     * phase.
     */
    private void initHostSetting() {
        switch (AppConfig.getPhase()) {
            default:
                break;
        }
    }

    /**
     * The result arrives asynchronously in LinePlayLoginListener.loginComplete. An exception
     * thrown while starting the login is swallowed, and in that case native code receives no
     * notification at all.
     */
    public void loginLine() {
        CustomLog.d("AUTH", "LINE appToApp Login");
        if (mLoginListener == null) {
            mLoginListener = new LinePlayLoginListener();
        }
        try {
            authManager.login(mActivity).addFutureListener(mLoginListener);
        } catch (Exception e) {
            // 적절한 Exception 핸들링.(UI 처리 등등) 안써줌..
            return;
        }
    }

    /**
     * Follows the same flow as loginLine but calls loginByAccount, and logs the SDK phase first. A
     * failure to start is also swallowed silently.
     */
    public void loginWeb() {
        CustomLog.d("LineSdkPhase", LineSdkContextManager.getSdkContext().getPhase().toString());

        if (mLoginListener == null) {
            mLoginListener = new LinePlayLoginListener();
        }
        try {
            authManager.loginByAccount(mActivity).addFutureListener(mLoginListener);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Clearing the listener makes the next login create a new one. Clearing the activity means
     * setActivity must be called again before the next login.
     */
    public void release() {
        mLoginListener = null;
        mActivity = null;
    }

    /**
     * Clears only the activity; the listener is kept for later logins.
     */
    protected void onDestroy() {
        mActivity = null;
    }

    /**
     * 네이버 아이디와 이메일 구분
     */
    private int checkNaverIdOrEmail(String email) {
        if (email.indexOf('@') < 0) {
            return NAVER_ID;
        } else {
            return EMAIL_ID;
        }
    }

    /**
     * The application context is not an Activity, so the store intent started below gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void confirmLineAppInstallDialog() {
        gotoAndroidPlayForInstallLineApp(
                LineplayApplication.getContext());
    }

    public void gotoAndroidPlayForInstallLineApp(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.google.android.browser",
                "com.google.android.browser.BrowserActivity"));
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        String APP_PACKAGE_NAME = "jp.quatenex.line.android";
        // Builds the store page URL for the package, e.g. ...details?id=jp.quatenex.line.android, and
        // opens it with ACTION_VIEW, in a new task when the context is not an activity.
        String marketUrl = "https://play.google.com/store/apps/details?id="
                + APP_PACKAGE_NAME;

        Uri marketUri = Uri.parse(marketUrl);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        if (!(context instanceof Activity)) {
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(myIntent);
    }

    public boolean isLoginSupportedLineInstalled(Context context) {
        // LINE 설치 여부는 확인하지 않고 항상 지원으로 간주
        return true;
    }

    /**
     * This is an inner class, shared by loginLine and loginWeb through mLoginListener.
     */
    private class LinePlayLoginListener implements LineLoginFutureListener {

        @Override
        public void loginComplete(final LineLoginFuture future) {
            // SUCCESS and CANCELED each get their own branch. Every other progress value falls to
            // default and is reported as an error.
            switch (future.getProgress()) {
                case SUCCESS:
                    AccessToken accessToken = future.getAccessToken();

                    CustomLog.d("AUTH", "LINE AUTH Success. LINE auth : " + future.toString());

                    // Builds an object with the keys mid, accessToken, refreshToken and expire,
                    // where expire is written as a decimal string (3600 becomes "3600"). A
                    // JSONException is only printed, and the keys put before it are still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mid", accessToken.mid);
                        jsonObject.put("accessToken", accessToken.accessToken);
                        jsonObject.put("refreshToken", accessToken.refreshToken);
                        jsonObject.put("expire", Long.toString(accessToken.expire));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // "isAuthorized" with the JSON string is the one success notification that
                    // native code receives.
                    PfQueueEvent.getInstance().CallLineAdapterLoginNotifyJNI("isAuthorized", jsonObject.toString());
                    CustomLog.d("AUTH", "LINE AUTH Success. LINE Access mid : " + accessToken.mid);
                    break;

                case CANCELED:
                    // 로그인 취득 취소시
                    CustomLog.d("AUTH", "LINE AUTH Cancel.");

                    // A cancel sends "cancel" as both the status and the payload.
                    PfQueueEvent.getInstance().CallLineAdapterLoginNotifyJNI("cancel", "cancel");

                    break;

                default:
                    // Only a LineSdkLoginException cause gets a specific message. Any other cause,
                    // including null, is sent with the generic message. Both paths send the status
                    // "error".
                    Throwable cause = future.getCause();
                    if (cause instanceof LineSdkLoginException) {
                        LineSdkLoginException e = (LineSdkLoginException) cause;
                        String errorMsg = "Unexpected error occurred";
                        LineSdkLoginError error = e.error;

                        e.printStackTrace();
                        CustomLog.d("AUTH", "LINE AUTH Fail string:" + e.toString());

                        String errorType = "UNKNOWN";

                        // errorType is only written to the log; native code receives errorMsg
                        // alone.
                        switch (error) {
                            case FAILED_START_LOGIN_ACTIVITY:
                                errorType = "FAILED_START_LOGIN_ACTIVITY";
                                errorMsg = "Failed launching LINE application or WebLoginActivity (Activity may be null)";
                                break;

                            case FAILED_A2A_LOGIN:
                                errorType = "FAILED_A2A_LOGIN";
                                errorMsg = "Failed LINE login";
                                break;

                            case FAILED_WEB_LOGIN:
                                errorType = "FAILED_WEB_LOGIN";
                                errorMsg = "Failed Web login";
                                break;

                            default:
                                errorType = "UNKNOWN";
                                errorMsg = "Unexpected error occurred";

                                break;
                        }

                        CustomLog.d("AUTH", "LINE AUTH Fail errorMsg:" + errorMsg);
                        CustomLog.d("AUTH", "LINE AUTH Fail Type:" + errorType);

                        PfQueueEvent.getInstance().CallLineAdapterLoginNotifyJNI("error", errorMsg);
                    } else {
                        String errorMsg = "Unexpected error occurred";

                        PfQueueEvent.getInstance().CallLineAdapterLoginNotifyJNI("error", errorMsg);
                    }
            }
        }
    }
}
