/*
 * Defines the engine-side contract behind WebView. WebView obtains an implementation from a
 * WebViewFactoryProvider and calls init inside its constructor. Afterwards it forwards each public
 * call to the matching method here, passing arguments and return values through unchanged. An
 * exception from init ends that attempt: under AutoSelect, WebView replaces the Higgs instance
 * with an Android one and calls init on that. For an explicit type, the exception propagates out
 * of the constructor.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;

import java.util.Map;

/**
 * Interface class for a WebView Provider for Higgs WebView and Android WebView.
 */
public interface WebViewProvider {
	/**
	 * Called once per provider, right after creation and before any other method. Under AutoSelect
	 * it can also be called on a second provider after the first one's init threw. WebView's
	 * public constructors pass a null javaScriptInterfaces map.
	 */
	public void init(Map<String, Object> javaScriptInterfaces,
			boolean privateBrowsing) throws Exception;

	public void setHorizontalScrollbarOverlay(boolean overlay);

	public void setVerticalScrollbarOverlay(boolean overlay);

	public boolean overlayHorizontalScrollbar();

	public boolean overlayVerticalScrollbar();

	public SslCertificate getCertificate();

	@Deprecated
	public void setCertificate(SslCertificate certificate);

	@Deprecated
	public void savePassword(String host, String username, String password);

	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password);

	public String[] getHttpAuthUsernamePassword(String host, String realm);

	/**
	 * WebView's contract forbids further calls after destroy, and WebView itself does not check
	 * for them.
	 */
	public void destroy();

	public void setNetworkAvailable(boolean networkUp);

	/**
	 * The list returned here goes straight back to WebView's caller, with null meaning that saving
	 * or restoring failed.
	 */
	public WebBackForwardList saveState(Bundle outState);

	public WebBackForwardList restoreState(Bundle inState);

	public void loadUrl(String url);

	public void loadUrl(String url, Map<String, String> additionalHttpHeaders);

	public void postUrl(String url, byte[] postData);

	public void loadData(String data, String mimeType, String encoding);

	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl);

	public void saveWebArchive(String filename);

	public void stopLoading();

	public void reload();

	public boolean canGoBack();

	public void goBack();

	public boolean canGoForward();

	public void goForward();

	public boolean canGoBackOrForward(int steps);

	public void goBackOrForward(int steps);

	public boolean isPrivateBrowsingEnabled();

	public boolean pageUp(boolean top);

	public boolean pageDown(boolean bottom);

	public WebSettings getSettings();

	public void setWebViewClient(WebViewClient client);

	public void setWebChromeClient(WebChromeClient client);

	@Deprecated
	public void clearView();

	public Picture capturePicture();

	@Deprecated
	public float getScale();

	public void setInitialScale(int scaleInPercent);

	public void invokeZoomPicker();

	/**
	 * The result's type is one of the int constants in WebView.HitTestResult. A fresh
	 * HitTestResult starts as UNKNOWN_TYPE with a null extra until its setters are called.
	 */
	public WebView.HitTestResult getHitTestResult();

	public void requestFocusNodeHref(Message hrefMsg);

	public void requestImageRef(Message msg);

	public String getUrl();

	public String getOriginalUrl();

	public String getTitle();

	public Bitmap getFavicon();

	public int getProgress();

	public int getContentHeight();

	/**
	 * WebView documents these two as global, acting on every WebView rather than only the one that
	 * owns this provider.
	 */
	public void pauseTimers();

	public void resumeTimers();

	public void onPause();

	public void onResume();

	public void freeMemory();

	public void clearCache(boolean includeDiskFiles);

	public void clearFormData();

	public void clearHistory();

	public void clearSslPreferences();

	public WebBackForwardList copyBackForwardList();

	public void findNext(boolean forward);

	/**
	 * Returns a match count synchronously, whereas findAllAsync returns nothing.
	 */
	@Deprecated
	public int findAll(String find);

	public void findAllAsync(String find);

	@Deprecated
	public boolean showFindDialog(String text, boolean showIme);

	public void clearMatches();

	public void documentHasImages(Message response);

	public void addJavascriptInterface(Object object, String name);

	public void removeJavascriptInterface(String name);

	@Deprecated
	public void setMapTrackballToArrowKeys(boolean setMap);

	public void flingScroll(int vx, int vy);

	@Deprecated
	public boolean canZoomIn();

	@Deprecated
	public boolean canZoomOut();

	public boolean zoomIn();

	public boolean zoomOut();
}
