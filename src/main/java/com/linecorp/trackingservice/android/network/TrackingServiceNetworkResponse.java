package com.linecorp.trackingservice.android.network;

public class TrackingServiceNetworkResponse {
	private final int statusCode;
	private final String body;

	TrackingServiceNetworkResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}

	public String getStatusString() {
		return "HTTP " + statusCode;
	}

	/**
	 * The reply's text on success, otherwise null.
	 */
	public String getBody() {
		return body;
	}
}
