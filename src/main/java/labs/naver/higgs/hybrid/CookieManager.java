/*
 * Process-wide cookie front end. Writes and removals go to both the platform-backed
 * AndroidCookieManager and the in-memory HiggsCookieManager. Reads, hasCookies and the accept flag
 * come from the platform side only. getInstance lazily creates the single instance under the class
 * lock, and the constructor pairs it with the HiggsCookieManager singleton.
 */
package labs.naver.higgs.hybrid;

public class CookieManager {
    private static CookieManager sInstance;

    private AndroidCookieManager mAndroidCookieManager;
    private HiggsCookieManager mHiggsCookieManager;

    public synchronized static CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    private CookieManager() {
        mAndroidCookieManager = new AndroidCookieManager();
        mHiggsCookieManager = HiggsCookieManager.getInstance();
    }

    public synchronized void setAcceptCookie(boolean accept) {
        mAndroidCookieManager.setAcceptCookie(accept);
    }

    public synchronized boolean acceptCookie() {
        return mAndroidCookieManager.acceptCookie();
    }

    /**
     * Written to both stores so they hold the same value for the URL. getCookie below reads only
     * the platform store.
     */
    public void setCookie(String url, String value) {
        mAndroidCookieManager.setCookie(url, value);
        mHiggsCookieManager.setCookie(url, value);
    }

    public String getCookie(String url) {
        return mAndroidCookieManager.getCookie(url);
    }

    public void removeSessionCookie() {
        mAndroidCookieManager.removeSessionCookie();
        mHiggsCookieManager.removeSessionCookie();
    }

    public void removeAllCookie() {
        mAndroidCookieManager.removeAllCookie();
        mHiggsCookieManager.removeAllCookie();
    }

    public synchronized boolean hasCookies() {
        return mAndroidCookieManager.hasCookies();
    }

    public void removeExpiredCookie() {
        mAndroidCookieManager.removeExpiredCookie();
        mHiggsCookieManager.removeExpiredCookie();
    }

    /**
     * Reads only the platform setting, while the setter below updates both managers.
     */
    public static boolean allowFileSchemeCookies() {
        return AndroidCookieManager.allowFileSchemeCookies();
    }

    public static void setAcceptFileSchemeCookies(boolean accept) {
        AndroidCookieManager.setAcceptFileSchemeCookies(accept);
        HiggsCookieManager.setAcceptFileSchemeCookies(accept);
    }
}
