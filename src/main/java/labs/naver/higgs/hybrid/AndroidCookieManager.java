/*
 * Forwards cookie operations to the process-wide platform cookie manager, fetched once at
 * construction; the two static methods act on the platform class directly, so their setting
 * affects every instance.
 */
package labs.naver.higgs.hybrid;

final class AndroidCookieManager  {
    /**
     * Holds the singleton returned by getInstance, so separate instances of this class all work on
     * the same cookie store.
     */
    private android.webkit.CookieManager mCookieManager;

    AndroidCookieManager() {
        mCookieManager = android.webkit.CookieManager.getInstance();
    }

   /**
    * Only the accept flag and hasCookies calls take this object's lock; the other forwarding
    * methods are not synchronized.
    */
   public synchronized void setAcceptCookie(boolean accept) {
        mCookieManager.setAcceptCookie(accept);
    }

    public synchronized boolean acceptCookie() {
        return mCookieManager.acceptCookie();
    }

    public void setCookie(String url, String value) {
        mCookieManager.setCookie(url, value);
    }

    public String getCookie(String url) {
        return mCookieManager.getCookie(url);
    }

    public void removeSessionCookie() {
        mCookieManager.removeSessionCookie();
    }

    public void removeAllCookie() {
        mCookieManager.removeAllCookie();
    }

    public synchronized boolean hasCookies() {
        return mCookieManager.hasCookies();
    }

    public void removeExpiredCookie() {
        mCookieManager.removeExpiredCookie();
    }

    public static boolean allowFileSchemeCookies() {
        return android.webkit.CookieManager.allowFileSchemeCookies();
    }

    public static void setAcceptFileSchemeCookies(boolean accept) {
        android.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
    }
}
