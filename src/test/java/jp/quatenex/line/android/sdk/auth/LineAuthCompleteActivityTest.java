package jp.quatenex.line.android.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.auth.bo.LineA2ALoginTask;
import jp.quatenex.line.android.sdk.auth.bo.LineConnector;

/**
 * LINE's answer to an app-to-app sign-in, as the LINE app hands it to LineAuthCompleteActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LineAuthCompleteActivityTest {
	private HttpServer server;
	/**
	 * Holds one entry per request: the body decoded as UTF-8, for example
	 * "channelId=1350636423&otp=secret&requestToken=rq".
	 */
	private final List<String> requests = new ArrayList<>();
	/**
	 * Read each time a request is answered, so a test must set it before the request is made. 500
	 * drives the failure path.
	 */
	private int status = 200;
	private Application app;

	@Before
	public void startServer() throws IOException {
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				requests.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			// The same body is sent whatever the status. Its mid u1, token at and expire 99 are
			// the values checked on success.
			byte[] body = "{\"mid\":\"u1\",\"accessToken\":\"at\",\"expire\":99,\"refreshToken\":\"rt2\"}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
		LineSdkConfig.setAuthServerUrl(null);
		// a2aLoginTask is shared through the current LineAuthManager, so it is reset to keep one
		// test's listener out of the next.
		LineAuthManager.getCurrentInstance().a2aLoginTask = null;
		server.stop(0);
	}

	private LineAuthCompleteActivity answer(String query) {
		Intent intent = new Intent(app, LineAuthCompleteActivity.class)
				.setData(Uri.parse("lineauth://result?" + query));
		// Only create() runs, and the assertions right after it show the answer is handled by
		// then.
		return Robolectric.buildActivity(LineAuthCompleteActivity.class, intent).create().get();
	}

	/** After the process was killed, the saved state finds the sign-in; the future holds the end. */
	private LineAuthFuture answerAfterKilledProcess(String resultCode) throws InterruptedException {
		// apply() updates the in-memory preferences at once, so the activity built next sees these
		// values.
		LineConnector.getSavedInfoPreStartLine(app).edit()
				.putString(LineConnector.KEY_OTP_ID, "42")
				.putString(LineConnector.KEY_CHANNEL_ID, "1350636423")
				.putString(LineConnector.KEY_OTP, "secret")
				.putString(LineConnector.KEY_ACTIVITY_CLASS_NAME, "android.app.Activity")
				.putString(LineConnector.KEY_AUTH_SERVER_URL, "https://auth.example/token")
				.apply();
		answer("otpId=42&requestToken=rq&resultCode=" + resultCode);

		// The started activity is the class named under KEY_ACTIVITY_CLASS_NAME.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("android.app.Activity", started.getComponent().getClassName());
		// Reads the future's key from the extra, falling back to -1 if the extra is missing.
		LineAuthFuture future = LineAuthFuture.getCurrentFuture(started.getLongExtra(LineAuthManager.EXTRA_FUTURE_KEY, -1));
		// Runs up to 500 rounds of a 10 ms sleep and a main-looper idle, about 5 s, so background
		// work can post its result. The future is returned even if it is still processing.
		for (int i = 0; i < 500 && future.isProcessing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return future;
	}

	@Test
	public void cancelInLineReachesTheWaitingSignIn() {
		final List<String> heard = new ArrayList<>();
		LineAuthManager.getCurrentInstance().a2aLoginTask = new LineA2ALoginTask(app, "1", "otp", new LoginListener() {
			public void onSuccess(LineAuth lineAuth) {
				heard.add("success");
			}

			public void onFail(AuthException e) {
				heard.add("fail");
			}

			public void onCancel() {
				heard.add("cancel");
			}
		});

		// Only the URI carries otpId 7. The waiting task set up above receives the cancel.
		LineAuthCompleteActivity activity = answer("otpId=7&resultCode=CANCEL");

		assertEquals(List.of("cancel"), heard);
		assertTrue(activity.isFinishing());
		assertNull(LineAuthManager.getCurrentInstance().a2aLoginTask);
		assertTrue(requests.isEmpty());
	}

	@Test
	public void successGetsTheAccessTokenFromTheAuthServer() throws Exception {
		LineAuthFuture future = answerAfterKilledProcess("SUCCESS");

		assertTrue(future.isSuccess());
		assertEquals("u1", future.getLineAuth().getMid());
		assertEquals("at", future.getLineAuth().getAccessToken());
		assertEquals(99, future.getLineAuth().getExpire());
		// Channel id and OTP come from the saved state, and requestToken rq comes from the URI.
		assertEquals(List.of("channelId=1350636423&otp=secret&requestToken=rq"), requests);
		// A success removes the saved OTP id.
		assertFalse(LineConnector.getSavedInfoPreStartLine(app).contains(LineConnector.KEY_OTP_ID));
	}

	@Test
	public void failuresEndTheSignInAndKeepTheSavedState() throws Exception {
		status = 500;
		LineAuthFuture future = answerAfterKilledProcess("SUCCESS");
		assertTrue(future.isFailed());
		// The message is also passed as the assertion text, so a failure shows it.
		assertTrue(future.getAuthException().getMessage(), future.getAuthException().getMessage().contains("500"));
		assertEquals("42", LineConnector.getSavedOtpId(LineConnector.getSavedInfoPreStartLine(app)));

		// The preferences are written again here. The ERROR result carries its own resultMessage.
		future = answerAfterKilledProcess("ERROR&resultMessage=denied");
		assertTrue(future.isFailed());
		assertEquals("denied", future.getAuthException().getMessage());
		// Only the first call reached the server, so the ERROR answer made no request.
		assertEquals(1, requests.size());
	}
}
