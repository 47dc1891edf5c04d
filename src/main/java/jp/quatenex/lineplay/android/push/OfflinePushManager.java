/*
 * Starts and stops push registration through FcmMessaging using a fixed service id, and decides
 * from stored preferences whether this device counts as registered. This class only reads those
 * preferences; it never writes them.
 */
package jp.quatenex.lineplay.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.navercorp.npush.FcmMessaging;

import jp.quatenex.lineplay.android.common.util.CustomLog;

/**
 * バックグラウンド中の通知を実現するためのクラス
 * プッシュはNNIを介して行われる
 *  
 */
public class OfflinePushManager {
    
    private static final String PUSH_SERVICE_ID = "YOUR_PUSH_SERVICE_ID";
    
    public static final String TAG = OfflinePushManager.class.getSimpleName();
    
    /**
     * NNIへの登録を開始する
     * @param context
     */
    public static void register(Context context) {
        CustomLog.d(TAG, "register():PUSH_SERVICE_ID:"+PUSH_SERVICE_ID);
        registerToNNI(context, PUSH_SERVICE_ID, true);
    }
    
    /**
     * NNIからの登録解除を開始する
     * @param context
     */
    public static void unregister(Context context) {
        CustomLog.d(TAG, "unregister():PUSH_SERVICE_ID:"+PUSH_SERVICE_ID);
        unregisterFromNNI(context, PUSH_SERVICE_ID);
    }
    
    /**
     * NNI登録済みか確認する
     */
    public static boolean hasNNIRegistered(Context context) {
        boolean registered = NNIPushPreferences.hasRegisteredToNNI(context);
        String deviceToken = NNIPushPreferences.getDeviceToken(context);
        boolean tokenExists = !TextUtils.isEmpty(deviceToken);
        CustomLog.d(TAG, "hasNNIRegistered():registered:"+registered+",tokenExists:"+tokenExists);
        // Both are needed: a true flag with an empty or null token still gives false.
        return registered && tokenExists;
    }
    
    /**
     * NNIに登録を開始
     * isAutoLoginCheckedは使用しない
     */
    public static void registerToNNI(Context context, String pushServiceId, boolean isAutoLoginChecked) {
        CustomLog.d(TAG, "registerToNNI()serviceId:"+pushServiceId);
        // Registration is only started here; its outcome does not come back through this method.
        FcmMessaging.register(context, pushServiceId);
    }
    
    /**
     * NNIに登録解除を開始
     */
    public static void unregisterFromNNI(Context context, String pushServiceId) {
        CustomLog.d(TAG, "unregisterFromNNI():serviceId:"+pushServiceId);
        // The service id is only logged; unregistering takes the context alone.
        FcmMessaging.unregister(context);
    }
}
