/*
 * Shows a push in a plain dialog activity, without the wake lock or lock-screen window flags used
 * by the off-screen variant. onResume shows the push from the intent and registers for live
 * pushes, which post a notification and replace the dialog. onPause unregisters and closes the
 * dialog. Dismissing the dialog finishes the activity. OK starts PushLauncherActivity directly
 * from its click handler.
 */
package jp.quatenex.lineplay.android.front.push.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.front.push.PushController;
import jp.quatenex.lineplay.android.front.push.PushReceiver;
import jp.quatenex.lineplay.android.front.push.data.PushData;
import jp.quatenex.lineplay.android.front.push.util.PushLauncherActivity;
import jp.quatenex.lineplay.android.front.push.util.SystemNotificationManager;

public class OfflinePushShowingActivity extends Activity {
	/**
	 * Same key string as OffScreenPushShowingActivity's.
	 */
	private static final String INTENT_PARAM_PUSH_DATA = "pushShowingActivityPushData";

	private Dialog mDialog;
	/**
	 * On a live push it posts the status-bar notification, then swaps the current dialog for one
	 * showing the new push.
	 */
	private PushReceiver mReceiver = new PushReceiver() {
		public void onReceivePush(PushData push) {
			// 실시간 푸시: 통지영역에 푸시 정보 표시
			SystemNotificationManager.attatchNotification(OfflinePushShowingActivity.this, push);
			dismissShowingDialog();
			showPushDialog(push);
		}
		
		public void onDeviceRegistered(String pushToken) {
			
		}
	};
	
	public static Intent makeStartIntent(Context context, PushData pushData) {
		Intent intent = new Intent(context, OfflinePushShowingActivity.class);
		intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		CustomLog.d("OfflinePushShowingActivity", "onResume");
		super.onResume();

		// 푸시 데이터 읽기
		Intent intent = getIntent();
		// Read from the launch intent on each resume, so returning to this activity shows that
		// push again.
		PushData pushData = (PushData) intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);
		
		showPushDialog(pushData);
		
		// 실시간 푸시 처리위한 리시버 등록
		PushController.addPushReceiver(this, mReceiver);
	}
	
	@Override
	protected void onPause() {
		CustomLog.d("OfflinePushShowingActivity", "onPause");
		super.onPause();
		
		// 푸시 데이터 처리위한 리시버 해제
		PushController.removePushReceiver(this, mReceiver);
		
		// 푸시 표시 다이얼로그 종료
		dismissShowingDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Clearing the listener before dismiss() keeps the activity alive when the dialog is replaced
	 * or closed on pause.
	 */
	private synchronized void dismissShowingDialog() {
		if (mDialog != null) {
			// 다이얼로그 종료시 finish 되지 않도록 리스너 해제
			mDialog.setOnDismissListener(null);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
	
	/**
	 * Unlike the off-screen variant, this has no try/catch, so an exception while building or
	 * showing the dialog propagates to the caller.
	 */
	private synchronized void showPushDialog(final PushData pushData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(pushData.getContent());
		
		// 취소 클릭 처리
		builder.setPositiveButton(R.string.push_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		// 확인 클릭 처리
		builder.setNegativeButton(R.string.push_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The launch happens inside the click. The automatic dismissal that follows then
				// finishes this activity through the dismiss listener.
				Intent intent = PushLauncherActivity.makeStartIntent(OfflinePushShowingActivity.this, pushData);
				try {
					startActivity(intent);
				} catch (Exception e) {
					CustomLog.d("OfflinePushShowingActivity", e.toString());
				}
			}
		});
		
		// A user-driven dismissal, from either button or back, ends the activity.
		mDialog = builder.create();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				finish();
			}
		});
		mDialog.show();
	}
}
