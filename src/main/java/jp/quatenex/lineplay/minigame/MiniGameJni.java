/*
 * Schedules local notifications through AlarmManager, receives them as broadcasts, and toggles
 * wake-related window flags on the main activity. registerAlarm and registerRepeatAlarm put title,
 * text and id into a CUSTOM_INTENT broadcast, wrapped in a PendingIntent keyed by id. A later
 * registration with the same id therefore replaces the earlier alarm, and unRegisterAlarm with
 * that id cancels it. When an alarm fires, onReceive shows a notification and a popup activity
 * only if LinePlay is not running. screenLockOn and screenLockOff post their window changes to the
 * main looper.
 */
package jp.quatenex.lineplay.minigame;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.util.Calendar;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.push.OfflinePushShowingActivity;
import jp.quatenex.lineplay.android.push.SystemNotificationManager;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

public class MiniGameJni extends BroadcastReceiver {
    /**
     * Bound to the main looper so window flags change on the UI thread. It is created at class
     * load, which may come before the application instance (a receiver in the manifest).
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String TAG = "MiniGameJni";

    /**
     * This is the action on every alarm intent, and onReceive ignores broadcasts with any other
     * action. From API 26, implicit broadcasts no longer reach receivers declared in the manifest.
     * For that reason, every method here that builds this intent also sets this class explicitly
     * on those versions.
     */
    private static final String CUSTOM_INTENT ="jp.quatenex.lineplay.minigame.MiniGameJni.SHOWNOTI";

