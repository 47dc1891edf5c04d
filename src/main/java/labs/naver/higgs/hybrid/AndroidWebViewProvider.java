/*
 * Adapts the library's WebViewProvider interface onto a platform android.webkit view. init builds
 * an AndroidWebView inside the host WebView, and almost every other method forwards its call to
 * that inner view unchanged. Platform results are wrapped on the way out: back/forward lists
 * become AndroidWebBackForwardList, and hit tests are copied into a reused WebView.HitTestResult.
 * Clients are wrapped on the way in, so their callbacks reach the host WebView. The inner view
 * exists only after init, so init must run first; any forwarding method called earlier
 * dereferences a null field.
 */
package labs.naver.higgs.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import java.util.Map;

final class AndroidWebViewProvider implements WebViewProvider {
    /**
     * The host view given by the factory. The inner view is added to it as a child, and it is
     * handed to the client adapters so that callbacks report the host rather than the inner view.
     */
    private final WebView mWebView;
    private final Context mContext;
    /**
     * Null until init runs, and every forwarding method reads it without a check.
     */
    private AndroidWebView mAndroidWebView;
    /**
     * Created on the first getSettings call and then kept, so later calls return the same settings
     * object.
     */
    private AndroidWebSettings mAndroidWebSettings;
    /**
     * A single result object reused by every getHitTestResult call.
     */
    private WebView.HitTestResult mHitTestResult;

    /**
     * Each call returns a new provider bound to the given WebView, and that provider has no inner
     * view until its init is called.
     */
    static class Factory implements WebViewFactoryProvider {
        @Override
        public WebViewProvider createWebViewProvider(WebView webView) {
            return new AndroidWebViewProvider(webView);
        }
    }

    /**
     * Only records the host and its context; no view is created here.
     */
    AndroidWebViewProvider(WebView webView) {
        mWebView = webView;
        // Taken from the host so the inner view built in init runs in the same context.
        mContext = mWebView.getContext();
    }

