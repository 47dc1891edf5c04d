/*
 * Receives the result the LINE app sends back after app-to-app login and completes that login.
 * onCreate saves the returned LineAuthInfo, then picks a listener. If the current LineAuthManager
 * still holds a pending LineA2ALoginTask, that task's listener is used. Otherwise a
 * LoginListenerIfKilledProcess is rebuilt from values saved in SharedPreferences before LINE was
 * started, and only when the saved otp id matches the one LINE returned. The LINE result is
 * reported to the chosen listener, an access token is requested only after a success, and then
 * finish() is called.
 */
package jp.quatenex.line.android.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.auth.bo.LineA2ALoginTask;
import jp.quatenex.line.android.sdk.auth.bo.LineConnector;
import jp.quatenex.line.android.sdk.auth.bo.LoginListenerHelper;
import jp.quatenex.line.android.sdk.auth.model.LineAuthInfo;

/**
 * LINEアプリ -> パートナーアプリへ呼び出した際に使われるActivityクラス
 * <p>大部分の場合は、このクラスを継承で利用しなくても対応可能
 * <p>プロセスがkillされた場合に起動するActivityは、AndroidManifest.xmlのメタデータでクラス名を指定できる。
 * <p>(プロセスがkillされた場合は、LINEアプリからの呼び出し結果を受けて指定のActivityを起動し、
 * ログインの結果をLineAuthFutureに保存する)
 */
public class LineAuthCompleteActivity extends Activity {

