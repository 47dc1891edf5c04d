/*
 * Sends one POST per request with its headers and raw body bytes, and blocks the calling thread
 * until the reply is read or a timeout passes. It returns the status together with the UTF-8 body
 * for a 2xx reply, or null as the body otherwise. Any I/O failure propagates to the caller as an
 * exception.
 */
package com.linecorp.trackingservice.android.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import jp.quatenex.android.commons.AppConfig;

public class TrackingServiceNetworkClient {
	/**
	 * Milliseconds, used for both connecting and reading, so one call can wait up to about 10
	 * seconds at each stage.
	 */
	private static final int TIMEOUT = 10000;

	public TrackingServiceNetworkResponse post(TrackingServiceNetworkRequest request) throws Exception {
		// The request's URL goes through AppConfig.serverUrl before connecting.
		HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl(request.getUrl())).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(request.getBody());
			out.close();
			int status = connection.getResponseCode();
			String body = null;
			// For any status outside 200 to 299 the body stays null, and only the status reaches
			// the caller.
			if (status >= 200 && status < 300) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					content.write(buffer, 0, n);
				}
				in.close();
				// Decoded only after every byte is collected, so multi-byte characters split
				// across reads decode correctly.
				body = new String(content.toByteArray(), StandardCharsets.UTF_8);
			}
			return new TrackingServiceNetworkResponse(status, body);
		} finally {
			// Runs in finally, so the connection is released both on success and when writing or
			// reading throws.
			connection.disconnect();
		}
	}
}
