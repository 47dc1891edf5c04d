/*
 * Handles a tap on a push notification or a confirmed push dialog. makeStartIntent packs a
 * PushData into the launch intent, and onCreate reads it back. onCreate clears the app's
 * status-bar notification, then either finishes at once when no push is attached or passes the
 * push to startActivityByPush, which hands it to innerStartActivityByPush.
 */
package jp.quatenex.lineplay.android.front.push.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.front.push.data.PushData;

public class PushLauncherActivity extends Activity {
	/**
	 * Extra key used both to write the push in makeStartIntent and to read it in onCreate, so the
	 * two must stay the same.
	 */
	private static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.data";
	
	/**
	 * SystemNotificationManager and both push dialog activities build their launch intents here.
	 */
	public static Intent makeStartIntent(Context context, PushData push) {
		Intent intent = new Intent(context, PushLauncherActivity.class);
		intent.putExtra(INTENT_PARAM_PUSH_DATA, push);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 푸시 데이터 읽기
		Intent intent = getIntent();
		PushData push = (PushData) intent.getParcelableExtra(INTENT_PARAM_PUSH_DATA);

		// This runs before the null check, so the notification is cleared even when the launch
		// carries no push data.
		SystemNotificationManager.removeNotification(this);
		
		// 푸시 데이터가 없는 경우
		if (push == null) {
			// With nothing to act on, the activity closes without showing any UI.
			finish();
			return;
		}
		
		// 푸시 데이터에 의한 실행
		startActivityByPush(push);
	}
	
	private void startActivityByPush(PushData push) {
		CustomLog.d("PushLog", "PushLauncherActivity startActivityByPush" + push.toString());
		innerStartActivityByPush(push);
	}
	
	private void innerStartActivityByPush(PushData push) {
		CustomLog.d("PushLog", "PushLauncherActivity innerStartActivityByPush" + push.toString());
	}

	public void showCloseDlg(PushData push) {
		CustomLog.d("PushLog", "PushLauncherActivity showCloseDlg" + push.toString());
	}
	
	private View makeConfirmContentView(PushData push) {
		CustomLog.d("PushLog", "PushLauncherActivity makeConfirmContentView" + push.toString());
		return null;
	}
}
