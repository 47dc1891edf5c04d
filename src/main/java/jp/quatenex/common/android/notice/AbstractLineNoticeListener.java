package jp.quatenex.common.android.notice;

/**
 * LineNoticeListener with the extension callbacks.
 */
public abstract class AbstractLineNoticeListener implements LineNoticeListener {
	/** Called when the notice popups opened by showNotices have all been closed. */
	public abstract void onFinishShowNotifications();

	/** Called when a maintenance notice sends the app to the background. */
	public abstract void onMoveTaskToBack();
}
