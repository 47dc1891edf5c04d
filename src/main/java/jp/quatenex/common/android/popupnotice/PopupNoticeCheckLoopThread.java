/*
 * A single background thread polls the notice server on an interval, ten minutes by default, but
 * only while the app is in the foreground. It filters and reorders each reply into static lists,
 * then starts or finishes the notice-showing activity. getInstance creates and starts the thread
 * lazily, and setRequestParam must supply context and activity class before any round does work.
 * requestImmediately wakes the loop for a round that takes all notices, while timed rounds keep
 * only urgent ones. The loop ends once no task of the app's package runs, clearing sInstance so
 * the next getInstance starts anew.
 */
package jp.quatenex.common.android.popupnotice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.popupnotice.control.PopupNoticeGetter;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;
import jp.quatenex.common.android.popupnotice.res.PopupNoticeResources;
import jp.quatenex.common.android.popupnotice.util.PopupNotiListSpliter;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

/**
 * NOTICE 서버에서 정보를 가져와서, 공지 사항을 화면에 보여주도록 한다.
 *
 */
public class PopupNoticeCheckLoopThread extends Thread {

	private static final long DEFAULT_INTERVAL = 10 * 60 * 1000; //10분.
	
	private static PopupNoticeCheckLoopThread sInstance = null;
	private static long sInterval = DEFAULT_INTERVAL;
	/**
	 * Replaced as a whole by filterNoticeList under the class lock, so the synchronized getters
	 * return a consistent pair.
	 */
	private static volatile ArrayList<PopupNoticeData> sNoticeList = new ArrayList<PopupNoticeData>();
	private static volatile ArrayList<PopupNoticeData> sRemovedUpdateNoticeList = new ArrayList<PopupNoticeData>(); //재정렬 시 제외된 업데이트 공지 리스트
	private static LogObject log = new LogObject("PopupNotice");

	private Context mContext;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that first calls
	 * getInstance(); the notice activity is started on that thread.
	 */
	private Handler mHandler = new Handler();
	private String mAppName;
	private String mHostUrl;
	private String mLanguageCode;
	private Class<? extends PopupNoticeShowingActivity> mNoticeShowingActivity;
	private boolean mHasPendingRequest = false;
	
	protected static synchronized ArrayList<PopupNoticeData> getLastNoticeList() {
		return sNoticeList;
	}

	protected static synchronized ArrayList<PopupNoticeData> getRemovedUpdateNoticeList() {
		return sRemovedUpdateNoticeList;
	}

	/**
	 * Unlocked; the loop reads it at its next wait, so a wait already running keeps its old length
	 * unless justWakeUp() is called.
	 */
	protected static void setLoopInterval(long interval) {
		sInterval = interval;
	}
	
	protected static long getLoopInterval() {
		return sInterval;
	}
	
	protected synchronized void setRequestParam(Context context, String appName, String lang, String hostUrl, Class<? extends PopupNoticeShowingActivity> noticeShowingActivity) {
		// Only the application context is kept, since this thread can outlive any activity that
		// calls this.
		mContext = context.getApplicationContext();
		mAppName = appName;
		mLanguageCode = lang;
		mHostUrl = hostUrl;
		mNoticeShowingActivity = noticeShowingActivity;
	}

	protected synchronized void setLanguageCode(String languageCode) {
		mLanguageCode = languageCode;
	}
	
	/**
	 * After the loop ends and clears sInstance under this same class lock, the next call starts a
	 * new thread.
	 */
	protected static synchronized PopupNoticeCheckLoopThread getInstance() {
		if (sInstance == null) {
			sInstance = new PopupNoticeCheckLoopThread();
			sInstance.start();
		}
		return sInstance;
	}
	
	protected synchronized void requestImmediately() {
		// The flag makes the next round fetch all notices, and it lets the loop skip its wait if
		// it is not waiting right now.
		mHasPendingRequest = true;
		this.notifyAll();
	}
	
	protected synchronized void justWakeUp() {
		this.notifyAll();
	}
	
	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				if (!mHasPendingRequest) {
					try {
						// wait releases the lock so requestImmediately and justWakeUp can get in;
						// an interval of 0 waits until notified.
						wait(sInterval); // 설정된 주기만큼 대기하되, 중간에 요청이 발생하면 바로 처리하도록 함.
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// The class lock comes first, as in PopupNoticeManager.checkNotice, so no caller gets
			// this thread from getInstance() once it has decided to end.
			synchronized (PopupNoticeCheckLoopThread.class) {
				synchronized (this) {
					if (mContext == null || mNoticeShowingActivity == null) continue;
					
					// An explicit request takes all notices; a timed or justWakeUp round keeps
					// only maintenance and forced update notices.
					boolean takeAllNotice = mHasPendingRequest;
					mHasPendingRequest = false;
					
					if (!isRunningTask()) {
						sInstance = null;
						return; //현재 동작중인 테스크가 없으므로, 루프 스레드를 종료한다.
					}
					if (isForegroundPackage()) {
						PopupNoticeGetter.setHostUrl(mHostUrl);
						// The reply arrives in NoticeReceiveListener on the getter's worker
						// thread; getNoticeList cancels a request still in flight.
						PopupNoticeGetter.getNoticeList(new NoticeReceiveListener(takeAllNotice, mLanguageCode), mAppName, mLanguageCode);
					}
				}
			}
		}
	}
	
