package labs.naver.higgs.hybrid;

import android.content.Context;

final class AndroidCookieSyncManager {
    /**
     * Static field: each construction replaces the instance that every object of this class then
     * uses. The methods below need at least one prior construction.
     */
    private static android.webkit.CookieSyncManager mCookieSyncManager;

    /**
     * Constructor
     *
     * @param context Context used to create the sync manager instance
     */
    AndroidCookieSyncManager(final Context context) {
        mCookieSyncManager = android.webkit.CookieSyncManager.createInstance(context);
    }

    void resetSync() {
        mCookieSyncManager.resetSync();
    }

    void run() {
        mCookieSyncManager.run();
    }

    /**
     * Start syncing cookies.
     */
    void startSync() {
        mCookieSyncManager.startSync();
    }

    /**
     * Stop syncing cookies
     */
    void stopSync() {
        mCookieSyncManager.stopSync();
    }

    /**
     * Sync cookies now.
     */
    void sync() {
        mCookieSyncManager.sync();
    }
}
