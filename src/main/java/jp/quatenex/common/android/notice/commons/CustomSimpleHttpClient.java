package jp.quatenex.common.android.notice.commons;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.common.android.notice.LineNoticeConfig;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * HTTP client of the notice API: sends the module's User-Agent, keeps the status code, and hands
 * back the body of an error status as well (the API puts its error JSON there).
 */
public class CustomSimpleHttpClient {
	private final String userAgent;
	private CustomRetryHandler retryHandler;
	private HttpURLConnection connection;
	private int statusCode;

	public CustomSimpleHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setHttpRequestRetryHandler(CustomRetryHandler retryHandler) {
		this.retryHandler = retryHandler;
	}

	public CustomRetryHandler getHttpRequestRetryHandler() {
		return retryHandler;
	}

	/** GET url?params; the body, also for an error status. */
	public InputStream get(String url, NameValuePairList params) throws IOException {
		String query = encode(params);
		return execute(query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query, null);
	}

	/** POST the params as a form; the body, also for an error status. */
	public InputStream post(String url, NameValuePairList params) throws IOException {
		return execute(url, encode(params));
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private InputStream execute(String url, String form) throws IOException {
		close();
		connection = (HttpURLConnection) new URL(AppConfig.serverUrl(url)).openConnection();
		connection.setConnectTimeout(LineNoticeConfig.getConnectionTimeout());
		connection.setReadTimeout(LineNoticeConfig.getConnectionTimeout());
		connection.setRequestProperty("User-Agent", userAgent);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		statusCode = connection.getResponseCode();
		return statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
	}

	private static String encode(NameValuePairList params) {
		return URLEncodedUtils.format(params, StandardCharsets.UTF_8);
	}
}
