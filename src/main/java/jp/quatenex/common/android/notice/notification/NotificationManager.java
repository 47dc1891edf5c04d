/*
 * Fetches notices in the background, stores them on the device and queues those that pass a filter
 * for NotificationActivity. fetch saves each answer through NotificationDataManager and filters
 * it. It then either hands the result straight to the callback or first queues it with show and
 * starts the activity. The activity reads and pops the shared queue through currentNotice and
 * closeCurrentNotice, and finishShowing runs the callbacks chained while notices were shown.
 * checkPolling keeps a single delayed poll on the main looper that repeats the fetch with the
 * immediate filter.
 */
package jp.quatenex.common.android.notice.notification;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.UnifiedNoticesParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * Fetches the notices, keeps them, and shows the ones that pass as popups in the notification
 * activity, one after another.
 */
public final class NotificationManager {
	private static final LogObject log = new LogObject("LAN-NotificationManager");

	/**
	 * Created on the first checkPolling call and bound to the main looper, so poll runs on the
	 * main thread.
	 */
	private static Handler handler;
	/**
	 * The queue of notices to show, with the one on screen at its head; show treats a non-empty
	 * queue as an activity already working through it.
	 */
	private static final List<NotificationData> showing = new ArrayList<NotificationData>();
	/**
	 * The callback to run once the queue is drained; show chains each new one after the old, so
	 * every caller is answered.
	 */
	private static Runnable onShown;

