/*
 * Checks the popup notice flow against a local HTTP server that answers every request with the
 * same XML list of four notices. setUp starts the server and points the app at it through a system
 * property, and tearDown clears that property before stopping the server. The first test fakes a
 * foreground task so that checkNotice starts the showing activity, then clicks through its
 * dialogs. The second drives GetCommonNoticeTask directly. Both end by reading the keys of the
 * "popup_notice_read" preferences, which hold the seqs marked as seen.
 */
package jp.quatenex.common.android.popupnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.LinePlayPopupNoticeShowingActivity;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.task.GetCommonNoticeTask;

@RunWith(RobolectricTestRunner.class)
public class PopupNoticeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * The server thread adds to this list while the test thread reads it, so a copy-on-write list
	 * lets both use it without locking.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Each notice starts one minute before now and ends an hour after it, so every notice is
		// inside its display window whatever the clock says.
		long now = System.currentTimeMillis();
		// A notice, two updates above this version (1.0; the lower one is joined to the higher) and
		// one below it.
		String xml = "<noticeList><error/>" + notice(1, "normal", "", now) + notice(2, "update", "2.0", now)
				+ notice(3, "update", "1.5", now) + notice(4, "update", "0.9", now) + "</noticeList>";
		// Port 0 lets the system pick a free port. A backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Stores the path and raw query, for example
			// "/notice/list?app=lineplay&lng=en&os=android&api=2.2&fmt=XML". A request with no
			// query is stored with "?null".
			requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
			byte[] out = xml.getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent so the client can read to the end of the response.
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// The port is read back after binding because port 0 only picks it at bind time.
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
		server.stop(0);
	}

	/**
	 * Builds one notice element. For example, notice(2, "update", "2.0", now) gives seq 2, title
	 * T2, updateVersion 2.0, forceUpdate n and displayInterval 0. Only seq 1 gets a
	 * displayInterval of 24.
	 */
	private static String notice(int seq, String type, String version, long now) {
		return "<notice><seq>" + seq + "</seq><type>" + type + "</type><title>T" + seq + "</title><content>C</content>"
				+ "<updateVersion>" + version + "</updateVersion><forceUpdate>n</forceUpdate><startDate>" + (now - 60000)
				+ "</startDate><endDate>" + (now + 3600000) + "</endDate><displayInterval>" + (seq == 1 ? 24 : 0)
				+ "</displayInterval></notice>";
	}

	/**
	 * Polls up to 1000 times, about 10 s in all. Each round idles the paused main looper, so that
	 * results posted to it actually run, then sleeps 10 ms. A final check fails with "timed out".
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private String readSeqs() {
		// Copies the keys into a TreeMap so the printed order is stable. The keys are strings, so
		// they sort as text: "10" would come before "2".
		return new TreeMap<>(app.getSharedPreferences("popup_notice_read", Context.MODE_PRIVATE).getAll()).keySet().toString();
	}

	@Test
	public void checkNoticeFetchesShowsAndMarksTheNoticesSeen() throws Exception {
		// The check runs only while a task of the app is running in the foreground.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, LinePlayPopupNoticeShowingActivity.class);
		task.numRunning = 1;
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow hands these lists to the app, so the app sees its own task at the top and its
		// process in the foreground.
		shadowOf(am).setTasks(Collections.singletonList(task));
		shadowOf(am).setProcesses(Collections.singletonList(process));

		LinePlayPopupNoticeShowingActivity.checkNotice(app);
		// peekNextStartedActivity only looks at the queued start. getNextStartedActivity below
		// takes it off the queue.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Only the first request is checked, and it must match the exact path and parameter order.
		assertEquals("/notice/list?app=lineplay&lng=en&os=android&api=2.2&fmt=XML", requests.get(0));
		// setup() runs create, start and resume, so the first dialog is showing afterwards.
		Activity shown = Robolectric.buildActivity(LinePlayPopupNoticeShowingActivity.class, intent).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("T1", shadowOf(dialog).getTitle().toString());
		// The positive button on T1 moves on to the next dialog. Idling lets the posted dialog
		// appear.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("T2", shadowOf(dialog).getTitle().toString());
		// T2 is the update that seq 3 is joined to. Its neutral button ends the sequence.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Seq 3 is marked even though it never got a dialog of its own. Seq 4 is not marked.
		assertEquals("[1, 2, 3]", readSeqs());
		assertTrue(shown.isFinishing());
	}

	@Test
	public void commonNoticeTaskMarksTheJoinedUpdateSeenToo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This task shows custom dialog views, so buttons are found by resource id rather than
		// through AlertDialog buttons.
		new GetCommonNoticeTask(activity).execute("http://popup.example/notice/list.nhn", "lineplay", "en");
		await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_center).performClick();
		// Waits until the next dialog's right button is visible before clicking it.
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals("[1, 2, 3]", readSeqs());
	}
}
