/*
 * Backs a hybrid WebView by creating a HiggsWebView child in init and passing nearly every
 * WebViewProvider call straight to it. Engine results and clients are wrapped in this package's
 * types: back/forward lists, hit-test results, view clients and chrome clients. The nested Factory
 * builds one provider per host WebView. init must run before any forwarding method, because
 * mHiggsWebView stays null until then. init also registers the initial JavaScript interfaces,
 * copies cookies from HiggsCookieManager into the engine cookie manager, and may enable
 * accelerated canvas through the lazily built settings object.
 */
package labs.naver.higgs.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Map;
import java.util.Set;

import labs.naver.higgs.Configurations;

final class HiggsWebViewProvider implements WebViewProvider {
	
	/**
	 * Holds no state; each call binds a new provider to the WebView it is given.
	 */
	static class Factory implements WebViewFactoryProvider {

		@Override
		public WebViewProvider createWebViewProvider(WebView webView) {
			return new HiggsWebViewProvider(webView);
		}
	}

	private static final String LOG_TAG = "HiggsWebViewProvider";

	/**
	 * Taken from the host view at construction and used only to build the engine view.
	 */
	private final Context mContext;

	/**
	 * Host view that receives the engine view as its child. It is also handed to the client
	 * wrappers, so their callbacks can report it.
	 */
	private final WebView mWebView;

	/**
	 * Null until init runs, and every forwarding method dereferences it, so those calls throw
	 * NullPointerException before init.
	 */
	private HiggsWebView mHiggsWebView;
	/**
	 * Built on first use by getSettings; setToUseCanvasByForceIfNeeded relies on that call to make
	 * it non-null.
	 */
	private HiggsWebSettings mHiggsWebSettings;

	/**
	 * A single instance reused by every getHitTestResult call, so a result a caller holds changes
	 * on the next call.
	 */
	private WebView.HitTestResult mHitTestResult;

	HiggsWebViewProvider(WebView webView) {
		mWebView = webView;
		mContext = mWebView.getContext();
	}

