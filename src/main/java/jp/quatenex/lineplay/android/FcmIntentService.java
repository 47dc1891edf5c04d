/*
 * Receives push-service callbacks and turns them into app events. A new registration token is
 * handed to the native event queue, stored in PushController's static field, broadcast, and saved
 * to preferences. A registration error falls back to offline push registration, and unregistering
 * clears the saved token. An incoming message has its "fcm_bundle" extras copied into a JSON
 * object. That JSON is appended to a daily log in the beta phase, parsed into PushData and
 * broadcast to listeners.
 */
package jp.quatenex.lineplay.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.navercorp.npush.FcmBaseIntentService;
import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.push.NNIPushPreferences;
import jp.quatenex.lineplay.android.push.OfflinePushManager;
import jp.quatenex.lineplay.android.push.PushController;
import jp.quatenex.lineplay.android.push.PushData;
import jp.quatenex.lineplay.login.LoginAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmIntentService extends FcmBaseIntentService {
    public static final String TAG = "FcmIntentService";

	@Override
	public void onRegistered(Context context, final String registrationId) {
		CustomLog.d(TAG, "onRegistered()" + "registrationId:" + registrationId);
		try {
			// A null token is only logged as a failure, so nothing is sent, stored or broadcast.
			if (registrationId == null) {
				Log.e(TAG, "registration Fail!!");
			} else {
				// These steps run in order. If any one throws, the later ones are skipped and the
				// exception is only printed.
				PfQueueEvent.getInstance().CallPushRegisteDeviceToken(registrationId, 0);
				PushController.DeviceToken = registrationId;
				PushController.broadcastRegisteredEvent(context, registrationId);
				NNIPushPreferences.setDeviceToken(context, registrationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onError(Context context, String errorMessage, int errorCode) {
        CustomLog.d(TAG, "onError():" + "errorMessage:" + errorMessage);
        // The error is not retried here; registration is handed to OfflinePushManager instead.
        OfflinePushManager.register(context);
    }

	@Override
	public void onUnregistered(Context context, String oldDeviceToken) {
		CustomLog.d(TAG, "onError():" + "oldDeviceToken:" + oldDeviceToken);
		// Passing null clears the saved token, but PushController.DeviceToken keeps its previous
		// value.
		NNIPushPreferences.setDeviceToken(context, null);
	}

	@Override
	public void onMessage(Context context, Intent intent, String message) {
		CustomLog.d(TAG, "onMessage():" + "message:" + message);

		Bundle fcmBundle = intent.getBundleExtra("fcm_bundle");
		JSONObject j = new JSONObject();

		// Without the bundle, j stays empty and "{}" is still parsed and broadcast.
		if (fcmBundle != null) {
			Set<String> keys = fcmBundle.keySet();
			try {
				for (String k : keys) {
					// If put throws on one key, copying stops there, but the keys already copied
					// are kept.
					j.put(k, fcmBundle.get(k));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (AppConfig.getPhase() == Phase.BETA) {
			writePushLog(j.toString());
		}

		PushData pushData = null;
		try {
			pushData = PushData.parse(j.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
			// If parsing fails, the message is dropped and no listener is notified.
			return;
		}
		PushController.broadcastPushMessageToListeners(context, pushData);
	}

	/**
	 * Appends one tab-separated line (date text, JSON, device UUID) to push_<yyyy-MM-dd>.log, so
	 * each day gets its own file. All write and close errors are swallowed.
	 */
	private void writePushLog(String result) {
		// テスト用にFcmメッセージ受信ログ書き込み処理を記述
		long currentTime = System.currentTimeMillis();
		File folder = FileUtils.getExternalFolder(LineplayApplication.getContext(), TAG);
		// A null folder means logging is silently skipped.
		if (folder != null) {
			FileOutputStream fos = null;
			try {
				Date date = new Date(currentTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sdf.format(date);

				String path = folder.getAbsolutePath() + "/" + "push_" + dateStr + ".log";

				fos = new FileOutputStream(path, true);
				String byteStr = date.toString() + "\t" + result + "\t" + LoginAdapter.InfoDeviceUUID() + "\n";
				fos.write(byteStr.getBytes());
			} catch (Exception e) {
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e2) {
				}
			}
		}
	}
}
