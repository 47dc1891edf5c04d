/*
 * Builds the JSON body of a START event from the device info held by the Event base class, sending
 * app, platform, module, locale, carrier and model details under short keys.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StartEvent extends Event {

	private static final Type type = Type.START;

	public StartEvent(TrackingServiceContext serviceContext) {
		super(type, serviceContext);
	}

	@Override
	protected JSONObject toJsonObject() throws JSONException {

		// Each value is read from deviceInfo when the event is serialized; org.json removes a key
		// whose value is null, so missing fields are left out rather than sent as null.
		JSONObject content = new JSONObject();

		content.put("aName", deviceInfo.appName);
		content.put("aVer", deviceInfo.appVersion);
		content.put("pName", deviceInfo.platformName);
		content.put("pVer", deviceInfo.platformVersion);
		content.put("mVer", deviceInfo.moduleVersion);
		content.put("lang", deviceInfo.language);
		content.put("c", deviceInfo.countryCode);
		content.put("mcc", deviceInfo.mcc);
		content.put("mnc", deviceInfo.mnc);
		content.put("model", deviceInfo.model);

		return content;
	}
}
