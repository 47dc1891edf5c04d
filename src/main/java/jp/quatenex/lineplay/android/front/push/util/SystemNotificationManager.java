/*
 * Posts and clears the app's single status-bar notification for a push. attatchNotification builds
 * a notification whose tap opens PushLauncherActivity with the push attached. removeNotification
 * cancels it under the same fixed ID. getPushIconRes picks the small icon from the SDK level and
 * the screen density.
 */
package jp.quatenex.lineplay.android.front.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.front.push.data.PushData;

public class SystemNotificationManager {
	/**
	 * Every post and cancel shares this one ID, so a new push replaces the one already shown
	 * rather than stacking. PushLauncherActivity's cancel clears whichever push is current.
	 */
	private static final int LINEPLAY_NOTIFICATION_ID = 792345;

	public static void attatchNotification(Context context, PushData push) {
		CustomLog.d("PushLog", "SystemNotificationManager attatchNotification" + push.toString());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = PushLauncherActivity.makeStartIntent(context, push);
		// The context may be a receiver or service rather than an activity, and starting an
		// activity from outside an activity context requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Request code 0 is the same for every push, so CANCEL_CURRENT drops the earlier
		// PendingIntent. The tap then carries the newest push's extras, not stale ones.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);

		String notiTitle = context.getString(R.string.app_name);
		String notiSpecificMessage = push.getContent();
		Notification noti = new Notification(getPushIconRes(context), 
				notiSpecificMessage, 
				System.currentTimeMillis());
		
		noti.setLatestEventInfo(context, notiTitle, notiSpecificMessage, pi);
		// Android reads the first value as a delay: wait 100 ms, vibrate 250 ms, pause 100 ms,
		// vibrate 300 ms.
		noti.vibrate = new long[] { 100, 250, 100, 300 };
		
		nm.notify(LINEPLAY_NOTIFICATION_ID, noti);
	}

	public static void removeNotification(Context context) {
		CustomLog.d("PushLog", "SystemNotificationManager removeNotification");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(LINEPLAY_NOTIFICATION_ID);
	}

	/**
	 * Example: SDK 9 at 120 dpi gives lineplay_push_12. SDK 15 at 240 dpi gives lineplay_push_36.
	 * SDK 15 at 213 dpi falls to default and gives lineplay_push_48. Any SDK of 8 or lower keeps
	 * lineplay_push_24 whatever the density.
	 */
	private static int getPushIconRes(Context context) {
		// 기본 푸시 아이콘 리소스
		int res = R.drawable.lineplay_push_24;
		
		// 단말의 dpi 구하기
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(metrics);
    	
    	int dpi = metrics.densityDpi;
    	// SDK 8 이하는 기본 아이콘 사용
    	if (Build.VERSION.SDK_INT > 8) {
    		// 2.3는 12, 16의 두가지 아이콘을 함께 제공 (두가지 중 매칭되는 아이콘을 사용할 수 있도록 제공)
    		if (Build.VERSION.SDK_INT == 9) {
    			switch (dpi) {
    			case 120:
    				res = R.drawable.lineplay_push_12;
    				break;
    			case 160:
    				res = R.drawable.lineplay_push_16;
    				break;
    			default:
    				res = R.drawable.lineplay_push_24;
    			}
    		// 그 외의 버젼에서는 dpi별 아이콘 사용 (160은 기본 아이콘, 그 외는 48)
    		} else {
    			switch (dpi) {
    			case 120:
    				res = R.drawable.lineplay_push_18;
    				break;
    			case 160:
    				// 160 dpi keeps the default lineplay_push_24 set above.
    				break;
    			case 240:
    				res = R.drawable.lineplay_push_36;
    				break;
    			case 320:
    				res = R.drawable.lineplay_push_48;
    				break;
    			default:
    				res = R.drawable.lineplay_push_48;
    			}
    		}
    	}
		
		return res;
	}
}
