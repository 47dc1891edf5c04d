package labs.naver.higgs.hybrid;

import android.content.Context;

/**
 * Every method is a no-op. Calling them has no effect on either cookie store.
 */
final class HiggsCookieSyncManager {


    static synchronized void createInstance(Context context) {
        // do nothing
    }

    void startSync() {
        // do nothing
    }

    void stopSync() {
        // do nothing
    }

    void sync() {
        // do nothing
    }

    void resetSync() {
        // do nothing
    }

    void run() {
        // do nothing
    }

}
