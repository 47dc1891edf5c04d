package labs.naver.higgs.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import java.util.Map;

import labs.naver.higgs.Configurations;

/**
 * Every public method forwards unchanged to mWebViewProvider. That field is set only during
 * construction, so the engine chosen there (Higgs or Android) serves this instance for its whole
 * life. Apart from the constructor, this class keeps no state and makes no checks of its own.
 */
public class WebView extends AbsoluteLayout {
	private static final String LOG_TAG = "WebView";
	/**
	 * Assigned only by createWebViewProvider, which only the constructor calls. When the
	 * AutoSelect path falls back, the Higgs provider is replaced here, not reused.
	 */
	private WebViewProvider mWebViewProvider;

	/**
	 * Same as the full constructor with no attributes; the chain below supplies the remaining
	 * defaults.
	 */
	public WebView(WebViewType type, Context context) throws Exception {
		this(type, context, null);
	}

	/**
	 * Defaults to the platform's webViewStyle theme attribute, so the view is styled like a
	 * framework WebView.
	 */
	public WebView(WebViewType type, Context context, AttributeSet attrs) throws Exception {
		this(type, context, attrs, android.R.attr.webViewStyle);
	}

	/**
	 * Private browsing defaults to off.
	 */
	public WebView(WebViewType type, Context context, AttributeSet attrs, int defStyle) throws Exception {
		this(type, context, attrs, defStyle, false);
	}

	/**
	 * Public constructors never register JavaScript interfaces up front: they pass a null map, so
	 * provider init has to accept null. Only subclasses can supply a map, through the protected
	 * constructor.
	 */
	@Deprecated
	public WebView(WebViewType type, Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) throws Exception {
		this(type, context, attrs, defStyle, null, privateBrowsing);
	}

	/**
	 * The layout is built first because the provider factory receives this view. Creation and init
	 * run inside the same try, so a throw from either one counts as failure of that engine.
	 */
	protected WebView(WebViewType type, Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) throws Exception {
		super(context, attrs, defStyle);

		// Checked after super() because Java requires super() to be the first statement.
		if (context == null) {
			throw new IllegalArgumentException("Invalid context argument");
		}
		
		// AutoSelect tries Higgs first, then Android, and throws out of the constructor only when both fail.
		// If both fail, the last install state is AndroidWebViewCannotBeInstantiated, since it
		// overwrites the Higgs state.
		if(type == WebViewType.AutoSelect)
		{
			try
			{
				// The factory can still return an Android provider here when the device is forced
				// onto Android WebView, so success does not prove Higgs is running.
				this.createWebViewProvider(WebViewType.Higgs);
				this.mWebViewProvider.init(javaScriptInterfaces, privateBrowsing);
			}
			catch(Exception e1)
			{
				if(Configurations.isLogeEnabled())
					e1.printStackTrace();
				
				// Recorded before the fallback is tried, so it stays set even when the Android
				// WebView then starts normally.
				HiggsGameEngine.setLastInstallState(HiggsGameEngine.InstallState.HiggsWebViewCannotBeInstantiated);
				try
				{
					// In case of failures,
					// use Android's webview widget
					this.createWebViewProvider(WebViewType.Android);
					this.mWebViewProvider.init(javaScriptInterfaces, privateBrowsing);
				}
				catch(Exception e2)
				{
					if(Configurations.isLogeEnabled())
						e2.printStackTrace();
					
					// Recorded before rethrowing, so HiggsGameEngine's last install state also
					// reflects this failure.
					HiggsGameEngine.setLastInstallState(HiggsGameEngine.InstallState.AndroidWebViewCannotBeInstantiated);
					throw e2;
				}
			}
		}
		else
		{
			try
			{
				// A null type also ends up here. The factory returns null for it, the call on that
				// result throws NullPointerException, and the handler below records the Android
				// state and rethrows.
				this.createWebViewProvider(type);
				this.mWebViewProvider.init(javaScriptInterfaces, privateBrowsing);
			}
			catch(Exception e)
			{
				if(Configurations.isLogeEnabled())
					e.printStackTrace();
				
				// Keyed on the requested type, not on the provider actually built. A Higgs request
				// served by the forced Android fallback therefore still records the Higgs state.
				HiggsGameEngine.setLastInstallState(type == WebViewType.Higgs ? HiggsGameEngine.InstallState.HiggsWebViewCannotBeInstantiated : HiggsGameEngine.InstallState.AndroidWebViewCannotBeInstantiated);
				
				// An explicit type propagates the failure without a fallback, so the caller gets
				// no WebView.
				throw e;
			}
		}
	}

