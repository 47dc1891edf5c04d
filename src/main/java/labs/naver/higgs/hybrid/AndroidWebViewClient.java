/*
 * Relays page-load, error, authentication, key and scale callbacks from the platform WebView to
 * the package's WebViewClient, replacing the platform view argument with the package WebView given
 * at construction. Platform handlers are wrapped in the package's adapter types, and intercepted
 * responses are converted back into platform responses. The delegate therefore sees package types,
 * apart from messages, bitmaps, key events and the SslError, which pass through unchanged.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

final class AndroidWebViewClient extends android.webkit.WebViewClient {

    private final WebView mWebView;
    private final WebViewClient mWebViewClient;

    AndroidWebViewClient(WebView webView, WebViewClient webViewClient) {
        mWebView = webView;
        mWebViewClient = webViewClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // The delegate's boolean is returned unchanged; true tells the platform the host has taken
        // over loading this URL.
        return mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        mWebViewClient.onPageStarted(mWebView, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        mWebViewClient.onPageFinished(mWebView, url);
    }

    @Override
    public void onLoadResource(android.webkit.WebView view, String url) {
        mWebViewClient.onLoadResource(mWebView, url);
    }

    public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        WebResourceResponse response = mWebViewClient.shouldInterceptRequest(mWebView, url);
        // A null response from the delegate stays null, which lets the platform load the resource
        // itself; otherwise its MIME type, encoding and data stream are copied into a new platform
        // response.
        return toAndroidWebResourceResponse(response);
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
        mWebViewClient.onTooManyRedirects(mWebView, cancelMsg, continueMsg);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        mWebViewClient.onReceivedError(mWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
        mWebViewClient.onFormResubmission(mWebView, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        mWebViewClient.doUpdateVisitedHistory(mWebView, url, isReload);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
        // A fresh handler wrapper is made for each error, through which the delegate proceeds or
        // cancels; the SslError itself is passed through unwrapped.
        mWebViewClient.onReceivedSslError(mWebView, new AndroidSslErrorHandler(handler), error);
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
        mWebViewClient.onReceivedHttpAuthRequest(mWebView, new AndroidHttpAuthHandler(handler), host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
        return mWebViewClient.shouldOverrideKeyEvent(mWebView, event);
    }

    @Override
    public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
        mWebViewClient.onUnhandledKeyEvent(mWebView, event);
    }

    @Override
    public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
        mWebViewClient.onScaleChanged(mWebView, oldScale, newScale);
    }

    public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
        mWebViewClient.onReceivedLoginRequest(mWebView, realm, account, args);
    }

    /**
     * Maps null to null; only MIME type, encoding and data stream are carried over into the
     * platform response.
     */
    private static android.webkit.WebResourceResponse toAndroidWebResourceResponse(WebResourceResponse webResourceResponse) {
        return webResourceResponse != null ? new android.webkit.WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData()) : null;
    }
}
