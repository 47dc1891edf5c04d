/*
 * Drives the game's Facebook commands on a started LinePlay and checks the callbacks it queues, as
 * recorded by the RecordingPfQueueEvent shadow. setUp starts the app through AppStarter, runs
 * InitFBSDK, then clears the recorded calls so each test sees only its own. tearDown takes the
 * activity through pause, stop and destroy. Each test calls a command, awaits the callback by
 * name, and compares its recorded text, such as "resultGrantedFacebook(true)".
 */
package jp.quatenex.lineplay.android;

import static jp.quatenex.testing.RecordingPfQueueEvent.await;
import static jp.quatenex.testing.RecordingPfQueueEvent.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import jp.quatenex.testing.AppStarter;
import jp.quatenex.testing.RecordingPfQueueEvent;

/**
 * Facebook from the game's commands, on the SDK stand-in: sign-in, diary grant, the "me" id,
 * logout, and the invite and URL-share dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class FacebookShareTest {
	private ActivityController<LinePlay> controller;
	private LinePlay game;

	@Before
	public void setUp() {
		controller = AppStarter.start();
		game = controller.get();
		game.InitFBSDK();
		RecordingPfQueueEvent.calls.clear();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void signInGrantMeAndLogout() {
		game.availableFacebookJNI();
		assertEquals("[resultAvailableFacebook(true)]", await("resultAvailableFacebook").toString());
		game.grantedFacebookJNI();
		// await returns the recorded strings for that name, and get(0) takes the first.
		String login = await("OnSDKLoginNotify").get(0);
		AccessToken token = AccessToken.getCurrentAccessToken();
		// The login JSON must carry social type FB, the current token string, and the expiry in
		// milliseconds from getTime().
		assertTrue(login, login.startsWith("OnSDKLoginNotify(false, false, {") && login.contains("\"strSocialType\":\"FB\"")
				&& login.contains("\"strLineAccessToken\":\"" + token.getToken() + "\"")
				&& login.contains("\"strLineExpiresDate\":\"" + token.getExpires().getTime() + "\""));

		game.grantedFacebookDiaryJNI();
		assertEquals("[resultGrantedFacebook(true)]", await("resultGrantedFacebook").toString());
		game.requestFacebookGraphAPIMe();
		// The "me" answer reports the user id of the current token.
		assertEquals("[responseFacebookGraphAPIMe(" + token.getUserId() + ")]", await("responseFacebookGraphAPIMe").toString());

		game.logoutFacebook();
		// Logout clears the current token by the time the call returns.
		assertNull(AccessToken.getCurrentAccessToken());
		game.unauthorizeAllJNI();
		// contains is used because other entries may come before the false result.
		assertTrue(await("resultGrantedFacebook").contains("resultGrantedFacebook(false)"));
	}

	@Test
	public void postAchievementAndAppInviteSignInAndAnswer() {
		// With no current token, the post below reports code 2 with its message, and a grant
		// result of true is also recorded.
		AccessToken.setCurrentAccessToken(null);
		game.postFacebookJNI(game.getFilesDir() + "/none.jpg", "my score");
		assertEquals("[resultFailedPostFacebook(2, No Graph server)]", await("resultFailedPostFacebook").toString());
		assertEquals("[resultGrantedFacebook(true)]", named("resultGrantedFacebook").toString());

		// Clears the recorded calls so the next await sees only the achievement's result.
		RecordingPfQueueEvent.calls.clear();
		game.achievementFacebookJNI("share", "http://lineplay.example", "name", "caption", "look", "http://img.example/i.png");
		// Moves the main looper's clock forward 500 ms so that delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// This failure reports code 0 and an empty message.
		assertEquals("[resultFailedPostFacebook(0, )]", await("resultFailedPostFacebook").toString());
		game.appInviteFacebookJNI("come", game.getFilesDir() + "/none.jpg");
		assertEquals("[failedInviteFacebook(true)]", await("failedInviteFacebook").toString());
	}

	@Test
	public void shareDialogsAnswerWithFacebooksCallbacks() {
		game.grantedFacebookJNI();
		await("OnSDKLoginNotify");
		game.inviteFacebookJNI("http://lineplay.example/invite", "http://img.example/i.png", "title", "come");
		assertEquals("[cancelledInviteFacebook(true)]", await("cancelledInviteFacebook").toString());
		game.URLShareFacebookJNI(2, "title", "http://lineplay.example/room", "look");
		assertEquals("[cancelledURLShareFacebook(2, true)]", await("cancelledURLShareFacebook").toString());

		RecordingPfQueueEvent.calls.clear();
		FacebookUtil facebook = FacebookUtil.getInstance(game);
		// Builds the callbacks as inner objects of the FacebookUtil instance. An onError is
		// reported as a cancel, and the URL share keeps its index 1.
		facebook.new LinePlayFacebookCallbackInvite().onError(new FacebookException("share failed"));
		facebook.new LinePlayFacebookCallbackURLShare(1).onError(new FacebookException("share failed"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cancelledInviteFacebook(true), cancelledURLShareFacebook(1, true)]", RecordingPfQueueEvent.calls.toString());
		// No Twitter callback may be recorded.
		assertTrue(named("cancelledInviteTwitter").isEmpty());
	}
}
