/*
 * Keeps the last install state, the installed engine version and two force flags in the app's
 * default SharedPreferences. Every key is the package name plus a suffix. Getters fall back to
 * defaults when a key is absent: ThisIsTheFirstTime, "0", false and false. Setters write with
 * apply, so the in-memory value updates at once and the disk write happens later.
 */
package labs.naver.higgs.hybrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class Preferences {
	/**
	 * For example, KEY_LAST_INSTALL_STATE becomes "labs.naver.higgs.hybrid.last_install_state".
	 */
	private static final String KEY_BASE = Preferences.class.getPackage().getName();

	private static final String KEY_LAST_INSTALL_STATE = KEY_BASE + ".last_install_state";
	private static final String KEY_INSTALLED_ENGINE_VERSION = KEY_BASE + ".installed_engine_version";

	private static final String KEY_USE_CANVAS_BY_FORCE = KEY_BASE + ".use_canvas_by_force";
	private static final String KEY_USE_ANDROID_WEBVIEW_BY_FORCE = KEY_BASE + ".use_android_webview_by_force";

	private SharedPreferences mPreferences;

	Preferences(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	HiggsGameEngine.InstallState getLastInstallState() {

		// The state is stored as the enum's toString text and turned back into an enum value by
		// toInstallState.
		String state = mPreferences.getString(KEY_LAST_INSTALL_STATE, HiggsGameEngine.InstallState.ThisIsTheFirstTime.toString());

		return HiggsGameEngine.InstallState.toInstallState(state);
	}

	void setLastInstallState(HiggsGameEngine.InstallState state) {

		SharedPreferences.Editor editor = mPreferences.edit();

		editor.putString(KEY_LAST_INSTALL_STATE, state.toString()).apply();
	}

	String getInstalledEngineVersion() {
		// Returns "0" when no version has ever been saved.
		return mPreferences.getString(KEY_INSTALLED_ENGINE_VERSION, "0");
	}

	void setInstalledEngineVersion(String version) {

		mPreferences.edit().putString(KEY_INSTALLED_ENGINE_VERSION, version).apply();
	}

	boolean useCanvasByForce() {
		return mPreferences.getBoolean(KEY_USE_CANVAS_BY_FORCE, false);
	}

	void setToUseCanvasByForce(boolean useCanvas) {
		mPreferences.edit().putBoolean(KEY_USE_CANVAS_BY_FORCE, useCanvas).apply();
	}

	boolean useAndroidWebViewByForce() {
		return mPreferences.getBoolean(KEY_USE_ANDROID_WEBVIEW_BY_FORCE, false);
	}

	void setToUseAndroidWebViewByForce(boolean useAndroidWebView) {
		mPreferences.edit().putBoolean(KEY_USE_ANDROID_WEBVIEW_BY_FORCE, useAndroidWebView).apply();
	}
}
