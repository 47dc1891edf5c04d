/*
 * Drives LINE commands on a started LinePlay against a LocalServer. It checks both the game
 * callbacks recorded by the RecordingPfQueueEvent shadow and the requests the server received at
 * /v1/events. setUp starts the server before the app, and tearDown destroys the activity before
 * closing the server. The grant helper runs the grant command, checks its result, clears the
 * calls, and returns the SDK's current token for comparing with request headers and bodies. The
 * tests cover success, a 500 answer, a stopped server and a missing grant.
 */
package jp.quatenex.lineplay.android;

import static jp.quatenex.testing.RecordingPfQueueEvent.await;
import static jp.quatenex.testing.RecordingPfQueueEvent.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.AccessToken;
import jp.quatenex.testing.AppStarter;
import jp.quatenex.testing.LocalServer;
import jp.quatenex.testing.RecordingPfQueueEvent;

/**
 * LINE from the game's commands: availability, grant, logout, and the timeline, achievement, invite
 * and URL-share posts to the channel API (a local server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingPfQueueEvent.class)
public class LineShareTest {
	/**
	 * Every post type in these tests goes to this path. The achievement test counts three requests
	 * here.
	 */
	private static final String EVENTS = "/v1/events";
	private LocalServer server;
	private ActivityController<LinePlay> controller;
	private LinePlay game;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		controller = AppStarter.start();
		game = controller.get();
		RecordingPfQueueEvent.calls.clear();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.close();
	}

	/**
	 * Clears the calls after checking the grant, so callers see only later callbacks.
	 */
	private AccessToken grant() {
		game.grantedLineJNI();
		assertEquals("[resultGrantedLine(true)]", await("resultGrantedLine").toString());
		RecordingPfQueueEvent.calls.clear();
		return LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken();
	}

	@Test
	public void availabilityGrantAndLogout() {
		game.availableLineJNI();
		assertEquals("[resultAvailableLine(true)]", await("resultAvailableLine").toString());
		grant();
		game.unauthorizeAllJNI();
		assertTrue(await("resultGrantedLine").contains("resultGrantedLine(false)"));
		assertNull(LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken());
	}

	@Test
	public void timelinePostGoesToTheChannelApiWithTheUsersToken() throws Exception {
		AccessToken token = grant();
		game.postLineJNI("http://img.example/a.png", 640, 480, "hello");
		assertEquals("[resultSucceedPostLine(200, OK)]", await("resultSucceedPostLine").toString());

		LocalServer.Request request = server.received(EVENTS).get(0);
		assertEquals("POST", request.method);
		// The user's access token is sent in the X-Line-ChannelToken header.
		assertEquals(token.accessToken, request.headers.getFirst("X-Line-ChannelToken"));
		JSONObject content = new JSONObject(request.body).getJSONObject("content");
		// A timeline post uses feedNo 5, and an achievement uses 4.
		assertEquals(5, content.getInt("feedNo"));
		assertEquals(token.mid, content.getString("userMid"));
		assertEquals("hello", content.getString("postText"));
		// The int 640 is compared as a JSON number read as a double.
		assertEquals(640.0, content.getJSONObject("photo").getDouble("width"), 0);
	}

	@Test
	public void achievementInviteAndUrlShareSucceed() throws Exception {
		grant();
		game.achievementLineJNI("http://img.example/t.png", 100, 80, "post", "title", "main", "sub",
				"lineplay://a", "lineplay://i");
		assertEquals("[resultSucceedAchievementLine(200, OK)]", await("resultSucceedAchievementLine").toString());
		JSONObject achievement = new JSONObject(server.received(EVENTS).get(0).body).getJSONObject("content");
		assertEquals(4, achievement.getInt("feedNo"));

		game.inviteLineJNI("http://img.example/i.png", 10, 10, "come");
		assertEquals("[succeedInviteLine(true)]", await("succeedInviteLine").toString());
		game.URLShareLineJNI(2, "http://img.example/u.png", 10, 10, "look", "title", "main", "sub");
		assertEquals("[succeedURLShareLine(2, true)]", await("succeedURLShareLine").toString());
		// The achievement, the invite and the URL share each send one POST, giving 3.
		assertEquals(3, server.received(EVENTS).size());
	}

	@Test
	public void serverRefusalAndNetworkFailureAreReportedAsFailures() {
		grant();
		// From here the server answers events with 500 and "{}". The post reports the status and
		// reason phrase, while the invite reports failed(false).
		server.answer(EVENTS, 500, "{}");
		game.postLineJNI("", 0, 0, "text only");
		assertEquals("[resultFailedPostLine(500, Internal Server Error)]", await("resultFailedPostLine").toString());
		game.inviteLineJNI("", 0, 0, "come");
		assertEquals("[failedInviteLine(false)]", await("failedInviteLine").toString());

		RecordingPfQueueEvent.calls.clear();
		// Stopping the server turns the next posts into network failures, reported as code 0 with
		// an empty message.
		server.stop();
		game.postLineJNI("", 0, 0, "offline");
		assertEquals("[resultFailedPostLine(0, )]", await("resultFailedPostLine").toString());
		game.URLShareLineJNI(1, "", 0, 0, "offline", "t", "m", "s");
		List<String> failed = await("failedURLShareLine");
		// get(0) is compared with the whole list as the assertion text. Here the URL share reports
		// true, unlike the invite's false above.
		assertTrue(failed.toString(), failed.get(0).equals("failedURLShareLine(1, true)"));
		game.achievementLineJNI("", 0, 0, "p", "t", "m", "s", "a", "i");
		assertEquals("[resultFailedAchievementLine(0, )]", await("resultFailedAchievementLine").toString());
		assertTrue(named("succeed").isEmpty());
	}

	@Test
	public void postsWithoutAGrantFailWithoutReachingTheServer() {
		// Removes the grant and waits for its result before clearing, so a late grant callback
		// cannot leak into the checks.
		game.unauthorizeAllJNI();
		await("resultGrantedLine");
		RecordingPfQueueEvent.calls.clear();
		game.postLineJNI("", 0, 0, "no token");
		assertEquals("[resultFailedPostLine(0, )]", await("resultFailedPostLine").toString());
		game.achievementLineJNI("", 0, 0, "p", "t", "m", "s", "a", "i");
		assertEquals("[resultFailedAchievementLine(0, )]", await("resultFailedAchievementLine").toString());
		// Neither post reached the server.
		assertTrue(server.received(EVENTS).isEmpty());
	}
}
