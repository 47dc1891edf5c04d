/*
 * Hands out a shared TimeoutSession and replaces it when TIMEOUT, 30 minutes, passes between
 * calls. Each getSession() both checks the session and extends its lifetime, so steady use keeps
 * one session in place.
 */
package jp.quatenex.android.commons.nstat;

import android.content.Context;

import jp.quatenex.android.commons.annotation.ThreadSafe;

@ThreadSafe
public class SessionFactoryImpl implements SessionFactory {
    /** セッションの有効期間。ミリ秒。 */
    public static final long TIMEOUT = 1000L * 60 * 30;
    public static final int DEFAULT_NSTAT_VER = 1;

    protected volatile TimeoutSession session;
    protected final Context context;
    protected final String appId;
    protected final int nStatVer;

    public SessionFactoryImpl(Context context, String appId, int nStatVer) {
        // The context is kept because each new session needs it. The inner session class reads
        // appId and nStatVer from this factory.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.nStatVer = nStatVer;
    }

    public SessionFactoryImpl(Context context, String appId) {
        this(context, appId, DEFAULT_NSTAT_VER);
    }

    @Override
    public synchronized Session getSession() {
        if (session == null
            // タイムアウトチェックと更新を同時に行うために同期必須。
            || session.checkAndUpdate() == false) {
            // For example, if the last call was 31 minutes ago, checkAndUpdate() returns false and
            // a new session with a fresh sessionId and timestamp takes its place.
            session = new TimeoutSessionImpl();
        }
        return session;
    }

    private class TimeoutSessionImpl extends TimeoutSession {
        protected TimeoutSessionImpl() {
            super(context);
        }

        @Override
        protected String appId(Context context) {
            return SessionFactoryImpl.this.appId;
        }

        @Override
        protected int nstatVersion(Context context) {
            return nStatVer;
        }

        @Override
        protected long timeout() {
            return TIMEOUT;
        }
    }
}
