package com.linecorp.trackingservice.android.event;

import com.linecorp.trackingservice.android.TrackingServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One tracked event: its type, when it happened and the content a subclass adds. START and PAUSE
 * are sent at once; the others wait for the next send.
 */
public class Event {

	public enum Type {
		START, RESUME, PAUSE, ACTIVITY, CHANGE_USER
	}

	public final Type type;
	protected final TrackingServiceContext.DeviceInfo deviceInfo;
	private final long timestamp;

	public Event(Type type, TrackingServiceContext serviceContext) {
		this.type = type;
		this.deviceInfo = serviceContext.deviceInfo;
		this.timestamp = System.currentTimeMillis();
	}

	protected JSONObject toJsonObject() throws JSONException {
		return new JSONObject();
	}

	public boolean isImmediately() {
		return type == Type.START || type == Type.PAUSE;
	}

	/**
	 * {"type", "timestamp", "content"} as UTF-8 JSON, or null when the content can't be built.
	 */
	public byte[] serialize() {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type.name());
			json.put("timestamp", timestamp);
			json.put("content", toJsonObject());
			return json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return null;
		}
	}
}
