/*
 * Stores in a private preferences file whether push registration completed, along with the device
 * token received for it. Every access opens the same file by name; the class only has static
 * methods and cannot be instantiated.
 */
package jp.quatenex.lineplay.android.push;

import android.content.Context;
import android.content.SharedPreferences;

public class NNIPushPreferences {
	
    private static final String PREF_PUSH                   = "pref_nni_push";
    private static final String KEY_REGISTERED_TO_NNI      = "key_registered_to_nni";
    private static final String KEY_DEVICE_TOKEN        = "key_nni_device_token";
    
    /**
     * NNIに登録完了したか記録
     */
    public static void setRegisteredToNNI(Context context, boolean registered) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_REGISTERED_TO_NNI, registered);
        // commit writes synchronously and blocks until the file is written; its success flag is
        // ignored.
        editor.commit();
    }
    
    /**
     * NNIに登録したことがあるか
     */
    public static boolean hasRegisteredToNNI(Context context) {
        return getSp(context).getBoolean(KEY_REGISTERED_TO_NNI, false);
    }
    
    /**
     * デバイスTokenを保存
     */
    public static void setDeviceToken(Context context, String token){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(KEY_DEVICE_TOKEN, token);
        editor.commit();
    }
    
    /**
     * デバイスTokenを取得
     */
    public static String getDeviceToken(Context context){
    	// Returns null when no token was ever saved.
    	return getSp(context).getString(KEY_DEVICE_TOKEN, null);
    }
    
    private NNIPushPreferences() {
        
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSp(context).edit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREF_PUSH, Context.MODE_PRIVATE);
    }
    
}
