/*
 * Static entry points for offline push: phase change, registration and unregistration, each
 * delegating to NNIPushManager with the service id from OfflinePushConsts. An unregistered device
 * is unregistered and then registered afresh. An already registered device instead has its stored
 * token reported to the platform queue and cached in PushController.DeviceToken.
 */
package jp.quatenex.lineplay.android.front.push;

import android.content.Context;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import com.veldemex.message.PfQueueEvent;

import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.lineplay.android.front.push.core.NNIPushManager;
import jp.quatenex.lineplay.android.front.push.core.NNIPushPreferences;

/**
 * オフラインプッシュマネージャ
 * 
 */
public class OfflinePushManager {
	
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	
	public static void changePhase(Context context, Phase phase) {
		NNIPushManager.changePhase(context, phase);
	}
	
	/**
	 * regist
	 * 未登録の場合は NNI へ登録し、登録済みの場合はデバイストークンを通知する
	 */
	public static void register(Context context) {
	    CustomLog.d("PushLog", "OfflinePushManager register:"+OfflinePushConsts.getServiceId());
		if (!NNIPushManager.hasNNIRegistered(context)) {
		    CustomLog.i("PushLog", "registerToNNI~");
		    // An unregister request for the same service id is issued before each fresh
		    // registration.
		    NNIPushManager.unregisterFromNNI(context, OfflinePushConsts.getServiceId());
		    NNIPushManager.registerToNNI(context, OfflinePushConsts.getServiceId(), true);
		} else {
		    // The token is read from the push preferences written at registration time.
		    String strDevToken = NNIPushPreferences.getDeviceToken(context);
            CustomLog.i("PushLog","registed:"+strDevToken);
            PfQueueEvent.getInstance().CallPushRegisteDeviceToken(strDevToken, 0);
            // Shared static field that other classes can read. It is set only on this
            // already-registered path.
            PushController.DeviceToken = strDevToken;
		}
	}
	
	/**
	 * unregist
	 * NNI から登録を解除する
	 */
	public static void unregister(Context context) {
	    CustomLog.d("PushLog", "OfflinePushManager unregister"+OfflinePushConsts.getServiceId());
		NNIPushManager.unregisterFromNNI(context, OfflinePushConsts.getServiceId());
	}
}
