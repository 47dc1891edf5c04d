package com.linecorp.common.android.growthy;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.common.android.growthy.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Growthy play statistics: a play session from start to stop, custom events sent at a flush, and
 * the user's profile. Set the phase before init; the phase chooses the server.
 */
public class GrowthyManager {
	private static final String TAG = GrowthyManager.class.getSimpleName();

	public enum GrowthyPhase {
		SANDBOX, ALPHA, REAL
	}

	/** How the user signed in; the game passes the ordinal. */
	public enum LoginType {
		LINE, BAND
	}

	static class GrowthyProperty {
		String mAppID;
		String mPhase;
		String mMarketCode;
		boolean mOfflineMode;
	}

	private static final GrowthyProperty sProperty = new GrowthyProperty();
	private static GrowthyContext sContext;

	public static void enableDebuggingLog(boolean enable) {
		Log.setEnabled(enable);
	}

	public static synchronized void setPhase(GrowthyPhase phase) {
		sProperty.mPhase = phase.name();
		if (sContext != null) {
			sContext.setPhase(sProperty.mPhase);
		}
	}

	public static synchronized void init(Context context, String appId) {
		sProperty.mAppID = appId;
		sContext = new GrowthyContextImp(context.getApplicationContext(), sProperty);
	}

	public static synchronized void setUserId(String userId, LoginType loginType) {
		if (sContext == null) {
			return;
		}
		sContext.setUserId(userId);
		sContext.setLoginType(loginType.ordinal());
	}

	/**
	 * Opens a play session. After a stop, the next start begins a new session.
	 */
	public static synchronized void start() {
		GrowthyContext context = sContext;
		if (context == null || context.isStarted()) {
			return;
		}
		if (context.getPlayStartTime() != null) {
			long sessionIndex = context.getSessionIndex() + 1;
			context.setSessionIndex(sessionIndex);
			context.setSessionGuid(UUIDManager.generateUUID(context.getApplicationContext(), sessionIndex));
			context.setSequenceIndex(0);
		}
		context.setStarted(true);
		context.setPlayStartTime();
		try {
			String userId = context.getUserId();
			JSONObject event = new JSONObject();
			event.put("returnTime", context.getReturnTime());
			// The track type is read first: reading it may clear the launch URI both come from.
			event.put("trackType", context.getLaunchUriTrackType());
			event.put("trackId", context.getLaunchUriTrackId());
			event.put("installReferrer", context.getInstallReferrer());
			event.put("newAccount", !TextUtils.isEmpty(userId) && !userId.equals(context.getPreviousNewAccount()));
			context.saveCurrentNewAccount();
			context.resetInstallReferrer();
			context.resetLaunchUri();
			post(context, "start", event);
		} catch (JSONException e) {
			Log.d(TAG, "start: " + e);
		}
	}

	/**
	 * Ends the play session, reporting its play time, and keeps the finish time for the next
	 * start's return time.
	 */
	public static synchronized void stop() {
		GrowthyContext context = sContext;
		if (context == null || !context.isStarted()) {
			return;
		}
		try {
			JSONObject event = new JSONObject().put("playTime", context.getPlayTime());
			context.saveFinishTimeToLocalCache();
			context.setStarted(false);
			post(context, "stop", event);
		} catch (JSONException e) {
			Log.d(TAG, "stop: " + e);
		}
	}

	public static synchronized void trackCustomEvent(String eventId, String value) {
		try {
			post(sContext, "custom", new JSONObject().put("eventId", eventId).put("value", value));
		} catch (JSONException e) {
			Log.d(TAG, "trackCustomEvent: " + e);
		}
	}

	public static synchronized void sendProfile(String nickname, boolean hasStory) {
		try {
			post(sContext, "profile", new JSONObject().put("nickname", nickname).put("hasStory", hasStory));
		} catch (JSONException e) {
			Log.d(TAG, "sendProfile: " + e);
		}
	}

	public static synchronized void flushCustomEvents() {
		post(sContext, "flush", new JSONObject());
	}

	private static void post(GrowthyContext context, String type, JSONObject event) {
		if (context == null) {
			Log.d(TAG, type + " before init is dropped");
			return;
		}
		try {
			event.put("type", type);
		} catch (JSONException ignore) {
		}
		context.getEventBus().post(event);
	}
}
