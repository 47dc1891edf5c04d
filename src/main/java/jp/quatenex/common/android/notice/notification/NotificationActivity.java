/*
 * Works through the queue held by NotificationManager, showing its head notice as an AlertDialog
 * and moving on to the next when that one is closed. When the queue is empty, the activity
 * finishes and NotificationManager.finishShowing runs the waiting callbacks. A notice with an
 * unknown type, or a maintenance notice the white list lets through, is skipped without a dialog.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;
import jp.quatenex.lineplay.android.R;

/**
 * Shows the notices of NotificationManager one by one as dialogs. A force update and a
 * maintenance notice stay until the app is updated or the maintenance ends.
 */
public class NotificationActivity extends Activity {
	/**
	 * The dialog on screen, dismissed in onDestroy so it does not outlive the activity window.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is the default in NotificationConfig and means the requested orientation is left
		// unchanged.
		if (NotificationConfig.getOrientation() != -1) {
			setRequestedOrientation(NotificationConfig.getOrientation());
		}
		showCurrent();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void showCurrent() {
		final NotificationData notice = NotificationManager.currentNotice();
		if (notice == null) {
			finish();
			// Runs after finish, so the listener and the queued callbacks run once the last notice
			// is gone.
			NotificationManager.finishShowing();
			return;
		}
		// A type this module does not know is not shown; white-listed users pass maintenance.
		if (notice.getType() == null || NotificationUtil.isWhiteListMaintenance(notice)) {
			// Skipped notices still go through closeCurrent, so they are recorded as shown and
			// removed from the queue.
			closeCurrent();
			return;
		}
		DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				closeCurrent();
			}
		};
		DialogInterface.OnClickListener openAndClose = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				open(notice.link);
				closeCurrent();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(notice.getTitle()).setMessage(notice.content)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						closeCurrent();
					}
				});
		// getType() cannot be null here, because the null case returned above.
		switch (notice.getType()) {
		case forceupdate:
			// The dialog cannot be cancelled, and its button shows the same notice again instead
			// of closing it. So the dialog returns after the link opens, for example when the user
			// comes back without updating.
			builder.setCancelable(false).setPositiveButton(R.string.notice_update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					open(notice.link);
					showCurrent();
				}
			});
			break;
		case maintenance:
			builder.setCancelable(false).setPositiveButton(R.string.notice_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// The listener is told first, then the whole task moves to the back;
					// showCurrent keeps the maintenance dialog up for when the app returns.
					LineNoticeConfig.getListener().onMoveTaskToBack();
					moveTaskToBack(true);
					showCurrent();
				}
			});
			break;
		case update:
			builder.setPositiveButton(R.string.notice_update, openAndClose).setNegativeButton(R.string.notice_later, close);
			break;
		default:
			builder.setPositiveButton(R.string.notice_ok, close);
			// Any other type gets an OK button, plus an open button only when the notice has a
			// link.
			if (StringUtils.isNotEmpty(notice.link)) {
				builder.setNeutralButton(R.string.notice_open, openAndClose);
			}
			break;
		}
		dialog = builder.show();
	}

	private void closeCurrent() {
		NotificationManager.closeCurrentNotice();
		showCurrent();
	}

	private void open(String link) {
		if (StringUtils.isEmpty(link)) {
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
			LineNoticeConfig.getListener().onReceiveAppLink(link);
		}
	}
}
