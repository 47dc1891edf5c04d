/*
 * Runs an HTTP server on a free loopback port and points the app's server override property at it
 * during construction. start must therefore run before the app makes requests, and close clears
 * the property again. Each request is logged under a lock with method, path and query, body and
 * headers. It is then answered with the canned status and body of the longest matching path
 * prefix, or 200 "{}" when none matches. stop shuts the server but leaves the property set.
 */
package jp.quatenex.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.quatenex.android.commons.AppConfig;

/**
 * A server on 127.0.0.1 that every app address is sent to (AppConfig.SERVER_OVERRIDE_PROPERTY) while
 * it runs. It records each request and answers by path prefix (200 "{}" unless told otherwise).
 */
public final class LocalServer implements AutoCloseable {
	/** One request as the server saw it. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String body;
		public final com.sun.net.httpserver.Headers headers;

		Request(String method, String path, String body, com.sun.net.httpserver.Headers headers) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.headers = headers;
		}
	}

	private final HttpServer server;
	private final Map<String, String[]> answers = new ConcurrentHashMap<>();
	/**
	 * Guarded by synchronizing on the list itself: the server thread adds, and received copies
	 * under the same lock, so direct readers should lock it too.
	 */
	public final List<Request> requests = new ArrayList<>();

	private LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty(AppConfig.SERVER_OVERRIDE_PROPERTY, origin());
	}

	public static LocalServer start() throws IOException {
		return new LocalServer();
	}

	public String origin() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Requests whose path starts with pathPrefix get this status and body. */
	public void answer(String pathPrefix, int status, String body) {
		// A second answer for the same prefix replaces the first; the status is kept as text and
		// parsed when answering.
		answers.put(pathPrefix, new String[] {String.valueOf(status), body});
	}

	/** The requests whose path starts with pathPrefix. */
	public List<Request> received(String pathPrefix) {
		List<Request> found = new ArrayList<>();
		synchronized (requests) {
			for (Request request : requests) {
				if (request.path.startsWith(pathPrefix)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			// The whole body is read before replying and decoded as ISO-8859-1, so each byte
			// becomes exactly one char.
			in.transferTo(body);
		}
		// The URI string includes the query, so prefixes are matched against "/path?x=1" as well.
		String path = exchange.getRequestURI().toString();
		synchronized (requests) {
			requests.add(new Request(exchange.getRequestMethod(), path,
					body.toString(StandardCharsets.ISO_8859_1), exchange.getRequestHeaders()));
		}
		String[] answer = {"200", "{}"};
		int matched = -1;
		for (Map.Entry<String, String[]> entry : answers.entrySet()) {
			// The longest prefix wins: with answers for "/api" and "/api/user", a request to
			// "/api/user/1" gets the second.
			if (path.startsWith(entry.getKey()) && entry.getKey().length() > matched) {
				matched = entry.getKey().length();
				answer = entry.getValue();
			}
		}
		byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
		// A body starting with "{" is labelled JSON; anything else is labelled plain text.
		exchange.getResponseHeaders().add("Content-Type", answer[1].startsWith("{") ? "application/json" : "text/plain");
		// An empty body is sent with length -1, which HttpServer treats as no response body.
		exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Stops answering while the app's addresses still point here, as a network failure. */
	public void stop() {
		server.stop(0);
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty(AppConfig.SERVER_OVERRIDE_PROPERTY);
	}
}
