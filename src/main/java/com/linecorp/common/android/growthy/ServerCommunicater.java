/*
 * onEvent runs on the thread that posts to the bus and snapshots the session GUID and index there.
 * It then queues the work on one single-threaded executor, so events are handled and sent one at a
 * time, in the order they were posted. Only the executor thread touches the custom-event buffer
 * and the session and sequence counters. send reads the other app, user and advertising values
 * from the context at send time, not at post time.
 */
package com.linecorp.common.android.growthy;

import android.os.Build;

import com.linecorp.common.android.growthy.util.Log;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.quatenex.android.commons.AppConfig;

/**
 * Takes the events GrowthyManager posts on the context's bus and sends each as a JSON POST to
 * {server}/growthy/v1/{appId}/{type}, with the context's app, user and session values. Custom
 * events wait in memory until a flush, and stay there when the flush fails.
 */
class ServerCommunicater {
	private static final String TAG = ServerCommunicater.class.getSimpleName();
	/**
	 * In milliseconds, and used for both the connect limit and the read limit.
	 */
	private static final int TIMEOUT = 10000;

	private final String mServerUrl;
	private final GrowthyContext mContext;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/** Touched only on the executor's thread. */
	private final List<JSONObject> mCustomEvents = new ArrayList<>();
	/** The session read when the event being handled was posted, and its count of sends; touched only on the executor's thread. */
	private String mSessionGuid;
	/**
	 * Starts at -1, so the first handled event resets the sequence count unless the context's
	 * index is also -1.
	 */
	private long mSessionIndex = -1;
	private long mSequenceIndex;

	ServerCommunicater(String serverUrl, GrowthyContext context) {
		mServerUrl = serverUrl;
		mContext = context;
	}

	@Subscribe
	public void onEvent(final JSONObject event) {
		// Read on the posting thread, not inside run. start changes the session before it posts
		// "start", so each event stays tied to the session that was current when it was posted,
		// even when the queue is behind.
		final String sessionGuid = mContext.getSessionGuid();
		final long sessionIndex = mContext.getSessionIndex();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// A change of session index restarts the count. For example, session 2 events go
				// out with sequenceIndex 0, 1 and 2, and the next session 3 event goes out with 0.
				if (sessionIndex != mSessionIndex) {
					mSessionIndex = sessionIndex;
					mSequenceIndex = 0;
				}
				mSessionGuid = sessionGuid;
				handle(event);
			}
		});
	}

	private void handle(JSONObject event) {
		String type = event.optString("type");
		try {
			if ("custom".equals(type)) {
				mCustomEvents.add(event);
			} else if ("flush".equals(type)) {
				// Puts every buffered custom event into one "custom" request. The buffer is
				// cleared only on a 2xx reply, so after a failed flush the events stay for the
				// next flush. An empty buffer sends nothing.
				if (!mCustomEvents.isEmpty() && send("custom", new JSONObject().put("events", new JSONArray(mCustomEvents)))) {
					mCustomEvents.clear();
				}
			} else {
				// start, stop, profile and any other type are sent at once. The result is ignored,
				// so a failed send is not retried.
				send(type, event);
			}
		} catch (JSONException e) {
			Log.d(TAG, "bad event: " + e);
		}
	}

	private boolean send(String type, JSONObject event) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("appId", mContext.getAppId());
		body.put("phase", mContext.getPhase());
		body.put("marketCode", mContext.getMarketCode());
		body.put("userId", mContext.getUserId());
		body.put("loginType", mContext.getLoginType());
		body.put("instanceGuid", mContext.getInstanceGuid());
		body.put("sessionGuid", mSessionGuid);
		body.put("sessionIndex", mSessionIndex);
		body.put("sequenceIndex", mSequenceIndex);
		boolean adIdEnabled = mContext.isAdvertisingIdentifierEnabled();
		body.put("adTrackingEnabled", adIdEnabled);
		if (adIdEnabled) {
			body.put("advertisingId", mContext.getAdvertisingIdentifier());
		}
		body.put("platform", "android");
		body.put("osVersion", Build.VERSION.RELEASE);
		body.put("model", Build.MODEL);
		body.put("timestamp", System.currentTimeMillis());
		// Event fields are copied after the header fields, so an event key that matches a header
		// key replaces the header value.
		for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
			String key = keys.next();
			body.put(key, event.get(key));
		}
		// The count goes up when the request is built, before it is sent, so a failed send still
		// uses up a sequence number.
		mSequenceIndex++;

		HttpURLConnection connection = null;
		try {
			URL url = new URL(AppConfig.serverUrl(mServerUrl + "/growthy/v1/" + mContext.getAppId() + "/" + type));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			Log.d(TAG, type + " sent: " + status);
			// Any 2xx status counts as success: 204 / 100 == 2 is true, while 304 or 500 give
			// false.
			return status / 100 == 2;
		} catch (Exception e) {
			Log.d(TAG, type + " not sent: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
