/*
 * Queues serialized events in a DeliveryQueue and posts them in batches from one scheduled
 * background thread. start registers a connectivity receiver and schedules DeliveryTask, which
 * parks on a lock condition while the queue is empty or the network is down, then hands up to 100
 * entries at a time to consume, which wraps them with ids into a JSON body and posts it. Wake-ups
 * come from immediate events and reconnects, both gated by server-supplied settings. A successful
 * post replaces the settings from the response and reschedules in 1 s, while a failure reschedules
 * with exponential backoff. stop unregisters the receiver, shuts the executor down and flushes
 * what is left on an AsyncTask.
 */
package com.linecorp.trackingservice.android;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.linecorp.trackingservice.android.event.Event;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkClient;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkRequest;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkResponse;
import com.linecorp.trackingservice.android.util.DeviceUtils;
import com.linecorp.trackingservice.android.util.ExponentialBackoffCounter;
import com.linecorp.trackingservice.android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

class EventDelivery {

	private static final String TAG = "TrackingService." + EventDelivery.class.getSimpleName();

	private final Context appContext;

	private final TrackingServiceNetworkClient networkClient;

	private final DeliveryQueue deliveryQueue;

	/**
	 * Non-null only between registerBroadcast and unregisterBroadcast; its presence is what stops
	 * a second registration.
	 */
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Null while stopped; scheduleTask drops tasks when it is null or shut down, which is how the
	 * self-rescheduling DeliveryTask chain ends.
	 */
	private ScheduledExecutorService executor;

	/**
	 * Replaced by setSettings after successful posts and read by shouldSendRequest from the
	 * signalling thread.
	 */
	private TrackingServiceSettings settings;

	/**
	 * Epoch milliseconds of the last successful batch; starting at 0 makes the first interval
	 * check pass whenever flushing is enabled.
	 */
	private long lastRequestTime;

	/* lock for wait & signal */
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition nonEmptyCondition = lock.newCondition();


	public EventDelivery(Context context, String urlHost, String urlPath, TrackingServiceNetworkClient networkClient) {
		if (context == null) {
			throw new NullPointerException("context");
		}

		if (urlHost == null || urlPath == null) {
			throw new NullPointerException("url");
		}

		if (networkClient == null) {
			throw new NullPointerException("networkClient");
		}

		this.appContext = context;
		this.urlHost = urlHost;
		this.urlPath = urlPath;
		this.networkClient = networkClient;

		try {
			this.deliveryQueue = new DeliveryQueue(context);
		} catch (Exception ex) {
			// Any failure building the queue surfaces as IllegalArgumentException with the
			// original cause attached.
			throw new IllegalArgumentException("deliveryQueue", ex);
		}

		this.settings = new TrackingServiceSettings();
		this.lastRequestTime = 0;

		this.executor = null;
	}


	/* Network Tasks */
	private final String urlHost;
	private final String urlPath;


	public void start() {
		// register broadcast -> create executor -> DeliveryTask 실행.

		try {
			// Runs before the executor check but returns early on its own if a receiver is already
			// registered.
			registerBroadcast();

			if (executor != null) {
				Log.d(TAG, "delivery executor is not terminated");
				return;
			}

			executor = Executors.newSingleThreadScheduledExecutor();
			// The first delivery round starts 1 s after start.
			scheduleTask(new DeliveryTask(), 1000);

		} catch (Exception ignore) {}

		Log.d(TAG, "event delivery started!");
	}


	public void stop() {

		if (executor == null) {
			Log.i(TAG, "event delivery is already closed");
			return;
		}

		try {
			// delivery task 중지.
			unregisterBroadcast();
			// shutdownNow() interrupts a task parked in await(), so that task returns.
			// Up to 1 s is spent waiting for termination before the executor is cleared.
			executor.shutdownNow();
			executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
		} catch (Exception ignore) {
		} finally {
			executor = null;
		}


		// 큐에 남아있는 entry들 flush task 실행.
		try {
			// Entries still queued are flushed off the calling thread once the delivery loop has
			// been shut down.
			FlushTask flushTask = new FlushTask();
			flushTask.execute();
		} catch (Exception ignore) {}

		Log.d(TAG, "event delivery stopped.");
	}


