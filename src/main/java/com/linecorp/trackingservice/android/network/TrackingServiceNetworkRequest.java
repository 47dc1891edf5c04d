package com.linecorp.trackingservice.android.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * A POST of JSON content to host + path. deflate() compresses the body (zlib) and marks it with
 * Content-Encoding: deflate.
 */
public class TrackingServiceNetworkRequest {
	private final String url;
	private final Map<String, String> headers = new HashMap<>();
	private byte[] body;

	public TrackingServiceNetworkRequest(String host, String path, Map<String, String> headers, String content) {
		this.url = host + path;
		if (headers != null) {
			this.headers.putAll(headers);
		}
		this.headers.put("Content-Type", "application/json; charset=utf-8");
		this.body = content.getBytes(StandardCharsets.UTF_8);
	}

	public void deflate() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		deflater.write(body);
		deflater.close();
		body = out.toByteArray();
		headers.put("Content-Encoding", "deflate");
	}

	String getUrl() {
		return url;
	}

	Map<String, String> getHeaders() {
		return headers;
	}

	byte[] getBody() {
		return body;
	}
}
