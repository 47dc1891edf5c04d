/*
 * Collects static device, app, locale and carrier details and derives stable identifiers for the
 * tracking code. getDeviceId hashes the Android ID and hardware serial into a device id.
 * getClientId turns that id into a client id and caches it in private shared preferences, so it
 * needs the device id first. The package and id helpers wrap any failure in a RuntimeException,
 * while getMCC and getMNC return an empty string instead.
 */
package com.linecorp.trackingservice.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

	private static final String TAG = DeviceUtils.class.getSimpleName();

	private static final String PLATFORM_NAME = "ANDROID";
	private static final String TRACKING_SERVICE_VERSION = "1.2.3";

	private static final String SHARED_KEY_TRACKING_SERVICE = "TrackingService";
	private static final String SHARED_KEY_CLIENTS_ID = "ClientID";

	private static final String EMPTY_STRING = "";
	private static final String DEVICE_PREFIX = "n";
	private static final String DASH_STRING = "-";

	public static String getAppName(Context context) {
		try {

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			// The label is cast to String; any failure, including a missing package, is rethrown
			// wrapped in a RuntimeException.
			return (String) packageManager.getApplicationLabel(applicationInfo);

		} catch (Exception e) {
			throw new RuntimeException("failed to get getAppName", e);
		}
	}

	public static String getAppVersion(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return packageInfo.versionName;
		} catch (Exception e) {
			throw new RuntimeException("failed to get getAppVersion", e);
		}
	}

	public static String getClientId(Context context, String deviceId) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					SHARED_KEY_TRACKING_SERVICE, Context.MODE_PRIVATE);
			String clientId = preferences.getString(SHARED_KEY_CLIENTS_ID,
					EMPTY_STRING);
			// An empty stored value means no id has been saved yet; with no deviceId the method
			// returns null and saves nothing, so a later call that has an id can still create one.
			if (clientId.isEmpty()) {
				if (deviceId == null) {
					clientId = null;
				} else {
					// nameUUIDFromBytes gives a name-based MD5 UUID, so the same deviceId always
					// yields the same client id; removing the dashes leaves 32 hex characters, and
					// commit writes the preference before the method returns.
					UUID uId = UUID.nameUUIDFromBytes(deviceId.getBytes());
					clientId = uId.toString().replaceAll(DASH_STRING,
							EMPTY_STRING);

					preferences.edit()
							.putString(SHARED_KEY_CLIENTS_ID, clientId)
							.commit();

					Log.d(TAG, "new Client ID : " + clientId);
				}
			}
			return clientId;
		} catch (Exception e) {
			throw new RuntimeException("failed to get getClientId", e);
		}
	}

	public static String getDeviceId(Context context) {
		try {
			String androidId = Secure.getString(context.getContentResolver(),
					Secure.ANDROID_ID);

			if (androidId == null) {
				androidId = EMPTY_STRING;
			}

			String serialId = android.os.Build.SERIAL;

			// An "unknown" serial counts as absent. If both the Android ID and the serial are
			// empty, no hash is made and null is returned; otherwise, for example with ID "abc"
			// and no serial, the result is "n" followed by the md5 of "abc".
			if (serialId == null || serialId.equals("unknown")) {
				serialId = EMPTY_STRING;
			}

			String sourceString = new StringBuffer().append(androidId)
					.append(serialId).toString();

			String deviceId = null;

			if (sourceString.isEmpty()) {
				Log.d(TAG, "source string is empty.");
			} else {
				String hashedString = CryptoUtils.md5(sourceString);
				deviceId = DEVICE_PREFIX + hashedString;
			}
			return deviceId;
		} catch (Exception e) {
			throw new RuntimeException("failed to get getDeviceId", e);
		}
	}

	private static boolean isEmulator() {
		if ("google_sdk".equals(android.os.Build.PRODUCT)
				|| "sdk".equals(android.os.Build.PRODUCT)) {
			android.util.Log.w(TAG, "This is an emulator");
			return true;
		}

		return false;
	}

	public static String getPlatformName() {
		return PLATFORM_NAME;
	}

	public static String getPlatformVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getModuleVersion() {
		return TRACKING_SERVICE_VERSION;
	}

	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language == null) {
			language = EMPTY_STRING;
		}
		return language;
	}

	public static final String getLanguageByConfig(Context context) {
		Configuration conf = context.getResources().getConfiguration();
		Locale loc = conf.locale;

		// Any locale with a Taiwan or China country maps to a Chinese tag whatever its language,
		// so en_TW gives "zh_TW"; Portuguese keeps its full locale, such as "pt_BR"; any other
		// locale returns only its language, so en_US gives "en".
		if (Locale.TAIWAN.getCountry().equals(loc.getCountry())) {
			return "zh_TW";
		} else if (Locale.CHINA.getCountry().equals(loc.getCountry())) {
			return "zh_CN";
		} else if (loc.getLanguage().equalsIgnoreCase("pt")) {
			return loc.toString();
		}
		return loc.getLanguage();
	}

	public static String getCountryCode() {

		// Uppercasing with Locale.ENGLISH keeps the result independent of the device's own case
		// rules, such as the Turkish dotted and dotless i.
		String countryCode = Locale.getDefault().getCountry()
				.toUpperCase(Locale.ENGLISH);

		if (countryCode == null) {
			countryCode = EMPTY_STRING;
		}

		return countryCode;
	}

	/**
	 * 국가 코드 (KR, JP)
	 */
	public static String getCountryCodeBySim(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return manager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
	}

	public static String getCarrier(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return manager.getSimOperatorName();
	}

	public static String getMNC(Context context) {

		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The network operator string is the MCC followed by the MNC, so "12345" gives MNC
			// "45" here and MCC "123" in getMCC; a string shorter than three characters makes
			// substring throw, which is caught and returns an empty string.
			String carrierCode = manager.getNetworkOperator();

			if (carrierCode != null && !carrierCode.isEmpty()) {
				return carrierCode.substring(3);
			}
		} catch (Exception e) {
		}

		return "";
	}

	public static String getMCC(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String carrierCode = manager.getNetworkOperator();

			if (carrierCode != null && !carrierCode.isEmpty()) {
				return carrierCode.substring(0, 3);
			}
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * 현재 os 사용중인 국가 코드
	 */
	public static String getCountryCodeByConfig(Context context) {

		Resources rs = context.getResources();
		rs.getConfiguration();

		return context.getResources().getConfiguration().locale.getCountry()
				.toUpperCase(Locale.ENGLISH);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True only when there is an active network and it is connected; a network that is absent
		// or still connecting counts as unavailable.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

	public static File getWritableFilepath(Context ctx, String dirName,
			String fileName) {

		// getDir creates the app-private directory if needed; the returned File itself is not
		// created here.
		File dir = ctx.getDir(dirName, Context.MODE_PRIVATE);

		return new File(dir, fileName);
	}

}
