/*
 * Bridges native-side requests to the LINE SDK and to view intents, and reports outcomes back
 * through PfQueueEvent callbacks. A lazily created singleton keeps the last Activity and its
 * application context in static fields. getInstance(activity) must therefore run before any other
 * method, and each call replaces them. Availability, grant and logout report results directly.
 * Invite and URL share first run an SDK login, then start a task on the main thread only on
 * success. Posting, achievements, messages and scheme URLs are queued to the main looper without a
 * login.
 */
package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.veldemex.message.PfQueueEvent;

import java.net.URLEncoder;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.AccessToken;
import jp.quatenex.lineplay.android.task.AchievementLineTask;
import jp.quatenex.lineplay.android.task.InviteLineTask;
import jp.quatenex.lineplay.android.task.PostLineTask;
import jp.quatenex.lineplay.android.task.URLShareLineTask;

/**
 * UTIL for LINE
 */
public class LineUtil {

    /**
     * Created on the first getInstance call and reused afterwards. The static fields are not tied
     * to this object.
     */
    private static LineUtil instance = null;
    /**
     * The Activity is needed to show the SDK login screen. The application context is used for
     * tasks and for startActivity.
     */
    private static Activity mActivity = null;
    private static Context mContext = null;

    /**
     * The activity and context are overwritten on every call, even when the instance already
     * exists. A null argument throws at getApplicationContext before the instance is touched.
     */
    public static LineUtil getInstance(Activity me) {
        mActivity = me;
        mContext = mActivity.getApplicationContext();
        if (instance == null) {
            instance = new LineUtil();
        }
        return instance;
    }

    /**
     * LINEが利用可能か
     */
    public void availableLine() {
        // The result is delivered only through the callback. It is true only when getSdkContext
        // returns a non-null context without throwing.
        boolean result = false;

        LineSdkContext lineSdkContext = null;

        try {
            lineSdkContext = LineSdkContextManager.getSdkContext();
        } catch (Exception e1) {
            result = false;
            PfQueueEvent.getInstance().CallResultAvailableLineJNI(result);
            // Returning here keeps the callback from firing a second time below.
            return;
        }

        if (lineSdkContext == null) {
            result = false;
            PfQueueEvent.getInstance().CallResultAvailableLineJNI(result);
        } else {
            result = true;
            PfQueueEvent.getInstance().CallResultAvailableLineJNI(result);
        }
    }

    /**
     * 承認dialogを表示します
     */
    void grantedLine() {
        // Unlike availableLine, an exception from getSdkContext is not caught here and reaches the
        // caller.
        LineSdkContext lineSdkContext = LineSdkContextManager.getSdkContext();
        // Login
        lineSdkContext.getAuthManager().login(mActivity)
                .addFutureListener(
                        new LineLoginFutureListener() {
                            @Override
                            public void loginComplete(LineLoginFuture future) {
                                // Only SUCCESS reports true; every other progress value falls
                                // through to default and reports false.
                                switch (future.getProgress()) {
                                    case SUCCESS:
                                        // LINEアカウントは認証され、LINE Client Libraryは利用することができます
                                        // LINEログインによるアクセストークンを取得
                                        AccessToken accessToken = future.getAccessToken();
                                        String       mid   = accessToken.mid;
                                        String       token = accessToken.accessToken;
                                        long         expire = accessToken.expire;
                                        String       refreshToken = accessToken.refreshToken;
                                        PfQueueEvent.getInstance().CallResultGrantedLineJNI(true);
                                        break;
                                    case FAILED:
                                    case CANCELED:
                                    case UNINITIALIZED:
                                    default:
                                        PfQueueEvent.getInstance().CallResultGrantedLineJNI(false);
                                }
                            }
                        });
    }

    public void logout() {
        try {
            LineSdkContextManager.getSdkContext().getAuthManager().logout();

            // Logout is reported through the granted callback with false. If logout throws,
            // nothing is reported.
            PfQueueEvent.getInstance().CallResultGrantedLineJNI(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * LINEに投稿します
     */
    public void line_doWrite(final String imagePath, final double imageWidth, final double imageHeight, final String postText) {
        // A zero delay still queues the work on the main looper. The caller's thread returns at
        // once, and the task starts after the current main-thread message. The doubles are passed
        // as text, so 640.0 becomes "640.0".
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                new PostLineTask(mContext)
                        .execute(imagePath, String.valueOf(imageWidth), String.valueOf(imageHeight), postText);
            }
        }, 0);
    }

