/*
 * Persists push registration state in the private shared preferences file pref_nni_push: a
 * registered flag that reads false when never set, and a device token that reads null when never
 * set. Each setter writes synchronously with commit, and storing a null token is equivalent to
 * removing the key.
 */
package jp.quatenex.lineplay.android.front.push.core;

import android.content.Context;
import android.content.SharedPreferences;

public class NNIPushPreferences {

	private static final String PREF_PUSH = "pref_nni_push";
	
	private static final String KEY_REGISTERED_TO_NNI = "key_registered_to_nni";
	private static final String KEY_DEVICE_TOKEN = "key_nni_device_token";
	
	public static void setRegisteredToNNI(Context context, boolean isRegistered) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(KEY_REGISTERED_TO_NNI, isRegistered);
		editor.commit();
	}

	public static boolean hasRegisteredToNNI(Context context) {
		return getSp(context).getBoolean(KEY_REGISTERED_TO_NNI, false);
	}
	
	public static void setDeviceToken(Context context, String token) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(KEY_DEVICE_TOKEN, token);
		// Called from the receiver's work queue with the new token on registration, or with null
		// on unregistration.
		editor.commit();
	}

	public static String getDeviceToken(Context context) {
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
