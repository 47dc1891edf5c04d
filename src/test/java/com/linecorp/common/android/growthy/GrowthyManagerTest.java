/*
 * Runs GrowthyManager against a local HTTP server and checks the JSON of each request it receives,
 * in arrival order. The server thread answers every request with the current status and queues the
 * parsed body, tagged with its request path. The tests read that queue with next(). setUp
 * configures GrowthyManager before each test, and the tests then check which fields survive a
 * failed send, a stop and a restart.
 */
package com.linecorp.common.android.growthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.quatenex.android.commons.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class GrowthyManagerTest {
	private HttpServer server;
	/**
	 * Filled by the server's handler thread and drained by the test thread, hence the blocking
	 * queue.
	 */
	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
	/**
	 * Volatile because the handler thread reads it while the tests change it between requests.
	 */
	private volatile int status = 200;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			try {
				// A body that is not JSON throws here, on the server thread, and the test then
				// sees only next() timing out.
				received.add(new JSONObject(body).put("path", exchange.getRequestURI().getPath()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		// The tests rely on this property to send GrowthyManager's requests to the local server;
		// it is set before init and cleared in tearDown.
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		app = RuntimeEnvironment.getApplication();
		// The phase is set before init, and the start request is expected to report it as "ALPHA".
		GrowthyManager.setPhase(GrowthyManager.GrowthyPhase.ALPHA);
		GrowthyManager.init(app, "lineplay");
	}

	@After
	public void tearDown() {
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
		server.stop(0);
	}

	private JSONObject next(String path) throws Exception {
		// Waits up to 10 seconds for the next request; a request for another path fails the
		// assertion, so requests must arrive in the expected order.
		JSONObject request = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing reached " + path, request);
		assertEquals(path, request.getString("path"));
		return request;
	}

	@Test
	public void playSessionEventsProfileAndFlushReachTheServer() throws Exception {
		// The preferences are seeded before start, which is expected to take the referrer as is
		// and the track type and id from the launch URI's trtype and trid query values.
		app.getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE).edit()
				.putString("InstallReferrer", "utm_source=store")
				.putString("LaunchURI", "lineplay://open?trtype=push&trid=42").commit();

		GrowthyManager.setUserId("user-1", GrowthyManager.LoginType.BAND);
		GrowthyManager.start();
		JSONObject start = next("/growthy/v1/lineplay/start");
		assertEquals("lineplay", start.getString("appId"));
		assertEquals("ALPHA", start.getString("phase"));
		assertEquals("gp", start.getString("marketCode"));
		assertEquals("user-1", start.getString("userId"));
		assertEquals(1, start.getInt("loginType"));
		assertEquals("push", start.getString("trackType"));
		assertEquals("42", start.getString("trackId"));
		assertEquals("utm_source=store", start.getString("installReferrer"));
		// A first start is expected to count as a new account with returnTime 0.
		assertTrue(start.getBoolean("newAccount"));
		assertEquals(0, start.getLong("returnTime"));
		assertFalse(start.getString("instanceGuid").isEmpty());

		GrowthyManager.trackCustomEvent("stage", "3");
		GrowthyManager.trackCustomEvent("stage", "4");
		GrowthyManager.sendProfile("nick", true);
		// The profile arrives before any custom request, so tracked events are held until
		// flushCustomEvents is called.
		JSONObject profile = next("/growthy/v1/lineplay/profile");
		assertEquals("nick", profile.getString("nickname"));
		assertTrue(profile.getBoolean("hasStory"));

		GrowthyManager.flushCustomEvents();
		JSONArray events = next("/growthy/v1/lineplay/custom").getJSONArray("events");
		assertEquals(2, events.length());
		// Events are expected in the order they were tracked.
		assertEquals("4", events.getJSONObject(1).getString("value"));

		// Lets more than a second pass between start and stop, which the playTime >= 1 check
		// depends on.
		Thread.sleep(1100);
		GrowthyManager.stop();
		assertTrue(next("/growthy/v1/lineplay/stop").getLong("playTime") >= 1);
		assertNotNull(app.getSharedPreferences("SCC_Play", Context.MODE_PRIVATE).getString("SCC_FinishTime", null));
	}

	@Test
	public void failedFlushKeepsEventsAndNextStartOpensNewSession() throws Exception {
		GrowthyManager.setUserId("user-2", GrowthyManager.LoginType.LINE);
		GrowthyManager.start();
		JSONObject first = next("/growthy/v1/lineplay/start");
		GrowthyManager.trackCustomEvent("coin", "10");
		// With status 500 the first flush fails. next() still consumes that request, and the
		// second flush must resend the same event.
		status = 500;
		GrowthyManager.flushCustomEvents();
		next("/growthy/v1/lineplay/custom");
		status = 200;
		GrowthyManager.flushCustomEvents();
		assertEquals("coin", next("/growthy/v1/lineplay/custom").getJSONArray("events").getJSONObject(0).getString("eventId"));

		GrowthyManager.stop();
		next("/growthy/v1/lineplay/stop");
		GrowthyManager.start();
		JSONObject second = next("/growthy/v1/lineplay/start");
		// The restart is expected to keep instanceGuid, open session index 1 with a new
		// sessionGuid, set returnTime to 1 and clear newAccount.
		assertEquals(1, second.getLong("sessionIndex"));
		assertNotEquals(first.getString("sessionGuid"), second.getString("sessionGuid"));
		assertEquals(first.getString("instanceGuid"), second.getString("instanceGuid"));
		assertEquals(1, second.getLong("returnTime"));
		assertFalse(second.getBoolean("newAccount"));
	}

	@Test
	public void stopPostedBeforeTheNextStartKeepsItsOwnSession() throws Exception {
		GrowthyManager.setUserId("user-3", GrowthyManager.LoginType.LINE);
		// These calls are made back to back without waiting, so the stop can only carry the first
		// session's guid and index if it captured them when it was called.
		GrowthyManager.start();
		GrowthyManager.stop();
		GrowthyManager.start();
		JSONObject first = next("/growthy/v1/lineplay/start");
		JSONObject stop = next("/growthy/v1/lineplay/stop");
		JSONObject second = next("/growthy/v1/lineplay/start");
		assertEquals(first.getString("sessionGuid"), stop.getString("sessionGuid"));
		assertEquals(first.getLong("sessionIndex"), stop.getLong("sessionIndex"));
		// Within a session, sequenceIndex counts up from start to stop, and it starts again at 0
		// in the next session.
		assertEquals(first.getLong("sequenceIndex") + 1, stop.getLong("sequenceIndex"));
		assertEquals(first.getLong("sessionIndex") + 1, second.getLong("sessionIndex"));
		assertEquals(0, second.getLong("sequenceIndex"));
	}
}
