/*
 * Receives push-service callbacks and routes them into the app. A successful registration is
 * reported to PfQueueEvent, kept in PushController's static DeviceToken, broadcast, and saved in
 * NNIPushPreferences. A registration error falls back to OfflinePushManager.register, and
 * unregistration clears the saved token. Each incoming message is appended to a daily log file in
 * the beta phase, parsed into PushData, and broadcast to listeners.
 */
package jp.quatenex.lineplay.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.navercorp.npush.NNIBaseIntentService;
import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class NNIIntentService extends NNIBaseIntentService {
    public static final String TAG = NNIIntentService.class.getSimpleName();

    @Override
    public void onRegistered(Context context, String registrationId) {
        CustomLog.d(TAG, "onRegistered()registrationId:" + registrationId);

        try {
            // A null registrationId is only logged, so no token is reported, stored or broadcast.
            if (null == registrationId) {
                Log.e(TAG, "registration Fail!!");

            } else {
                // The catch covers the whole block, so if this call throws, the token is never
                // set, broadcast or saved.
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
    public void onError(Context context, String errorMessage) {
        CustomLog.d(TAG, "onError():errorMessage:" + errorMessage);
        OfflinePushManager.register(context);
    }

    @Override
    public void onUnregistered(Context context, String oldDeviceToken) {
        CustomLog.d(TAG, "onError():oldDeviceToken:" + oldDeviceToken);
        // Writing null clears the saved token.
        NNIPushPreferences.setDeviceToken(context, null);
    }

    @Override
    public void onMessage(Context context, Intent intent, String message) {
        CustomLog.d(TAG, "onMessage():message:" + message);

        // Only the BETA phase writes raw messages to disk.
        if (AppConfig.getPhase() == Phase.BETA) {
            writePushLog(message);
        }

        PushData pushData;
        // A message that fails to parse returns here, so listeners never see it.
        try {
            pushData = PushData.parse(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        PushController.broadcastPushMessageToListeners(context, pushData);
    }

    private void writePushLog(String message) {
        long startTime = System.currentTimeMillis();
        // When no folder is available, nothing is written and the method simply returns.
        File folder = FileUtils.getExternalFolder(LineplayApplication.getContext(), TAG);
        if (folder != null) {

            FileOutputStream fos = null;
            try {
                Date date = new java.util.Date(startTime);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = format.format(date);

                // The yyyy-MM-dd stamp gives one file per day, and append mode true adds to that
                // file instead of overwriting it.
                fos = new FileOutputStream(folder.getAbsolutePath() + "/push_" + strDate + ".log",
                        true);
                // Each entry is one tab-separated line holding the full timestamp, the raw message
                // and the device UUID.
                String content = date.toString() + "\t" + message + "\t"
                        + LoginAdapter.InfoDeviceUUID() + "\n";
                fos.write(content.getBytes());
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the stream even when the write fails, and errors
                // here are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
