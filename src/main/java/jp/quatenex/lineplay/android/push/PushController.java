/*
 * Routes incoming push messages and device-registration tokens. broadcastPushMessageToListeners
 * drops a push that is null, has empty content, or arrives while LinePlay is running. Otherwise it
 * posts a system notification, stores the badge value from the push JSON and, unless disturb mode
 * is on, opens OfflinePushShowingActivity. The badge count lives in the static badgeCnt and is
 * mirrored under "badgeCnt" in the "PlayBadge" preferences. Every change is announced through two
 * launcher broadcasts. broadcastRegisteredEvent passes the token to Adjust and rebroadcasts it for
 * PushReceiver.
 */
package jp.quatenex.lineplay.android.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.adjust.sdk.Adjust;

import java.util.List;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushController {

    public static final String TAG = PushController.class.getSimpleName();

    /**
     * Action handled by PushReceiver, which reads the PushData from INTENT_PARAM_PUSH_DATA.
     */
    static final String INTENT_ACTION_PUSH_RECEIVE = "jp.quatenex.lineplay.android.push.action.receive";

    static final String INTENT_ACTION_DEVICE_REGISTERED = "jp.quatenex.lineplay.android.push.action.registered";

    /**
     * A different string from the key OfflinePushShowingActivity uses for its own PushData extra.
     */
    static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.param.data";

    static final String INTENT_PARAM_PUSH_TOKEN = "jp.quatenex.lineplay.android.push.param.token";

    /**
     * Covers both actions and is built once in the static block below.
     */
    private static final IntentFilter PUSH_INTENT_FILTER;

    /**
     * Overwritten by every broadcastPushMessageToListeners call, falling back to the application
     * context. The private task helpers read it, so that call must come first.
     */
    private static Context mContext;

    /**
     * In-memory count. The three badge methods write it to preferences and sendBadgeCount
     * broadcasts it.
     */
    public static int badgeCnt = 0;

    public static String DeviceToken = null;

    static {
        PUSH_INTENT_FILTER = new IntentFilter();
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_PUSH_RECEIVE);
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_DEVICE_REGISTERED);
    }

    public static void broadcastPushMessageToListeners(Context context, final PushData data) {

        LineplayApplication.applyGameLanguage();

        // Assigned before the null check, so even a null push replaces the shared context.
        mContext = context;
        if(data == null) return;

        CustomLog.d(TAG, "PushController broadcastPushMessageToListeners:" + data.toString());

        if(mContext == null) {
            mContext = LineplayApplication.getContext();
        }

        // An empty content string ends here, with no notification, no badge update and no popup.
        if(StringUtils.isEmpty(data.getContent())) return;
        CustomLog.d(TAG, "LinePlay.isRunning():" + LinePlay.isRunning());
        // Nothing at all is done while LinePlay is running, not even a notification.
        if(LinePlay.isRunning()) return;

        SystemNotificationManager.attatchNotification(mContext, data);
        addBadgeCount(mContext, data);

        Intent intent = OfflinePushShowingActivity.makeStartIntent(mContext, data);
        // NEW_TASK is needed because the context may not be an activity. SINGLE_TOP sends the
        // intent to an existing top instance through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            // In disturb mode only the popup is skipped, since the notification and badge are
            // already handled above.
            if (LinePlayUtil.isDisturbMode(mContext) == false) {
                mContext.startActivity(intent);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the class name of the top activity in the first running task, using the shared
     * mContext.
     */
    private static String getActiveActivityName() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;

        return topActivity.getClassName();
    }

    /**
     * True only when the top activity belongs to this package and its class name starts with the
     * given prefix.
     */
    private static boolean isActiveVungle() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;

        return topActivity.getPackageName().equals(mContext.getPackageName()) &&
            topActivity.getClassName().startsWith("com.vungle.warren.ui.");
    }

    /**
     * Sets the count, rather than adding to it, from the push JSON's "badge" value. For example,
     * "badge":"3" gives badgeCnt 3.
     */
    public static void addBadgeCount(Context context, PushData data) {
        LineplayApplication app = LineplayApplication.getInstance();
        SharedPreferences mPrefs = app.getSharedPreferences("PlayBadge", Context.MODE_PRIVATE);
        int addCnt;

        String pushJson = data.getJson();
        String badgeValue = "";

        try {
            JSONObject rtnJson = new JSONObject(pushJson);
            badgeValue = (String)rtnJson.get("badge");
        } catch (JSONException e) {
            e.printStackTrace();
            badgeValue = "0";
        }

        addCnt = Integer.parseInt(badgeValue);
        badgeCnt = addCnt;
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("badgeCnt", badgeCnt);
        // commit writes the preferences synchronously before the broadcast goes out.
        editor.commit();

        CustomLog.d("PlayBadge", "AddBadge:" + badgeCnt);

        sendBadgeCount(context);
    }

    /**
     * Resets to 0, stores it, and broadcasts it so that badges clear.
     */
    public static void clearBadgeCount(Context context) {
        badgeCnt = 0;
        LineplayApplication app = LineplayApplication.getInstance();
        SharedPreferences mPrefs = app.getSharedPreferences("PlayBadge", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("badgeCnt", badgeCnt);
        editor.commit();

        sendBadgeCount(context);
    }

    /**
     * Stores the count exactly as given, with no range check, then broadcasts it.
     */
    public static void setBadgeCount(Context context, int count) {
        badgeCnt = count;
        LineplayApplication app = LineplayApplication.getInstance();
        SharedPreferences mPrefs = app.getSharedPreferences("PlayBadge", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("badgeCnt", badgeCnt);
        editor.commit();

        sendBadgeCount(context);
    }

    /**
     * Sends the count twice, once through a generic badge action and once through a
     * launcher-specific action with its own extras.
     */
    private static void sendBadgeCount(Context context) {
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", badgeCnt);
        badgeIntent.putExtra("badge_count_package_name", "jp.quatenex.lineplay.android");
        badgeIntent.putExtra("badge_count_class_name", "jp.quatenex.lineplay.android.LinePlay");

        context.sendBroadcast(badgeIntent);

        // 특정 제조사에서만 사용되는 app버지을 위한 브로드캐스트를 토해 badge count를 변경한다
        final Intent badgeIntent2 = new Intent();
        badgeIntent2.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        badgeIntent2.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", "jp.quatenex.lineplay.android.LinePlay");

        // Counts below 1 hide the badge text. For example, 0 sends SHOW_MESSAGE false and an empty
        // message, while 5 sends true and "5".
        if (badgeCnt < 1 ) {
            badgeIntent2.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
            badgeIntent2.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "");
        } else {
            badgeIntent2.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
            badgeIntent2.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", Integer.toString(badgeCnt));
        }

        badgeIntent2.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", "jp.quatenex.lineplay.android");
        context.sendBroadcast(badgeIntent2);
    }

    /**
     * Gives the token to Adjust first, then broadcasts it under INTENT_ACTION_DEVICE_REGISTERED
     * for PushReceiver.
     */
    public static void broadcastRegisteredEvent(Context context, String token) {
        CustomLog.d(TAG, "PushController broadcastRegisteredEvent:" + token);
        Adjust.setPushToken(token, context);
        Intent intent = new Intent(INTENT_ACTION_DEVICE_REGISTERED);
        intent.putExtra(INTENT_PARAM_PUSH_TOKEN, token);
        context.sendBroadcast(intent);
    }

    /**
     * Only static members are used; no instances are created.
     */
    private PushController() {}

    /**
     * Returns false only when the top task belongs to another package, its top class is one of two
     * named push activities, or the screen is off. An empty task list or any exception counts as
     * foreground (true).
     */
    private static boolean isForegroundPackage(Context context) {
        try {
            final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

            if (!taskList.isEmpty()) {

                final ComponentName topActivity = taskList.get(0).topActivity;

                CustomLog.d(TAG, "PushController topActivity:" + topActivity.getPackageName());

                if (!topActivity.getPackageName().equals(context.getPackageName())) {

                    CustomLog.d(TAG, "PushController isForegroundPackage:false");
                    return false;
                }

                CustomLog.d(TAG, "PushController topActivity className:" + topActivity.getClassName());
                if (topActivity.getClassName().equals("jp.quatenex.lineplay.android.front.push.view.OfflinePushShowingActivity")
                        || topActivity.getClassName().equals("jp.quatenex.lineplay.android.front.push.view.OffScreenPushShowingActivity")) {

                    CustomLog.d(TAG, "PushController isForegroundPackage:false");
                    return false;
                }

                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                if(!pm.isScreenOn()) {
                    return false;
                }
            }
        } catch(NullPointerException e) {
            CustomLog.d(TAG, "PushController isForegroundPackage:NullPointerException");
            return true;
        } catch (Exception e) {
            CustomLog.d(TAG, "PushController isForegroundPackage:Exception");
            return true;
        }

        CustomLog.d(TAG, "PushController isForegroundPackage:true");
        return true;

    }

}
