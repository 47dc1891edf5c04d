/*
 * Gathers, once at construction, who is sending: device and client ids, the service id, and a
 * DeviceInfo snapshot of app, platform, language, country, mcc, mnc and model values, all read
 * through DeviceUtils. Fields are final and public, so later changes on the device are not seen
 * until a new context is built. getDeviceInfo turns the snapshot into a map for event content.
 */
package com.linecorp.trackingservice.android;

import android.content.Context;

import com.linecorp.trackingservice.android.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Who sends: the device and client ids, the service id and the device's description.
 */
public class TrackingServiceContext {
	public final String deviceId;
	public final String clientId;
	public final String serviceId;
	public final DeviceInfo deviceInfo;

	TrackingServiceContext(Context context, String serviceId) {
		this.deviceId = DeviceUtils.getDeviceId(context);
		// Reads the device id assigned just above, so this line must stay after it.
		this.clientId = DeviceUtils.getClientId(context, deviceId);
		this.serviceId = serviceId;
		this.deviceInfo = new DeviceInfo(context);
	}

	public static class DeviceInfo {
		public final String appName;
		public final String appVersion;
		public final String platformName;
		public final String platformVersion;
		public final String moduleVersion;
		public final String language;
		public final String countryCode;
		public final String mcc;
		public final String mnc;
		public final String model;

		/**
		 * Every value is read here once, so each event built from this context carries the same
		 * snapshot.
		 */
		DeviceInfo(Context context) {
			appName = DeviceUtils.getAppName(context);
			appVersion = DeviceUtils.getAppVersion(context);
			platformName = DeviceUtils.getPlatformName();
			platformVersion = DeviceUtils.getPlatformVersion();
			moduleVersion = DeviceUtils.getModuleVersion();
			language = DeviceUtils.getLanguage();
			countryCode = DeviceUtils.getCountryCode();
			mcc = DeviceUtils.getMCC(context);
			mnc = DeviceUtils.getMNC(context);
			model = DeviceUtils.getModel();
		}

		/**
		 * The same keys as the start event's content.
		 */
		public Map<String, Object> getDeviceInfo() {
			// Built fresh on each call, so a caller may change the map without touching the
			// snapshot. LinkedHashMap keeps the keys in the order they are put in.
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("aName", appName);
			map.put("aVer", appVersion);
			map.put("pName", platformName);
			map.put("pVer", platformVersion);
			map.put("mVer", moduleVersion);
			map.put("lang", language);
			// The country code goes under the single-letter key "c".
			map.put("c", countryCode);
			map.put("mcc", mcc);
			map.put("mnc", mnc);
			map.put("model", model);
			return map;
		}
	}
}