	/**
	 * Asks for a new factory object on every call; nothing is cached between WebView instances.
	 */
	private void createWebViewProvider(WebViewType type) {
		mWebViewProvider = getWebViewFactory(type).createWebViewProvider(this);
	}
	
	/**
	 * Locks the WebView class on top of the factory's own lock. Both locks cover only choosing and
	 * building the factory, not provider creation or init.
	 */
	private static synchronized WebViewFactoryProvider getWebViewFactory(WebViewType type) {
		return WebViewFactory.getWebViewFactoryProvider(type);
	}

	/**
	 * Sets whether the horizontal scrollbar should be drawn or not. The
	 * scrollbar is not drawn by default.
	 * 
	 * @param enabled
	 *            Whether the horizontal scrollbar should be drawn
	 */
	public void setHorizontalScrollbarOverlay(boolean enabled) {
		mWebViewProvider.setHorizontalScrollbarOverlay(enabled);
	}

	/**
	 * Sets whether the vertical scrollbar should be drawn or not. The scrollbar
	 * is not drawn by default.
	 * 
	 * @param enabled
	 *            Whether the vertical scrollbar should be drawn
	 */
	public void setVerticalScrollbarOverlay(boolean enabled) {
		mWebViewProvider.setVerticalScrollbarOverlay(enabled);
	}

	/**
	 * Gets whether horizontal scrollbar has overlay style.
	 * 
	 * @return whether horizontal scrollbar has overlay style
	 */
	public boolean overlayHorizontalScrollbar() {
		return mWebViewProvider.overlayHorizontalScrollbar();
	}

	/**
	 * Gets whether vertical scrollbar has overlay style.
	 * 
	 * @return whether vertical scrollbar has overlay style
	 */
	public boolean overlayVerticalScrollbar() {
		return mWebViewProvider.overlayVerticalScrollbar();
	}

	/**
	 * Gets the SSL certificate for the main top-level page or null if there is
	 * no certificate (the site is not secure).
	 * 
	 * @return the SSL certificate for the main top-level page
	 */
	public SslCertificate getCertificate() {
		return mWebViewProvider.getCertificate();
	}

	/**
	 * Sets the SSL certificate for the main top-level page.
	 */
	@Deprecated
	public void setCertificate(SslCertificate certificate) {
		mWebViewProvider.setCertificate(certificate);
	}

	/**
	 * Saves the username and password for a particular host in the
	 * WebView's internal database.
	 * 
	 * @param host
	 *            the host that required the credentials
	 * @param username
	 *            the username for the given host
	 * @param password
	 *            the password for the given host
	 */
	@Deprecated
	public void savePassword(String host, String username, String password) {
		mWebViewProvider.savePassword(host, username, password);
	}

