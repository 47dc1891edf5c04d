/*
 * Exercises LineNotice's popup, board, banner, app-info and marketing-event calls against a local
 * server. The server records each path with its raw query and the first User-Agent it sees,
 * answers any path in replies with 200 and the stored JSON, and answers every other path with 404
 * and an error message. notice and unified build reply JSON around a fixed now, so each notice
 * opened a minute ago and closes in an hour. Results come back through collect into results, await
 * spins the main looper until they do, and data unwraps a successful one.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.NotificationActivity;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

@RunWith(RobolectricTestRunner.class)
public class LineNoticeTest {
	private static final String API = "/v1/lineplay/android";

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/** "path?query" of each request, and the User-Agent of the first. */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private volatile String userAgent;
	private final Map<String, String> replies = new ConcurrentHashMap<>();
	private final List<NoticeCallbackResult<?>> results = new CopyOnWriteArrayList<>();
	/**
	 * Fixed at construction so that every notice built by a test shares the same open and close
	 * window.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
			// Keeps only the first request's User-Agent; later requests leave it unchanged.
			userAgent = userAgent != null ? userAgent : exchange.getRequestHeaders().getFirst("User-Agent");
			String reply = replies.get(path);
			// A path with no reply gets 404 and the body {"errorMessage":"no such page"}.
			byte[] out = (reply != null ? reply : "{\"errorMessage\":\"no such page\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply != null ? 200 : 404, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		// Called after the override is set, so every request the library makes goes to this
		// server.
		LineNotice.init(app);
	}

	@After
	public void tearDown() {
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
		server.stop(0);
	}

	/**
	 * more is pasted into the object as it stands and must begin with a comma. For example,
	 * notice(2, "update", ",\"link\":...") gives id 2, title "T2", and the link.
	 */
	private String notice(long id, String type, String more) {
		return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"status\":\"OPENED\",\"title\":\"T" + id
				+ "\",\"content\":\"C\",\"open\":" + (now - 60000) + ",\"close\":" + (now + 3600000) + more + "}";
	}

	/**
	 * Wraps notices in a reply with the given revision, a new count of 3, and app info with
	 * version 1.2.0.
	 */
	private String unified(long revision, String... notices) {
		return "{\"timestamp\":" + now + ",\"revision\":" + revision + ",\"notifications\":[" + String.join(",", notices)
				+ "],\"newCount\":{\"count\":3},\"appInfo\":{\"marketAppLink\":\"market://details?id=jp.quatenex.lineplay.android\","
				+ "\"version\":\"1.2.0\"}}";
	}

	/**
	 * Runs up to 1000 rounds of looper idle plus a 10 ms sleep, about ten seconds.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private <T> LineNoticeCallback<T> collect() {
		// The success flag is ignored here; data checks isSuccess on the stored result instead.
		return (success, result) -> results.add(result);
	}

	@SuppressWarnings("unchecked")
	private <T> T data(int index) {
		// On failure, the assertion message is the result's error.
		assertTrue(String.valueOf(results.get(index).getError()), results.get(index).isSuccess());
		return (T) results.get(index).getData();
	}

	/**
	 * Waits until the app records a started activity, then takes it so that the next call sees
	 * only newer ones.
	 */
	private Intent startedActivity() throws InterruptedException {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Clicks a button on the newest dialog, then idles the looper so that whatever the click
	 * posts, such as the next popup, runs before the method returns.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void showNoticesShowsTheOptionsTypesAndReportsThroughTheCallback() throws Exception {
		replies.put(API, unified(1, notice(1, "system", ""), notice(2, "update", ",\"link\":\"market://details?id=x\""),
				notice(3, "maintenance", ""),
				notice(4, "forceupdate", ",\"targets\":[{\"type\":\"appVer\",\"condition\":\"le\",\"value\":\"0.9\"}]")));
		// Allows only the force update, update and system types; the maintenance notice has none
		// of these.
		NoticeOption option = new NoticeOption();
		option.addShowingType(NotificationType.forceupdate);
		option.addShowingType(NotificationType.update);
		option.addShowingType(NotificationType.system);
		LineNotice.showNotices(true, option, collect());

		ActivityController<NotificationActivity> popups = Robolectric.buildActivity(NotificationActivity.class,
				startedActivity()).setup();
		// All the popups come from a single fetch.
		assertEquals(1, requests.size());
		assertTrue(userAgent, userAgent.startsWith("LAN/1.3.5 (lineplay; 1.0.0; android; "));
		// The system popup T1 comes first. Results stays empty until the update popup T2 is
		// dismissed too, and only then is the callback called.
		assertTrue(shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getTitle().toString().equals("T1"));
		assertTrue(results.isEmpty());
		assertEquals("T2", shadowOf(click(DialogInterface.BUTTON_NEGATIVE)).getTitle().toString());

		// The maintenance notice is not of the option's types; the force update targets older versions.
		UnifiedNotices notices = data(0);
		assertTrue(notices.notifications.isEmpty());
		assertEquals("1.2.0", notices.appInfo.getVersion());
		assertEquals(3, notices.newCount.count);
		assertTrue(popups.get().isFinishing());
		// Dismissing T1 stores a read timestamp for notice 1 in the local database.
		assertTrue(new NotificationPrefDBHelper(app).select(1).notiReadTimestamp > 0);

		// A force update stays: Update opens the link and the same notice comes back.
		replies.put(API, unified(2, notice(5, "forceupdate", ",\"link\":\"market://details?id=y\"")));
		// Revision 2 brings a force update with a link. Update must open that link, show the same
		// notice again as a new dialog, and add no callback result.
		LineNotice.showNotices(true, option, collect());
		Robolectric.buildActivity(NotificationActivity.class, startedActivity()).setup();
		AlertDialog shown = click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=y", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("T5", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertFalse(ShadowDialog.getLatestDialog() == shown);
		assertEquals(1, results.size());
	}

	@Test
	public void boardListContentNewCountAndHelpPage() throws Exception {
		// Replies for the list, the content and the new-count endpoints of the "notice" board.
		replies.put(API + "/document/notice", "{\"count\":1,\"nextSeq\":0,\"documents\":[{\"id\":\"101\",\"title\":\"Hello\"}]}");
		replies.put(API + "/document/notice/101", "{\"id\":\"101\",\"title\":\"Hello\",\"content\":\"Body\"}");
		replies.put(API + "/count/notice", "{\"count\":2}");
		LineNotice.getBoardList("notice", 0L, collect());
		await(() -> results.size() == 1);
		assertEquals("Hello", ((DocumentList) data(0)).getDocuments().get(0).getTitle());
		LineNotice.getBoardContent("notice", "101", collect());
		await(() -> results.size() == 2);
		assertEquals("Body", ((DocumentContent) data(1)).content);

		// The count asks for what is new since the list was seen, then comes from the cache.
		LineNotice.getBoardNewCount("notice", collect());
		await(() -> results.size() == 3);
		LineNotice.getBoardNewCount("notice", collect());
		await(() -> results.size() == 4);
		// The second count call is served locally: three requests in all, with the last reply
		// marked as local data and still holding 2.
		assertEquals(3, requests.size());
		// The count request carries the time since the list was seen, as a numeric timestamp
		// parameter.
		assertTrue(requests.get(2), requests.get(2).matches(".*/count/notice\\?timestamp=\\d+"));
		assertEquals(2, ((BoardNewCount) data(3)).count);
		assertTrue(((BoardNewCount) data(3)).localData);

		LineNotice.showBoard("help");
		NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class, startedActivity()).setup().get();
		// The WebView is taken as the second child of the first view under the content root.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		String url = shadowOf(page).getLastLoadedUrl();
		// The help page URL must start with the overridden server plus
		// "/lineplay/android/sp?lang=".
		assertTrue(url, url.startsWith(System.getProperty(AppConfig.SERVER_OVERRIDE_PROPERTY) + "/lineplay/android/sp?lang="));
	}

	@Test
	public void readNotificationsLeaveTheLocalBanners() throws Exception {
		// The banner is tied to the view ID "top", so only getBanners("top") returns it.
		replies.put(API, unified(1, notice(10, "banner2", ",\"repeat\":true,\"interval\":1,\"bannerViewId\":\"top\"")));
		LineNotice.getNotices(false, collect());
		await(() -> results.size() == 1);
		assertEquals(10, LineNotice.getBanners("top").get(0).getId());
		assertTrue(LineNotice.getBanners("bottom").isEmpty());

		List<String> read = new CopyOnWriteArrayList<>();
		// The read callback runs before onReadNotification returns, so the asserts need no await.
		LineNotice.onReadNotification(10, (id, success) -> read.add(id + " " + success));
		assertEquals("[10 true]", read.toString());
		assertTrue(LineNotice.getBanners("top").isEmpty());
		// The same revision again does not bring the read notice back.
		LineNotice.getNotices(false, collect());
		await(() -> results.size() == 2);
		assertTrue(LineNotice.getBanners("top").isEmpty());
	}

	@Test
	public void appInfoIsFetchedThenCached() throws Exception {
		replies.put(API + "/app/external", "{\"marketAppLink\":\"market://details?id=a\",\"version\":\"2.0.1\"}");
		LineNotice.getAppInfo(collect());
		await(() -> results.size() == 1);
		LineNotice.getAppInfo(collect());
		await(() -> results.size() == 2);
		// The second getAppInfo is answered from the cache, so only one request reaches the
		// server.
		assertEquals(1, requests.size());
		assertEquals("2.0.1", ((jp.quatenex.common.android.notice.appinfo.dto.AppInfoData) data(1)).getVersion());
		assertEquals("market://details?id=a", ((jp.quatenex.common.android.notice.appinfo.dto.AppInfoData) data(1)).getMarketAppLink());
	}

	@Test
	public void marketingEventsKeepThoseThisVersionMeets() throws Exception {
		// Event B targets app versions of 2.0.0 and above. The result must keep only A, and count
		// must drop from the reply's 2 to 1.
		replies.put(API + "/notification/spring", "{\"count\":2,\"notifications\":[{\"id\":1,\"title\":\"A\"},"
				+ "{\"id\":2,\"title\":\"B\",\"targets\":[{\"type\":\"appVer\",\"condition\":\"ge\",\"value\":\"2.0.0\"}]}]}");
		LineNotice.getMarketingEventList("spring", collect());
		await(() -> results.size() == 1);
		MarketingEventListData events = data(0);
		assertEquals(1, events.count);
		assertEquals("A", events.notifications.get(0).title);
		assertTrue(requests.get(0), requests.get(0).startsWith("/v1/lineplay/android/notification/spring?"));
	}
}