	@Override
	public void init(Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) throws Exception {

		// Private browsing is fixed here at construction; no attribute set is passed, and the
		// default webViewStyle attribute is used.
		mHiggsWebView = new HiggsWebView(mContext, null, android.R.attr.webViewStyle, privateBrowsing);
		// The engine view fills the host in both directions.
		mWebView.addView(mHiggsWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A null map registers nothing; otherwise each key becomes the JavaScript name for the
		// object in its value.
		if (javaScriptInterfaces != null) {
			for (Map.Entry<String, Object> entry : javaScriptInterfaces.entrySet()) {
				mHiggsWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
			}
		}

		syncCookieManager();

		setToUseCanvasByForceIfNeeded();
	}

	// Copies the cookies held by HiggsCookieManager into the engine's cookie manager.
	private void syncCookieManager() {
		HiggsCookieManager cm = HiggsCookieManager.getInstance();
		// With no stored cookies the engine manager is left untouched, including its accept flag.
		if (cm.hasCookies()) {
			Set<Map.Entry<String, String>> cookies = cm.getAllCookies().entrySet();
			labs.naver.higgs.CookieManager cookieManager = labs.naver.higgs.CookieManager.getInstance();
			// Acceptance is switched on only when there is at least one cookie to copy.
			cookieManager.setAcceptCookie(true);
			for (Map.Entry<String, String> cookie : cookies) {
				// Each map key is passed as the first argument and its value as the second; an
				// engine entry with the same key may be replaced.
				cookieManager.setCookie(cookie.getKey(), cookie.getValue());
			}
		}
	}

	/**
	 * Does nothing, not even creating settings, unless HiggsGameEngine reports the force-canvas
	 * flag.
	 */
	private void setToUseCanvasByForceIfNeeded() {

		if (HiggsGameEngine.useCanvasByForce()) {

			if (Configurations.isLogdEnabled()) {
				Log.d(LOG_TAG, "This device " + Build.MODEL + " is in the Canvas Whitelist.");
			}

			// Called for its side effect: it makes mHiggsWebSettings non-null before the next line
			// uses it.
			getSettings();
			mHiggsWebSettings.setAcceleratedCanvasEnabled(true);
		}
	}

	@Override
	public void setHorizontalScrollbarOverlay(boolean overlay) {
		mHiggsWebView.setHorizontalScrollbarOverlay(overlay);
	}

	@Override
	public void setVerticalScrollbarOverlay(boolean overlay) {
		mHiggsWebView.setVerticalScrollbarOverlay(overlay);
	}

	@Override
	public boolean overlayHorizontalScrollbar() {
		return mHiggsWebView.overlayHorizontalScrollbar();
	}

	@Override
	public boolean overlayVerticalScrollbar() {
		return mHiggsWebView.overlayVerticalScrollbar();
	}

	@Override
	public SslCertificate getCertificate() {
		return mHiggsWebView.getCertificate();
	}

	@Override
	@Deprecated
	public void setCertificate(SslCertificate certificate) {
		mHiggsWebView.setCertificate(certificate);
	}

	@Override
	@Deprecated
	public void savePassword(String host, String username, String password) {
		mHiggsWebView.savePassword(host, username, password);
	}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
		mHiggsWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	@Override
	public String[] getHttpAuthUsernamePassword(String host, String realm) {
		return mHiggsWebView.getHttpAuthUsernamePassword(host, realm);
	}

	@Override
	public void destroy() {
		mHiggsWebView.destroy();
	}

	@Override
	public void setNetworkAvailable(boolean available) {
		mHiggsWebView.setNetworkAvailable(available);
	}

	@Override
	public WebBackForwardList saveState(Bundle bundle) {
		// A null list from the engine is passed on as null; otherwise it is wrapped so callers see
		// this package's list type.
		labs.naver.higgs.WebBackForwardList l = mHiggsWebView.saveState(bundle);
		if (l != null) {
			return new HiggsWebBackForwardList(l);
		}
		return null;
	}

	@Override
	public WebBackForwardList restoreState(Bundle bundle) {
		// Same null passing and wrapping as saveState, applied to the restored list.
		labs.naver.higgs.WebBackForwardList l = mHiggsWebView.restoreState(bundle);
		if (l != null) {
			return new HiggsWebBackForwardList(l);
		}
		return null;
	}

	@Override
	public void loadUrl(String url) {
		mHiggsWebView.loadUrl(url);
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		mHiggsWebView.loadUrl(url, extraHeaders);
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		mHiggsWebView.postUrl(url, postData);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		mHiggsWebView.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		mHiggsWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void saveWebArchive(String filename) {
		mHiggsWebView.saveWebArchive(filename);
	}

	@Override
	public void stopLoading() {
		mHiggsWebView.stopLoading();
	}

	@Override
	public void reload() {
		mHiggsWebView.reload();
	}

	@Override
	public boolean canGoBack() {
		return mHiggsWebView.canGoBack();
	}

	@Override
	public void goBack() {
		mHiggsWebView.goBack();
	}

	@Override
	public boolean canGoForward() {
		return mHiggsWebView.canGoForward();
	}

	@Override
	public void goForward() {
		mHiggsWebView.goForward();
	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		return mHiggsWebView.canGoBackOrForward(steps);
	}

	@Override
	public void goBackOrForward(int steps) {
		mHiggsWebView.goBackOrForward(steps);
	}

	@Override
	public boolean isPrivateBrowsingEnabled() {
		return mHiggsWebView.isPrivateBrowsingEnabled();
	}

	@Override
	public boolean pageUp(boolean top) {
		return mHiggsWebView.pageUp(top);
	}

	@Override
	public boolean pageDown(boolean bottom) {
		return mHiggsWebView.pageDown(bottom);
	}

	@Override
	public WebSettings getSettings() {
		// Created once and then returned on every call, so every caller shares one settings object
		// bound to the engine view present at that time.
		if (mHiggsWebSettings == null) {
			mHiggsWebSettings = new HiggsWebSettings(mHiggsWebView);
		}
		return mHiggsWebSettings;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		// A null client clears the engine's client. A non-null one is wrapped together with the
		// host view.
		HiggsWebViewClient hwvc = null;
		if (client != null) {
			hwvc = new HiggsWebViewClient(mWebView, client);
		}
		mHiggsWebView.setWebViewClient(hwvc);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Same rule as setWebViewClient: null clears the engine's chrome client, and otherwise the
		// client is wrapped with the host view.
		HiggsWebChromeClient hwcc = null;
		if (client != null) {
			hwcc = new HiggsWebChromeClient(mWebView, client);
		}
		mHiggsWebView.setWebChromeClient(hwcc);
	}

	@Override
	@Deprecated
	public void clearView() {
		mHiggsWebView.clearView();
	}

	@Override
	public void freeMemory() {
		mHiggsWebView.freeMemory();
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
		mHiggsWebView.clearCache(includeDiskFiles);
	}

	@Override
	public Picture capturePicture() {
		return mHiggsWebView.capturePicture();
	}

	@Override
	public float getScale() {
		return mHiggsWebView.getScale();
	}

	@Override
	public void setInitialScale(int scaleInPercent) {
		mHiggsWebView.setInitialScale(scaleInPercent);
	}

	@Override
	public void invokeZoomPicker() {
		mHiggsWebView.invokeZoomPicker();
	}

	@Override
	public WebView.HitTestResult getHitTestResult() {
		if (mHitTestResult == null) {
			mHitTestResult = new WebView.HitTestResult();
		}
		// The engine's type and extra are copied into the shared result object, replacing whatever
		// the previous call stored.
		labs.naver.higgs.WebView.HitTestResult r = mHiggsWebView.getHitTestResult();

		mHitTestResult.setType(r.getType());
		mHitTestResult.setExtra(r.getExtra());

		return mHitTestResult;
	}

	@Override
	public void requestFocusNodeHref(Message hrefMsg) {
		mHiggsWebView.requestFocusNodeHref(hrefMsg);
	}

	@Override
	public void requestImageRef(Message msg) {
		mHiggsWebView.requestImageRef(msg);
	}

	@Override
	public String getUrl() {
		return mHiggsWebView.getUrl();
	}

	@Override
	public String getOriginalUrl() {
		return mHiggsWebView.getOriginalUrl();
	}

	@Override
	public String getTitle() {
		return mHiggsWebView.getTitle();
	}

	@Override
	public Bitmap getFavicon() {
		return mHiggsWebView.getFavicon();
	}

	@Override
	public int getProgress() {
		return mHiggsWebView.getProgress();
	}

	@Override
	public int getContentHeight() {
		return mHiggsWebView.getContentHeight();
	}

	@Override
	public void pauseTimers() {
		mHiggsWebView.pauseTimers();
	}

	@Override
	public void resumeTimers() {
		mHiggsWebView.resumeTimers();
	}

	@Override
	public void onPause() {
		mHiggsWebView.onPause();
	}
	
	@Override
	public void onResume() {
		mHiggsWebView.onResume();
	}

	@Override
	public void clearFormData() {
		mHiggsWebView.clearFormData();
	}

	@Override
	public void clearHistory() {
		mHiggsWebView.clearHistory();
	}

	@Override
	public void clearSslPreferences() {
		mHiggsWebView.clearSslPreferences();
	}

	@Override
	public WebBackForwardList copyBackForwardList() {
		// Unlike saveState, the engine's copy is wrapped without a null check.
		return new HiggsWebBackForwardList(mHiggsWebView.copyBackForwardList());
	}

	@Override
	public void findNext(boolean forward) {
		mHiggsWebView.findNext(forward);
	}

	@Override
	public int findAll(String find) {
		return mHiggsWebView.findAll(find);
	}

	@Override
	public void findAllAsync(String search) {
		mHiggsWebView.findAllAsync(search);
	}

	@Override
	public boolean showFindDialog(String text, boolean showIme) {
		return mHiggsWebView.showFindDialog(text, showIme);
	}

	@Override
	public void clearMatches() {
		mHiggsWebView.clearMatches();
	}

	@Override
	public void documentHasImages(Message response) {
		mHiggsWebView.documentHasImages(response);
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		mHiggsWebView.addJavascriptInterface(object, name);
	}

	@Override
	public void removeJavascriptInterface(String name) {
		mHiggsWebView.removeJavascriptInterface(name);
	}

	@Override
	public void setMapTrackballToArrowKeys(boolean setMap) {
		mHiggsWebView.setMapTrackballToArrowKeys(setMap);
	}

	@Override
	public void flingScroll(int vx, int vy) {
		mHiggsWebView.flingScroll(vx, vy);
	}

	@Override
	public boolean canZoomIn() {
		return mHiggsWebView.canZoomIn();
	}

	@Override
	public boolean canZoomOut() {
		return mHiggsWebView.canZoomOut();
	}

	@Override
	public boolean zoomIn() {
		return mHiggsWebView.zoomIn();
	}

	@Override
	public boolean zoomOut() {
		return mHiggsWebView.zoomOut();
	}
}
