/*
 * Bridges labs.naver.higgs.WebViewClient callbacks to an app-supplied hybrid WebViewClient. Each
 * override calls mWebViewClient with the stored hybrid mWebView in place of the engine view,
 * passing the other arguments and any boolean result through unchanged. Engine SSL and HTTP auth
 * handlers are wrapped per call in hybrid adapters. A response intercepted by the app is converted
 * from hybrid form back to engine form.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

final class HiggsWebViewClient extends labs.naver.higgs.WebViewClient {

    /**
     * Hybrid view given to the app in every callback, including onTabCrash, whose engine form
     * carries no view at all.
     */
    private final WebView mWebView;
    /**
     * Every override calls this without a null check, so it must be set before the engine starts
     * calling back.
     */
    private final WebViewClient mWebViewClient;

    HiggsWebViewClient(WebView webView, WebViewClient webViewClient) {
        mWebView = webView;
        mWebViewClient = webViewClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(labs.naver.higgs.WebView view, String url) {
        return mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
    }

    @Override
    public void onPageStarted(labs.naver.higgs.WebView view, String url, Bitmap favicon) {
        mWebViewClient.onPageStarted(mWebView, url, favicon);
    }

    @Override
    public void onPageFinished(labs.naver.higgs.WebView view, String url) {
        mWebViewClient.onPageFinished(mWebView, url);
    }

    @Override
    public void onLoadResource(labs.naver.higgs.WebView view, String url) {
        mWebViewClient.onLoadResource(mWebView, url);
    }

    @Override
    public labs.naver.higgs.WebResourceResponse shouldInterceptRequest(labs.naver.higgs.WebView view, String url) {
        // The app's hybrid response is rebuilt as an engine response; if the app returns null, the
        // engine gets null.
        return toHiggsWebResourceResponse(mWebViewClient.shouldInterceptRequest(mWebView, url));
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(labs.naver.higgs.WebView view, Message cancelMsg, Message continueMsg) {
        mWebViewClient.onTooManyRedirects(mWebView, cancelMsg, continueMsg);
    }

    @Override
    public void onReceivedError(labs.naver.higgs.WebView view, int errorCode, String description, String failingUrl) {
        mWebViewClient.onReceivedError(mWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onFormResubmission(labs.naver.higgs.WebView view, Message dontResend, Message resend) {
        mWebViewClient.onFormResubmission(mWebView, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(labs.naver.higgs.WebView view, String url, boolean isReload) {
        mWebViewClient.doUpdateVisitedHistory(mWebView, url, isReload);
    }

    @Override
    public void onReceivedSslError(
            labs.naver.higgs.WebView view, labs.naver.higgs.SslErrorHandler higgsHandler, SslError error) {
        // The app sees a HiggsSslErrorHandler, whose proceed and cancel relay to higgsHandler; the
        // SslError is the platform type and passes through as is.
        HiggsSslErrorHandler handler = new HiggsSslErrorHandler(higgsHandler);

        mWebViewClient.onReceivedSslError(mWebView, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(
            labs.naver.higgs.WebView view, labs.naver.higgs.HttpAuthHandler higgsHandler, String host, String realm) {
        // HTTP auth wraps the engine handler in a HiggsHttpAuthHandler in the same way.
        HiggsHttpAuthHandler handler = new HiggsHttpAuthHandler(higgsHandler);

        mWebViewClient.onReceivedHttpAuthRequest(mWebView, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(labs.naver.higgs.WebView view, KeyEvent event) {
        return mWebViewClient.shouldOverrideKeyEvent(mWebView, event);
    }

    @Override
    public void onUnhandledKeyEvent(labs.naver.higgs.WebView view, KeyEvent event) {
        mWebViewClient.onUnhandledKeyEvent(mWebView, event);
    }

    @Override
    public void onScaleChanged(labs.naver.higgs.WebView view, float oldScale, float newScale) {
        mWebViewClient.onScaleChanged(mWebView, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(
            labs.naver.higgs.WebView view, String realm, String account, String args) {
        mWebViewClient.onReceivedLoginRequest(mWebView, realm, account, args);
    }

    @Override
    public void onTabCrash() {
        mWebViewClient.onTabCrash(mWebView);
    }

    /**
     * Builds a new engine response from the app response's MIME type, encoding and data. For
     * example, a response with text/html and UTF-8 becomes an engine response with those same two
     * strings and whatever getData returns.
     */
    private static labs.naver.higgs.WebResourceResponse toHiggsWebResourceResponse(WebResourceResponse response) {
        return response != null
                ? new labs.naver.higgs.WebResourceResponse(
                        response.getMimeType(), response.getEncoding(), response.getData())
                : null;
    }
}
