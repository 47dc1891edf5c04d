/*
 * Shows a push as a dialog over a locked or sleeping screen, waking the device while the dialog is
 * up. onResume acquires the wake lock, shows the push passed in the intent, and registers for live
 * pushes. A live push posts a status-bar notification and replaces the dialog. onPause undoes all
 * three steps. Dismissing the dialog finishes the activity. If OK was chosen, onStop then opens
 * PushLauncherActivity with that push.
 */
package jp.quatenex.lineplay.android.front.push.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.front.push.PushController;
import jp.quatenex.lineplay.android.front.push.PushReceiver;
import jp.quatenex.lineplay.android.front.push.data.PushData;
import jp.quatenex.lineplay.android.front.push.util.PushLauncherActivity;
import jp.quatenex.lineplay.android.front.push.util.SystemNotificationManager;

public class OffScreenPushShowingActivity extends Activity {
	private static final String INTENT_PARAM_PUSH_DATA = "pushShowingActivityPushData";
	
	private Dialog mDialog;
	/**
	 * Created in onCreate, acquired in each onResume and released in each onPause, so it is held
	 * only while the activity is in front.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Stays null unless the OK button was tapped. onStop launches it after the dialog's dismissal
	 * has finished the activity.
	 */
	private Intent mStartIntent;
	/**
	 * Closes the current dialog before opening the new one, so only the latest push is on screen.
	 */
	private PushReceiver mReceiver = new PushReceiver() {
		public void onReceivePush(PushData push) {
			// 실시간 푸시: 통지영역에 푸시 정보 표시
			SystemNotificationManager.attatchNotification(OffScreenPushShowingActivity.this, push);
			dismissShowingDialog();
			showPushDialog(push);
		}
		
		public void onDeviceRegistered(String pushToken) {
			
		}
	};
	
	public static Intent makeStartIntent(Context context, PushData pushData) {
		Intent intent = new Intent(context, OffScreenPushShowingActivity.class);
		intent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
		// keeps it lit briefly after release.
		mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "INFO");
		
		getWindow().setBackgroundDrawableResource(android.R.color.black);
		// These flags let the window appear above the keyguard and switch the display on when it
		// opens.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	
	@Override
	protected void onResume() {
		CustomLog.d("OffScreenPushShowingActivity", "onResume");
		super.onResume();
		
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}

		// 푸시 데이터 읽기
		Intent intent = getIntent();
		// The push is read from the original intent on every resume, so coming back to the
		// activity shows the same push again.
		PushData pushData = (PushData) intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);
		
		showPushDialog(pushData);
		
		// 실시간 푸시 처리위한 리시버 등록
		PushController.addPushReceiver(this, mReceiver);
	}
	
	@Override
	protected void onPause() {
		CustomLog.d("OffScreenPushShowingActivity", "onPause");
		super.onPause();
		
		// 푸시 데이터 처리위한 리시버 해제
		PushController.removePushReceiver(this, mReceiver);
		
		// The isHeld check skips release when the lock was never acquired, because releasing an
		// unheld lock throws.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		
		// 푸시 표시 다이얼로그 종료
		dismissShowingDialog();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// 푸시 다이얼로그 이후 처리: 푸시를 실행
		if (mStartIntent != null) {
			try {
				startActivity(mStartIntent);
			} catch (Exception e) {
				CustomLog.d("OffScreenPushShowingActivity", e.toString());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	
	/**
	 * Used both when a live push replaces the dialog and on pause. Removing the listener before
	 * dismiss() keeps the activity alive in both cases.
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
	 * Any button tap auto-dismisses an AlertDialog, which fires onDismiss and then finish(). The
	 * OK path therefore sets mStartIntent, finishes, and reaches onStop, where the launch happens.
	 * Exceptions while building or showing the dialog are only logged.
	 */
	private synchronized void showPushDialog(final PushData pushData) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(pushData.getContent());
			
			// 취소 클릭 처리
			builder.setPositiveButton(R.string.push_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mDialog != null && mDialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			
			// 확인 클릭 처리
			builder.setNegativeButton(R.string.push_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mStartIntent = PushLauncherActivity.makeStartIntent(OffScreenPushShowingActivity.this, pushData);
				}
			});
			
			mDialog = builder.create();
			// Every user-driven dismissal ends the activity. Programmatic dismissals first clear
			// this listener.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					finish();
				}
			});
			mDialog.show();
		}catch(Exception e){
			CustomLog.d("OffScreenPushShowingActivity", e.toString());
		}
	}
}
