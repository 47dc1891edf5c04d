/*
 * Concrete push receiver. A successful registration hands the token to PfQueueEvent, stores it in
 * PushController.DeviceToken and broadcasts it, and the true return lets the base class persist
 * it. A registration error falls back to OfflinePushManager.register. An incoming message is
 * appended to a daily log file in the BETA phase, then parsed into PushData and broadcast to
 * listeners.
 */
package jp.quatenex.lineplay.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.push.AbstractNNIPushReceiver;
import jp.quatenex.lineplay.android.push.OfflinePushManager;
import jp.quatenex.lineplay.android.push.PushController;
import jp.quatenex.lineplay.android.push.PushData;
import jp.quatenex.lineplay.login.LoginAdapter;

import org.json.JSONException;

public class NPushIntentService extends AbstractNNIPushReceiver {

	@Override
	public boolean onNNIRegistratered(Context context, String registrationId) {
		CustomLog.d("PushLog", "NPushIntentService onNNIRegistratered(): " + registrationId);

		try {
			CustomLog.i("PushLog", "NPushIntentService onRegistered(): registrationId : " + registrationId);

			if (registrationId == null) {
				Log.e("Npush", "registration Fail!!");
			} else {
				PfQueueEvent.getInstance().CallPushRegisteDeviceToken(registrationId, 0);
				// Set before the broadcast so receivers of the registered event can read the token
				// from PushController.
				PushController.DeviceToken = registrationId;
				PushController.broadcastRegisteredEvent(context, registrationId);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onNNIRegistrationError(Context context, String errorMessage) {
		CustomLog.d("PushLog", "NPushIntentService onNNIRegistrationError(): " + errorMessage);
		// The error message is only logged, and the offline push path is registered instead.
		OfflinePushManager.register(context);
	}

	@Override
	public void onNNIUnRegistratered(Context context, String oldDeviceToken) {
		CustomLog.d("PushLog", "NPushIntentService onNNIUnRegistratered(): " + oldDeviceToken);
	}

	@Override
	public void onNNIReceivePush(Context context, Intent intent, String message) {
		CustomLog.d("PushLog", "NPushIntentService onNNIReceivePush(): " + message);

		// 디버그를 위해 받은 메시지 파일로 저장
		if (AppConfig.getPhase() == Phase.BETA) {
			// Runs before parsing, so malformed messages are still logged for debugging.
			writePushLog(message);
		}

		PushData pushData = null;

		try {
			// A message that is not valid JSON is dropped here and listeners are never notified.
			pushData = PushData.parse(message);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// 리스너에게 받은 푸쉬 메시지 알림
		PushController.broadcastPushMessageToListeners(context, pushData);
	}

	/**
	 * Appends one tab-separated line (Date.toString, raw message, device UUID) to
	 * push_<yyyy-MM-dd>.log, so there is one file per day in the default time zone. If the folder
	 * is null, nothing is written, and every exception is swallowed.
	 */
	private void writePushLog(final String message) {
		long startTime = System.currentTimeMillis();
		File folder = FileUtils.getExternalFolder(LineplayApplication.getContext(), "pushlog");

		if (folder != null) {

			FileOutputStream fos = null;
			try {
				Date date = new Date(startTime);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String strDate = simpleDateFormat.format(date);
				// The true flag opens the file in append mode, so earlier lines of the same day
				// are kept.
				fos = new FileOutputStream(folder.getAbsolutePath() + "/push_" + strDate + ".log", true);
				String content = date.toString() + "\t";
				content += message + "\t";
				content += LoginAdapter.InfoDeviceUUID() + "\n";
				// getBytes uses the platform default charset.
				fos.write(content.getBytes());

				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
					// Nulling the stream after the close keeps the finally block from closing it a
					// second time; the finally block still closes it if the write throws.
					fos = null;
				}
			} catch (Exception e) {
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
					fos = null;
				}
			}
		}
	}
}
