/*
 * An ACTIVITY event whose content is the activity name under the key "activity". The base Event
 * wraps it with type and timestamp when serializing.
 */
package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEvent extends Event {

	public final String activity;

	public ActivityEvent(TrackingServiceContext serviceContext, String activity) {
		super(Type.ACTIVITY, serviceContext);
		this.activity = activity;
	}

	@Override
	protected JSONObject toJsonObject() throws JSONException {
		// JSONObject.put with a null value removes the key, so a null activity gives an empty
		// content object.
		return new JSONObject().put("activity", activity);
	}
}
