/*
 * Routes push events inside the app. Activities register PushReceiver instances keyed by their
 * class simple name, and registration events reach them as broadcasts carrying the device token.
 * For an incoming message, when the app is judged not in front and the message has content, it
 * posts a system notification, raises the badge count and starts a display screen matched to the
 * screen state. The badge count is persisted in the "PlayBadge" preferences and mirrored in a
 * static field. Every badge change is pushed to launcher badge broadcasts.
 */
package jp.quatenex.lineplay.android.front.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.front.push.data.PushData;
import jp.quatenex.lineplay.android.front.push.util.SystemNotificationManager;
import jp.quatenex.lineplay.android.front.push.view.OffScreenPushShowingActivity;
import jp.quatenex.lineplay.android.front.push.view.OfflinePushShowingActivity;

/**
 * オフラインプッシュコントローラー
 * 
 */
public final class PushController {

	/**
	 * Both actions go into the receiver filter, and PushReceiver dispatches on them.
	 */
	static final String INTENT_ACTION_PUSH_RECEIVE = "jp.quatenex.lineplay.android.push.action.receive";
	static final String INTENT_ACTION_DEVICE_REGISTERED = "jp.quatenex.lineplay.android.push.action.registered";
	
	/**
	 * Null until OfflinePushManager finds an existing registration.
	 */
	public static String DeviceToken;
	/**
	 * Mirrors the stored "badgeCnt" value after each add, clear or set. sendBadgeCount reads this
	 * field.
	 */
	public static int badgeCnt;
	
	/**
	 * Extra keys that PushReceiver reads back from the broadcasts.
	 */
	static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.param.data";
	static final String INTENT_PARAM_PUSH_TOKEN = "jp.quatenex.lineplay.android.push.param.token";

	/**
	 * receiver intent filter
	 */
	private static final IntentFilter PUSH_INTENT_FILTER = new IntentFilter();
	static {
		// Filled in a static block, so the filter already holds both actions before any receiver
		// is registered. Each receiver therefore gets both kinds of event.
		PUSH_INTENT_FILTER.addAction(INTENT_ACTION_PUSH_RECEIVE);
		PUSH_INTENT_FILTER.addAction(INTENT_ACTION_DEVICE_REGISTERED);
	}
	
	/**
	 * 登録している Listener を管理するマップ<br />
	 * KEY: originator class name, VALUE: PushReceiver list
	 */
	private static HashMap<String, ArrayList<PushReceiver>> sListenerMap = 
			new HashMap<String, ArrayList<PushReceiver>>();
	
	/**
	 * Push 用 receiver の登録
	 * 
	 * @param activity
	 * @param receiver
	 */
	public synchronized static void addPushReceiver(Activity activity, PushReceiver receiver) {
		
		// Keyed by simple class name, so all instances of one activity class share one list.
		final String key = activity.getClass().getSimpleName();
		
		ArrayList<PushReceiver> receiverList = sListenerMap.get(key);
		// First receiver for this key: create the list and register it with the activity.
		if (receiverList == null) {
			receiverList = new ArrayList<PushReceiver>();
			receiverList.add(receiver);
			sListenerMap.put(key, receiverList);
			activity.registerReceiver(receiver, PUSH_INTENT_FILTER);
		} else {
			// A receiver already in the list is unregistered and then registered again at the end.
			// This leaves it in the list once and registered once.
			if (receiverList.contains(receiver)) {
				activity.unregisterReceiver(receiver);
			} else {
				receiverList.add(receiver);
			}
			
			activity.registerReceiver(receiver, PUSH_INTENT_FILTER);
		}
	}
	
