package com.linecorp.trackingservice.android;

import android.content.Context;

import com.linecorp.trackingservice.android.event.Event;
import com.linecorp.trackingservice.android.event.StartEvent;
import com.linecorp.trackingservice.android.log.Logger;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkClient;
import com.linecorp.trackingservice.android.util.Log;

/**
 * Tracks when the app comes to the foreground and leaves it. init names the service and the
 * server (event requests go to urlHost + eventPath, error logs to urlHost + logPath), starts the
 * delivery and sends a START event; until then onAppResume and onAppPause do nothing.
 */
public class TrackingService {

	private static final String TAG = "TrackingService";

	private static TrackingService sharedInstance;

	private final TrackingServiceContext serviceContext;
	private final EventDispatcher eventDispatcher;

	private TrackingService(TrackingServiceContext serviceContext, EventDispatcher eventDispatcher) {
		this.serviceContext = serviceContext;
		this.eventDispatcher = eventDispatcher;
	}

	/**
	 * Only the first call takes effect.
	 */
	public static synchronized void init(Context context, String serviceId, String urlHost, String eventPath, String logPath) {
		if (sharedInstance != null) {
			return;
		}
		Context appContext = context.getApplicationContext();
		TrackingServiceNetworkClient networkClient = new TrackingServiceNetworkClient();
		TrackingServiceContext serviceContext = new TrackingServiceContext(appContext, serviceId);
		EventDelivery eventDelivery = new EventDelivery(appContext, urlHost, eventPath, networkClient);
		EventDispatcher eventDispatcher = new EventDispatcher(eventDelivery);
		// Set before anything is sent: event requests read the ids from context().
		sharedInstance = new TrackingService(serviceContext, eventDispatcher);

		Logger.init(appContext, serviceContext, urlHost, logPath, networkClient);
		eventDelivery.start();
		eventDispatcher.start();
		eventDispatcher.offer(new StartEvent(serviceContext));
		Log.i(TAG, "tracking service started: " + serviceId);
	}

	public static TrackingServiceContext context() {
		TrackingService service = sharedInstance;
		return service == null ? null : service.serviceContext;
	}

	public static void onAppResume() {
		offer(Event.Type.RESUME);
	}

	public static void onAppPause() {
		offer(Event.Type.PAUSE);
	}

	private static void offer(Event.Type type) {
		TrackingService service = sharedInstance;
		if (service == null) {
			Log.d(TAG, type + " before init is dropped");
			return;
		}
		service.eventDispatcher.offer(new Event(type, service.serviceContext));
	}
}
