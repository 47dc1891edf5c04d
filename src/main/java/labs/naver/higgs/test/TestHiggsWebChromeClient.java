/*
 * Mirrors the Android chrome test client against the project's own WebView types: each overridden
 * callback logs its arguments at debug level under the class's simple name in the same "[method]
 * name=value" layout, so the two logs line up message for message. Return values match the Android
 * client's: null for the poster and loading view, false for the window, console and dialog
 * callbacks, and true for the script timeout. Only the two quota callbacks pass on to the default.
 * It adds file chooser and autofill callbacks that only log, and the constant tag is its only
 * state.
 */
package labs.naver.higgs.test;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;

import labs.naver.higgs.ConsoleMessage;
import labs.naver.higgs.GeolocationPermissions;
import labs.naver.higgs.JsPromptResult;
import labs.naver.higgs.JsResult;
import labs.naver.higgs.ValueCallback;
import labs.naver.higgs.WebChromeClient;
import labs.naver.higgs.WebStorage;
import labs.naver.higgs.WebView;

public class TestHiggsWebChromeClient extends WebChromeClient {
	/**
	 * Class-derived tag keeps these lines apart from the Android client's lines, which carry the
	 * same messages.
	 */
	private static final String LOG_TAG = TestHiggsWebChromeClient.class.getSimpleName();	
	
	/**
	 * Parameter names differ from the Android client, but the log keys stay quota,
	 * estimatedDatabaseSize and totalQuota so both logs read alike. Then defers to the default,
	 * which answers quotaUpdater with the current quota.
	 */
	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		Log.d(LOG_TAG, "[onExceededDatabaseQuota] url=" + url
				+ ", databaseIdentifier=" + databaseIdentifier
				+ ", quota=" + currentQuota
				+ ", estimatedDatabaseSize=" + estimatedSize
				+ ", totalQuota=" + totalUsedQuota
				+ ", quotaUpdater=" + quotaUpdater);
		super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
	}
	
	@Override
	public Bitmap getDefaultVideoPoster() {
		Log.d(LOG_TAG, "[getDefaultVideoPoster]");
		
		return null;
	}

	@Override
	public View getVideoLoadingProgressView() {
		Log.d(LOG_TAG, "[getVideoLoadingProgressView]");
		
		return null;
	}

	/**
	 * Only logs; the callback is never invoked, so no history is handed back.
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
	 * Both console entry points end in one log line through the deprecated overload; false matches
	 * the Android client's return value.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
		
		return false;
	}

	/**
	 * Returns false, as the Android client does; resultMsg is never sent from here.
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
	 * untouched, as in the Android client.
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
	 * Returns true, unlike the other boolean callbacks here, matching the Android client's timeout
	 * answer.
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
		// As with the database quota callback, the default implementation receives quotaUpdater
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
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		Log.d(LOG_TAG, "[onShowCustomView] view=" + view + ", callback=" + callback);
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
		Log.d(LOG_TAG, "[onShowCustomView] view=" + view + ", requestedOrientation=" + requestedOrientation + ", callback=" + callback);		
	}
	
	/**
	 * Logs uploadFile and acceptType only; uploadFile is never called back with a Uri.
	 */
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		Log.d(LOG_TAG, "[openFileChooser] uploadFile=" + uploadFile + ", acceptType=" + acceptType);
	}
	
	/**
	 * Only logs; msg is never sent.
	 */
	@Override
	public void setupAutoFill(Message msg) {
		Log.d(LOG_TAG, "[setupAutoFill] msg=" + msg);
	}
}
