package labs.naver.higgs.hybrid;

/**
 * Creates the WebViewProvider that backs a WebView.
 */
public interface WebViewFactoryProvider {
	/**
	 * Receives the WebView while its constructor is still running; init is called on the result
	 * afterwards.
	 */
	WebViewProvider createWebViewProvider(WebView webView);
}