    /**
     * LINEに実績をタイムラインに投稿します
     */
    public void line_doAchievement(final String thumbnailURL, final double thumbnailWidth, final double thumbnailHeight,
                                   final String postText, final String titleText, final String mainText,
                                   final String subText, final String androidURL, final String iPhoneURL) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // Nine strings in this fixed order: thumbnail URL, width, height, post, title,
                // main, sub, Android URL, iPhone URL.
                new AchievementLineTask(mContext)
                        .execute(thumbnailURL, String.valueOf(thumbnailWidth), String.valueOf(thumbnailHeight)
                                , postText, titleText, mainText, subText, androidURL, iPhoneURL);
            }
        }, 0);
    }

    /**
     * No callback reports success here; success only leads to the task being started. Cancel
     * reports false through the cancelled callback. Any other outcome reports true through the
     * failed callback.
     */
    public void line_doInvite(final String imagePath, final double imageWidth, final double imageHeight,
                              final String postText) {
        // Login
        LineSdkContextManager.getSdkContext().getAuthManager().login(mActivity)
                .addFutureListener(
                        new LineLoginFutureListener() {
                            @Override
                            public void loginComplete(LineLoginFuture future) {
                                switch (future.getProgress()) {
                                    case SUCCESS:
                                        // LINEアカウントは認証され、LINE Client Libraryは利用することができます
                                        // LINEログインによるアクセストークンを取得
                                        AccessToken accessToken = future.getAccessToken();
                                        String       mid   = accessToken.mid;
                                        String       token = accessToken.accessToken;
                                        long         expire = accessToken.expire;
                                        String       refreshToken = accessToken.refreshToken;
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Runs on the main looper after login completes,
                                                // with the arguments captured when the method was
                                                // called.
                                                new InviteLineTask(mContext)
                                                        .execute(imagePath, String.valueOf(imageWidth), String.valueOf(imageHeight), postText);
                                            }
                                        }, 0);
                                        break;
                                    case CANCELED:
                                        PfQueueEvent.getInstance().CallCancelledInviteLineJNI(false);
                                        break;
                                    case FAILED:
                                    case UNINITIALIZED:
                                    default:
                                        PfQueueEvent.getInstance().CallFailedInviteLineJNI(true);
                                }
                            }
                        });
    }

    /**
     * LINE MSG
     *
     * @param msgText
     */
    public void line_doInviteMessage(final String msgText) {
        // The text is URL-encoded with the single-argument encode, which uses the platform default
        // charset. A space becomes "+", so "hi there" becomes "hi+there".
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent;
                    try {
                        // NEW_TASK is required because the intent starts from the application
                        // context, not from an Activity.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/?" + URLEncoder.encode(msgText)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // LINEがない場合
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.quatenex.line.android"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * LINE SchemeURL
     *
     * @param url
     */
    public void line_SchemeURL(final String url) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent;
                    try {
                        // The URL is parsed unchanged, so any scheme is accepted, not only a LINE
                        // one. The same store-page fallback applies as in line_doInviteMessage.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // LINEがない場合
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.quatenex.line.android"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * URLShareLine
     */
    public void URLShareLineJNI(final int type, final String thumbnailURL, final double thumbnailWidth, final double thumbnailHeight,
                                final String postText, final String title, final String main, final String sub) {
        // This follows the same login flow as line_doInvite. The type is forwarded to the task and
        // to both the cancel and failure callbacks, so the native side can tell concurrent share
        // kinds apart.
        LineSdkContext lineSdkContext = LineSdkContextManager.getSdkContext();
        lineSdkContext.getAuthManager().login(mActivity)
                .addFutureListener(
                        new LineLoginFutureListener() {
                            @Override
                            public void loginComplete(LineLoginFuture future) {
                                switch (future.getProgress()) {
                                    case SUCCESS:
                                        // LINEアカウントは認証され、LINE Client Libraryは利用することができます
                                        // LINEログインによるアクセストークンを取得
                                        AccessToken accessToken = future.getAccessToken();
                                        String       mid   = accessToken.mid;
                                        String       token = accessToken.accessToken;
                                        long         expire = accessToken.expire;
                                        String       refreshToken = accessToken.refreshToken;
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                new URLShareLineTask(mContext, type)
                                                        .execute(thumbnailURL, String.valueOf(thumbnailWidth), String.valueOf(thumbnailHeight), postText, title, main, sub);
                                            }
                                        }, 0);
                                        break;
                                    case CANCELED:
                                        // Cancel reports false, and failure and the default branch
                                        // report true. The booleans differ per callback, as in
                                        // line_doInvite.
                                        PfQueueEvent.getInstance().CallCancelledURLShareLineJNI(type, false);
                                        break;
                                    case FAILED:
                                    case UNINITIALIZED:
                                    default:
                                        PfQueueEvent.getInstance().CallFailedURLShareLineJNI(type, true);
                                }
                            }
                        });
    }

}
