/*
 * Adds a sliding expiry to Session. The timestamp starts at construction and moves forward on each
 * successful checkAndUpdate(); both accessors use the instance lock.
 */
package jp.quatenex.android.commons.nstat;

import android.content.Context;

import jp.quatenex.android.commons.annotation.ThreadSafe;

@ThreadSafe
public abstract class TimeoutSession extends Session {
    private long timestamp;
    private final long timeout;

    protected TimeoutSession(Context context) {
        super(context);
        timestamp = System.currentTimeMillis();
        // timeout() is read once here, so the limit stays fixed for the life of the session.
        timeout = timeout();
    }

    @Override
    public String toString() {
    	return new StringBuilder(200)
    	    .append(TimeoutSession.class.getSimpleName()).append('{')
            .append("super").append('=').append(super.toString()).append(',')
            .append("timestamp").append('=').append(timestamp)
            .append('}')
            .toString();
    }

    protected abstract long timeout();

    /**
     * @return the timestamp
     */
    public final synchronized long getTimestamp() {
        return timestamp;
    }

    protected final synchronized boolean checkAndUpdate() {
        long now = System.currentTimeMillis();
        // The comparison is strict: with a 30-minute timeout, 29 idle minutes refresh the
        // timestamp and exactly 30 expire it. An expired session stays expired, because the
        // timestamp is not moved.
        if (now - timestamp < timeout) {
            timestamp = now;
            return true;
        }
        return false;
    }

}
