/*
 * Logs each Android WebView browser-UI callback it overrides at debug level, tagged with the
 * class's simple name, writing the arguments in a fixed "[method] name=value" layout. Apart from
 * logging, it answers the framework only through return values: null for the video poster and
 * loading view, false for the window, console and JavaScript dialog callbacks, and true for the
 * script timeout. Only the two quota callbacks pass on to the default implementation. The constant
 * tag is the only state, so the framework may call these in any order.
 */
package labs.naver.higgs.test;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class TestAndroidWebChromeClient extends WebChromeClient {
	/**
	 * Derived from the class itself, so it follows a rename and keeps this client's log lines
	 * apart from the other test clients' lines in logcat.
	 */
	private static final String LOG_TAG = TestAndroidWebChromeClient.class.getSimpleName();	
	
	/**
	 * Logs, then defers to the default, which answers quotaUpdater with the current quota.
	 */
	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
			long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
	
		Log.d(LOG_TAG, "[onExceededDatabaseQuota] url=" + url
				+ ", databaseIdentifier=" + databaseIdentifier
				+ ", quota=" + quota
				+ ", estimatedDatabaseSize=" + estimatedDatabaseSize
				+ ", totalQuota=" + totalQuota
				+ ", quotaUpdater=" + quotaUpdater);
		super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
	}
	
	/**
	 * Null supplies no poster bitmap of this client's own.
	 */
	@Override
	public Bitmap getDefaultVideoPoster() {		
		Log.d(LOG_TAG, "[getDefaultVideoPoster]");
		
		return null;
	}

	/**
	 * Null supplies no progress view of this client's own.
	 */
	@Override
	public View getVideoLoadingProgressView() {
		Log.d(LOG_TAG, "[getVideoLoadingProgressView]");
		
		return null;
	}

	/**
	 * Only logs; the callback is never invoked, so no history is handed back through it.
	 */
	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		Log.d(LOG_TAG, "[getVisitedHistory] callback=" + callback);
	}

	@Override
	public void onCloseWindow(WebView window) {
		Log.d(LOG_TAG, "[onCloseWindow] window=" + window);
	}

	@Override
	@Deprecated
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		Log.d(LOG_TAG, "[onConsoleMessage] message=" + message + ", lineNumber=" + lineNumber + ", sourceId=" + sourceID);
	}
	
	/**
	 * Routes the structured message through the deprecated three-argument overload, so both entry
	 * points produce one log format; false marks the message as not handled by this client.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
		
		return false;
	}

	/**
	 * Returning false tells WebView no new window was created, so resultMsg is never sent from
	 * here.
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		Log.d(LOG_TAG, "[onCreateWindow] view=" + view + ", isDialog=" + isDialog + ", isUserGesture=" + isUserGesture + ", resultMsg=" + resultMsg);

		return false;
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		Log.d(LOG_TAG, "[onGeolocationPermissionsHidePrompt]");		
	}

	/**
	 * Only logs; callback is never invoked, so no geolocation decision is given from here.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		Log.d(LOG_TAG, "[onGeolocationPermissionsShowPrompt] origin=" + origin + ", callback" + callback);		
	}

	@Override
	public void onHideCustomView() {
		Log.d(LOG_TAG, "[onHideCustomView]");		
	}

	/**
	 * This and the other three JavaScript dialog callbacks return false and leave result
	 * untouched, so WebView handles the dialog itself instead of this client confirming or
	 * cancelling it.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Log.d(LOG_TAG, "[onJsAlert] view=" + view + ", url=" + url + ", message=" + message + ", result=" + result);

		return false;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		Log.d(LOG_TAG, "[onJsBeforeUnload] view=" + view + ", url=" + url + ", message=" + message + ", result=" + result);

		return false;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult	 result) {
		Log.d(LOG_TAG, "[onJsConfirm] view=" + view + ", url=" + url + ", message=" + message + ", result=" + result);

		return false;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		Log.d(LOG_TAG, "[onJsPrompt] view=" + view + ", url=" + url + ", message=" + message + ", defaultValue=" + defaultValue + ", result=" + result);

		return false;
	}

	/**
	 * True asks WebView to interrupt the long-running script, the reverse of the false returned by
	 * the other boolean callbacks here.
	 */
	@Override
	@Deprecated
	public boolean onJsTimeout() {		
		Log.d(LOG_TAG, "[onJsTimeout]");
		
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Log.d(LOG_TAG, "[onProgressChanged] view=" + view + ", newProgress=" + newProgress);		
	}

	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		Log.d(LOG_TAG, "[onReachedMaxAppCacheSize] requiredStorage=" + requiredStorage + ", quota=" + quota  + ", quotaUpdater=" + quotaUpdater);		
		// As with the database quota callback, the default implementation answers quotaUpdater
		// after the log line.
		super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {		
		Log.d(LOG_TAG, "[onReceivedIcon] view=" + view + ", icon=" + icon);		
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		Log.d(LOG_TAG, "[onReceivedTitle] view=" + view + ", title=" + title);	
	}

	@Override
	public void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed) {
		Log.d(LOG_TAG, "[onReceivedTouchIconUrl] view=" + view + ", url=" + url + ", precomposed=" + precomposed);		
	}

	@Override
	public void onRequestFocus(WebView view) {
		Log.d(LOG_TAG, "[onRequestFocus] view=" + view);
	}

	/**
	 * Only logs; callback is neither stored nor called.
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		Log.d(LOG_TAG, "[onShowCustomView] view=" + view + ", callback=" + callback);
	}

	/**
	 * Orientation variant; it logs the same fields as the two-argument form plus
	 * requestedOrientation.
	 */
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		Log.d(LOG_TAG, "[onShowCustomView] view=" + view + ", requestedOrientation=" + requestedOrientation + ", callback=" + callback);		
	}

}
