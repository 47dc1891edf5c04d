package com.linecorp.trackingservice.android.util;

/**
 * Waits that grow by a factor after each failure, up to a cap: e.g. 5 s, 15 s, 45 s, ... 300 s.
 */
public class ExponentialBackoffCounter {
	private final long initialIntervalMillis;
	private final float multiplier;
	private final long maxBackoffIntervalMillis;
	private long nextIntervalMillis;

	public ExponentialBackoffCounter(long initialIntervalMillis, float multiplier, long maxBackoffIntervalMillis) {
		this.initialIntervalMillis = initialIntervalMillis;
		this.multiplier = multiplier;
		this.maxBackoffIntervalMillis = maxBackoffIntervalMillis;
		this.nextIntervalMillis = initialIntervalMillis;
	}

	public long nextBackoff() {
		long interval = nextIntervalMillis;
		nextIntervalMillis = Math.min((long) (nextIntervalMillis * multiplier), maxBackoffIntervalMillis);
		return interval;
	}

	public void reset() {
		nextIntervalMillis = initialIntervalMillis;
	}
}
