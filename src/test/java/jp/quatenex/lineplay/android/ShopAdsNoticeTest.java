/*
 * Runs the game's commands for purchase, reward ads, analytics, notices and mini-game alarms
 * against a LocalServer. Tests check the events the game receives through RecordingPfQueueEvent,
 * the requests the server got and the tracker's log lines. setUp starts the server before
 * launching the app with AppStarter and then clears the recorded events, so each test sees only
 * its own. Answers come asynchronously, so tests wait with await, or poll the server with short
 * sleeps and a bounded number of tries.
 */
package jp.quatenex.lineplay.android;

import static jp.quatenex.testing.RecordingPfQueueEvent.await;
import static jp.quatenex.testing.RecordingPfQueueEvent.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import jp.quatenex.lineplay.minigame.MiniGameJni;
import jp.quatenex.testing.AppStarter;
import jp.quatenex.testing.LocalServer;
import jp.quatenex.testing.RecordingPfQueueEvent;

/**
 * Purchase, reward ads, analytics, game notices and mini-game alarms from the game's commands, with
 * the outside services on stand-ins and a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class ShopAdsNoticeTest {
	private LocalServer server;
	/**
	 * Set to null by a test that destroys the app itself, which tearDown checks before stopping
	 * it.
	 */
	private ActivityController<LinePlay> controller;
	private LinePlay game;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		controller = AppStarter.start();
		game = controller.get();
		// Clears the events from the app's start, so assertions count only the test's own.
		RecordingPfQueueEvent.calls.clear();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.close();
	}

	/**
	 * Pauses 10 ms for polling loops; an interrupt ends the pause early and the flag is restored
	 * for the caller.
	 */
	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void purchaseOnTheUnpaidStoreReportsItsStatus() {
		game.purchaseSetup("setup-key");
		game.purchase("coin_100", "GOOGLE", "100", 0.99, "120", "Coins", "http://img.example/c.png", "C100", 1);
		// Without a working billing service the purchase ends in BILLING_UNAVAILABLE with an empty
		// second argument.
		assertEquals("[OnPurchaseNotifyJNI(BILLING_UNAVAILABLE, )]", await("OnPurchaseNotifyJNI").toString());
	}

	@Test
	public void adsInitAgainstTheAdServerAndAnswerTheGame() throws Exception {
		// An empty user key fails init at once, without any request to /ad/.
		game.vungleInit("", false);
		assertEquals("[onInitVungle(false)]", await("onInitVungle").toString());
		assertTrue(server.received("/ad/").isEmpty());

		RecordingPfQueueEvent.calls.clear();
		// A 503 from the init endpoint also reports false.
		server.answer("/ad/v1.0/provider/LGPLAY/ANDROID/init", 503, "down");
		game.vungleInit("user-1", false);
		assertEquals("[onInitVungle(false)]", await("onInitVungle").toString());

		RecordingPfQueueEvent.calls.clear();
		server.answer("/ad/v1.0/provider/LGPLAY/ANDROID/init", 200, "{\"providers\":{}}");
		// An empty providers object is enough for init to succeed; the login request comes later,
		// so the loop waits up to 200 × 10 ms = 2 s for it.
		game.vungleInit("user-1", true);
		assertEquals("[onInitVungle(true)]", await("onInitVungle").toString());
		assertTrue(game.vungleIsInitialized());
		for (int i = 0; i < 200 && server.received("/ad/v1.0/provider/LGPLAY/ANDROID/login").isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals("user-1", new JSONObject(server.received("/ad/v1.0/provider/LGPLAY/ANDROID/login").get(0).body).getString("userKey"));

		// With no provider set up, the ad id is empty, playability is -999, and neither playing
		// nor the test suite shows an ad.
		assertEquals("", game.getVungleADId());
		assertEquals(-999, game.vungleIsAdPlayable(0));
		game.vunglePlayAd(0, "", "", "");
		game.admobTestSuite();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(named("onShowAD").isEmpty());
	}

	@Test
	public void growthySessionEventsAndAdjustReachTheirServices() {
		// Clears the log so the tracker lines checked below come from this test.
		ShadowLog.clear();
		game.startGrowthy("avatar-1", 0);
		game.growthyTrackEvent("stage_clear", "3");
		game.growthySendProfile("nick", true);
		game.growthyFlush();
		game.stopGrowthy();
		// Polls up to 500 times, each round advancing the main looper by 100 ms and sleeping 10
		// ms, until the stop request arrives; the get(0) calls below fail if a request never came.
		for (int i = 0; i < 500 && server.received("/growthy/v1/lineplay/stop").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			sleep();
		}
		String start = server.received("/growthy/v1/lineplay/start").get(0).body;
		assertTrue(start, start.contains("\"phase\":\"REAL\"") && start.contains("\"userId\":\"avatar-1\""));
		assertTrue(server.received("/growthy/v1/lineplay/custom").get(0).body.contains("stage_clear"));
		assertTrue(server.received("/growthy/v1/lineplay/profile").get(0).body.contains("nick"));
		// Exactly one stop request is expected.
		assertEquals(1, server.received("/growthy/v1/lineplay/stop").size());

		// Params are a JSON array of paramKey/paramValue pairs; ev2's unparsable params drop the
		// whole event, so no ev2 line is logged, while the purchase logs its revenue as the double
		// 120.0.
		game.AJTrackEventParams("ev1", "{\"params\":[{\"paramKey\":\"k\",\"paramValue\":\"v\"}]}");
		game.AJTrackEventParams("ev2", "not json");
		game.AJTrackPurchase("buy", "JPY", 120);
		String adjust = ShadowLog.getLogsForTag("Adjust").toString();
		assertTrue(adjust, adjust.contains("trackEvent ev1") && adjust.contains("k=v") && !adjust.contains("ev2")
				&& adjust.contains("trackEvent buy revenue=120.0 JPY"));
	}

	@Test
	public void commonNoticeGivesTheGameTheAppInfo() {
		long now = System.currentTimeMillis();
		// The answer carries newCount 3 and an appInfo block; InfoSetAppInfo receives the four
		// appInfo fields in order: market link, browser link, short URL, version.
		server.answer("/v1/lineplay/android", 200, "{\"timestamp\":" + now + ",\"revision\":1,\"notifications\":[],"
				+ "\"newCount\":{\"count\":3},\"appInfo\":{\"marketAppLink\":\"market://details?id=a\","
				+ "\"marketBrowserLink\":\"http://store.example/a\",\"marketShortUrl\":\"http://s.example/a\",\"version\":\"1.2.0\"}}");
		game.checkCommonNotice();
		assertEquals("[InfoSetAppInfo(market://details?id=a, http://store.example/a, http://s.example/a, 1.2.0)]",
				await("InfoSetAppInfo").toString());
		// GetNoticeNewCnt answers with the argument 4, not the server's newCount of 3.
		game.getNoticeNewCnt(4);
		assertEquals("[GetNoticeNewCnt(4)]", await("GetNoticeNewCnt").toString());
	}

	@Test
	public void miniGameAlarmNotifiesWhenTheGameIsNotRunning() throws Exception {
		// Registers alarm id 7 with 30; the check only requires the trigger to lie more than 29
		// minutes ahead.
		MiniGameJni.registerAlarm("Energy", "Your energy is full", 7, 30);
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 29 * 60000);
		// Unregistering id 8 leaves the id-7 alarm scheduled.
		MiniGameJni.unRegisterAlarm(8);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// With the app destroyed and controller nulled so tearDown skips it, the alarm fires while
		// the game is not running.
		controller.pause().stop().destroy();
		controller = null;
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification uses the alarm id 7 and takes the first registerAlarm argument as its
		// title.
		Notification shown = shadowOf(notifications).getNotification(7);
		assertNotNull(shown);
		assertEquals("Energy", shadowOf(shown).getContentTitle().toString());
		assertFalse(LinePlay.isRunning());
	}
}
