/*
 * Bridges engine callbacks from labs.naver.higgs.WebChromeClient to an app-supplied hybrid
 * WebChromeClient. Each override forwards to mWebChromeClient, and where the engine passes its own
 * view, the stored hybrid mWebView is sent instead, so the app never sees the engine view.
 * Engine-side result and callback objects are wrapped per call in hybrid-typed adapters: JS dialog
 * results, quota updaters, geolocation and value callbacks, custom-view callbacks and console
 * messages. The app answers through those adapters, and the inner classes relay each answer to the
 * engine object. Values the app returns go back to the engine unchanged.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

final class HiggsWebChromeClient extends labs.naver.higgs.WebChromeClient {

    /**
     * Hybrid view handed to the app in place of the engine view argument, which every view-taking
     * override ignores; fixed at construction.
     */
    private final WebView mWebView;
    /**
     * The forwarding overrides call this without a null check, so it must be non-null before the
     * engine starts calling back.
     */
    private final WebChromeClient mWebChromeClient;

    HiggsWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        mWebView = webView;
        mWebChromeClient = webChromeClient;
    }

    @Override
    public void onProgressChanged(labs.naver.higgs.WebView view, int newProgress) {
        mWebChromeClient.onProgressChanged(mWebView, newProgress);
    }

    @Override
    public void onReceivedTitle(labs.naver.higgs.WebView view, String title) {
        mWebChromeClient.onReceivedTitle(mWebView, title);
    }

    @Override
    public void onReceivedIcon(labs.naver.higgs.WebView view, Bitmap icon) {
        mWebChromeClient.onReceivedIcon(mWebView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(labs.naver.higgs.WebView view, String url, boolean precomposed) {
        mWebChromeClient.onReceivedTouchIconUrl(mWebView, url, precomposed);
    }

    @Override
    public void onShowCustomView(
            View view, labs.naver.higgs.WebChromeClient.CustomViewCallback callback) {
        // Only the two custom-view callbacks turn a null engine callback into null; the other
        // adapters below are built around whatever argument arrives, null included.
        CustomViewCallbackImpl customViewCallbackImpl =
                callback != null ? new CustomViewCallbackImpl(callback) : null;
        mWebChromeClient.onShowCustomView(view, customViewCallbackImpl);
    }

    @Override
    public void onShowCustomView(
            View view, int requestedOrientation, labs.naver.higgs.WebChromeClient.CustomViewCallback callback) {
        CustomViewCallbackImpl customViewCallbackImpl =
                callback != null ? new CustomViewCallbackImpl(callback) : null;
        mWebChromeClient.onShowCustomView(view, requestedOrientation, customViewCallbackImpl);
    }

    @Override
    public void onHideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(
            labs.naver.higgs.WebView view, boolean isDialog, boolean userGesture, Message resultMsg) {
        // The app's boolean is returned to the engine as is, just as for the JS dialog callbacks
        // below.
        return mWebChromeClient.onCreateWindow(mWebView, isDialog, userGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(labs.naver.higgs.WebView view) {
        mWebChromeClient.onRequestFocus(mWebView);
    }

    @Override
    public void onCloseWindow(labs.naver.higgs.WebView view) {
        mWebChromeClient.onCloseWindow(mWebView);
    }

    @Override
    public boolean onJsAlert(labs.naver.higgs.WebView view, String url, String message, labs.naver.higgs.JsResult result) {
        // The app receives a HiggsJsResult around the engine result rather than the engine object
        // itself; a new one is made for each dialog call.
        HiggsJsResult higgsJsResult = new HiggsJsResult(result);
        return mWebChromeClient.onJsAlert(mWebView, url, message, higgsJsResult);
    }

    @Override
    public boolean onJsConfirm(labs.naver.higgs.WebView view, String url, String message, labs.naver.higgs.JsResult result) {
        HiggsJsResult higgsJsResult = new HiggsJsResult(result);
        return mWebChromeClient.onJsConfirm(mWebView, url, message, higgsJsResult);
    }

    @Override
    public boolean onJsPrompt(
            labs.naver.higgs.WebView view, String url, String message, String defaultValue, labs.naver.higgs.JsPromptResult result) {
        // Prompts use the prompt-specific HiggsJsPromptResult wrapper instead of HiggsJsResult.
        HiggsJsPromptResult higgsJsPromptResult = new HiggsJsPromptResult(result);
        return mWebChromeClient.onJsPrompt(mWebView, url, message, defaultValue, higgsJsPromptResult);
    }

    @Override
    public boolean onJsBeforeUnload(labs.naver.higgs.WebView view, String url, String message, labs.naver.higgs.JsResult result) {
        HiggsJsResult higgsJsResult = new HiggsJsResult(result);
        return mWebChromeClient.onJsBeforeUnload(mWebView, url, message, higgsJsResult);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
            long totalUsedQuota, labs.naver.higgs.WebStorage.QuotaUpdater quotaUpdater) {
        // Both quota paths, database here and app cache below, hand the app a
        // WebStorageQuotaUpdaterImpl whose updateQuota passes the chosen quota straight to the
        // engine updater.
        WebStorageQuotaUpdaterImpl quotaUpdaterImpl = new WebStorageQuotaUpdaterImpl(quotaUpdater);
        mWebChromeClient.onExceededDatabaseQuota(
                url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdaterImpl);
    }

    @Override
    public void onReachedMaxAppCacheSize(
            long requiredStorage, long quota, labs.naver.higgs.WebStorage.QuotaUpdater quotaUpdater) {
        WebStorageQuotaUpdaterImpl quotaUpdaterImpl = new WebStorageQuotaUpdaterImpl(quotaUpdater);
        mWebChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdaterImpl);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, labs.naver.higgs.GeolocationPermissions.Callback callback) {
        // The app's decision comes back through invoke on this adapter and goes to the engine
        // callback unchanged.
        GeolocationPermissionsCallbackImpl callbackImpl = new GeolocationPermissionsCallbackImpl(callback);
        mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callbackImpl);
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
     * Empty body, so the call from the ConsoleMessage overload below has no effect; the app is
     * told only through that overload.
     */
    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    /**
     * Reads the message, line number and source ID from consoleMessage before anything else, so it
     * assumes a non-null argument; the engine gets back the app's boolean.
     */
    @Override
    public boolean onConsoleMessage(labs.naver.higgs.ConsoleMessage consoleMessage) {
        // Compatibility callback
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());

        // The app gets a HiggsConsoleMessage wrapper, not the engine message object.
        HiggsConsoleMessage higgsConsoleMessage = new HiggsConsoleMessage(consoleMessage);
        return mWebChromeClient.onConsoleMessage(higgsConsoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The poster bitmap and the progress view below come straight from the app; a null from
        // the app reaches the engine as null.
        return mWebChromeClient.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(labs.naver.higgs.ValueCallback<String[]> callback) {
        // Visited-history and file-chooser requests get ValueCallbackImpl adapters; onReceiveValue
        // on them passes the value through with the same type, String[] here and Uri for uploads.
        ValueCallbackImpl<String[]> callbackImpl = new ValueCallbackImpl<String[]>(callback);
        mWebChromeClient.getVisitedHistory(callbackImpl);
    }

    @Override
    public void openFileChooser(
            labs.naver.higgs.ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        ValueCallbackImpl<Uri> uploadFileImpl = new ValueCallbackImpl<Uri>(uploadFile);
        mWebChromeClient.openFileChooser(uploadFileImpl, acceptType, capture);
    }

    /**
     * As a non-static inner class, each instance also holds the enclosing client; its only job is
     * to relay updateQuota.
     */
    private class WebStorageQuotaUpdaterImpl implements WebStorage.QuotaUpdater {
        private final labs.naver.higgs.WebStorage.QuotaUpdater mHiggsWebStorageQuotaUpdater;

        WebStorageQuotaUpdaterImpl(labs.naver.higgs.WebStorage.QuotaUpdater higgsWebStorageQuotaUpdater) {
            mHiggsWebStorageQuotaUpdater = higgsWebStorageQuotaUpdater;
        }

        @Override
        public void updateQuota(long quota) {
            mHiggsWebStorageQuotaUpdater.updateQuota(quota);
        }
    }

    /**
     * The app calls onCustomViewHidden on this adapter, and the call goes to the engine callback
     * captured in onShowCustomView.
     */
    private class CustomViewCallbackImpl implements WebChromeClient.CustomViewCallback {
        private final labs.naver.higgs.WebChromeClient.CustomViewCallback mHiggsCustomViewCallback;

        CustomViewCallbackImpl(labs.naver.higgs.WebChromeClient.CustomViewCallback higgsCustomViewCallback) {
            mHiggsCustomViewCallback = higgsCustomViewCallback;
        }

        @Override
        public void onCustomViewHidden() {
            mHiggsCustomViewCallback.onCustomViewHidden();
        }
    }

    /**
     * Passes origin, allow and retain to the engine callback in the same order, with nothing
     * checked or stored here.
     */
    private class GeolocationPermissionsCallbackImpl implements GeolocationPermissions.Callback {
        private final labs.naver.higgs.GeolocationPermissions.Callback mHiggsGeolocationPermissionsCallback;

        GeolocationPermissionsCallbackImpl(labs.naver.higgs.GeolocationPermissions.Callback higgsGeolocationPermissionsCallback) {
            mHiggsGeolocationPermissionsCallback = higgsGeolocationPermissionsCallback;
        }

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            mHiggsGeolocationPermissionsCallback.invoke(origin, allow, retain);
        }
    }

    /**
     * The type parameter is the same on both sides, so values pass between the hybrid and engine
     * callbacks without conversion.
     */
    private class ValueCallbackImpl<T> implements ValueCallback<T> {
        private final labs.naver.higgs.ValueCallback<T> mHiggsValueCallback;

        ValueCallbackImpl(labs.naver.higgs.ValueCallback<T> higgsValueCallback) {
            mHiggsValueCallback = higgsValueCallback;
        }

        @Override
        public void onReceiveValue(T value) {
            mHiggsValueCallback.onReceiveValue(value);
        }
    }
}
