package labs.naver.higgs;

import android.app.Application;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;

import java.lang.reflect.Method;

import org.chromium.base.PathUtils;
import org.chromium.content.app.ContentMain;
import org.chromium.content.app.LibraryLoader;
import org.chromium.content.browser.ContentCookieManager;
import org.chromium.content.browser.ResourceExtractor;
import org.chromium.content.common.ProcessInitException;

/**
 * Singleton facade over ContentCookieManager. The static block prepares the content library before
 * the first instance exists.
 */
public class CookieManager {

	private static final String LOGTAG = "CookieManager";

	static {
		// Runs once at class load. The pak list and data directory suffix are set before
		// ensureInitialized runs. An init failure is only printed, and class loading still
		// succeeds.
		ResourceExtractor.setMandatoryPaksToExtract(WebView.MANDATORY_PAK_FILES);

		PathUtils.setPrivateDataDirectorySuffix("content_shell");

		try {
			LibraryLoader.ensureInitialized();
			ContentMain.initApplicationContext(getAppCurrentContext());
		} catch (ProcessInitException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the current Application through ActivityThread.currentApplication by reflection. Any
	 * failure yields null, which is then passed to initApplicationContext.
	 */
	private static Context getAppCurrentContext() {
		Context context = null;
		try {
			Class<?> activityThreadClass =
					Class.forName("android.app.ActivityThread");
			Method method = activityThreadClass.getMethod("currentApplication");
			context = (Application)method.invoke(null, (Object[])null);
		} catch (Exception e) {
			context = null;
		}
		return context;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Refuses cloning of the shared instance.
		throw new CloneNotSupportedException("doesn't implement Cloneable");
	}

	private static CookieManager sInstance;

	/**
	 * Created lazily under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized CookieManager getInstance() {
		if (sInstance == null) {
			sInstance = new CookieManager();
		}
		return sInstance;
	}

	public synchronized void setAcceptCookie(boolean accept) {
		ContentCookieManager.getInstance().setAcceptCookie(accept);
	}

	public synchronized boolean acceptCookie() {
		return ContentCookieManager.getInstance().acceptCookie();
	}

	/**
	 * The URL is normalized through WebAddress first. On a parse failure the error is logged and
	 * the cookie is dropped.
	 */
	public void setCookie(String url, String value) {
		try {
			ContentCookieManager.getInstance().setCookie(fixupUrl(url), value);
		} catch (ParseException ex) {
			Log.e(LOGTAG,
					"Not setting cookie due to error parsing URL: "
							+ url, ex);
		}
	}

	/**
	 * Returns null when the URL cannot be parsed.
	 */
	public String getCookie(String url) {
		try {
			return getCookie(fixupUrl(url), false);
		} catch (ParseException ex) {
			Log.e(LOGTAG,
					"Unable to get cookies due to error parsing URL: "
							+ url, ex);
			return null;
		}
	}

	public String getCookie(String url, boolean privateBrowsing) {
		// In private browsing this returns null without querying the store.
		if (privateBrowsing) return null;
		return ContentCookieManager.getInstance().getCookie(url);
	}

	public synchronized String getCookie(WebAddress uri) {
		return null;
	}

	public void removeSessionCookie() {
		ContentCookieManager.getInstance().removeSessionCookie();
	}

	public void removeAllCookie() {
		ContentCookieManager.getInstance().removeAllCookie();
	}

	public synchronized boolean hasCookies() {
		return hasCookies(false);
	}

	public synchronized boolean hasCookies(boolean privateBrowsing) {
		return ContentCookieManager.getInstance().hasCookies(); 
	}

	public void removeExpiredCookie() {
		ContentCookieManager.getInstance().removeExpiredCookie();
	}

	protected void flushCookieStore() {
		ContentCookieManager.getInstance().flushCookieStore();
	}

	public static boolean allowFileSchemeCookies() {
		return CookieManager.getInstance().allowFileSchemeCookiesImpl();
	}

	protected boolean allowFileSchemeCookiesImpl() {
		return ContentCookieManager.getInstance().allowFileSchemeCookies();
	}

	public static void setAcceptFileSchemeCookies(boolean accept) {
		CookieManager.getInstance().setAcceptFileSchemeCookiesImpl(accept);
	}

	protected void setAcceptFileSchemeCookiesImpl(boolean accept) {
		ContentCookieManager.getInstance().setAcceptFileSchemeCookies(accept);
	}

	/**
	 * A ParseException from parsing propagates to the callers above, which catch it.
	 */
	private static String fixupUrl(String url) throws ParseException {
		return new WebAddress(url).toString();
	}
}
