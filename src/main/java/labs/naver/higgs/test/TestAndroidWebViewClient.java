/*
 * Logs each Android WebView page-loading callback it overrides at debug level, tagged with the
 * class's simple name. Four callbacks also settle the pending request: form resubmission and
 * redirect loops get their cancel message sent, and HTTP auth requests and SSL errors are
 * cancelled through their handlers. The intercept and override hooks return null or false, so
 * WebView keeps loading URLs, resources and key events by itself. No state beyond the constant tag
 * is kept.
 */
package labs.naver.higgs.test;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TestAndroidWebViewClient extends WebViewClient {
	/**
	 * Class-derived tag keeps these lines separate from the chrome client's lines in logcat.
	 */
	private static final String LOG_TAG = TestAndroidWebViewClient.class.getSimpleName();
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		Log.d(LOG_TAG, "[doUpdateVisitedHistory] view=" + view + ", url=" + url + ", isReload=" + isReload);		
	}
	
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		Log.d(LOG_TAG, "[onFormResubmission] view=" + view + ", dontResend=" + dontResend + ", resend=" + resend);
		// Sending dontResend answers the prompt by declining to post the form data again; resend
		// is never sent.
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
		// Cancelling without supplying credentials makes the protected load fail instead of
		// leaving the request waiting for an answer.
		handler.cancel();
	}

	/**
	 * Only logs the realm, account and args as given.
	 */
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		Log.d(LOG_TAG, "[onReceivedLoginRequest] view=" + view + ", realm=" + realm + ", account=" + account + ", args=" + args);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Log.d(LOG_TAG, "[onReceivedSslError] view=" + view + ", handler=" + handler + ", error=" + error);
		// Cancelling stops the load on every certificate error; proceed is never called.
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
		// Sending cancelMsg ends the redirect chain; continueMsg is left unsent.
		cancelMsg.sendToTarget();
	}	
		
	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		Log.d(LOG_TAG, "[onUnhandledKeyEvent] view=" + view + ", event=" + event);
	}

	/**
	 * Null lets WebView fetch the resource itself.
	 */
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
	 * False keeps the navigation inside this WebView rather than handing it to the app.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(LOG_TAG, "[shouldOverrideUrlLoading] view=" + view + ", url=" + url);

		return false;
	}
}
