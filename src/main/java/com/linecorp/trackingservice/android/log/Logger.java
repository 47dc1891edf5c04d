/*
 * Stores error and debug log records in a local database and uploads stored records to a fixed
 * host and path. One process-wide instance is made by init, which also queues a one-time upload of
 * whatever the database already holds. debug and error hand records to addLog, which writes them
 * on a single background thread. stop shuts that thread down and start makes a new one, so records
 * logged between the two calls are dropped.
 */
package com.linecorp.trackingservice.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.trackingservice.android.TrackingServiceContext;
import com.linecorp.trackingservice.android.db.DatabaseHelper;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkClient;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkRequest;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkResponse;
import com.linecorp.trackingservice.android.util.DeviceUtils;
import com.linecorp.trackingservice.android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {

	private static final String TAG = "TrackingService." + Logger.class.getSimpleName();
	private static final String DB_TS_LOG = "TsLog";

	private static int MAX_ENTRY_SIZE = 200;
	private static int MAX_TRUNCATE_ENTRY_SIZE = 20;

	private final Context appContext;
	private final TrackingServiceContext serviceContext;
	private final String urlHost;
	private final String urlPath;

	private static Logger sharedInstance;

	/**
	 * Volatile because stop can clear it on one thread while addLog reads it on another; null
	 * means the logger is stopped.
	 */
	private volatile ExecutorService executor;
	private DatabaseHelper entryDB;

	private final TrackingServiceNetworkClient networkClient;

	public static synchronized void init(Context appContext,
			TrackingServiceContext serviceContext, String urlHost,
			String urlPath, TrackingServiceNetworkClient networkClient) {

		// A second init is ignored, even with different arguments, so the first caller's host,
		// path and client stay in use.
		if (sharedInstance != null) {
			return;
		}

		if (appContext == null) {
			throw new NullPointerException("context");
		}

		if (serviceContext == null) {
			throw new NullPointerException("serviceContext");
		}

		if (TextUtils.isEmpty(urlHost)) {
			throw new IllegalArgumentException("urlHost");
		}

		if (TextUtils.isEmpty(urlPath)) {
			throw new IllegalArgumentException("urlPath");
		}

		if (networkClient == null) {
			throw new NullPointerException("networkClient");
		}

		// Any failure while building the instance or queueing the first upload leaves the logger
		// uninitialized, so later log calls return early instead of throwing.
		try {
			sharedInstance = new Logger(appContext, serviceContext, urlHost,
					urlPath, networkClient);
			sharedInstance.sendLogFromDB();
		} catch (Exception e) {
			sharedInstance = null;
		}
	}

	public static synchronized void start() {
		if (sharedInstance == null) {
			Log.d(TAG, "logger is not initialized!");
			return;
		}
		// Creates a new executor only when stop has cleared it; on a running logger it only logs a
		// debug line.
		try {
			sharedInstance.init();
		} catch (Exception e) {
		}
		Log.i(TAG, "logger started");
	}

	public static synchronized void stop() {
		if (sharedInstance == null) {
			Log.d(TAG, "logger is not initialized!");
			return;
		}
		try {
			sharedInstance.close();
		} catch (Exception e) {
		}
		Log.i(TAG, "logger stopped");
	}

	/**
	 * debug and error take the same path and the level is not passed on, so both kinds of record
	 * are stored alike.
	 */
	public static void debug(String errorCode, String message, String extraData) {
		log(errorCode, message, extraData);
	}

	public static void error(String errorCode, String message, String extraData) {
		log(errorCode, message, extraData);
	}

	/**
	 * Calls with an empty code or message, or made before init succeeds, are dropped with only a
	 * debug line; extraData may be empty or null.
	 */
	private static void log(String errorCode, String message, String extraData) {

		if (TextUtils.isEmpty(errorCode)) {
			Log.d(TAG, "errorCode is invalid!");
			return;
		}

		if (TextUtils.isEmpty(message)) {
			Log.d(TAG, "message is invalid!");
			return;
		}

		if (sharedInstance == null) {
			Log.d(TAG, "Logger is not initialized!");
			return;
		}

		sharedInstance.addLog(errorCode, message, extraData);
	}

	private Logger(Context appContext, TrackingServiceContext serviceContext,
			String urlHost, String urlPath,
			TrackingServiceNetworkClient networkClient)
			throws IllegalArgumentException {
		this.appContext = appContext;
		this.serviceContext = serviceContext;
		this.urlHost = urlHost;
		this.urlPath = urlPath;
		this.networkClient = networkClient;

		this.entryDB = new DatabaseHelper(appContext, DB_TS_LOG);
		this.entryDB.setMaxCount(MAX_ENTRY_SIZE);
		this.entryDB.setTruncateCount(MAX_TRUNCATE_ENTRY_SIZE);

		// The executor is created here because init calls sendLogFromDB right after construction,
		// and that call queues onto it at once.
		init();
	}

	private void init() {

		if (executor != null) {
			Log.d(TAG, "logger is already started!");
			return;
		}

		try {
			executor = Executors.newSingleThreadExecutor();
		} catch (Exception e) {
		}
	}

	private void close() {

		if (executor == null) {
			Log.i(TAG, "logger is already closed");
			return;
		}

		try {
			executor.shutdown();
			// Waits up to one second for queued writes or an upload to finish; the field is
			// cleared whether or not they did.
			executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		} finally {
			executor = null;
		}
	}

	private void addLog(String errorCode, String message, String extraData) {

		// Reads the field once so a concurrent close cannot clear it between the check and
		// execute; a shutdown in that gap shows up as the RejectedExecutionException caught below.
		final ExecutorService current = executor;
		if (current == null || current.isShutdown()) {
			Log.d(TAG, "executor is shutdown.");
			return;
		}

		final LogEntry logEntry = new LogEntry(errorCode, message, extraData);

		try {
			current.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Truncation runs before each insert, so the table is trimmed to the
						// helper's limits before it grows; any failure here is swallowed and the
						// record is lost.
						entryDB.truncate();
						byte[] content = logEntry.serialize();
						if (content != null) {
							Entry entry = new Entry(content);
							entryDB.insertEntry(entry);
							Log.d(TAG, "addLog : " + entry.jsonString() + " ("
									+ entryDB.count() + ")");
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (RejectedExecutionException e) {
			Log.d(TAG, "executor is shutdown.");
		}
	}

	private void sendLogFromDB() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Entries are deleted only if sendLog returns normally; no network or a failed
					// response throws out of sendLog, skips the delete, and the entries stay for
					// the next init.
					Logger.this.entryDB.truncate();
					List<Entry> entries = Logger.this.entryDB.getEntries();
					if (entries == null || entries.isEmpty()) {
						return;
					}

					Log.d(TAG, "sendLogFromFile : count " + entries.size());
					sendLog(entries);

					Logger.this.entryDB.deleteAllEntries();
				} catch (Exception e) {
				}
			}
		});
	}

	private void sendLog(List<Entry> entries) {

		JSONArray entryArray = Entry.toJSONArray(entries);
		if (entryArray.length() == 0) {
			return;
		}

		// Throws instead of returning so that sendLogFromDB keeps the stored entries while
		// offline.
		if (!DeviceUtils.isNetworkAvailable(appContext)) {
			throw new RuntimeException("network is not available");
		}

		// An IllegalArgumentException, such as sendRequest's empty-content check, is swallowed, so
		// the caller goes on to delete the entries; any other failure is rethrown so they are
		// kept.
		try {
			String content = makeRequestContent(entryArray);
			Log.d(TAG, "send error request: " + content);
			sendRequest(content);
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String makeRequestContent(JSONArray entryArray) {
		try {

			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

			// Device info goes in first, so the tdid, tcid, tsid, timestamp and logs keys put
			// afterwards replace any entries of the same name from it.
			params.putAll(serviceContext.deviceInfo.getDeviceInfo());
			params.put("tdid", serviceContext.deviceId);
			params.put("tcid", serviceContext.clientId);
			params.put("tsid", serviceContext.serviceId);
			params.put("timestamp", System.currentTimeMillis());
			params.put("logs", entryArray);

			JSONObject content = new JSONObject(params);

			return content.toString();
		}

		catch (Exception e) {
			throw new RuntimeException(
					"failed to make content of event request", e);
		}
	}

	private void sendRequest(String content) throws Exception {
		if (TextUtils.isEmpty(content)) {
			throw new IllegalArgumentException("content");
		}
		TrackingServiceNetworkRequest request = new TrackingServiceNetworkRequest(
				this.urlHost, this.urlPath, null, content);
		// The body is deflated on the request object before posting; a null response and a
		// non-success status both throw, which the upload path treats as a failed send.
		request.deflate();
		TrackingServiceNetworkResponse response = networkClient.post(request);
		if (response == null) {
			throw new RuntimeException("networkResponse is null.");
		}
		if (response.isSuccess() == false) {
			Log.d(TAG, "sendRequest is failed : " + response.getStatusString());
			throw new RuntimeException(response.getStatusString());
		} else {
			Log.d(TAG, "sendRequest is success!");
		}
	}
}