	/**
	 * 현재 돌아가고 있는 Task가 있는지 파악한다. 
	 * 하나도 없으면 그냥 세션에 불과한 것으로 인식할 수 있다.
	 */
	private boolean isRunningTask() {
	
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 tasks for one whose top activity belongs to this package and has
		// running activities.
		List<ActivityManager.RunningTaskInfo> l = am.getRunningTasks(100);
		if (l != null) {
			String pkgName = mContext.getPackageName();
			for(ActivityManager.RunningTaskInfo t : l) {
				if (t.topActivity.getPackageName().equals(pkgName) && t.numRunning > 0) {
					isRunning = true;
					break;
				}
			}
		}
		
		return isRunning;
	}
	
	
	private boolean isForegroundPackage() {
		boolean result = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		if (l != null) {
			String pkgName = mContext.getPackageName();
			for(ActivityManager.RunningAppProcessInfo t : l) {
				// startsWith also matches this package's extra processes named with a suffix, such
				// as pkg:remote.
				if (t.processName.startsWith(pkgName) && t.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					result = true;
					break;
				}
			}			
		}
		return result;
	}
	
	/**
	 * NOTICE 정보를 가져오는 리스너
	 *
	 */
	private class NoticeReceiveListener implements PopupNoticeGetter.OnReceiveNoticeListListener {

		/**
		 * Fixed when the request is made, so a later setLanguageCode call does not affect this
		 * reply.
		 */
		private boolean mTakeAllNotice = true;
		private String mLngCode;
		
		public NoticeReceiveListener(boolean takeAllNotice, String languageCode) {
			mTakeAllNotice = takeAllNotice;
			mLngCode = languageCode;
		}
		
		public void onReceiveNoticeList(PopupNoticeResult resultCode, ArrayList<PopupNoticeData> lastList) {
			PopupNoticeResources.LOG.debug("PopupNotice response: "+ resultCode.code + "  " + resultCode.message);
			Log.i("PopupNotice", "ReceiveNoticeList result: "+ resultCode.code + ", Message: " + resultCode.message);
			
			// Failed replies leave the stored lists and any open activity unchanged.
			if (resultCode.code != PopupNoticeResult.ResultCode.SUCCESS) return;
			
			filterNoticeList(lastList);
			
			// If no notice is left after filtering, a notice activity that is still open is
			// closed.
			if (sNoticeList == null || sNoticeList.size() <= 0) {
				synchronized (this) {
					if (PopupNoticeShowingActivity.isRunning()) {
						PopupNoticeShowingActivity a = PopupNoticeShowingActivity.getInstance();
						if (a != null) {
							a.finish();
						}
					}
				}
			} else if (isForegroundPackage()) {
				//현재 포어그라운드가 이 App이면서 공지가 있는 경우, Activity를 실행시켜준다.
				mHandler.post(new Runnable() {
					
					public void run() {
						synchronized (this) {
							if (!PopupNoticeShowingActivity.isRunning()) {
								// Marked running before startActivity, so a later posted runnable
								// sees the flag and does not launch a second activity.
								PopupNoticeShowingActivity.setRunning(true);
								Intent i = new Intent(mContext, mNoticeShowingActivity);
								i.putExtra("param_language_code", mLngCode);
								// Needed because the activity is started from the application
								// context, outside any activity task.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(i);
							}
						}
					}
				});
			}
		}
		
		private void filterNoticeList(ArrayList<PopupNoticeData> lastList) {
			log.debug("filterNoticeList notice count: "+lastList.size() + " mTakeAllNotice:" + mTakeAllNotice);
			// 필터링한다.
			synchronized (PopupNoticeCheckLoopThread.class) {
				if(mTakeAllNotice) {
					Log.i("PopupNotice", "filterNoticeList TakeAllNotice");
					sNoticeList= PopupNoticeUtil.filterNoticeList(mContext, lastList);
				} else {
					Log.i("PopupNotice", "filterNoticeList Take some Notice");
					// 점검 공지 or 강제 업데이트만 표시
					sNoticeList = PopupNoticeUtil.filterNoticeList(mContext, lastList, new PopupNoticeUtil.AdditionalPopupNoticeFilter() {
						// Keeps maintenance notices, and keeps update notices only when the update
						// is forced.
						public boolean isAvailable(PopupNoticeData notice) {
							PopupNoticeType type = notice.getType();
							if (
								type == PopupNoticeType.MAINTENANCE ||
								(type == PopupNoticeType.UPDATE && notice.isForceUpdate())
							) {
									return true;
							}
							return false;
						}
					});
				}
				
				// The splitter's reordered list replaces sNoticeList, and the update notices it
				// takes out are stored apart.
				PopupNotiListSpliter splitter = new PopupNotiListSpliter(sNoticeList);
				sNoticeList = splitter.getReOrderList();
				sRemovedUpdateNoticeList = splitter.getRemoveList();
				log.debug("filterNoticeList filtered count: "+sNoticeList.size());
			}
		}
	}
}