	/**
	 * Push 用 receiver の解除
	 * 
	 * @param activity
	 * @param receiver
	 */
	public synchronized static void removePushReceiver(Activity activity, PushReceiver receiver) {
		
		final String key = activity.getClass().getSimpleName();
		
		ArrayList<PushReceiver> receiverList = sListenerMap.get(key);
		// An unknown key means nothing was added for this class, so nothing is unregistered.
		if (receiverList != null) {
			receiverList.remove(receiver);
			
			// An unregister failure, such as for a receiver no longer registered, is logged and
			// not rethrown. The list entry has already been removed by then.
			try {
				activity.unregisterReceiver(receiver);
			} catch( NullPointerException ne ){
			    CustomLog.e("PushController","removePushReceiver unregisterReceiver NullPointer exception : " + ne.toString());
			}catch( Exception ex ){
			    CustomLog.e("PushController","removePushReceiver unregisterReceiver exception : " + ex.toString());
			}
		}
	}
	
	/**
	 * Push メッセージの通知.<br />
	 * アプリがフォアグラウンドでない場合、通知・バッジ更新・表示画面の起動を行う
	 * 
	 * @param context
	 * @param theMessage
	 */
	public static void broadcastPushMessageToListeners(Context context, PushData theMessage) {
		
		// A null message is dropped before any logging or lookup.
		if (theMessage == null) {
			return;
		}
		CustomLog.d("PushLog", "PushController broadcastPushMessageToListeners:"+theMessage.toString());
		 
	    // With no caller context, the application context is used, and the later activity starts
	    // rely on NEW_TASK.
	    if (context == null) {
            context = LineplayApplication.getContext();
        }
		// Both conditions must hold. A message with empty content adds no notification, badge or
		// screen, even in the background.
		if (!isForegroundPackage(context) && !StringUtils.isEmpty(theMessage.getContent())) {

				SystemNotificationManager.attatchNotification(context, theMessage);
				// The badge is raised before either display activity starts.
				addBadgeCount(context);
    			
    			PowerManager pm =	(PowerManager)context.getSystemService(Context.POWER_SERVICE);
    			// A lit screen gets the regular display activity and a dark screen the off-screen
    			// one. A failed start is only logged.
    			boolean isScreenOn = pm.isScreenOn();
    			if(isScreenOn){
    				// display
	    			Intent showingIntent = OfflinePushShowingActivity.makeStartIntent(context, theMessage);
	    			// NEW_TASK is required when starting an activity from a non-activity context.
	    			// SINGLE_TOP reuses an instance already on top.
	    			showingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(showingIntent);
					} catch (Exception e) {
						CustomLog.d("PushController", e.toString() );
					}
    			}else{
    				// display
    				Intent showingIntent = OffScreenPushShowingActivity.makeStartIntent(context, theMessage);
    				showingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
    						| Intent.FLAG_ACTIVITY_NEW_TASK);
    				try {
    					context.startActivity(showingIntent);
    				} catch (Exception e) {
    					CustomLog.d("PushController", e.toString() );
    				}
    			}
		}
		
	}
	
	public static void addBadgeCount(Context ctx){
		SharedPreferences pref = LineplayApplication.getInstance().getSharedPreferences("PlayBadge", Context.MODE_PRIVATE);
	    // Reads the stored value rather than the static field, so the count survives process
	    // restarts. A stored 2 is written back as 3, and 3 is broadcast.
	    badgeCnt = pref.getInt("badgeCnt", 0);
		badgeCnt++;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("badgeCnt", badgeCnt);
		// commit writes synchronously, so the stored value is updated before the broadcast.
		editor.commit();
		CustomLog.d("PlayBadge", "AddBadge:"+badgeCnt);
		sendBadgeCount(ctx);
	}
	
	public static void clearBadgeCount(Context ctx){
		// Clearing is the same as setting 0, which hides the badge in the second broadcast.
		badgeCnt = 0;
		SharedPreferences pref = LineplayApplication.getInstance().getSharedPreferences("PlayBadge", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putInt("badgeCnt", badgeCnt);
	    editor.commit();
		sendBadgeCount(ctx);
	}
	
	public static void setBadgeCount(Context ctx, int currentCnt){
		// The value is stored as given with no range check. Zero or a negative number hides the
		// second launcher's badge.
		badgeCnt = currentCnt;
		SharedPreferences pref = LineplayApplication.getInstance().getSharedPreferences("PlayBadge", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putInt("badgeCnt", badgeCnt);
	    editor.commit();
		sendBadgeCount(ctx);
	}
	
	/**
	 * Uses the static badgeCnt, so callers set it before calling. Both broadcasts are plain
	 * intents that launchers without badge support ignore.
	 */
	private static void sendBadgeCount(Context ctx){
		//for Samsung
		Intent intentSamsung = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intentSamsung.putExtra("badge_count", badgeCnt);
		intentSamsung.putExtra("badge_count_package_name", "jp.quatenex.lineplay.android");
		intentSamsung.putExtra("badge_count_class_name", "jp.quatenex.lineplay.android.LinePlaySplash");
		ctx.sendBroadcast(intentSamsung);
		//for Sony
		Intent intentSony = new Intent();
		intentSony.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
		intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", "jp.quatenex.lineplay.android.LinePlaySplash");
		// A count below 1 sends SHOW_MESSAGE false with an empty message. A count of 5 sends true
		// with "5".
		if( badgeCnt < 1 ){
			intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",false);
			intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE","");
		}else{
			intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",true);
			intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE",Integer.toString(badgeCnt));
		}
		intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", "jp.quatenex.lineplay.android");
		ctx.sendBroadcast(intentSony);
	}
	
	/**
	 * Each receiver registered through addPushReceiver gets this as onDeviceRegistered with the
	 * same token.
	 */
	public static void broadcastRegisteredEvent(Context context, String pushToken) {
		CustomLog.d("PushLog", "PushController broadcastRegisteredEvent:"+pushToken);
		Intent intent = new Intent(INTENT_ACTION_DEVICE_REGISTERED);
		intent.putExtra(INTENT_PARAM_PUSH_TOKEN, pushToken);
		context.sendBroadcast(intent);
	}
	
	// no public constructor
	private PushController() {
	}
	
	/**
	 * アプリがフォアグラウンドか取得(ただしパッケージ)
	 * 
	 * @return boolean - true: foreground, false: background
	 */
	private static boolean isForegroundPackage(Context context) {
		// Decides from the most recent task only and returns false, meaning background, in three
		// cases. The top package is another app's, or the top activity is one of the two push
		// display screens, or the screen is off. Any other outcome, including an empty task list
		// or any exception, returns true, and then no notification is posted.
		try {
			final ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Only the single most recent task is requested.
			final List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
			
			if (!taskInfoList.isEmpty()) {
				final ComponentName topActivity = taskInfoList.get(0).topActivity;
				
				CustomLog.d("PushLog", "PushController topActivity:"+topActivity.getPackageName());
				if (topActivity.getPackageName().equals(context.getPackageName())) {
				    
				    CustomLog.d("PushLog", "PushController topActivity className:"+topActivity.getClassName());
				    // When a push display screen is on top, the app counts as background, so a new
				    // push still notifies and shows its screen.
				    if (topActivity.getClassName().equals(
				            "jp.quatenex.lineplay.android.front.push.view.OfflinePushShowingActivity") || 
				        topActivity.getClassName().equals(
				                "jp.quatenex.lineplay.android.front.push.view.OffScreenPushShowingActivity")){
				        CustomLog.d("PushLog", "PushController isForegroundPackage:false");
				        return false;
				    } else {
				    	// A dark screen counts as background even with this app's own activity on
				    	// top.
				    	PowerManager pm =	(PowerManager)context.getSystemService(Context.POWER_SERVICE);
		    			boolean isScreenOn = pm.isScreenOn();
		    			if(!isScreenOn){
		    				return false;
		    			}
				    }
				} else {
				    CustomLog.d("PushLog", "PushController isForegroundPackage:false");
				    return false;
				}
			}
		} catch (NullPointerException ex) {
			// A failed lookup is treated as foreground, which suppresses the notification.
			CustomLog.d("PushLog", "PushController isForegroundPackage:NullPointerException");
			return true;
		} catch (Exception ex) { 
			CustomLog.d("PushLog", "PushController isForegroundPackage:Exception");
			return true;
		}
	    CustomLog.d("PushLog", "PushController isForegroundPackage:true");
		return true;
	}
	
}
