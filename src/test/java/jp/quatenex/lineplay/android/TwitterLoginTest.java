/*
 * Builds the TwitterLogin screen with a start URL and a "from" source, then drives its WebView
 * client by hand. shouldOverrideUrlLoading is called with each URL the page would load, and the
 * test reads back whether the screen finished, its result code and its result extras.
 */
package jp.quatenex.lineplay.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Twitter sign-in page hands the verifier, or a cancel, back to LinePlay with the source.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {
	/**
	 * The callback URLs built from this prefix are taken by the client, while the authorize page
	 * URL is not.
	 */
	private static final String CALLBACK = "lineplay://twitter";

	private TwitterLogin start() {
		// "from" is echoed back in each result below, whether sign-in was allowed or canceled.
		Intent intent = new Intent().putExtra("URL", "https://api.twitter.example/oauth/authenticate?oauth_token=t1")
				.putExtra("from", "DIARY");
		return Robolectric.buildActivity(TwitterLogin.class, intent).setup().get();
	}

	private static WebView webView(Activity activity) {
		// The WebView is taken to be the first child of the content view.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static boolean open(Activity activity, String url) {
		WebView view = webView(activity);
		// true means the client handled the URL itself instead of letting the WebView load it.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void allowingGivesTheVerifier() {
		TwitterLogin activity = start();
		assertEquals("https://api.twitter.example/oauth/authenticate?oauth_token=t1", shadowOf(webView(activity)).getLastLoadedUrl());
		assertFalse(open(activity, "https://api.twitter.example/oauth/authorize"));
		assertFalse(activity.isFinishing());

		// The verifier in the callback query becomes the oauth_verifier result extra with
		// RESULT_OK.
		assertTrue(open(activity, CALLBACK + "?oauth_token=t1&oauth_verifier=v9"));

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("v9", shadow.getResultIntent().getStringExtra("oauth_verifier"));
		assertEquals("DIARY", shadow.getResultIntent().getStringExtra("from"));
	}

	@Test
	public void denyingOrBackCancelsWithTheSource() {
		TwitterLogin activity = start();
		// A denied query cancels and still sends "from", but no verifier.
		assertTrue(open(activity, CALLBACK + "?denied=t1"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent().getStringExtra("oauth_verifier"));
		assertEquals("DIARY", shadowOf(activity).getResultIntent().getStringExtra("from"));

		activity = start();
		// Back cancels the same way.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals("DIARY", shadowOf(activity).getResultIntent().getStringExtra("from"));
	}
}
