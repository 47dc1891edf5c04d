/*
 * Tests SimpleHttpClient and AppConfig's phase against a local server. The server logs each
 * request's raw query, User-Agent and Cookie joined by "|". It answers 404 for paths under
 * /missing and 200 otherwise, with the body "hello <path>", and it sets an NNB cookie on /login.
 * The override property sends the https URLs in the tests to that server.
 */
package jp.quatenex.android.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpClientTest {
	private HttpServer server;
	/**
	 * One entry per request, in order; a request with no query and no headers of interest gives
	 * "null|null|null".
	 */
	private final List<String> seen = new ArrayList<>();

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			seen.add(exchange.getRequestURI().getRawQuery() + "|" + exchange.getRequestHeaders().getFirst("User-Agent")
					+ "|" + exchange.getRequestHeaders().getFirst("Cookie"));
			// Only the path prefix decides the status, so "/missing" and "/missing/x" both get
			// 404.
			int status = path.startsWith("/missing") ? 404 : 200;
			if (path.startsWith("/login")) {
				exchange.getResponseHeaders().add("Set-Cookie", "NNB=abc123; Path=/");
			}
			byte[] body = ("hello " + path).getBytes(StandardCharsets.UTF_8);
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
		server.stop(0);
	}

	@Test
	public void getSendsParamsAndHeadersAndKeepsCookies() throws Exception {
		SimpleHttpClient client = new SimpleHttpClient();
		NameValuePairList params = new NameValuePairList(2);
		// The space is expected to be form-encoded as '+', giving "app=line+play&lng=ja".
		params.add("app", "line play");
		params.add("lng", "ja");
		HttpResponse response = client.get("https://notice.example/login", params);
		assertEquals("hello /login", EntityUtils.toString(response.getEntity()));

		// The cast picks which getAndConsume overload receives the null argument.
		client.getAndConsume("https://notice.example/next", new HeaderList("User-Agent", "lineplay/1.0"),
				(org.apache.http.NameValuePair) null);
		client.close();

		// The first request carries the params and no cookie, with any default User-Agent.
		assertTrue(seen.get(0), seen.get(0).startsWith("app=line+play&lng=ja|") && seen.get(0).endsWith("|null"));
		// The second request has no query, uses the given User-Agent, and sends back the cookie
		// stored from /login.
		assertEquals("null|lineplay/1.0|NNB=abc123", seen.get(1));
		assertEquals("NNB", client.getCookieStore().getCookies().get(0).getName());
	}

	@Test
	public void errorStatusIsRaised() {
		try {
			// Null params are accepted; the 404 must surface as an IOException whose message
			// contains "404".
			new SimpleHttpClient().get("https://notice.example/missing", null);
			fail("a 404 must be raised");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		}
	}

	@Test
	public void phaseIsReleaseUntilInit() {
		// A null phase keeps RELEASE, while BETA replaces it. The final init puts RELEASE back
		// because the phase is static and would otherwise leak into later tests.
		assertEquals(Phase.RELEASE, AppConfig.getPhase());
		AppConfig.init(null, false);
		assertEquals(Phase.RELEASE, AppConfig.getPhase());
		AppConfig.init(Phase.BETA, true);
		assertEquals(Phase.BETA, AppConfig.getPhase());
		AppConfig.init(Phase.RELEASE, false);
	}
}
