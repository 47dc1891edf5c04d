/*
 * Tests the three kinds of web view that the activity manages (main, sub and game), the
 * WebViewClient and WebChromeClient installed on the main one, and cookie handling. Each test
 * opens a web view through a LinePlay command, finds it in its layout with onlyWebView, and then
 * either calls more commands or calls the client callbacks directly. Results are read from the web
 * view shadow (loaded URLs, reload and go-back counts, destroy), from the started intents, and
 * from the OnWebViewNotifyJNI and YahooLoginComplete calls held by RecordingPfQueueEvent. The main
 * and sub web views are hidden in different ways, as the first two tests show.
 */
package jp.quatenex.lineplay.android.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.veldemex.PfWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.testing.LinePlayCase;
import jp.quatenex.testing.RecordingPfQueueEvent;

/** The game's web view commands: main, sub and game web views, page routing and cookies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class WebViewCommandTest extends LinePlayCase {

	/**
	 * Returns the only WebView child of the layout, or null if there is none, and fails the test
	 * if a second one is found, so every caller also proves that no extra web view was added.
	 */
	private WebView onlyWebView(ViewGroup layout) {
		WebView found = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof WebView) {
				assertNull("one web view", found);
				found = (WebView) layout.getChildAt(i);
			}
		}
		return found;
	}

	@Test
	public void mainWebViewShowsLoadsHidesAndGoes() {
		ViewGroup webLayout = linePlay.findViewById(R.id.m_webLayout);
		// The first four arguments end up as the left margin, top margin, width and height: 10,
		// 20, 300 and 200. The system indicator shows once the view is displayed.
		linePlay.displayWebView(10, 20, 300, 200, 0);
		idle();
		WebView web = onlyWebView(webLayout);
		assertNotNull(web);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
		assertEquals(View.VISIBLE, LinePlay.systemIndicator.getVisibility());

		// The load carries an Accept-Language header set to the default locale's language.
		linePlay.updateURL("https://event.service.example/page");
		idle();
		assertEquals("https://event.service.example/page", shadowOf(web).getLastLoadedUrl());
		assertEquals(Locale.getDefault().getLanguage(), shadowOf(web).getLastAdditionalHttpHeaders().get("Accept-Language"));

		// Hiding the main web view detaches it from its parent and showing it attaches it again;
		// the sub web view below is hidden with GONE instead.
		linePlay.setVisibleWebView(false);
		idle();
		assertNull(web.getParent());
		linePlay.setVisibleWebView(true);
		idle();
		assertEquals(webLayout, web.getParent());

		linePlay.reload();
		idle();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// isCanGoBack follows the web view's own flag; once the view has been removed and
		// destroyed, it reports false.
		shadowOf(web).setCanGoBack(true);
		assertTrue(linePlay.isCanGoBack());
		linePlay.goBackPage();
		idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		linePlay.removeWebView();
		idle();
		assertNull(onlyWebView(webLayout));
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertFalse(linePlay.isCanGoBack());
	}

	@Test
	public void subWebViewShowsLoadsHidesAndGoes() {
		ViewGroup webLayout = linePlay.findViewById(R.id.m_webLayout);
		linePlay.displaySubWebView(0, 0, 200, 100, 1);
		idle();
		WebView sub = onlyWebView(webLayout);
		assertNotNull(sub);
		linePlay.updateURLSubWebView("https://api.service.example/sub");
		idle();
		assertEquals("https://api.service.example/sub", shadowOf(sub).getLastLoadedUrl());
		linePlay.setVisibleSubWebView(false);
		idle();
		assertEquals(View.GONE, sub.getVisibility());
		linePlay.setVisibleSubWebView(true);
		idle();
		assertEquals(View.VISIBLE, sub.getVisibility());
		linePlay.reloadSubWebView();
		idle();
		assertEquals(1, shadowOf(sub).getReloadInvocations());
		shadowOf(sub).setCanGoBack(true);
		linePlay.goBackPageSubWebView();
		idle();
		assertEquals(1, shadowOf(sub).getGoBackInvocations());
		linePlay.removeSubWebView();
		idle();
		assertNull(onlyWebView(webLayout));
		assertTrue(shadowOf(sub).wasDestroyCalled());
	}

	@Test
	public void gameWebViewShowsLoadsAndGoes() {
		ViewGroup gameLayout = linePlay.findViewById(R.id.m_gameWebLayout);
		linePlay.displayGameWebView("https://event.service.example/game", 5, 6, 100, 50);
		idle();
		WebView game = onlyWebView(gameLayout);
		// The page-load callbacks are run first. After that, the main looper is stepped one task
		// at a time, at most ten times, so a page that kept posting work would fail the idle check
		// instead of hanging the test.
		shadowOf(game).performSuccessfulPageLoadClientCallbacks();
		linePlay.updateGameWebURL("https://event.service.example/game");
		for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue("the page settles", shadowOf(Looper.getMainLooper()).isIdle());
		// The width of 100 given at display time is still in place after the URL update.
		assertEquals(100, game.getLayoutParams().width);
		assertEquals("https://event.service.example/game", shadowOf(game).getLastLoadedUrl());
		linePlay.removeGameWebView();
		idle();
		assertNull(onlyWebView(gameLayout));
	}

	@Test
	public void pageLinksGoToTheGameOrToOtherApps() throws Exception {
		linePlay.displayWebView(0, 0, 300, 200, 0);
		idle();
		WebView web = onlyWebView(linePlay.findViewById(R.id.m_webLayout));
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShadowActivity activity = shadowOf(linePlay);

		// Each handled link returns true. mailto starts an ACTION_SENDTO activity, while the arts,
		// lineplay and protect schemes are passed to the game, and these are checked after idle()
		// below.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@service.example"));
		assertEquals(Intent.ACTION_SENDTO, activity.getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(web, "arts://openPage?x=1"));
		assertTrue(client.shouldOverrideUrlLoading(web, "lineplay://open%3A%2F%2Fshop"));
		assertTrue(client.shouldOverrideUrlLoading(web, "protect://check"));
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=app.example"));
		assertEquals("market://details?id=app.example", activity.getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan#Intent;scheme=zxing;package=app.example;end"));
		Intent parsed = activity.getNextStartedActivity();
		assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(parsed.getComponent());
		// A PDF link is not loaded directly; it is loaded through the document viewer URL with the
		// PDF address as its url parameter.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://event.service.example/rules.pdf"));
		assertEquals("https://docs.google.com/viewer?url=https://event.service.example/rules.pdf", shadowOf(web).getLastLoadedUrl());
		// The Yahoo redirect carrying an access token and the expected state is consumed here. The
		// game receives YahooLoginComplete with JSON containing accessToken "tok" and provider
		// "YJ", and the page is not reported through OnWebViewNotifyJNI.
		assertTrue(client.shouldOverrideUrlLoading(web,
				linePlay.getString(R.string.yahoo_redirect_uri) + "#access_token=tok&expires_in=3600&state=" + linePlay.getString(R.string.yahoo_state)));
		// An ordinary https link returns false, so the web view loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://event.service.example/next"));
		idle();
		assertEquals(Arrays.asList("OnWebViewNotifyJNI(arts, openPage?x=1, 0)", "OnWebViewNotifyJNI(LINEPLAY, open://shop, 0)",
				"OnWebViewNotifyJNI(protect, check, 0)"), RecordingPfQueueEvent.named("OnWebViewNotifyJNI"));
		List<String> yahoo = RecordingPfQueueEvent.named("YahooLoginComplete");
		assertEquals(1, yahoo.size());
		assertTrue(yahoo.get(0), yahoo.get(0).contains("\"accessToken\":\"tok\"") && yahoo.get(0).contains("\"provider\":\"YJ\""));
	}

	@Test
	public void aMailLinkWithoutAMailAppAndAnSslErrorKeepTheGameRunning() throws Exception {
		linePlay.displayWebView(0, 0, 300, 200, 0);
		idle();
		WebView web = onlyWebView(linePlay.findViewById(R.id.m_webLayout));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// checkActivities(true) makes starting an activity fail when nothing resolves the intent,
		// so this shows that a mailto link with no mail app still returns true without throwing.
		shadowOf(linePlay.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@service.example"));

		boolean[] cancelled = {false};
		// The SSL error cancels the handler and reports an arts error to the game.
		client.onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		idle();
		assertTrue(cancelled[0]);
		assertEquals(Arrays.asList("OnWebViewNotifyJNI(arts, error, 0)"), RecordingPfQueueEvent.named("OnWebViewNotifyJNI"));
	}

	@Test
	public void aRefusedYahooLoginIsReportedAsAnErrorAndNotLoaded() {
		linePlay.displayWebView(0, 0, 300, 200, 0);
		idle();
		WebView web = onlyWebView(linePlay.findViewById(R.id.m_webLayout));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The redirect carries error=access_denied with the expected state; the link is still
		// consumed, but only an error is reported and no login call is made.
		assertTrue(client.shouldOverrideUrlLoading(web,
				linePlay.getString(R.string.yahoo_redirect_uri) + "#error=access_denied&state=" + linePlay.getString(R.string.yahoo_state)));
		idle();
		assertEquals(Arrays.asList("OnWebViewNotifyJNI(arts, error, 0)"), RecordingPfQueueEvent.named("OnWebViewNotifyJNI"));
		assertTrue(RecordingPfQueueEvent.named("YahooLoginComplete").isEmpty());
	}

	@Test
	public void pageLoadingIsReportedAndProgressHidesTheIndicator() throws Exception {
		linePlay.displayWebView(0, 0, 300, 200, 2);
		idle();
		WebView web = onlyWebView(linePlay.findViewById(R.id.m_webLayout));
		WebViewClient client = shadowOf(web).getWebViewClient();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();

		// These callbacks are called in the order the web view would call them. The start reports
		// loading, progress 100 is stored in the static PAGE_LOAD_PROGRESS and hides the
		// indicator, and the finish reports loaded.
		client.onPageStarted(web, "https://event.service.example/page", null);
		chrome.onProgressChanged(web, 100);
		assertEquals(100, PfWebViewClient.PAGE_LOAD_PROGRESS);
		assertEquals(View.INVISIBLE, LinePlay.systemIndicator.getVisibility());
		client.onPageFinished(web, "https://event.service.example/page");
		// A load error replaces the page with loaded data that contains "Error:" followed by the
		// code, and it reports error to the game.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://event.service.example/page");
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Error:" + WebViewClient.ERROR_HOST_LOOKUP));
		idle();
		assertEquals(Arrays.asList("OnWebViewNotifyJNI(arts, loading, 0)", "OnWebViewNotifyJNI(arts, loaded, 0)",
				"OnWebViewNotifyJNI(arts, error, 0)"), RecordingPfQueueEvent.named("OnWebViewNotifyJNI"));

		// The picked file's answer goes through the WebView provider, which the host lacks; the request is seen.
		assertTrue(chrome.onShowFileChooser(web, value -> { }, null));
		ShadowActivity.IntentForResult chooser = shadowOf(linePlay).getNextStartedActivityForResult();
		// The chooser is started for a result with request code 140610.
		assertEquals(140610, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
	}

	@Test
	public void cookiesGoToThePhaseHostsAndAreDeleted() {
		linePlay.displayWebView(0, 0, 300, 200, 0);
		idle();
		// The domain argument is not used: the cookie is set on the four hosts checked below and
		// read back as "session=abc".
		linePlay.setCookieWithName("session", "abc", "ignored.example");
		CookieManager cookies = CookieManager.getInstance();
		for (String host : new String[] {"api.service.example", "event.service.example", "cs.support.example", "contact.support.example"}) {
			assertEquals("session=abc", cookies.getCookie("https://" + host));
		}
		linePlay.deleteCookies();
		assertNull(cookies.getCookie("https://api.service.example"));

		// A stored entry under cookiepref is blanked to an empty string by deleteSocialCookies,
		// not removed, so the read returns "" rather than the default null.
		linePlay.getSharedPreferences("cookiepref", Activity.MODE_PRIVATE).edit().putString("https://m.facebook.com", "datr=123456789").commit();
		linePlay.deleteSocialCookies();
		idle();
		assertEquals("", linePlay.getSharedPreferences("cookiepref", Activity.MODE_PRIVATE).getString("https://m.facebook.com", null));
	}
}