	/**
	 * Stores HTTP authentication credentials for a given host and realm in the
	 * WebView's HTTP authentication credential database.
	 * 
	 * @param host
	 *            the host for the credentials
	 * @param realm
	 *            the realm for the credentials
	 * @param username
	 *            the username for the password. If it is null, it means
	 *            password can't be saved.
	 * @param password
	 *            the password
	 */
	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) {
		mWebViewProvider.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	/**
	 * Retrieves HTTP authentication credentials for a given host and realm from
	 * the Webviews internal credentials store.
	 * 
	 * @return The username and password for a given host and realm pair if they
	 *         exist, otherwise {@code null}
	 * @param host
	 *            the host for the credentials
	 * @param realm
	 *            the realm for the credentials
	 */
	public String[] getHttpAuthUsernamePassword(String host, String realm) {
		return mWebViewProvider.getHttpAuthUsernamePassword(host, realm);
	}

	/**
	 * Destroys the internal state of this WebView. This method should be called
	 * after this WebView has been removed from the view system. No other
	 * methods may be called on this WebView after {@code destroy()}.
	 */
	public void destroy() {
		mWebViewProvider.destroy();
	}

	/**
	 * Notify the host application that a network connection state change has
	 * occurred.
	 * 
	 * @param networkUp
	 *            a boolean indicating if network is available
	 */
	public void setNetworkAvailable(boolean networkUp) {
		mWebViewProvider.setNetworkAvailable(networkUp);
	}

	/**
	 * Saves the state of this WebView used in
	 * {@link android.app.Activity#onSaveInstanceState}.
	 * 
	 * @param outState
	 *            the Bundle to store this WebView's state
	 * @return the same copy of the back/forward list used to save the state. If
	 *         saveState fails, the returned list will be null.
	 */
	public WebBackForwardList saveState(Bundle outState) {
		return mWebViewProvider.saveState(outState);
	}

	/**
	 * Restores the state of this WebView from the given Bundle. This method is
	 * intended for use in {@link android.app.Activity#onRestoreInstanceState}
	 * and should be called to restore the state of this WebView. If it is
	 * called after this WebView has had a chance to build state (load pages,
	 * create a back/forward list, etc.) there may be undesirable side-effects.
	 * 
	 * @param inState
	 *            the incoming Bundle of state
	 * @return the restored back/forward list or {@code null} if restoreState
	 *         failed
	 */
	public WebBackForwardList restoreState(Bundle inState) {
		return mWebViewProvider.restoreState(inState);
	}
	
	/**
	 * Forwarded as is; the URL is not validated or normalised here.
	 */
	public void loadUrl(String url) {
		mWebViewProvider.loadUrl(url);
	}
	
	/**
	 * The header map goes to the provider together with the URL; a null map is passed through
	 * unchanged.
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		mWebViewProvider.loadUrl(url, additionalHttpHeaders);
	}
	
	/**
	 * The byte array reference is handed over as is; nothing here copies or checks it.
	 */
	public void postUrl(String url, byte[] postData) {
		mWebViewProvider.postUrl(url, postData);
	}
	
	/**
	 * Loads the given data into this WebView using a 'data' scheme URL.
	 * <p>
	 * Note that JavaScript's same origin policy means that script running in a
	 * page loaded using this method will be unable to access content loaded
	 * using any scheme other than 'data', including 'http(s)'. To avoid this
	 * restriction, use
	 * {@link #loadDataWithBaseURL(String,String,String,String,String)
	 * loadDataWithBaseURL()} with an appropriate base URL.
	 * <p>
	 * The {@code encoding} parameter specifies whether the data is base64 or
	 * URL encoded. If the data is base64 encoded, the value of the encoding
	 * parameter must be {@code "base64"}. HTML can be encoded with
	 * {@link android.util.Base64#encodeToString(byte[],int)} and then passed to
	 * this method. For all other values of {@code encoding} (including
	 * {@code null}) it is assumed that the data uses ASCII encoding for
	 * octets inside the range of safe URL characters and use the standard %xx
	 * hex encoding of URLs for octets outside that range. For example, '#',
	 * '%', '\', '?' should be replaced by %23, %25, %5c, %3f respectively.
	 * <p>
	 * The 'data' scheme URL formed by this method uses the default US-ASCII
	 * charset. If you need need to set a different charset, you should form a
	 * 'data' scheme URL which explicitly specifies a charset parameter in the
	 * mediatype portion of the URL and call {@link #loadUrl(String)} instead.
	 * Note that the charset obtained from the mediatype portion of a data URL
	 * always overrides that specified in the HTML or XML document itself.
	 * 
	 * @param data
	 *            a String of data in the given encoding
	 * @param mimeType
	 *            the MIMETYPE of the data, e.g. 'text/html'. If null, defaults
	 *            to 'text/html'.
	 * @param encoding
	 *            the encoding of the data
	 */
	public void loadData(String data, String mimeType, String encoding) {
		mWebViewProvider.loadData(data, mimeType, encoding);
	}

	/**
	 * Loads the given data into this WebView, using baseUrl as the base URL for
	 * the content. The base URL is used both to resolve relative URLs and when
	 * applying JavaScript's same origin policy. The historyUrl is used for the
	 * history entry.
	 * <p>
	 * Note that content specified in this way can access local device files
	 * (via 'file' scheme URLs) only if baseUrl specifies a scheme other than
	 * 'http', 'https', 'ftp', 'ftps', 'chrome' or 'javascript'.
	 * <p>
	 * If the base URL uses the data scheme, this method is equivalent to
	 * calling {@link #loadData(String,String,String) loadData()} and the
	 * historyUrl is ignored, and the data will be treated as part of a data: URL.
	 * If the base URL uses any other scheme, then the data will be loaded into
	 * the WebView as a plain string (i.e. not part of a data URL) and any URL
	 * specified in the data is treated as a regular URL link. If a successful
	 * load is later made to the same URL specified in historyUrl, then onPageFinished
	 * will be called as normal.
	 * <p>
	 * Note that the baseUrl is sent in the 'Referer' HTTP header when
	 * requesting subresources (images, etc.) of the page loaded using this method.
	 * 
	 * @param baseUrl
	 *            the URL to use as the page's base URL. If null defaults to
	 *            'about:blank'.
	 * @param data
	 *            a String of data in the given encoding
	 * @param mimeType
	 *            the MIMETYPE of the data, e.g. 'text/html'. If null, defaults
	 *            to 'text/html'.
	 * @param encoding
	 *            the encoding of the data
	 * @param historyUrl
	 *            the URL to use as the history entry. If null defaults to
	 *            'about:blank'. If non-null, this must be a valid URL.
	 */
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		mWebViewProvider.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	
	/**
	 * Saves the current view as a web archive.
	 * 
	 * @param filename
	 *            the filename where the archive should be placed
	 */
	public void saveWebArchive(String filename) {
		mWebViewProvider.saveWebArchive(filename);
	}
	
	/**
	 * Stops the current load.
	 */
	public void stopLoading() {
		mWebViewProvider.stopLoading();
	}
	
	/**
	 * Reloads the current URL.
	 */
	public void reload() {
		mWebViewProvider.reload();
	}
	
	/**
	 * Gets whether this WebView has a back history item.
	 * 
	 * @return {@code true} iff this WebView has a back history item
	 */
	public boolean canGoBack() {
		return mWebViewProvider.canGoBack();
	}
	
	/**
	 * Goes back in the history of this WebView.
	 */
	public void goBack() {
		mWebViewProvider.goBack();
	}
	
	/**
	 * Gets whether this WebView has a forward history item.
	 * 
	 * @return {@code true} iff this WebView has a forward history item
	 */
	public boolean canGoForward() {
		return mWebViewProvider.canGoForward();
	}
	
	/**
	 * Goes forward in the history of this WebView.
	 */
	public void goForward() {
		mWebViewProvider.goForward();
	}
	
	/**
	 * Gets whether the page can go back or forward the given number of steps.
	 * 
	 * @param steps
	 *            the negative or positive number of steps to move the history
	 */
	public boolean canGoBackOrForward(int steps) {
		return mWebViewProvider.canGoBackOrForward(steps);
	}
	
	/**
	 * Goes to the history item that is the number of steps away from the
	 * current item. Steps is negative if backward and positive if forward.
	 * 
	 * @param steps
	 *            the number of steps to take back or forward in the back
	 *            forward list
	 */
	public void goBackOrForward(int steps) {
		mWebViewProvider.goBackOrForward(steps);
	}
	
	/**
	 * Gets whether private browsing is enabled in this WebView.
	 */
	public boolean isPrivateBrowsingEnabled() {
		return mWebViewProvider.isPrivateBrowsingEnabled();
	}
	
	/**
	 * Scrolls the contents of this WebView up by half the view size.
	 * 
	 * @param top
	 *            {@code true} to jump to the top of the page
	 * @return {@code true} if the page was scrolled
	 */
	public boolean pageUp(boolean top) {
		return mWebViewProvider.pageUp(top);
	}
	
	/**
	 * Scrolls the contents of this WebView down by half the page size.
	 * 
	 * @param bottom
	 *            {@code true} to jump to bottom of page
	 * @return {@code true} if the page was scrolled
	 */
	public boolean pageDown(boolean bottom) {
		return mWebViewProvider.pageDown(bottom);
	}
	
	/**
	 * Gets the WebSettings object used to control the settings for this
	 * WebView.
	 * 
	 * @return A WebSettings object that can be used to control this WebView's
	 *         settings
	 */
	public WebSettings getSettings() {
		return mWebViewProvider.getSettings();
	}
	
	/**
	 * Sets the WebViewClient that will receive various notifications and
	 * requests. This will replace the current handler.
	 * 
	 * @param client
	 *            an implementation of WebViewClient
	 */
	public void setWebViewClient(WebViewClient client) {
		mWebViewProvider.setWebViewClient(client);
	}
	
	/**
	 * Sets the chrome handler. This is an implementation of WebChromeClient for
	 * use in handling JavaScript dialogs, favicons, titles, and the progress.
	 * This will replace the current handler.
	 * 
	 * @param client
	 *            an implementation of WebChromeClient
	 */
	public void setWebChromeClient(WebChromeClient client) {
		mWebViewProvider.setWebChromeClient(client);
	}
	
	/**
	 * Clears the view. After this call, WebView will not draw anything until
	 * a page is loaded, which is similar to a newly created WebView.
	 */
	@Deprecated
	public void clearView() {
		mWebViewProvider.clearView();
	}
	
	/**
	 * Gets a new picture that captures the current contents of the visible area
	 * and of the content below it. This picture may be temporarily inconsistent
	 * with the pixels on the screen if it was not possible to redraw the
	 * contents instantly. To make a picture with just the contents of the
	 * visible area use {@link #onDraw} to draw into a picture directly.
	 * <p>
	 * <strong>Note:</strong> This method will attempt to retrieve the content
	 * of the WebView which will be drawn. In doing so, it will occupy a
	 * significants amount of time and memory. During the time that the picture
	 * is generated, the WebView will be in a frozen state. Accordingly, care
	 * should be taken when utilizing this method since this can potentially
	 * present a bad user experience.
	 * 
	 * @return a picture that captures the current contents of this WebView
	 */
	public Picture capturePicture() {
		return mWebViewProvider.capturePicture();
	}
	
	/**
	 * Gets the current scale of this WebView.
	 * 
	 * @return the current scale
	 */
	@Deprecated
	public float getScale() {
		return mWebViewProvider.getScale();
	}
	
	/**
	 * Sets the initial scale for this WebView. 0 means default.
	 * 
	 * @param scaleInPercent
	 *            the initial scale in percent
	 */
	public void setInitialScale(int scaleInPercent) {
		mWebViewProvider.setInitialScale(scaleInPercent);
	}
	
	/**
	 * Invokes the graphical zoom picker widget for this WebView. This will
	 * result in the zoom widget appearing on the screen to control the zoom
	 * level of this WebView.
	 */
	public void invokeZoomPicker() {
		mWebViewProvider.invokeZoomPicker();
	}
	
	/**
	 * Gets a HitTestResult based on the current cursor node. If a HTML::a tag
	 * is found and the anchor has a non-JavaScript URL, the HrefType of the
	 * HitTestResult is set to SRC_ANCHOR_TYPE and the URL is set in the
	 * "extra" field. If the anchor does not have a URL or if it is a JavaScript
	 * URL, the type will be UNKNOWN_TYPE and the URL has to be retrieved
	 * through {@link #requestFocusNodeHref} asynchronously. If a HTML::img tag
	 * is found, the HitTestResult type is set to IMAGE_TYPE and the URL is set
	 * in the "extra" field. A type of 
	 * SRC_IMAGE_ANCHOR_TYPE indicates an anchor with a URL that has an image as
	 * a child node. If a phone number is found, the HitTestResult type is set
	 * to PHONE_TYPE and the phone number is set in the "extra" field of
	 * HitTestResult. If a map address is found, the HitTestResult type is set
	 * to GEO_TYPE and the address is set in the "extra" field of HitTestResult.
	 * If an email address is found, the HitTestResult type is set to EMAIL_TYPE
	 * and the email is set in the "extra" field of HitTestResult. Otherwise,
	 * HitTestResult type is set to UNKNOWN_TYPE.
	 */
	public HitTestResult getHitTestResult() {
		return mWebViewProvider.getHitTestResult();
	}
	
	/**
	 * Requests the anchor or image element URL at the last tapped point. If
	 * hrefMsg is null, this method returns immediately and does not dispatch
	 * hrefMsg to its target. If the tapped point hits an image, an anchor, or
	 * an image in an anchor, the message associates strings in named keys in
	 * its data. The value paired with the key may be an empty string.
	 * 
	 * @param hrefMsg
	 *            the message to be dispatched with the result of the request.
	 *            The message data contains three keys. "url" returns the anchor
	 *            url as a string, "title" returns the HTML::a title etc and
	 *            "src" returns the image url as a string
	 */
	public void requestFocusNodeHref(Message hrefMsg) {
		mWebViewProvider.requestFocusNodeHref(hrefMsg);
	}
	
	/**
	 * Requests the URL of the image last touched by the user. msg will be sent
	 * to its target with a String representing the URL as its object.
	 * 
	 * @param msg
	 *            Message to be sent.
	 */
	public void requestImageRef(Message msg) {
		mWebViewProvider.requestImageRef(msg);
	}
	
	/**
	 * Gets the URL for the current page. This is not always the same as the URL
	 * passed to WebViewClient.onPageStarted because although the load for
	 * that URL has begun, the current page may not have changed.
	 * 
	 * @return the URL for the current page
	 */
	public String getUrl() {
		return mWebViewProvider.getUrl();
	}
	
	/**
	 * Gets the original URL for the current page. This is not always the same
	 * as the URL passed to WebViewClient.onPageStarted because although the
	 * load for that URL has begun, the current page may not have changed. Also,
	 * there may have been redirects resulting in a different URL to that
	 * originally requested.
	 * 
	 * @return the URL that was originally requested for the current page
	 */
	public String getOriginalUrl() {
		return mWebViewProvider.getOriginalUrl();
	}
	
	/**
	 * Gets the title for the current page. This is the title of the current
	 * page, as set by the document. If the document has not yet been parsed far
	 * enough to determine a title or if the WebView does not have a current
	 * page, this method returns {@code null}.
	 * 
	 * @return the title for the current page
	 */
	public String getTitle() {
		return mWebViewProvider.getTitle();
	}
	
	/**
	 * Gets the favicon for the current page. This is the favicon of the current
	 * page. If there is more than one favicon, one is chosen arbitrarily. If
	 * the document has not yet been parsed far enough to determine a favicon or
	 * if the WebView does not have a current page, this method returns
	 * {@code null}.
	 * 
	 * @return the favicon for the current page
	 */
	public Bitmap getFavicon() {
		return mWebViewProvider.getFavicon();
	}
	
	/**
	 * The provider defines the range of this value; no scaling happens here.
	 */
	public int getProgress() {
		return mWebViewProvider.getProgress();
	}
	
	/**
	 * Gets the height of the HTML content.
	 * 
	 * @return the height of the HTML content
	 */
	public int getContentHeight() {
		return mWebViewProvider.getContentHeight();
	}
	
	/**
	 * Pauses all layout, parsing, and JavaScript timers for all WebViews. This
	 * is a global requests, not restricted to just this WebView. This can be
	 * useful if the application has been paused.
	 */
	public void pauseTimers() {
		mWebViewProvider.pauseTimers();
	}
	
	/**
	 * Resumes all layout, parsing, and JavaScript timers for all WebViews. This
	 * will resume dispatching all timers.
	 */
	public void resumeTimers() {
		mWebViewProvider.resumeTimers();
	}
	
	/**
	 * Does whatever needs to be done to the instance as the parent Activity
	 * transitions between visibility states. This should only be called when
	 * the Activity transitions between visible states, such as
	 * {@link android.app.Activity#onPause()},
	 * {@link android.app.Activity#onResume()}, etc.
	 */
	public void onPause() {
		mWebViewProvider.onPause();
	}
	
	/**
	 * Does whatever needs to be done to the instance as the parent Activity
	 * transitions between visibility states. This should only be called when
	 * the Activity transitions between visible states, such as
	 * {@link android.app.Activity#onPause()},
	 * {@link android.app.Activity#onResume()}, etc.
	 */
	public void onResume() {
		mWebViewProvider.onResume();
	}
	
	/**
	 * Frees the memory used by the private data structures of the underlying
	 * web engine. This must only be used when the WebView instance is no longer
	 * needed, and all other WebView methods have ceased to be used.
	 */
	public void freeMemory() {
		mWebViewProvider.freeMemory();
	}
	
	/**
	 * Clears the resource cache. Note that the cache is per-application, so
	 * this will clear the cache for all WebViews used.
	 * 
	 * @param includeDiskFiles
	 *            if {@code false}, only the RAM cache is cleared
	 */
	public void clearCache(boolean includeDiskFiles) {
		mWebViewProvider.clearCache(includeDiskFiles);
	}
	
	/**
	 * Removes the autocomplete popup from the currently focused form field, if
	 * present. Note this only affects the display of the autocomplete popup,
	 * it does not remove any saved form data from this WebView's store. To do
	 * that, use the {@link android.webkit.WebViewDatabase#clearFormData}
	 * method.
	 * 
	 * @see android.webkit.WebViewDatabase#clearFormData
	 */
	public void clearFormData() {
		mWebViewProvider.clearFormData();
	}
	
	/**
	 * Tells this WebView to clear its internal back/forward list.
	 */
	public void clearHistory() {
		mWebViewProvider.clearHistory();
	}
	
	/**
	 * Clears the SSL preferences table stored in response to proceeding with
	 * SSL certificate errors.
	 */
	public void clearSslPreferences() {
		mWebViewProvider.clearSslPreferences();
	}
	
	/**
	 * Creates a new WebBackForwardList for this WebView, to be populated with
	 * the current history list. This is a snapshot of the current state and
	 * will not be updated.
	 * 
	 * @return the WebBackForwardList for this WebView
	 */
	public WebBackForwardList copyBackForwardList() {
		return mWebViewProvider.copyBackForwardList();
	}
	
	/**
	 * Finds the next instance of the find-on-page text from a previous
	 * findAllAsync(String) search and highlights it. 
	 * @param forward the direction to search
	 */
	public void findNext(boolean forward) {
		mWebViewProvider.findNext(forward);
	}
	
	/**
	 * Finds all instances of find on the page and highlights them.
	 * 
	 * @deprecated Use {@link #findAllAsync(String)} instead.
	 * @param find the string to find
	 * @return the number of occurances of the String "find" that were found
	 */
	@Deprecated
	public int findAll(String find) {
		return mWebViewProvider.findAll(find);
	}
	
	/**
	 * The provider reports results asynchronously. findNext and clearMatches act on the matches
	 * this call creates.
	 */
	public void findAllAsync(String find) {
		mWebViewProvider.findAllAsync(find);
	}
	
	/**
	 * Shows a panel containing choices to find the next and previous matches in
	 * the currently highlighted text.
	 * 
	 * @param text
	 *            the text to find
	 * @param showIme
	 *            if {@code true}, show the IME, assuming the user will begin
	 *            typing. If {@code false} and no IME is visible, highlights
	 *            the next match.
	 * @return {@code true} if the find dialog is shown, {@code false}
	 *         otherwise
	 */
	@Deprecated
	public boolean showFindDialog(String text, boolean showIme) {
		return mWebViewProvider.showFindDialog(text, showIme);
	}
	
	/**
	 * Clears the highlighting surrounding text matches created by
	 * {@link #findAllAsync}.
	 */
	public void clearMatches() {
		mWebViewProvider.clearMatches();
	}
	
	/**
	 * Queries the document to see if it contains any image references. The
	 * message object will be dispatched with arg1 being set to 1 if images
	 * were found and 0 if the document does not reference any images.
	 * 
	 * @param response
	 *            the message that will be dispatched with the result
	 */
	public void documentHasImages(Message response) {
		mWebViewProvider.documentHasImages(response);
	}
	
	/**
	 * Injects the supplied Java object into this WebView. The object is
	 * injected into the JavaScript context of the main frame, using the
	 * supplied name. This allows the Java object's methods to be accessed from
	 * JavaScript.
	 * <p class="note"><b>Note:</b> Using <code>addJavascriptInterface()</code> allows JavaScript to
	 * control your application. This can be a very useful feature or a dangerous security issue.
	 * When the HTML in the WebView is untrustworthy (for example, part or all of the HTML is provided
	 * by some person or process), then an attacker could inject HTML that will execute your code and
	 * possibly any code of the attacker's choosing.
	 * <br><br>
	 * Don't use <code>addJavascriptInterface()</code> unless all of the HTML in this WebView was
	 * written by you.</p>
	 * <p>
	 * The Java object's fields are not accessible.
	 * 
	 * @param object
	 *            the Java object to inject into this WebView's JavaScript
	 *            context. {@code null} values are ignored.
	 * @param name
	 *            the name used to expose the object in JavaScript
	 */
	public void addJavascriptInterface(Object object, String name) {
		mWebViewProvider.addJavascriptInterface(object, name);
	}
	
	/**
	 * Counterpart of addJavascriptInterface, keyed by the same name.
	 */
	public void removeJavascriptInterface(String name) {
		mWebViewProvider.removeJavascriptInterface(name);
	}
	
	/**
	 * Still forwarded to the provider, unlike the deprecated emulateShiftHeld below, which does
	 * nothing.
	 */
	@Deprecated
	public void setMapTrackballToArrowKeys(boolean setMap)
	{
		mWebViewProvider.setMapTrackballToArrowKeys(setMap);
	}

	/**
	 * @deprecated This method does nothing.
	 */
	@Deprecated
	public void emulateShiftHeld() {
	}

	/**
	 * Velocities are forwarded untouched, with no clamping or unit conversion here.
	 */
	public void flingScroll(int vx, int vy) {
		mWebViewProvider.flingScroll(vx, vy);
	}

	/**
	 * Gets whether this WebView can be zoomed in.
	 * 
	 * @return {@code true} if this WebView can be zoomed in
	 */
	@Deprecated
	public boolean canZoomIn() {
		return mWebViewProvider.canZoomIn();
	}

	/**
	 * Gets whether this WebView can be zoomed out.
	 * 
	 * @return {@code true} if this WebView can be zoomed out
	 */
	@Deprecated
	public boolean canZoomOut() {
		return mWebViewProvider.canZoomOut();
	}

	/**
	 * Performs zoom in in this WebView.
	 * 
	 * @return {@code true} if zoom in succeeds
	 */
	public boolean zoomIn() {
		return mWebViewProvider.zoomIn();
	}

	/**
	 * Performs zoom out in this WebView.
	 * 
	 * @return {@code true} if zoom out succeeds
	 */
	public boolean zoomOut() {
		return mWebViewProvider.zoomOut();
	}
	
	/**
	 * Defines the WebView type to use.
	 * 
	 * <ul>
	 * <li>AutoSelect - Select proper WebView(Higgs WebView or Android WebView) automatically</li>
	 * <li>Android - Select Android WebView</li>
	 * <li>Higgs - Select Higgs WebView</li>
	 * </ul>
	 */
	public enum WebViewType
	{
		/**
		 * Higgs WebView, falling back to Android WebView on failure
		 */
		AutoSelect,
		
		/**
		 * Android WebView
		 */
		Android,
		
		/**
		 * Higgs WebView
		 */
		Higgs,
	}

	/**
	 * A plain holder that providers fill in through setType and setExtra. It starts as
	 * UNKNOWN_TYPE with a null extra.
	 */
	public static class HitTestResult {
		/**
		 * Default HitTestResult, where the target is unknown
		 */
		public static final int UNKNOWN_TYPE = 0;

		/**
		 * @deprecated This type is no longer used.
		 */
		@Deprecated
		public static final int ANCHOR_TYPE = 1;

		/**
		 * HitTestResult for hitting a phone number
		 */
		public static final int PHONE_TYPE = 2;

		/**
		 * HitTestResult for hitting a map address
		 */
		public static final int GEO_TYPE = 3;

		/**
		 * HitTestResult for hitting an email address
		 */
		public static final int EMAIL_TYPE = 4;

		/**
		 * HitTestResult for hitting an HTML::img tag
		 */
		public static final int IMAGE_TYPE = 5;

		/**
		 * @deprecated This type is no longer used.
		 */
		@Deprecated
		public static final int IMAGE_ANCHOR_TYPE = 6;

		/**
		 * HitTestResult for hitting a HTML::a tag with src=http
		 */
		public static final int SRC_ANCHOR_TYPE = 7;

		/**
		 * HitTestResult for hitting a HTML::a tag with src=http + HTML::img
		 */
		public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

		/**
		 * HitTestResult for hitting an edit text area
		 */
		public static final int EDIT_TEXT_TYPE = 9;

		private String mExtra;
		private int mType;

		public HitTestResult() {
			mType = UNKNOWN_TYPE;
		}

		/**
		 * Any int is stored as given; it is not checked against the constants above.
		 */
		public void setType(int type) {
			mType = type;
		}

		/**
		 * Stored as given, null included. How the text is read depends on the type set alongside
		 * it.
		 */
		public void setExtra(String extra) {
			mExtra = extra;
		}

		/**
		 * Gets the type of the hit test result. See the XXX_TYPE constants
		 * defined in this class.
		 * 
		 * @return the type of the hit test result
		 */
		public int getType() {
			return mType;
		}

		/**
		 * Gets additional type-dependent information about the result. See
		 * {@link WebView#getHitTestResult()} for details. May either be
		 * {@code null} or contain extra information about this result.
		 * 
		 * @return additional type-dependent information about the result
		 */
		public String getExtra() {
			return mExtra;
		}
	}

}
