/*
 * Receives browser UI callbacks from the platform WebView and relays each one to the package's
 * WebChromeClient. Wherever a callback passes the platform view, the relay substitutes the package
 * WebView given at construction and ignores the platform argument. Platform handles such as dialog
 * results, quota updaters, geolocation and value callbacks are wrapped in small adapters that
 * forward back to the originals, so the delegate works with package types. The class holds no
 * state beyond its two references, and return values come straight from the delegate.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

final class AndroidWebChromeClient extends android.webkit.WebChromeClient {

    /**
     * The package-level view handed to the delegate in place of every platform view argument.
     */
    private final WebView mWebView;
    private final WebChromeClient mWebChromeClient;

    AndroidWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        mWebView = webView;
        mWebChromeClient = webChromeClient;
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        mWebChromeClient.onProgressChanged(mWebView, newProgress);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        mWebChromeClient.onReceivedTitle(mWebView, title);
    }

    @Override
    public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
        mWebChromeClient.onReceivedIcon(mWebView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
        mWebChromeClient.onReceivedTouchIconUrl(mWebView, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        // A null platform callback is passed on as null rather than wrapped, so the delegate
        // receives no callback to invoke.
        AndroidWebChromeClient.CustomViewCallbackImpl customViewCallback = callback != null ? new AndroidWebChromeClient.CustomViewCallbackImpl(
                callback
        ) : null;
        mWebChromeClient.onShowCustomView(view, customViewCallback);
    }

    public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
        AndroidWebChromeClient.CustomViewCallbackImpl customViewCallback = callback != null ? new AndroidWebChromeClient.CustomViewCallbackImpl(
                callback
        ) : null;
        mWebChromeClient.onShowCustomView(view, requestedOrientation, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // Unlike the dialog callbacks, the platform Message is passed through unwrapped.
        return mWebChromeClient.onCreateWindow(mWebView, dialog, userGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(android.webkit.WebView view) {
        mWebChromeClient.onRequestFocus(mWebView);
    }

    @Override
    public void onCloseWindow(android.webkit.WebView window) {
        mWebChromeClient.onCloseWindow(mWebView);
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        // Each call builds a fresh AndroidJsResult for the delegate to confirm or cancel through;
        // the returned boolean tells the platform whether the delegate is handling the dialog.
        return mWebChromeClient.onJsAlert(mWebView, url, message, new AndroidJsResult(result));
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return mWebChromeClient.onJsConfirm(mWebView, url, message, new AndroidJsResult(result));
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
        // Same pattern as the alert, but with the prompt wrapper so the delegate can confirm with
        // entered text.
        return mWebChromeClient.onJsPrompt(mWebView, url, message, defaultValue, new AndroidJsPromptResult(result));
    }

    @Override
    public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return mWebChromeClient.onJsBeforeUnload(mWebView, url, message, new AndroidJsResult(result));
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
        // The quota updater is wrapped so the delegate can report a new quota through the
        // package's WebStorage interface.
        mWebChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, new WebStorageQuotaUpdaterImpl(quotaUpdater));
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
        mWebChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, new WebStorageQuotaUpdaterImpl(quotaUpdater));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
        // The geolocation callback is wrapped without a null check, unlike the custom view
        // callback above.
        mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissionsCallbackImpl(callback));
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        mWebChromeClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public boolean onJsTimeout() {
        return mWebChromeClient.onJsTimeout();
    }

    /**
     * Left empty, so the call made from the newer overload below has no effect; messages reach the
     * delegate only in wrapped form.
     */
    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    @Override
    public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        // The delegate's boolean is returned as is, telling the platform whether the message was
        // handled.
        return mWebChromeClient.onConsoleMessage(new AndroidConsoleMessage(consoleMessage));
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return mWebChromeClient.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(android.webkit.ValueCallback<String[]> callback) {
        // The history callback is wrapped so the delegate can deliver visited URLs through the
        // package's ValueCallback.
        mWebChromeClient.getVisitedHistory(new ValueCallbackImpl<String[]>(callback));
    }

    /**
     * Fills the missing accept type and capture with null and funnels into the three-argument
     * form, so every file chooser request reaches the delegate through one path.
     */
    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, null, null);
    }

    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile, acceptType, null);
    }

    public void openFileChooser(android.webkit.ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // The delegate passes the chosen Uri back through this wrapper to the platform upload
        // callback.
        mWebChromeClient.openFileChooser(new ValueCallbackImpl<Uri>(uploadFile), acceptType, capture);
    }

    /**
     * These adapters are non-static inner classes, so each holds a reference to its enclosing
     * client, and each forwards its single method to the platform object it wraps.
     */
    private class CustomViewCallbackImpl implements WebChromeClient.CustomViewCallback {

        private final android.webkit.WebChromeClient.CustomViewCallback mAndroidCustomViewCallback;

        CustomViewCallbackImpl(android.webkit.WebChromeClient.CustomViewCallback customViewCallback) {
            mAndroidCustomViewCallback = customViewCallback;
        }

        @Override
        public void onCustomViewHidden() {
            mAndroidCustomViewCallback.onCustomViewHidden();
        }
    }

    private class GeolocationPermissionsCallbackImpl implements GeolocationPermissions.Callback {
        private final android.webkit.GeolocationPermissions.Callback mAndroidGeolocationPermissionsCallback;

        GeolocationPermissionsCallbackImpl(android.webkit.GeolocationPermissions.Callback geolocationPermissionsCallback) {
            mAndroidGeolocationPermissionsCallback = geolocationPermissionsCallback;
        }

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            mAndroidGeolocationPermissionsCallback.invoke(origin, allow, retain);
        }
    }

    /**
     * Generic over the value type so one adapter serves both the String[] history callback and the
     * Uri upload callback.
     */
    private class ValueCallbackImpl<T> implements ValueCallback<T> {
        private final android.webkit.ValueCallback<T> mAndroidValueCallback;

        ValueCallbackImpl(android.webkit.ValueCallback<T> valueCallback) {
            mAndroidValueCallback = valueCallback;
        }

        @Override
        public void onReceiveValue(T value) {
            mAndroidValueCallback.onReceiveValue(value);
        }
    }

    private class WebStorageQuotaUpdaterImpl implements WebStorage.QuotaUpdater {
        private final android.webkit.WebStorage.QuotaUpdater mAndroidWebStorageQuotaUpdater;

        WebStorageQuotaUpdaterImpl(android.webkit.WebStorage.QuotaUpdater webStorageQuotaUpdater) {
            mAndroidWebStorageQuotaUpdater = webStorageQuotaUpdater;
        }

        @Override
        public void updateQuota(long quota) {
            mAndroidWebStorageQuotaUpdater.updateQuota(quota);
        }
    }
}
