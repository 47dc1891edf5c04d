/*
 * In-memory cookie store keyed by the exact URL string, holding one value per URL. Accept flags,
 * session removal and expiry do nothing, and both accept queries report false. getInstance lazily
 * creates one shared instance, and getAllCookies returns the live map field, so changes made
 * through it show up in the store.
 */
package labs.naver.higgs.hybrid;

import java.util.HashMap;
import java.util.Map;

final class HiggsCookieManager {
    private static HiggsCookieManager sInstance;
    private Map<String, String> mCookiesMap;


    public static HiggsCookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new HiggsCookieManager();
        }
        return sInstance;
    }

    private HiggsCookieManager() {
        mCookiesMap = new HashMap<String, String>();
    }

    public synchronized void setAcceptCookie(boolean accept) {
        // do nothing
    }

    public synchronized boolean acceptCookie() {
        return false;
    }

    /**
     * The value is stored without parsing. Setting "a=1" and then "b=2" for the same URL leaves
     * only "b=2".
     */
    public void setCookie(String url, String value) {
        mCookiesMap.put(url, value);
    }

    public String getCookie(String url) {
        return mCookiesMap.get(url);
    }

    public void removeSessionCookie() {
        // do nothing
    }

    public void removeAllCookie() {
        mCookiesMap.clear();
    }

    public synchronized boolean hasCookies() {
        // Counts URL entries, so it is true after any setCookie until removeAllCookie runs.
        return mCookiesMap.size() != 0;
    }

    public void removeExpiredCookie() {
        // do nothing
    }

    public static boolean allowFileSchemeCookies() {
        return false;
    }

    public static void setAcceptFileSchemeCookies(boolean accept) {
        // do nothing
    }

    public Map<String, String> getAllCookies() {
        return mCookiesMap;
    }
}