	public void offer(Event event) {
		// Every event is queued, but only immediate ones try to wake a task parked in await;
		// others wait for the next batch.
		deliveryQueue.offer(event.serialize());

		if (event.isImmediately()) {
			signal();
		}
	}


	private void signal() {
		// A woken task would only loop back into await when there is nothing to send or no
		// network, so no signal is given then.
		if (deliveryQueue.isEmpty() || !isNetworkAvailable()) {
			return;
		}

		try {
			// Also requires flushing enabled plus either the interval elapsed or the queue
			// reaching flushSize; for example interval 30 s, last post 12 s ago, 5 queued with
			// flushSize 10 gives no signal.
			if (shouldSendRequest()) {
				lock.lockInterruptibly();
				try {
					nonEmptyCondition.signal();
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException ignore) {
		}
	}


	private void await() throws InterruptedException {
		lock.lockInterruptibly();
		try {
			// Only an if, because the while loop in run rechecks both conditions after every
			// wake-up, spurious ones included.
			if (deliveryQueue.isEmpty() || !isNetworkAvailable()) {
				nonEmptyCondition.await();
			}
		} finally {
			lock.unlock();
		}
	}


	/* dispatching slot: only one slot is used */
	class DeliveryTask implements Runnable, DeliveryQueue.Consumer {

		/**
		 * Owned by this task instance; run reschedules this same object, so backoff state carries
		 * across rounds until a success resets it.
		 */
		private ExponentialBackoffCounter requestSendingBackoffCounter;


		public DeliveryTask() {
			long initialIntervalMillis = 5 *1000;
			float multiplier = 3;
			long maxBackoffIntervalMillis = 300 * 1000;
			this.requestSendingBackoffCounter = new ExponentialBackoffCounter(initialIntervalMillis, multiplier, maxBackoffIntervalMillis);
		}


		@Override
		public void run() {

			// Stops a run that was already scheduled when stop shut the executor down.
			if (executor.isShutdown()) {
				return;
			}

			while (deliveryQueue.isEmpty() || !DeviceUtils.isNetworkAvailable(appContext)) {
				Log.d(TAG, ">>>>>>>> start wait [" + deliveryQueue.size() + "] <<<<<<<<");
				try {
					await();
				} catch (InterruptedException ex) {
					// An interrupt means the executor is shutting down, so the task ends without
					// rescheduling itself.
					return;
				}
			}

			Log.d(TAG, ">>>>>>>> wake up <<<<<<<< ");

			try {
				// Entries arrive in consume below at most 100 per call; an exception from
				// sendRequest propagates here and counts as a failed round.
				deliveryQueue.consume(this, 100);
			} catch (Exception e) {  //retry
				// On failure lastRequestTime is left unchanged and the next round waits for the
				// next backoff delay.
				long nextIntervalMillis = requestSendingBackoffCounter.nextBackoff();
				scheduleTask(this, nextIntervalMillis);
				return;
			}

			// Success resets the backoff and restarts the interval that shouldSendRequest
			// measures.
			requestSendingBackoffCounter.reset();
			lastRequestTime = System.currentTimeMillis();
			scheduleTask(this, 1000);
		}


		@Override
		public void consume(List<Entry> entries) throws Exception {
			JSONArray jsonArray = Entry.toJSONArray(entries);

			// An empty batch sends nothing and is treated as a successful round.
			if (jsonArray.length() != 0) {
				String content = makeRequestContent(jsonArray);
				Log.d(TAG, "send event request: " + content);
				sendRequest(content);
			}

		}

	}


	class FlushTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "FlushTask : doInBackground");

			deliveryQueue.flush();

			return null;
		}
	}


	/**
	 * Builds the request body from the tracking context ids, the current time, the phase outside
	 * release builds and the events; any failure becomes a RuntimeException, which run handles as
	 * a failed send and retries with backoff.
	 */
	protected String makeRequestContent(JSONArray jsonEvents) {

		try {
			TrackingServiceContext context = TrackingService.context();

			Map<String, Object> map = new LinkedHashMap<String, Object>();

			map.put("tdid", context.deviceId);
			map.put("tcid", context.clientId);
			map.put("tsid", context.serviceId);
			map.put("timestamp", System.currentTimeMillis());

			if (TrackingServiceConfig.isNotReleasePhase()) {
				map.put("phase", TrackingServiceConfig.getPhaseString());
			}

			map.put("events", jsonEvents);

			JSONObject object = new JSONObject(map);

			return object.toString();

		} catch (Exception e) {
			throw new RuntimeException("failed to make content of event request", e);
		}
	}


	protected void sendRequest(String content) throws Exception {

		// Null or empty content is rejected before any request is built.
		if (TextUtils.isEmpty(content)) {
			throw new IllegalArgumentException("content");
		}

		TrackingServiceNetworkRequest networkRequest = new TrackingServiceNetworkRequest(urlHost, urlPath, null, content);
		networkRequest.deflate();

		TrackingServiceNetworkResponse networkResponse = networkClient.post(networkRequest);

		// Both a null response and a non-success status throw, so run applies backoff instead of
		// resetting it.
		if (networkResponse == null) {
			throw new RuntimeException("networkResponse is null.");

		} else if (!networkResponse.isSuccess()) {
			Log.d(TAG, "sendRequest is failed : " + networkResponse.getStatusString());
			throw new RuntimeException(networkResponse.getStatusString());

		} else {
			Log.d(TAG, "sendRequest is success!");
			setSettings(networkResponse.getBody());
		}
	}


	/**
	 * Replaces settings only when the response timestamp differs from the current one; a null body
	 * reverts to defaults when the current settings carry a positive timestamp.
	 */
	private void setSettings(String settingsJson) {

		if (settingsJson != null) {
			TrackingServiceSettings newSettings = new TrackingServiceSettings(settingsJson);

			if (this.settings.getTimestamp() != newSettings.getTimestamp()) {
				this.settings = newSettings;

				Log.d(TAG, "setSettings : " + settings.toString());
			}
		} else if (this.settings.getTimestamp() > 0) {
			this.settings = new TrackingServiceSettings();
		}
	}


	private boolean shouldSendRequest() {

		// check settings
		if (!settings.isFlushEnabled()) {
			return false;
		}

		long now = System.currentTimeMillis();
		long delta = now - lastRequestTime;
		// Integer division truncates, so 29,999 ms counts as 29 s.
		long deltaSec = delta / 1000;

		if (deltaSec >= settings.getFlushIntervalSec()) {
			return true;

		} else if (deliveryQueue.size() >= settings.getFlushSize()) {
			return true;

		}

		return false;
	}


	private void registerBroadcast() {
		if (connectivityReceiver != null) {
			Log.d(TAG, "broadcast is already registered");
			return;
		}

		Log.d(TAG, "registerBroadcast");

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		// A reconnect calls signal so a task parked waiting for network wakes; a disconnect only
		// logs because run checks the network itself before sending.
		ConnectivityReceiver.ConnectionObserver connectionObserver = new ConnectivityReceiver.ConnectionObserver() {
			@Override
			public void onConnect() {
				Log.d(TAG, "onConnect");
				signal();
			}

			@Override
			public void onDisconnect() {
				Log.d(TAG, "onDisconnect");
			}
		};


		try {
			connectivityReceiver = new ConnectivityReceiver(connectionObserver);
			appContext.registerReceiver(connectivityReceiver, intentFilter);
		} catch (Exception ignore) {}
	}


	private void unregisterBroadcast() {
		if (connectivityReceiver != null) {
			Log.d(TAG, "unregisterBroadcast");

			try {
				appContext.unregisterReceiver(connectivityReceiver);
			} catch (Exception e) {
			} finally {
				// Cleared even if unregistering throws, so a later start registers a fresh
				// receiver.
				connectivityReceiver = null;
			}
		}
	}


	private boolean isNetworkAvailable() {
		return DeviceUtils.isNetworkAvailable(appContext);
	}


	private void scheduleTask(Runnable task, long delayMillis) {
		if (task == null) {
			return;
		}

		// Tasks are silently dropped once stop has run, ending the delivery loop.
		if (executor == null || executor.isShutdown()) {
			Log.d(TAG, "scheduleTask : executor is shutdown.");
			return;
		}

		try {
			executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
		} catch (Exception ignore) {}
	}


}