    /**
     * Key of the meta-data read from this activity's own manifest entry. Its value names the
     * activity to relaunch after a killed process, and a leading dot is resolved against the
     * package name.
     */
    private static final String META_DATA_NAME_ACTIVITY_IF_KILLED_PS = "jp.quatenex.line.android.sdk.ActivityIfKilledProcess";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "LineAuthCompleteActivity#onCreate()");
        }

        // LINEアプリから戻ってきた情報
        LineAuthInfo lineAuthInfo = LineConnector.getAndSaveLineAuthInfo(this, getIntent());

        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "LineAuthCompleteActivity#onCreate() : saved LineAuthInfo.");
        }

        // Hook that runs after the LINE result is saved but before any listener is chosen or
        // notified; the base does nothing.
        onSavedLineAuthInfo();

        // 로그인 처리에 사용할 데이터 정보
        Context context = null;
        String channelId = null;
        String otp = null;
        LoginListener loginListener = null;


        final LineAuthManager manager = LineAuthManager.getCurrentInstance();
        LineA2ALoginTask task = null;
        boolean killedProcess = false;

        // プロセスがkilledされなかった場合は、LineAuthManagerに保存されたLineA2ALoginTaskを使う。
        if (manager != null && (task = manager.a2aLoginTask) != null) {
            // Clearing the field hands the task over to this activity, so a later onCreate finds
            // no task here and must take the saved-preferences path.
            manager.a2aLoginTask = null;

            context = task.getContext();
            channelId = task.getChannelId();
            otp = task.getOtp();
            loginListener = task.getLoginListener();

        }

        // LoginListenerを取得できなかった場合は、保存された情報を使う。
        if (loginListener == null) {
            SharedPreferences pref = LineConnector.getSavedInfoPreStartLine(this);

            // サーバーからConfigをロードする前で別プロセスでstartLineする場合
            if (! LineSdkConfig.isUpdatedConfig()) {
                // Restores config only when it has not been refreshed in this process, so a config
                // already loaded here is not overwritten by saved values.
                LineConnector.restoreSdkConfig(pref);
            }

            // 前にセーブされている情報を利用
            final String otpIdFromPref = LineConnector.getSavedOtpId(pref);

            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.d("LineSDK", "LineAuthCompleteActivity#onCreate() : savedOtpId = "
                     + otpIdFromPref + ", otpIdFromLine = " + lineAuthInfo.getOtpId());
            }

            // プリファレンスに保存されていうotpIdと、LINEアプリから戻ってきたotpIdと同じであるかどうかをチェック
            if (otpIdFromPref != null && otpIdFromPref.equals(lineAuthInfo.getOtpId())) {
                String activityClassName = getActivityClassNameIfKilledProcessFromMetaData();
                if (activityClassName == null) {
                    // メタデータに指定がない場合は、保存されたActivityクラス名を使う
                    activityClassName = LineConnector.getSavedActivityClassName(pref);
                }

                // The default factory always returns a listener, so in this class a matching otp
                // id always takes the killed-process path. Channel id and otp come from
                // preferences, and the application context replaces the task's context.
                LoginListenerIfKilledProcess listener = createLoginListenerIfKilledProcess(this, activityClassName);
                if (listener != null) {
                    killedProcess = true;
                    context = getApplicationContext();
                    channelId = LineConnector.getSavedChannelId(pref);
                    otp = LineConnector.getSavedOtp(pref);
                    loginListener = listener;

                }
            }
        }


        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "LineAuthCompleteActivity#onCreate() : data = "
                    + getIntent().getDataString() + ", channelId = " + channelId
                    + ", otp = " + (otp != null ? "***" : null));
        }

        // A null listener means neither path matched, e.g. no otp id was saved or it differed from
        // LINE's. The result then reaches no listener, and no access token is requested.
        if (loginListener != null) {
            if (killedProcess) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.d("LineSDK", "LineAuthCompleteActivity#onCreate() : killedProcess = true");
                }

                // onStart creates the LineAuthFuture that later results are stored in and
                // relaunches the partner activity; any exception is only logged, and the flow
                // continues.
                try {
                    ((LoginListenerIfKilledProcess)loginListener).onStart(this);
                } catch (Exception e) {
                    if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                        Log.v("LineSDK",
                                "LineAuthCompleteActivity#onCreate() : failed LoginListenerIfKilledProcess.onStart() : ", e);
                    }
                }
            }

            // A true return means the LINE result was final (cancel or error) and already
            // reported; only a success goes on to exchange the otp for an access token.
            if (! notifyReceiveResultFromLine(lineAuthInfo, loginListener)) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.d("LineSDK", "LineAuthCompleteActivity#onCreate() : start requestAccessToken");
                }

                // The application context is passed rather than this activity, since finish() is
                // called right below.
                LineAuthManager.requestAccessToken(context, channelId, otp, lineAuthInfo,
                        new RequestAccessTokenListener(getApplication(), loginListener));
            }
        }



        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
            Log.d("LineSDK", "LineAuthCompleteActivity#finish()");
        }

        finish();

    }


    /**
     * Activity terminatedの時に、OSからActivityTaskをもう一回呼び出す時に使われるLoginListener<p>
     * 呼び出されたActivityTaskとLoginListenerを連結するために使う目的
     * <p>LINEアプリからのログイン結果をパートナーアプリの呼び出された一番最初のActivityに渡す。
     */
    protected LoginListenerIfKilledProcess createLoginListenerIfKilledProcess(
            Activity activity, String activityClassName) {
        // The default ignores the activity argument. Subclasses may override this to return their
        // own listener, and a null return keeps the killed-process path from being taken.
        return new DefaultLoginListenerIfKilledProcess(activityClassName);
    }

    /**
     * A LoginListener created after the process was killed, so it receives onStart before the LINE
     * result is reported to it.
     */
    public interface LoginListenerIfKilledProcess extends LoginListener {
        /**
         * Activity terminatedの時にTaskを新たに作ってLoginListener登録時に呼び出されるメソッド
         * <p>(LINEアプリからのログイン結果をパートナーアプリの呼び出された一番最初のActivityに渡すための呼び出し)
         */
        void onStart(LineAuthCompleteActivity completeActivity);
    }

    /**
     * Passes results to a relaunched activity through LineAuthFuture. onStart creates the future
     * and starts the activity with its key, and each result callback stores its outcome in that
     * future and then drops the reference.
     */
    private static final class DefaultLoginListenerIfKilledProcess implements LoginListenerIfKilledProcess {

        /**
         * ログイン結果を保存するオブジェクト
         */
        private LineAuthFuture lineAuthFuture;

        /** killProcessdから復旧時使われるAcitivity */
        private final String activityClassName;

        private DefaultLoginListenerIfKilledProcess(String activityClassName) {
            this.activityClassName = activityClassName;
        }

        public void onStart(LineAuthCompleteActivity activity) {

            // The current wall-clock time serves as the future's key and is passed in the Intent.
            final long futureKey = System.currentTimeMillis();

            // 現在時刻をキーにしてLineAuthFutureを作成する。
            lineAuthFuture = LineAuthFuture.newLineAuthFuture(futureKey);

            try {
                Intent startIntent = LineAuthManager.createIntentIfKilledProcess(
                        activity, Class.forName(activityClassName), futureKey);
                // If the target activity is already running in the task, the activities above it
                // are closed instead of another copy being stacked on top.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activity.startActivity(startIntent);

            } catch (ClassNotFoundException e) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.w("LineSDK", "activity is not found.(" + activityClassName
                            + ")", e);
                }

            } catch (Exception e) {
                if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                    Log.w("LineSDK", "failed startActivity.(" + activityClassName
                            + ")", e);
                }
            }
        }

        public void onSuccess(LineAuth lineAuth) {
            // 호출 결과는 lineAuthFuture에 보관되고 LoginListener는 해제.
            lineAuthFuture.setLineAuth(lineAuth);
            lineAuthFuture = null;
        }

        public void onFail(AuthException e) {
            lineAuthFuture.setAuthException(e);
            lineAuthFuture = null;
        }

        public void onCancel() {
            lineAuthFuture.setCanceled();
            lineAuthFuture = null;
        }

    }


    /**
     * Adds one step to the access-token callback: after a success is forwarded, the data saved
     * before launching LINE is cleared. A failure leaves that data in place.
     */
    private static final class RequestAccessTokenListener extends AccessTokenListenerForLonginListener {

        private final Context context;

        public RequestAccessTokenListener(Context context, LoginListener loginListener) {
            super(loginListener);
            this.context = context;
        }
        
        @Override
        public void onSuccess(LineAuth lineAuth) {
            super.onSuccess(lineAuth);
            
            // 保存された情報をクリア
            LineConnector.clearSavedInfo(context);
        }

    }



    /**
     * Reads the class name from this activity's own manifest meta-data. For example, ".Main" under
     * package com.example.app becomes com.example.app.Main. A missing key or any lookup error,
     * such as NameNotFoundException, yields null, and lookup errors are also logged.
     */
    private final String getActivityClassNameIfKilledProcessFromMetaData() {
        try {
            final PackageManager pm = getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                String activityName = activityInfo.metaData.getString(META_DATA_NAME_ACTIVITY_IF_KILLED_PS);
                if (activityName != null) {
                    if (activityName.startsWith(".")) {
                        return getPackageName() + activityName;
                    } else {
                        return activityName;
                    }
                }
            }
        } catch (Exception e) {
            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.d("LineSDK", "failed getActivityClassNameIfKilledProcessFromMetaData()", e);
            }
        }

        return null;
    }


    protected void onSavedLineAuthInfo() {
        // for override
    }


    /**
     * First gives the listener the raw LINE result, then branches on it. SUCCESS returns false so
     * the caller requests a token. CANCEL reports a cancel, and any other value reports a failure
     * at REQUEST_TOKEN_LINE with the exception carried in the info; both of these return true.
     */
    private final boolean notifyReceiveResultFromLine(LineAuthInfo lineAuthInfo, LoginListener loginListener) {
        LoginListenerHelper.notifyReceiveResultFromLine(loginListener, lineAuthInfo);

        switch (lineAuthInfo.getA2ALoginResult()) {
        case SUCCESS:
            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.v("LineSDK", "[LineA2ALoginTask] onLineAuthResult() : "
                        + lineAuthInfo);
            }
            // 続けてaccess tokenを取得するのでfalseを返す
            return false;
        case CANCEL:
            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.e("LineSDK", "onLineAuthResult [CANCELLED] " + lineAuthInfo);
            }
            LoginListenerHelper.notifyLoginCanceled(loginListener);
            return true;
        default:
            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.e("LineSDK", "onLineAuthResult [CANCELLED] " + lineAuthInfo);
            }
            LoginListenerHelper.notifyLoginFailed(loginListener, lineAuthInfo.getAuthException(), LoginStep.REQUEST_TOKEN_LINE, null);
            return true;
        }
    }

}
