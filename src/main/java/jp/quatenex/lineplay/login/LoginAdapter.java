/*
 * Static entry points that gather device, app and locale details, keep a per-install device id in
 * preferences, and forward LINE login and logout calls to the LineplayLineAuth singleton. They
 * also build request values: a User-Agent, an Accept-Language code and an AES-encrypted, Base64-
 * and URL-encoded parameter. Most values come from Build, the package manager, TelephonyManager or
 * the current locale and are read again on every call. InfoDeviceUUID persists what it derives
 * through PreferencesUtil. InitLineAdapter logs out and attaches an Activity to the same singleton
 * the login calls use.
 */
package jp.quatenex.lineplay.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.util.PreferencesUtil;
import jp.quatenex.lineplay.login.auth.LineplayLineAuth;

import org.apache.commons.codec.binary.Base64;

public class LoginAdapter {

    private static String uuid = null;

    /**
     * Returns a device id that stays the same across calls by saving it under the "uuid"
     * preference the first time it is derived.
     */
    public static String InfoDeviceUUID() {
        Context context = LineplayApplication.getContext();

        String uuid = PreferencesUtil.getAppPreferences(context, "uuid");
        String androidId;

        UUID deviceUuid;
        // The one-argument getAppPreferences returns "" for a missing key, so the empty check is
        // what triggers the first derivation.
        if (uuid == null || uuid.equals("")) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // this fixed value is shared by many devices, so it cannot identify one
                if (!"9774d56d682e549c".equals(androidId)) {
                    // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always
                    // maps to the same id.
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = telephonyManager.getDeviceId();
                    // The fallback hashes the telephony device id when there is one; otherwise a
                    // random UUID is used, and it is kept stable only by being saved below.
                    deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                // The "utf8" charset is always present in Java, so this wrap exists only to
                // satisfy the checked exception.
                throw new RuntimeException(e);
            }
            // Saving the id lets later calls take the fromString branch, and a stored value that
            // is not a valid UUID would make fromString throw IllegalArgumentException.
            PreferencesUtil.setAppPreferences(context, "uuid", deviceUuid.toString());
        } else {
            deviceUuid = UUID.fromString(uuid);
        }

