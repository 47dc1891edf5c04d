/*
 * Mirrors the Android page-loading test client against the project's own WebView, handler and
 * response types, logging each overridden callback at debug level under the class's simple name in
 * the same layout. It answers the same way: form resubmission and redirect loops send their cancel
 * message, HTTP auth requests and SSL errors are cancelled through the handler, and the intercept
 * and override hooks return null or false. Apart from the constant tag it keeps no state.
 */
package labs.naver.higgs.test;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import labs.naver.higgs.HttpAuthHandler;
import labs.naver.higgs.SslErrorHandler;
import labs.naver.higgs.WebResourceResponse;
import labs.naver.higgs.WebView;
import labs.naver.higgs.WebViewClient;

public class TestHiggsWebViewClient extends WebViewClient {
	/**
	 * Class-derived tag keeps these lines apart from the Android client's identical messages.
	 */
	private static final String LOG_TAG = TestHiggsWebViewClient.class.getSimpleName();
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		Log.d(LOG_TAG, "[doUpdateVisitedHistory] view=" + view + ", url=" + url + ", isReload=" + isReload);
	}
	
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		Log.d(LOG_TAG, "[onFormResubmission] view=" + view + ", dontResend=" + dontResend + ", resend=" + resend);
		// Declines the repost by sending dontResend, as the Android client does; resend is never
		// sent.
		dontResend.sendToTarget();
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Log.d(LOG_TAG, "[onLoadResource] view=" + view + ", url=" + url);		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(LOG_TAG, "[onPageFinished] view=" + view + ", url=" + url);		
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(LOG_TAG, "[onPageStarted] view=" + view + ", url=" + url + ", favicon=" + favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.d(LOG_TAG, "[onReceivedError] view=" + view + ", errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		Log.d(LOG_TAG, "[onReceivedHttpAuthRequest] view=" + view + ", handler=" + handler + ", host=" + host + ", realm=" + realm);
		// Cancels without supplying credentials, matching the Android client.
		handler.cancel();
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		Log.d(LOG_TAG, "[onReceivedLoginRequest] view=" + view + ", realm=" + realm + ", account=" + account + ", args=" + args);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Log.d(LOG_TAG, "[onReceivedSslError] view=" + view + ", handler=" + handler + ", error=" + error);
		// Cancels on every SSL error, so proceed is never reached.
		handler.cancel();
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		Log.d(LOG_TAG, "[onScaleChanged] view=" + view + ", oldScale=" + oldScale + ", newScale=" + newScale);
	}

	@Override
	@Deprecated
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		Log.d(LOG_TAG, "[onTooManyRedirects] view=" + view + ", cancelMsg=" + cancelMsg + ", continueMsg=" + continueMsg);		
		// Sends cancelMsg only; continueMsg stays unsent.
		cancelMsg.sendToTarget();
	}	
		
	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		Log.d(LOG_TAG, "[onUnhandledKeyEvent] view=" + view + ", event=" + event);
	}

	/**
	 * Returns null, like the Android client, so this client supplies no response of its own.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		Log.d(LOG_TAG, "[shouldInterceptRequest] view=" + view + ", url=" + url);
		
		return null;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		Log.d(LOG_TAG, "[shouldOverrideKeyEvent] view=" + view + ", event=" + event);

		return false;
	}

	/**
	 * Returns false, as the Android client does, so this client does not take over the navigation.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(LOG_TAG, "[shouldOverrideUrlLoading] view=" + view + ", url=" + url);

		return false;
	}
}
