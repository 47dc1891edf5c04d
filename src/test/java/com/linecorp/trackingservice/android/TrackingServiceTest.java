/*
 * Runs TrackingService under Robolectric against a local HttpServer. The server inflates each
 * deflate-compressed request body, parses it as JSON, tags it with its path, Content-Encoding and
 * arrival time, and queues it for the test. Replies come from a queue of "status body" strings,
 * one taken per request, so a test can make only the first request fail. setUp clears the static
 * sharedInstance by reflection and calls init, after which the service sends its START event on
 * its own; each test takes requests in order with next.
 */
package com.linecorp.trackingservice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import jp.quatenex.android.commons.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {
	private HttpServer server;
	/**
	 * A blocking queue lets next wait up to 10 seconds for the service's background sends.
	 */
	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
	/** Replies in turn, "status body"; 200 with no body once they run out. */
	private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// InflaterInputStream reads zlib-wrapped deflate data, so a body sent uncompressed
				// throws here, and the handler fails through the RuntimeException below.
				String body = new String(new InflaterInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
				// Only the test thread adds replies, so the check before poll does not race with
				// another consumer. "500 " splits into status "500" and an empty body.
				String[] reply = replies.isEmpty() ? new String[] {"200", ""} : replies.poll().split(" ", 2);
				byte[] replyBody = reply[1].getBytes(StandardCharsets.UTF_8);
				// A length of -1 tells HttpServer there is no response body; 0 would mean a
				// chunked body.
				exchange.sendResponseHeaders(Integer.parseInt(reply[0]), replyBody.length == 0 ? -1 : replyBody.length);
				exchange.getResponseBody().write(replyBody);
				exchange.close();
				// The request is queued and stamped only after the reply is sent, so "at" values
				// measure the time between replies.
				received.add(new JSONObject(body).put("path", exchange.getRequestURI().getPath())
						.put("encoding", exchange.getRequestHeaders().getFirst("Content-Encoding"))
						.put("at", System.currentTimeMillis()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID gives the service a stable device for the identifiers checked below.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// TrackingService is static: each test starts one of its own.
		Field instance = TrackingService.class.getDeclaredField("sharedInstance");
		instance.setAccessible(true);
		// Static field, so the receiver is null; without this reset, init would find the previous
		// test's instance.
		instance.set(null, null);
		// The application (LineplayApplication) registers the ForegroundMonitor.
		TrackingService.init(app, "lineplay", "https://tracking.example", "/v1/events", "/v1/logs");
	}

	@After
	public void tearDown() {
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
		server.stop(0);
	}

	private JSONObject next() throws InterruptedException {
		// Waits up to 10 seconds; a missing request fails the test instead of returning null.
		JSONObject request = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no event request arrived", request);
		return request;
	}

	/**
	 * Lists the types of the request's events in order, for example ["RESUME", "PAUSE"].
	 */
	private static List<String> types(JSONObject request) throws Exception {
		List<String> types = new ArrayList<>();
		JSONArray events = request.getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			types.add(events.getJSONObject(i).getString("type"));
		}
		return types;
	}

	@Test
	public void foregroundAndBackgroundEventsAreDeliveredDeflated() throws Exception {
		JSONObject start = next();
		// The request reaches the local server on the events path even though init was given
		// another base URL, so the override property wins.
		assertEquals("/v1/events", start.getString("path"));
		assertEquals("deflate", start.getString("encoding"));
		assertEquals("lineplay", start.getString("tsid"));
		// The test expects tdid to start with "n" and tcid to be 32 characters long.
		assertTrue(start.getString("tdid").startsWith("n"));
		assertEquals(32, start.getString("tcid").length());
		JSONObject startEvent = start.getJSONArray("events").getJSONObject(0);
		assertEquals("START", startEvent.getString("type"));
		assertEquals("ANDROID", startEvent.getJSONObject("content").getString("pName"));

		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		// Events may come in one request or several, so the loop collects types until PAUSE shows
		// up and then requires exactly RESUME followed by PAUSE.
		activity.pause().stop();
		List<String> types = new ArrayList<>();
		while (!types.contains("PAUSE")) {
			types.addAll(types(next()));
		}
		assertEquals(List.of("RESUME", "PAUSE"), types);
	}

	@Test
	public void failedRequestIsRetriedAfterBackoff() throws Exception {
		// Only the first request gets a 500; the retry falls back to the empty 200 default.
		replies.add("500 ");
		JSONObject refused = next();
		JSONObject retried = next();
		assertEquals(types(refused), types(retried));
		long waited = retried.getLong("at") - refused.getLong("at");
		// The retry must come about five seconds after the refusal; 4900 ms allows 100 ms of
		// slack.
		assertTrue("retried after " + waited + " ms", waited >= 4900);
	}

	@Test
	public void serverSettingsStopImmediateSends() throws Exception {
		// The first reply carries settings with flushEnabled false.
		replies.add("200 {\"timestamp\":7,\"flushEnabled\":false}");
		next();
		// Past the delivery task's one-second pass, so it is waiting for a wake-up.
		Thread.sleep(1500);
		TrackingService.onAppResume();
		TrackingService.onAppPause();
		// With sends turned off, the resume and pause events must not produce a request within two
		// seconds.
		assertNull(received.poll(2, TimeUnit.SECONDS));
	}
}
