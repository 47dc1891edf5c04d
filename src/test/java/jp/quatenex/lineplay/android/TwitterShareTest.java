/*
 * Drives the game's sign-in, post, invite and URL-share commands against a LocalServer that
 * answers the OAuth token endpoints and the statuses endpoints. When a command needs sign-in,
 * awaitSignInScreen waits for LinePlay to start TwitterLogin for result. answerSignIn then builds
 * that screen, plays the user and relays the screen's result back to the game. Tests check the
 * callbacks RecordingPfQueueEvent recorded, the requests the server received and the token kept in
 * app preferences.
 */
package jp.quatenex.lineplay.android;

import static jp.quatenex.testing.RecordingPfQueueEvent.await;
import static jp.quatenex.testing.RecordingPfQueueEvent.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import jp.quatenex.lineplay.android.util.PreferencesUtil;
import jp.quatenex.testing.AppStarter;
import jp.quatenex.testing.LocalServer;
import jp.quatenex.testing.RecordingPfQueueEvent;

/**
 * Twitter from the game's commands, against a local server: OAuth sign-in through the TwitterLogin
 * screen, a tweet with an image, an invite and a URL share, and their failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class TwitterShareTest {
	private static final String DATE = "\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\"";
	/**
	 * A minimal status JSON, with created_at on both the status and its user, returned for
	 * statuses calls unless a test answers otherwise.
	 */
	private static final String STATUS = "{\"id\":1,\"text\":\"t\"," + DATE + ",\"user\":{\"id\":2,\"screen_name\":\"me\"," + DATE + "}}";
	private LocalServer server;
	private ActivityController<LinePlay> controller;
	private LinePlay game;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		// Token answers are form-encoded; the request token rt is what the sign-in URL must carry,
		// and the access token at with secret as is what gets stored.
		server.answer("/oauth/request_token", 200, "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true");
		server.answer("/oauth/access_token", 200, "oauth_token=at&oauth_token_secret=as&user_id=2&screen_name=me");
		server.answer("/1.1/statuses/", 200, STATUS);
		controller = AppStarter.start();
		game = controller.get();
		// Clears the events from the app's start.
		RecordingPfQueueEvent.calls.clear();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.close();
	}

	/** The sign-in screen LinePlay opens (other screens are passed over) once the request token has come. */
	private ShadowActivity.IntentForResult awaitSignInScreen() throws InterruptedException {
		// Up to 500 rounds, sleeping 20 ms only when nothing was started, so about 10 s of
		// waiting; starts of other screens are consumed and skipped.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
			if (started == null) {
				Thread.sleep(20);
			} else if (started.intent.getComponent().getClassName().equals(TwitterLogin.class.getName())) {
				return started;
			}
		}
		throw new AssertionError("no sign-in screen");
	}

	/** Plays the user on the sign-in screen: the page goes to url, or BACK when url is null. */
	private void answerSignIn(ShadowActivity.IntentForResult started, String url) {
		TwitterLogin login = Robolectric.buildActivity(TwitterLogin.class, started.intent).setup().get();
		if (url == null) {
			login.onBackPressed();
		} else {
			WebView view = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		}
		// The screen's result code and intent go back to the game under the started request, as
		// the system would deliver them.
		shadowOf(game).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	@Test
	public void signInThroughOAuthReachesTheGame() throws Exception {
		// The sign-in URL uses the server origin, which shows the request token came from the
		// LocalServer before the screen opened.
		game.grantedTwitterJNI();
		ShadowActivity.IntentForResult started = awaitSignInScreen();
		assertEquals(server.origin() + "/oauth/authenticate?oauth_token=rt", started.intent.getStringExtra("URL"));
		game.availableTwitterJNI(); // another command while the user signs in keeps the request token
		answerSignIn(started, "lineplay://twitter?oauth_token=rt&oauth_verifier=v9");

		String login = await("OnSDKLoginNotify").get(0);
		// The notify carries two false flags and a JSON account holding the access token, its
		// secret and the TW social type.
		assertTrue(login, login.startsWith("OnSDKLoginNotify(false, false, {"));
		assertTrue(login, login.contains("\"strLineAccessToken\":\"at\"") && login.contains("\"strTwSecretToken\":\"as\"")
				&& login.contains("\"strSocialType\":\"TW\""));
		LocalServer.Request exchange = server.received("/oauth/access_token").get(0);
		// The exchange is signed with the request token rt and sends the verifier in the body, and
		// the access token at ends up stored under oauth_token.
		assertTrue(exchange.headers.getFirst("Authorization").contains("oauth_token=\"rt\""));
		assertEquals("oauth_verifier=v9", exchange.body);
		assertEquals("at", PreferencesUtil.getAppPreferences(game, "oauth_token"));
	}

	@Test
	public void tweetInviteAndUrlShareWithTheStoredToken() throws Exception {
		// With stored tokens the commands post at once, without sign-in.
		PreferencesUtil.setAppPreferences(game, "oauth_token", "at");
		PreferencesUtil.setAppPreferences(game, "oauth_token_secret", "as");
		File image = new File(game.getFilesDir(), "shot.jpg");
		Files.write(image.toPath(), "JPEGDATA".getBytes());

		game.postTwitterJNI(image.getPath(), "hello", "#tag", "http://u.example");
		assertEquals("[resultSucceedPostTwitter(200, OK)]", await("resultSucceedPostTwitter").toString());
		String tweet = server.received("/1.1/statuses/update_with_media.json").get(0).body;
		// The text, hashtag and URL are joined with spaces, and the image bytes go in the same
		// request body.
		assertTrue(tweet, tweet.contains("hello #tag http://u.example") && tweet.contains("JPEGDATA"));

		game.inviteTwitterJNI("come and play", image.getPath());
		assertEquals("[succeedInviteTwitter(true)]", await("succeedInviteTwitter").toString());
		String invite = server.received("/1.1/statuses/update_with_media.json").get(1).body;
		assertTrue(invite, invite.contains("come and play") && invite.contains("JPEGDATA"));

		// Without an image the share goes to update.json as a form body, so the URL appears
		// percent-encoded as the status.
		game.URLShareTwitterJNI(2, "http://share.example");
		assertEquals("[succeedURLShareTwitter(2, true)]", await("succeedURLShareTwitter").toString());
		assertTrue(server.received("/1.1/statuses/update.json").get(0).body.contains("status=http%3A%2F%2Fshare.example"));
		game.URLShareTwitterJNI(1, image.getPath(), "http://room.example");
		// calls were not cleared, so the "(1" in the awaited name keeps the earlier (2, true)
		// entry out of the match.
		assertEquals("[succeedURLShareTwitter(1, true)]", await("succeedURLShareTwitter(1").toString());
		assertTrue(server.received("/1.1/statuses/update.json").get(1).body.contains("status=http%3A%2F%2Froom.example"));
	}

	@Test
	public void refusalsCancelsAndAMissingTokenReachTheTwitterCallbacks() throws Exception {
		game.postTwitterJNI("/none.jpg", "no token", "", "");
		shadowOf(Looper.getMainLooper()).idle();

		game.URLShareTwitterJNI(1, "http://share.example");
		// Back on the sign-in screen answers the share with cancelledURLShareTwitter for type 1.
		answerSignIn(awaitSignInScreen(), null);
		assertEquals("[cancelledURLShareTwitter(1, true)]", await("cancelledURLShareTwitter").toString());

		// A 401 on the request token fails the invite before any API call, and only the invite
		// failure callback for this service fires.
		server.answer("/oauth/request_token", 401, "{\"errors\":[{\"code\":32,\"message\":\"bad\"}]}");
		game.inviteTwitterJNI("come", "/none.jpg");
		assertEquals("[failedInviteTwitter(true)]", await("failedInviteTwitter").toString());
		assertTrue(named("failedInviteLine").isEmpty());
		assertTrue(server.received("/1.1/").isEmpty());

		PreferencesUtil.setAppPreferences(game, "oauth_token", "at");
		// The code and message of a 403 error body are passed to the failure callback.
		server.answer("/1.1/statuses/", 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
		game.postTwitterJNI("/none.jpg", "again", "", "");
		assertEquals("[resultFailedPostTwitter(187, Status is a duplicate.)]", await("resultFailedPostTwitter").toString());

		// Unauthorizing reports not granted and resets the stored token to an empty string.
		game.unauthorizeAllJNI();
		assertTrue(await("resultGrantedTwitter").contains("resultGrantedTwitter(false)"));
		assertEquals("", PreferencesUtil.getAppPreferences(game, "oauth_token"));
	}
}