    @Override
    public void init(Map<String, Object> javascriptInterfaces, boolean privateBrowsing) {
        // The inner view is created here rather than in the constructor, so it can get its
        // JavaScript interfaces before it is attached to the host.
        mAndroidWebView = new AndroidWebView(mContext);
        // A null map adds no interfaces. For each entry, the key becomes the JavaScript name and
        // the value the bound object, which is the reverse of the argument order
        // addJavascriptInterface takes.
        if (javascriptInterfaces != null) {
            for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
                mAndroidWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        // MATCH_PARENT in both dimensions makes the inner view fill the host, so the host shows
        // only the platform view.
        mWebView.addView(mAndroidWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mAndroidWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mAndroidWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return mAndroidWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return mAndroidWebView.overlayVerticalScrollbar();
    }

    @Override
    public SslCertificate getCertificate() {
        return mAndroidWebView.getCertificate();
    }

    @Override
    @Deprecated
    public void setCertificate(SslCertificate sslCertificate) {
        mAndroidWebView.setCertificate(sslCertificate);
    }

    @Override
    @Deprecated
    public void savePassword(String host, String username, String password) {
        mAndroidWebView.savePassword(host, username, password);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mAndroidWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mAndroidWebView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public void destroy() {
        mAndroidWebView.destroy();
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        mAndroidWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        // A null list from the platform passes through as null instead of being wrapped, so
        // callers can tell that nothing was saved.
        android.webkit.WebBackForwardList list = mAndroidWebView.saveState(outState);
        return list != null ? new AndroidWebBackForwardList(list) : null;
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        // Same null handling as saveState: only a non-null platform list is wrapped.
        android.webkit.WebBackForwardList list = mAndroidWebView.restoreState(inState);
        return list != null ? new AndroidWebBackForwardList(list) : null;
    }

    @Override
    public void loadUrl(String url) {
        mAndroidWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mAndroidWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mAndroidWebView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mAndroidWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mAndroidWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void saveWebArchive(String filename) {
        mAndroidWebView.saveWebArchive(filename);
    }

    @Override
    public void stopLoading() {
        mAndroidWebView.stopLoading();
    }

    @Override
    public void reload() {
        mAndroidWebView.reload();
    }

    @Override
    public boolean canGoBack() {
        return mAndroidWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mAndroidWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return mAndroidWebView.canGoForward();
    }

    @Override
    public void goForward() {
        mAndroidWebView.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return mAndroidWebView.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        mAndroidWebView.goBackOrForward(steps);
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        return mAndroidWebView.isPrivateBrowsingEnabled();
    }

    @Override
    public boolean pageUp(boolean top) {
        return mAndroidWebView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return mAndroidWebView.pageDown(bottom);
    }

    @Override
    public WebSettings getSettings() {
        // Lazy creation binds the settings to the inner view. Calling this before init would bind
        // them to a null view.
        if (mAndroidWebSettings == null) {
            mAndroidWebSettings = new AndroidWebSettings(mAndroidWebView);
        }
        return mAndroidWebSettings;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // A non-null client is wrapped in an adapter that receives platform callbacks and passes
        // them on with the host WebView. A null client is passed through as is.
        mAndroidWebView.setWebViewClient(client != null ? new AndroidWebViewClient(mWebView, client) : null);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Same wrapping as setWebViewClient, using the chrome-client adapter.
        mAndroidWebView.setWebChromeClient(client != null ? new AndroidWebChromeClient(mWebView, client) : null);
    }

    @Override
    @Deprecated
    public void clearView() {
        mAndroidWebView.clearView();
    }

    @Override
    public void freeMemory() {
        mAndroidWebView.freeMemory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        mAndroidWebView.clearCache(includeDiskFiles);
    }

    @Override
    public Picture capturePicture() {
        return mAndroidWebView.capturePicture();
    }

    @Override
    public float getScale() {
        return mAndroidWebView.getScale();
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        mAndroidWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        mAndroidWebView.invokeZoomPicker();
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        // Created once on first use and then reused.
        if (mHitTestResult == null) {
            mHitTestResult = new WebView.HitTestResult();
        }
        // Type and extra are copied from the platform result on every call, so a result object
        // returned earlier shows the newest values after this runs again.
        android.webkit.WebView.HitTestResult result = mAndroidWebView.getHitTestResult();
        mHitTestResult.setType(result.getType());
        mHitTestResult.setExtra(result.getExtra());
        return mHitTestResult;
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        mAndroidWebView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        mAndroidWebView.requestImageRef(msg);
    }

    @Override
    public String getUrl() {
        return mAndroidWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mAndroidWebView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return mAndroidWebView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return mAndroidWebView.getFavicon();
    }

    @Override
    public int getProgress() {
        return mAndroidWebView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return mAndroidWebView.getContentHeight();
    }

    @Override
    public void pauseTimers() {
        mAndroidWebView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        mAndroidWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        mAndroidWebView.onPause();
    }

    @Override
    public void onResume() {
        mAndroidWebView.onResume();
    }

    @Override
    public void clearFormData() {
        mAndroidWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
        mAndroidWebView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        mAndroidWebView.clearSslPreferences();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        // Wraps the platform copy so callers get the library's WebBackForwardList type instead of
        // the platform one.
        return new AndroidWebBackForwardList(mAndroidWebView.copyBackForwardList());
    }

    @Override
    public void findNext(boolean forward) {
        mAndroidWebView.findNext(forward);
    }

    @Override
    public int findAll(String find) {
        return mAndroidWebView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        mAndroidWebView.findAllAsync(find);
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return mAndroidWebView.showFindDialog(text, showIme);
    }

    @Override
    public void clearMatches() {
        mAndroidWebView.clearMatches();
    }

    @Override
    public void documentHasImages(Message response) {
        mAndroidWebView.documentHasImages(response);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        mAndroidWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        mAndroidWebView.removeJavascriptInterface(name);
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setMap) {
        mAndroidWebView.setMapTrackballToArrowKeys(setMap);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        mAndroidWebView.flingScroll(vx, vy);
    }

    @Override
    public boolean canZoomIn() {
        return mAndroidWebView.canZoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return mAndroidWebView.canZoomOut();
    }

    @Override
    public boolean zoomIn() {
        return mAndroidWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return mAndroidWebView.zoomOut();
    }


}