                    @Override
                    public void onReceive(Context context, Intent intent) {
        // Missing extras read as id 0 and as null title and text, because getInt and getString
        // fall back to those defaults.
        if (intent.getAction().equals(CUSTOM_INTENT)){
            CustomLog.d(TAG, "onReceive:LinePlay.isRunning():" + LinePlay.isRunning());
            CustomLog.d(TAG, "intent.getExtras().getInt(\"id\"):" + intent.getExtras().getInt("id"));

            try {
                if (!LinePlay.isRunning()) {

                    //Line Play 실행 중이 아녔었을 때 실행
                    showNotification(context, intent.getExtras().getInt("id"), intent.getExtras().getString("title"), intent.getExtras().getString("text"));

                    //팝업 처리
                    showPopup(context, intent.getExtras().getInt("id"), intent.getExtras().getString("title"), intent.getExtras().getString("text"));
                }
            }catch (Exception e) {
                // Any failure while showing is only printed, so the broadcast finishes normally.
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Fires once, min minutes from now; for example, min 30 at 10:00 fires around 10:30.
     * RTC_WAKEUP wakes the device. title and text must not be null, because toString() is called
     * on them.
     */
    public static void registerAlarm(String title, String text, int id, int min){
        CustomLog.d(TAG, "registerAlarm():mID:" + id );

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, min);

        Intent i = new Intent(CUSTOM_INTENT);
        if(Build.VERSION.SDK_INT >= 26){
            i.setClass(LinePlay.getContext(), MiniGameJni.class);
        }
        i.putExtra("title", title.toString());
        i.putExtra("text", text.toString());
        i.putExtra("id", id);

        // FLAG_UPDATE_CURRENT swaps the new extras into an existing PendingIntent with the same
        // id. AlarmManager then replaces that id's pending alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(LinePlay.getContext(), id, i, PendingIntent.FLAG_UPDATE_CURRENT);

        try {

            AlarmManager alarmManager = (AlarmManager) LinePlay.getContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
            System.out.println("Alarm Registered on: Min " + min);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Each argument is an offset added to now, not an absolute date, and the alarm then repeats
     * every INTERVAL_DAY. For example, year 0, month 1, day 0, hour 2 and min 0 fires first two
     * hours from now and daily after that. extra is stored as extraInfo, but onReceive does not
     * read it.
     */
    public static void registerRepeatAlarm(String title, String text, int id, int year, int month,
                                           int day, int hour, int min, String extra){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.YEAR, year);
        // Because one is subtracted, passing month 1 adds no months at all.
        calendar.add(Calendar.MONTH, month - 1); // 월은 0 ~ 11
        // Adding to DAY_OF_WEEK moves the date by that many days, the same as adding to
        // DAY_OF_MONTH.
        calendar.add(Calendar.DAY_OF_WEEK, day);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.MINUTE, min);
        calendar.add(Calendar.SECOND, 0);

        Intent i = new Intent(CUSTOM_INTENT);
        if(Build.VERSION.SDK_INT >= 26){
            i.setClass(LinePlay.getContext(), MiniGameJni.class);
        }
        i.putExtra("title", title.toString());
        i.putExtra("text", text.toString());
        i.putExtra("id", id);
        i.putExtra("extraInfo", extra);
        PendingIntent broadcast = PendingIntent.getBroadcast(LinePlay.getContext(),
                id, i, PendingIntent.FLAG_UPDATE_CURRENT); // mID는 알람 구분자, 알람 구분자를 다르게 할 경우 각각의 알람에 따라 PendingIntent를 따로할 수 있다.
        try {
            AlarmManager alarmManager = (AlarmManager) LinePlay.getContext().getSystemService(Context.ALARM_SERVICE);
            // The repeat interval is fixed at one day, counted from the first trigger computed
            // above.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, broadcast);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Rebuilds an intent that matches the registered one in action, class and request code id.
     * Extras play no part in PendingIntent matching, so cancel stops the alarm for that id without
     * its title or text.
     */
    public static void unRegisterAlarm(int id){
        CustomLog.d(TAG, "unRegisterAlarm():mID:" + id);
        Intent i = new Intent(CUSTOM_INTENT);
        if(Build.VERSION.SDK_INT >= 26){
            i.setClass(LinePlay.getContext(), MiniGameJni.class);
        }
        PendingIntent broadcast = PendingIntent.getBroadcast(LinePlay.getContext(),
                id, i, PendingIntent.FLAG_UPDATE_CURRENT); // mID는 알람 구분자, 알람 구분자를 다르게 할 경우 각각의 알람에 따라 PendingIntent를 따로할 수 있다.

        try {
            AlarmManager alarmManager = (AlarmManager) LinePlay.getContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(broadcast);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Starts OfflinePushShowingActivity with the text in a new task, because a receiver context is
     * not an activity. It is skipped while LinePlayUtil.isDisturbMode is true, and title is only
     * logged.
     */
    private void showPopup(Context context, int id, String title, String text) {
        CustomLog.d(TAG, "showPopup():mID:" + id + ",title:" + title + ",text:" + text );
        Intent i = OfflinePushShowingActivity.makeStartIntent(context, text);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);


        try{
            if(!LinePlayUtil.isDisturbMode(context)){
                context.startActivity(i);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the notification launches LinePlay through a PendingIntent keyed by id, and
     * FLAG_CANCEL_CURRENT replaces any earlier one with that id. id is also the notification id,
     * so a repeat alarm replaces the notification already shown instead of adding another.
     */
    private void showNotification(Context context, int id, String title, String text) {
        try {
            CustomLog.d(TAG, "showNotification():mID:" + id + ",title:" + title + ",text:" + text );

            long[] pattern = {0, 500, 250, 500};

            Intent i = LinePlay.makeStartIntent(context);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // Outside disturb mode the notification carries the custom sound resource. In disturb
            // mode it is built the same way but without setSound. In both cases the builder goes
            // to SystemNotificationManager.createNotificationChanel before notify.
            if (!LinePlayUtil.isDisturbMode(context)) {
                Notification.Builder builder =
                        new Notification.Builder(context)
                                .setSmallIcon(R.drawable.push_big)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setContentIntent(pendingIntent)
                                .setSound(Uri.parse("android.resource://jp.quatenex.lineplay.android/" + R.raw.notification_sound));

                SystemNotificationManager.createNotificationChanel(context, notificationmanager, builder);
                notificationmanager.notify(id, builder.build());
            } else {
                Notification.Builder builder =
                        new Notification.Builder(context)
                                .setSmallIcon(R.drawable.push_big)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setContentIntent(pendingIntent);
                SystemNotificationManager.createNotificationChanel(context, notificationmanager, builder);
                notificationmanager.notify(id, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LinePlay.mActivity is read when the runnable runs on the main thread, not when it is posted.
     * The log line is written right after posting, which can be before the flags are applied.
     */
    public static void screenLockOn() {
        try {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    LinePlay.mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                }
            };
            mainHandler.post(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomLog.e("GAME_JNI", "[[screenLockOn]] Progress");
    }

    /**
     * Clears the same three flags that screenLockOn adds, also on the main thread.
     */
    public static void screenLockOff() {
        try {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    LinePlay.mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                }
            };
            mainHandler.post(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomLog.e("GAME_JNI", "[[screenLockOff]] Progress");
    }
}
