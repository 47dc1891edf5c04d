/*
 * Drives the push path under Robolectric by handing intents straight to the FCM, NNI and NPush
 * intent services. It then checks the stored token, the posted notification, the badge broadcasts,
 * the lock-screen popup and the native calls recorded through RecordingPfQueueEvent. setUp starts
 * a loopback HTTP server and points the app at it through the server override property; tearDown
 * undoes this and destroys any started game. Results that may arrive later are polled by waitFor,
 * while idle only runs what the main looper already holds.
 */
package jp.quatenex.lineplay.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.navercorp.npush.FcmBaseIntentService;
import com.navercorp.npush.NNIBaseIntentService;
import com.nhn.npush.NPushBaseIntentService;
import com.sun.net.httpserver.HttpServer;
import com.veldemex.message.PfQueueEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.FcmIntentService;
import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.NNIIntentService;
import jp.quatenex.lineplay.android.NPushIntentService;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.testing.AppStarter;
import jp.quatenex.testing.RecordingPfQueueEvent;

/**
 * Push: registration, a push with the game in the background or running, the popup, the badge,
 * the tap on the notification and quiet hours. The notice board, asked for the notification's
 * summary, is a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/** The notice board's answer; null answers 404. */
	private volatile String board = "{\"count\":1,\"nextSeq\":0,\"documents\":[{\"id\":\"101\",\"title\":\"Maintenance tonight\"}]}";
	/**
	 * Set only by startGame, so it stays null in tests that never start the game; tearDown checks
	 * for that.
	 */
	private ActivityController<LinePlay> controller;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back below for the override address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only paths ending in /document/notice get the board; other paths, and a null board,
			// get 404 with "{}".
			String reply = exchange.getRequestURI().getPath().endsWith("/document/notice") ? board : null;
			byte[] out = (reply != null ? reply : "{}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply != null ? 200 : 404, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// Set before any test starts the game, so every address the app builds points at this
		// server.
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Clears the game view on the shared PfQueueEvent instance so the next test does not see
		// this test's view.
		PfQueueEvent.getInstance().SetSurfaceView(null);
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
		server.stop(0);
	}

	@Test
	public void registerGivesTheTokenToTheStoreAdjustAndTheGame() {
		LinePlay linePlay = startGame();
		// Registering only starts a registration service intent; the test then plays the system's
		// part by delivering that intent to FcmIntentService.
		linePlay.RegisterOffLinePush();
		idle();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(FcmBaseIntentService.ACTION_REGISTRATION, registration.getAction());
		deliver(FcmIntentService.class, registration);
		idle();

		String token = NNIPushPreferences.getDeviceToken(app);
		assertNotNull(token);
		assertEquals(token, PushController.DeviceToken);
		// The token must appear in a log line on that tag, in the form "setPushToken <token>".
		assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.equals("setPushToken " + token)));
		assertEquals(token, lastBroadcast(PushController.INTENT_ACTION_DEVICE_REGISTERED).getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN));
		// The native side gets the token with a second argument of 0.
		assertEquals("[OnPushRegisteDeviceTokenJNI(" + token + ", 0)]", RecordingPfQueueEvent.named("OnPushRegisteDeviceToken").toString());
	}

	/** With no game view (the game not running) each service still keeps the token; an error registers again. */
	@Test
	public void servicesKeepTheTokenWithoutTheGame() throws Exception {
		// Without a view, the services take the path used when the game is not running.
		PfQueueEvent.getInstance().SetSurfaceView(null);
		registration(FcmIntentService.class, FcmBaseIntentService.ACTION_REGISTRATION, "registration_id", "fcm-token");
		assertEquals("fcm-token", NNIPushPreferences.getDeviceToken(app));
		assertEquals("fcm-token", PushController.DeviceToken);
		// An "unregistered" extra clears the stored token.
		registration(FcmIntentService.class, FcmBaseIntentService.ACTION_REGISTRATION, "unregistered", "fcm-token");
		assertNull(NNIPushPreferences.getDeviceToken(app));

		registration(NNIIntentService.class, NNIBaseIntentService.ACTION_REGISTRATION, "registration_id", "nni-token");
		assertEquals("nni-token", NNIPushPreferences.getDeviceToken(app));

		registration(NPushIntentService.class, NPushBaseIntentService.ACTION_REGISTRATION, "registration_id", "npush-token");
		// Polled rather than asserted at once, since the NPush token may not be stored when
		// handleIntent returns.
		waitFor(() -> "npush-token".equals(NNIPushPreferences.getDeviceToken(app)));

		// An error result must start a fresh registration intent carrying a registration_id, and
		// must not reach the native side.
		registration(FcmIntentService.class, FcmBaseIntentService.ACTION_REGISTRATION, "error", "SERVICE_NOT_AVAILABLE");
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(FcmBaseIntentService.ACTION_REGISTRATION, again.getAction());
		assertNotNull(again.getStringExtra("registration_id"));
		assertTrue(RecordingPfQueueEvent.named("OnPushRegisteDeviceToken").isEmpty());
	}

	/** Game not running, screen off: the notification, the badge and the popup over the lock screen. */
	@Test
	public void pushWhileTheGameIsNotRunning() {
		// Screen off and no game started, so the service must post the notification and open the
		// popup.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		receiveFcm(giftPush("3"));

		Notification notification = waitForNotification();
		assertEquals(R.drawable.push_big, notification.getSmallIcon().getResId());
		assertEquals("LINEPLAY_01", notification.getChannelId());
		assertEquals("Ann sent you a gift.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Maintenance tonight", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
		assertEquals("1 new notifications", notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
		assertNotNull(notification.sound);
		assertNotNull(notification.vibrate);

		// The push's badge string "3" is stored as an int and broadcast.
		assertEquals(3, app.getSharedPreferences("PlayBadge", Context.MODE_PRIVATE).getInt("badgeCnt", -1));
		assertEquals(3, lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE").getIntExtra("badge_count", -1));

		Intent popupIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(OfflinePushShowingActivity.class.getName(), popupIntent.getComponent().getClassName());
		// Robolectric does not launch started activities, so the popup is built from the intent
		// the service started.
		ActivityController<OfflinePushShowingActivity> popup = Robolectric.buildActivity(OfflinePushShowingActivity.class, popupIntent).setup();
		assertTrue((popup.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		TextView contents = ShadowDialog.getLatestDialog().findViewById(R.id.txt_contents);
		assertEquals("You got a gift", contents.getText().toString());
		// The right button must open the game with the push data attached.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(LinePlay.class.getName(), open.getComponent().getClassName());
		assertTrue(((PushData) open.getParcelableExtra("jp.quatenex.lineplay.android.push.data")).getJson().contains("Ann"));
		// The popup turns the screen on; pausing lets the lock go all the same.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
		popup.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// With the screen off again, stopping the popup is expected to start LinePlay once more.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		popup.stop();
		assertEquals(LinePlay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		popup.destroy();
	}

	/** While the game runs a push shows nothing (the game has its own); the game sets the badge. */
	@Test
	public void pushWhileTheGameRunsAndTheBadgeFromTheGame() {
		LinePlay linePlay = startGame();
		// Drains the activities queued by the start so the later null check sees only what the
		// push started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		receiveFcm(giftPush("3"));
		idle();
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());

		linePlay.setApplicationIconBadge(7);
		idle();
		assertEquals(7, linePlay.getApplicationIconBadge());
		assertEquals(7, app.getSharedPreferences("PlayBadge", Context.MODE_PRIVATE).getInt("badgeCnt", -1));
		assertEquals("7", lastBroadcast("com.sonyericsson.home.action.UPDATE_BADGE").getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE"));
	}

	/** Game in the background, no notice on the board: tapping the notification or its Home action opens the game on the push. */
	@Test
	public void tapOnTheNotificationHandsThePushToTheGame() {
		board = null;
		startGame();
		// Paused and stopped but not destroyed, so the push is handled as if the game were in the
		// background and the activity can still take the tap's intent.
		controller.pause().stop();
		receiveFcm(giftPush("1"));
		Notification notification = waitForNotification();
		assertNull(notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
		// The first action's saved intent carries a push whose category was switched to homemain.
		assertTrue(pushOf(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).getJson().contains("\"catg\":\"homemain\""));

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Cleared so that only native calls made by the tap remain.
		RecordingPfQueueEvent.calls.clear();
		// Delivers the tap as a new intent to the living activity, as Android does for a running
		// task.
		controller.newIntent(tap).restart().resume();
		idle();
		assertEquals("[SetCurrentPushDataJNI(" + pushOf(tap).getJson() + ")]", RecordingPfQueueEvent.named("SetCurrentPushData").toString());
		assertTrue(pushOf(tap).getJson().contains("\"pType\":\"GIR\""));
		// Once the game takes the push, the notification is gone.
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
	}

	/** Quiet hours set by the game: the notification comes without sound or vibration, and no popup. */
	@Test
	public void quietHoursKeepThePushSilent() {
		LinePlay linePlay = startGame();
		linePlay.setDisturbMode(true);
		// The window 0 to 2359 covers the whole day, so the push falls in quiet hours whatever the
		// clock says.
		linePlay.setDisturbStartTime("0");
		linePlay.setDisturbEndTime("2359");
		controller.pause().stop();
		// Drains the start's activities so the final null check sees only a popup, if one were
		// started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		receiveFcm(giftPush("2"));
		Notification notification = waitForNotification();
		assertNull(notification.sound);
		assertNull(notification.vibrate);
		assertEquals(2, app.getSharedPreferences("PlayBadge", Context.MODE_PRIVATE).getInt("badgeCnt", -1));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** NNI and NPush messages take the same way as FCM's. */
	@Test
	public void nniAndNPushMessagesPostTheNotification() {
		// NNI carries params as a JSON object.
		Intent nni = new Intent(NNIBaseIntentService.ACTION_RECEIVE)
				.putExtra("message", "{\"catg\":\"friend\",\"content\":\"x\",\"badge\":\"1\",\"params\":{\"pType\":\"FRA\",\"sender\":\"Bo\"}}");
		deliver(NNIIntentService.class, nni);
		assertEquals("Bo accepted your friend request.", waitForNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Both notifications share one id, so the first is cancelled before waiting for the
		// second.
		notificationManager().cancelAll();

		// NPush carries params as a JSON string holding an object; both forms must give the same
		// text.
		Intent npush = new Intent(NPushBaseIntentService.ACTION_RECEIVE)
				.putExtra("message", "{\"catg\":\"heart\",\"content\":\"x\",\"badge\":\"1\",\"params\":\"{\\\"pType\\\":\\\"HTR\\\",\\\"sender\\\":\\\"Cy\\\"}\"}");
		deliver(NPushIntentService.class, npush);
		assertEquals("Cy sent you a heart.", waitForNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** Names go into the templates as they are, "$" included; a push without a pType shows its content. */
	@Test
	public void namesAreFilledInLiterallyAndAPushWithoutATypeShowsItsContent() {
		// "Jo$1" must come back as written, not read as a replacement group reference.
		assertEquals("You have an invitation from Jo$1.", PushUtil.getPopupContentsAccordingApplangague(app,
				"{\"catg\":\"friend\",\"content\":\"x\",\"params\":{\"pType\":\"RIR\",\"sender\":\"Jo$1\"}}"));
		Bundle data = giftPush("1");
		// Params without a pType make the notification show the push's content text.
		data.putString("params", "{\"sender\":\"Ann\"}");
		receiveFcm(data);
		assertEquals("You got a gift", waitForNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * Clears the calls recorded during the start so assertions see only later native calls; it
	 * also stores the controller for tearDown.
	 */
	private LinePlay startGame() {
		controller = AppStarter.start();
		RecordingPfQueueEvent.calls.clear();
		return controller.get();
	}

	private static Bundle giftPush(String badge) {
		Bundle data = new Bundle();
		data.putString("catg", "gift");
		data.putString("content", "You got a gift");
		data.putString("badge", badge);
		data.putString("params", "{\"pType\":\"GIR\",\"sender\":\"Ann\"}");
		return data;
	}

	private void receiveFcm(Bundle data) {
		// FCM data reaches the service as a Bundle under the "fcm_bundle" extra.
		deliver(FcmIntentService.class, new Intent(FcmBaseIntentService.ACTION_RECEIVE).putExtra("fcm_bundle", data));
	}

	private static <T extends IntentService> void registration(Class<T> service, String action, String key, String value) {
		deliver(service, new Intent(action).putExtra(key, value));
	}

	private static <T extends IntentService> void deliver(Class<T> service, Intent intent) {
		// handleIntent runs the service's work on the test thread before returning; no service
		// thread is involved.
		Robolectric.buildIntentService(service, intent).create().handleIntent();
	}

	private static PushData pushOf(Intent intent) {
		return intent.getParcelableExtra("jp.quatenex.lineplay.android.push.data");
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification waitForNotification() {
		// Looks up the one fixed notification id; a later post under the same id replaces the
		// earlier one.
		waitFor(() -> shadowOf(notificationManager()).getNotification(SystemNotificationManager.LINEPLAY_NOTIFICATION_ID) != null);
		return shadowOf(notificationManager()).getNotification(SystemNotificationManager.LINEPLAY_NOTIFICATION_ID);
	}

	/**
	 * Returns the last broadcast with this action and fails with the action as the message if
	 * there is none.
	 */
	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		assertNotNull(action, found);
		return found;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives up after 10 seconds. Each round moves the looper clock 50 ms and sleeps 20 ms of real
	 * time so other threads can progress. The final assert fails on a timeout.
	 */
	private static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
