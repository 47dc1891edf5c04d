/*
 * Caches the app version name, the OS release and the device model in static volatile fields,
 * which initDeviceInfo fills from the configured context. Until that call, the getters return
 * empty strings. If the package lookup fails, the app version keeps its earlier value.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;

/**
 * The app version, platform version and device model that every request carries.
 */
public final class DeviceUtil {
	private static volatile String appVer = "";
	private static volatile String platformVer = "";
	private static volatile String device = "";

	private DeviceUtil() {
	}

	public static void initDeviceInfo() {
		Context context = LineNoticeConfig.getContext();
		try {
			// A failed lookup is only logged, so appVer is left as it was.
			appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LineNoticeConsts.LOG.error("no package info", e);
		}
		platformVer = Build.VERSION.RELEASE;
		device = Build.MODEL;
	}

	public static String getModuleVer() {
		return LineNoticeConsts.LAN_MODULE_VER;
	}

	public static String getAppVer() {
		return appVer;
	}

	public static String getPlatformVer() {
		return platformVer;
	}

	public static String getDevice() {
		return device;
	}
}