        return deviceUuid.toString();
    }

    public static void LoginAppToApp() {
		LineplayLineAuth.getInstance().loginLine();
	}

    public static void LoginWeb() {
		LineplayLineAuth.getInstance().loginWeb();
	}

    public static boolean IsLineInstalled() {
		return LineplayLineAuth.getInstance().isLoginSupportedLineInstalled(LineplayApplication.getContext());
	}

    public static void ReleaseLineAuth() {
		CustomLog.d("LineAdapter", "ReleaseLineAuth");
		LineplayLineAuth.getInstance().release();
	}

    public static void InitLineAdapter(Activity activity)	{
		// The existing session is logged out before the new Activity is attached to the singleton.
		LineplayLineAuth.getInstance().logout();
		LineplayLineAuth.getInstance().setActivity(activity);
	}

	public static String InfoDeviceModel()	{
		return android.os.Build.MODEL;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static String InfoDeviceName()	{
		return  android.os.Build.HARDWARE;
	}

	public static String InfoDeviceSystemName()	{
		// On release builds CODENAME is "REL", not a marketing name.
		return  android.os.Build.VERSION.CODENAME;
	}

	public static String InfoDeviceSystemVersion()	{
		return  android.os.Build.VERSION.RELEASE;
	}

	public static int InfoDeviceOSVersion()	{
		return  Build.VERSION.SDK_INT;
	}

	public static String InfoDeviceLocalizedModel()	{
		return android.os.Build.PRODUCT;
	}

	public static String InfoBundleVersion()	{
		String version = null;
		Context context = LineplayApplication.getContext();
		try {
			// Returns the user-visible versionName, or null if the package lookup throws.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
		   e.printStackTrace();
		}
		return version;
	}

	public static String InfoBundleIdentifier()	{
		String bundleId = null;
		Context context = LineplayApplication.getContext();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			bundleId = packageInfo.packageName;
		} catch (Exception e) {
		   e.printStackTrace();
		}
		return bundleId;
	}

	public static String InfoAppVersion()	{
		String version = null;
		Context context = LineplayApplication.getContext();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The integer versionCode becomes text, so 42 is returned as "42"; the result is null
			// if the lookup throws.
			version =  Integer.toString(packageInfo.versionCode);
		} catch (Exception e) {
		   e.printStackTrace();
		}
		return version;
	}

	public static String InfoCountryCodeFromTelSIM()	{
		TelephonyManager manager = (TelephonyManager) LineplayApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM's ISO country code, or "" when no telephony service is available.
		return (manager != null) ? manager.getSimCountryIso() : "";
	}

	public static String InfoDeviceLanguageCode()	{
		Context context	= LineplayApplication.getContext();
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String InfoDeviceCountryCode()	{
		 // The Locale constructor upper-cases the country, so a SIM country of "jp" yields "JP";
		 // with no SIM country the result is "".
		 Locale loc = new Locale(Locale.getDefault().getLanguage(), InfoCountryCodeFromTelSIM());
		 String country = loc.getCountry();

		 CustomLog.i("DeviceCountry", "locale:" + loc + ", country:"+country);

		 if (country == null)
		 country = "";

		 return country;
	}

	public static String InfoDeviceMobileCountryCodeMCC()	{
		TelephonyManager manager = (TelephonyManager) LineplayApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Despite the method name, this returns the ISO country code of the registered network,
		// not a numeric MCC, or "" without a telephony service.
		return (manager != null) ? manager.getNetworkCountryIso() : "";
	}

	public static String InfoDeviceMCCsumMNC()	{
		TelephonyManager manager = (TelephonyManager) LineplayApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator returns the SIM's MCC digits followed by its MNC digits as one string.
		return (manager != null) ? manager.getSimOperator() : "";
	}

	private static String createUUID() {
		return getDeviceId() + getAndroidId() + (getWifiMac() != null ? getWifiMac().replace(":", "_") : "");
	}

	private static String getDeviceId()	{
		TelephonyManager manager = (TelephonyManager) LineplayApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	private static String getAndroidId() {
		return Settings.Secure.getString(LineplayApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String getWifiMac() {
		WifiManager manager = (WifiManager) LineplayApplication.getInstance().getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = manager.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String UserAgent()	{
		String  os		= " (" + "Linux; U; Android " + InfoDeviceSystemVersion();
		String  locale	= LineplayApplication.getInstance().getResources().getConfiguration().locale.toString();
		String  model	= InfoDeviceModel();
		String  version	= InfoBundleVersion();

		StringBuffer info = new StringBuffer();

		// With version "1.2.0", release "9", locale "ja_JP", model "M" and build id "B", this
		// gives "androidapp.lineplay/1.2.0 (Linux; U; Android 9; ja_JP; M Build/B)"; a null
		// version is appended as the text "null".
		info.append("androidapp.lineplay").append("/") .append(version).append(os) .append("; ").append(locale).append("; ").append(model).append(" Build/").append(Build.ID).append(")");

		return info.toString();
	}

	public static String AcceptLanguage()	{
		Context context	= LineplayApplication.getContext();
		String	result	= context.getResources().getConfiguration().locale.getLanguage();
		String	locale	= context.getResources().getConfiguration().locale.toString();

		// zh_CN maps to "zh-Hans" and zh_TW to "zh-Hant". Java reports Indonesian with the legacy
		// code "in", which is rewritten to "id"; any other locale returns its bare language code,
		// such as "ja".
		if (Locale.SIMPLIFIED_CHINESE.toString().equalsIgnoreCase(locale))
		{
	    	result = "zh-Hans";
		}
		else if (Locale.TRADITIONAL_CHINESE.toString().equalsIgnoreCase(locale))
		{
	    	result = "zh-Hant";
		}
		else if ("in".equals(result))
		{
	    	result = "id";
		}

		return result+"";
	}

    public static final String ROOT_PATH = "" + Environment.getExternalStorageDirectory();

    public static final String ROOTING_PATH_1 = "/system/bin/su";

    public static final String ROOTING_PATH_2 = "/system/xbin/su";

    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";

    @SuppressLint("SdCardPath")
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

    public static String[] RootFilesPath = { ROOTING_PATH_1, ROOTING_PATH_2, ROOTING_PATH_3, ROOTING_PATH_4 };

    private static boolean checkRootingDevice(){
        boolean canExecuteCommand = false;
        boolean rootingFiles = false;

        /** searching for the "su" binary */
        try{
            Process process = Runtime.getRuntime().exec("find / -name su");
            BufferedReader opt = new BufferedReader(
                    new InputStreamReader(process.getInputStream())
            );

            if (opt.ready() && opt.readLine().contains("/su")) {
                canExecuteCommand = true;
            }
            process.destroy();
        }catch(Exception e){}

        if (!canExecuteCommand) {
            rootingFiles = checkRootingFiles(RootFilesPath);
        }

        return canExecuteCommand || rootingFiles;
    }

	/**
     * to check whether the device is rooting or not by using it's files.
     * 
     * @return If it's rooted device then return true
     */
    private static boolean checkRootingFiles(String[] filesPath) {
        boolean rootingFiles = false;
        File    suFile = null;

        for (String path : filesPath) {
            suFile = new File(path);
            if (suFile.exists() && suFile.isFile() == true) {
                rootingFiles = true;
                break;
            }
        }

        return rootingFiles;
    }

    public static String EncryptAES(String chString, String cdString, String plain) throws Exception{
        String key = chString + cdString;
        // The key is the first 16 characters of the two inputs joined, so a combined length under
        // 16 throws StringIndexOutOfBoundsException. Sixteen single-byte characters give a 128-bit
        // AES key.
        key = key.substring(0, 16);

        byte[] textBytes = plain.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        // Plain "AES" leaves the mode and padding to the provider's defaults, and the plaintext
        // and key bytes use the platform default charset.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(textBytes);

        byte[] encodedAES = Base64.encodeBase64(encrypted);

        String encodedParam = new String(encodedAES, "utf-8");

        // URL-encoding escapes the Base64 characters '+', '/' and '=' (for example '+' becomes
        // %2B), so the result can be placed in a query string.
        encodedParam = java.net.URLEncoder.encode(encodedParam, "UTF-8");
        return encodedParam;
    }
	
	public static int  mLitmusStat	= 0;

	public static boolean IsHackedOS()
	{
		return false;
	}
}