	private static final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// Polls show their notices but return nothing to a callback, and then reschedule
			// themselves through checkPolling.
			fetch(ApiHelper.getNotificationUrl(), new NotificationUtil.ImmediatelyFilter(), true, false, null);
			checkPolling();
		}
	};

	private NotificationManager() {
	}

	/**
	 * Fetches the unified notices; the callback gets those of the option's types that may be shown
	 * now. With show, they are first shown as popups (and with pullOnShow not returned).
	 */
	public static void executeNotices(boolean show, boolean pullOnShow, NoticeOption option,
			LineNoticeCallback<UnifiedNotices> callback) {
		// option must not be null; its showing types decide which notices pass.
		fetch(ApiHelper.getUnifiedApiUrl(), new NotificationUtil.ShowingOptionFilter(option.getShowingTypes()), show,
				pullOnShow, callback);
	}

	private static void fetch(final String url, final NotificationUtil.AdditionalPopupNoticeFilter filter,
			final boolean show, final boolean pullOnShow, final LineNoticeCallback<UnifiedNotices> callback) {
		new NoticeAsyncTask<UnifiedNotices>(null) {
			@Override
			protected NoticeApiResultPack<UnifiedNotices> getApiResult() {
				LineNoticeGetter<UnifiedNotices> noticeGetter = new LineNoticeGetter<UnifiedNotices>();
				noticeGetter.setJsonHandler(new NoticeJsonHandler<UnifiedNotices>(new UnifiedNoticesParser()));
				return noticeGetter.getData(url);
			}

			@Override
			protected void postExecute(NoticeCallbackResult<UnifiedNotices> result) {
				if (result.isSuccess()) {
					UnifiedNotices notices = result.getData();
					// The answer is saved before filtering, so the device keeps every notice in
					// it, not only those shown now.
					NotificationDataManager.saveNotices(notices);
					if (notices.newCountResult) {
						NoticePreference.updateBoardNewCount(LineNoticeConsts.BOARD_CATEGORY_NOTICE, notices.newCount);
					}
					// The filtered list replaces the answer's own list, so both the callback and
					// the popups see only notices that pass.
					notices.notifications = NotificationUtil.filterNoticeList(notices.notifications, filter);
				}
			}

			@Override
			protected void onPostExecute(final NoticeCallbackResult<UnifiedNotices> result) {
				// When show is off, the request failed, or nothing is left to show, the callback
				// is answered at once with the result as it is.
				if (!show || !result.isSuccess() || result.getData().notifications.isEmpty()) {
					if (callback != null) {
						callback.onResult(result.isSuccess(), result);
					}
					return;
				}
				show(result.getData().notifications, new Runnable() {
					@Override
					public void run() {
						// With pullOnShow, the callback gets an empty list, because these notices
						// were just shown as popups.
						if (pullOnShow) {
							result.getData().notifications = new ArrayList<NotificationData>();
						}
						if (callback != null) {
							callback.onResult(true, result);
						}
					}
				});
			}
		}.executeParallel();
	}

	private static void show(List<NotificationData> notices, final Runnable whenShown) {
		// An activity is already working through the queue, so new notices are appended unless one
		// with the same id is queued. This caller's callback then waits behind the earlier ones;
		// for example, queue [1,2] plus [2,3] becomes [1,2,3].
		if (!showing.isEmpty()) {
			for (NotificationData notice : notices) {
				if (!isShowing(notice)) {
					showing.add(notice);
				}
			}
			final Runnable previous = onShown;
			onShown = new Runnable() {
				@Override
				public void run() {
					if (previous != null) {
						previous.run();
					}
					whenShown.run();
				}
			};
			return;
		}
		showing.clear();
		showing.addAll(notices);
		onShown = whenShown;
		Intent intent = new Intent(LineNoticeConfig.getContext(), NotificationConfig.getNotificationActivity());
		// The context need not be an activity, and starting an activity from a context outside one
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LineNoticeConfig.getContext().startActivity(intent);
	}

	private static boolean isShowing(NotificationData notice) {
		long id = notice.getId();
		for (NotificationData n : showing) {
			if (n.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/** The notice the notification activity shows now, or null when all have been shown. */
	static NotificationData currentNotice() {
		// A null here makes the activity finish.
		return showing.isEmpty() ? null : showing.get(0);
	}

	/** The current notice was closed: it is recorded as shown now and the next one comes up. */
	static void closeCurrentNotice() {
		// Removes the head and records it as read with true; the activity then asks currentNotice
		// for the next one.
		NotificationUtil.notifytReadNotification(showing.remove(0).getId(), true);
	}

	static void finishShowing() {
		LineNoticeConfig.getListener().onFinishShowNotifications();
		// The field is cleared before the callback runs, so a callback that starts a new show
		// keeps its own onShown instead of having it wiped.
		Runnable r = onShown;
		onShown = null;
		if (r != null) {
			r.run();
		}
	}

	/** The app showed the notice itself: it is taken off the device's notices. */
	public static void notifyReadNotification(long noticeId, NotificationReadResult readResult) {
		boolean success = true;
		try {
			// Passes false here, unlike closeCurrentNotice. A runtime failure is logged and
			// reported as success false rather than thrown.
			NotificationUtil.notifytReadNotification(noticeId, false);
		} catch (RuntimeException e) {
			log.error("read " + noticeId, e);
			success = false;
		}
		if (readResult != null) {
			readResult.onReadResult(noticeId, success);
		}
	}

	public static boolean isValidNotificationDate(NotificationData data) {
		// A notice is valid only between its open and close times.
		return NotificationUtil.isValidDate(data.getOpen(), data.getClose(), NotificationUtil.ValidDateOption.BETWEEN_OPEN_CLOSE);
	}

	/** Banners held on the device for the view id (all banners for an empty id) that may be shown now. */
	public static List<NotificationData> getBanners(String viewId) {
		return NotificationUtil.filterNoticeList(NotificationDataManager.loadLocalNotices(),
				new NotificationUtil.BannerOptionFilter(viewId));
	}

	/** Starts or stops the poll that shows immediate, maintenance and force-update notices. */
	public static synchronized void checkPolling() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Any pending poll is removed first, so repeated calls never leave two polls queued, and
		// turning polling off simply cancels it.
		handler.removeCallbacks(poll);
		if (NotificationConfig.isNotificationPolling()) {
			// Converts minutes to milliseconds: an interval of 10 posts the poll after 600000 ms.
			handler.postDelayed(poll, NotificationConfig.getPollingInterval() * 60 * 1000);
		}
	}
}
