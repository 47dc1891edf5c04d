package labs.naver.higgs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import java.util.Map;

import org.chromium.content.browser.ContentSettings;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.ContentViewDownloadDelegate;
import org.chromium.content.browser.ContentViewRenderView;
import org.chromium.content.browser.LoadUrlParams;
import org.chromium.content.browser.NavigationHistory;
import org.chromium.content_shell.Shell;

/**
 * A View displaying web pages.
 */
class HiggsView extends Shell {
    // Bundle key for the saved view state.
    public static final String SAVE_RESTORE_STATE_KEY = "WEBVIEW_CHROMIUM_STATE";
    private ContentViewWebView mContentViewWebView;

    /**
     * The root of the higgs_view layout must be a HiggsView, or the cast throws
     * ClassCastException. The view is inflated without a parent, and initialize() still has to be
     * called.
     */
    public static HiggsView createHiggsView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (HiggsView) mInflater.inflate(R.layout.higgs_view, null);
    }

    /**
     * Construct a new HiggsView with a Context object.
     * @param context A Context object
     */
    public HiggsView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * Call this only after inflation. contentview_holder is looked up among this view's children,
     * and if it is absent, addView throws NullPointerException.
     */
    void initialize() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.contentview_holder);
        mContentViewWebView = new ContentViewWebView(getContext());
        frameLayout.addView(mContentViewWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the given data as a data: URL.
     *
     * @param data A String of data in the given encoding
     * @param mimeType The MIMEType of the data, e.g. 'text/html'.
     * @param encoding The encoding of the data; "base64" marks base64 data.
     */
    void loadData(String data, String mimeType, String encoding) {
        loadDataImpl(data, mimeType, encoding);
    }

    /**
     * Loads the given data using baseUrl as the base URL and historyUrl for the
     * history entry. A base URL starting with "data:" loads the data as a data: URL.
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        // The prefix check ignores case. On this path baseUrl and historyUrl are dropped, and the
        // data is loaded as a plain data: URL.
        if (baseUrl != null && baseUrl.toLowerCase().startsWith("data:")) {
            loadDataImpl(data, mimeType, encoding);
            return;
        }
        // Plain data is base64-encoded here, so it loads as the given string; "base64" data is
        // passed as it is.
        String base64Data = "base64".equals(encoding) ? data
                : Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        LoadUrlParams params = LoadUrlParams.createLoadDataParamsWithBaseUrl(base64Data, mimeType, true,
                baseUrl, historyUrl);

        mContentView.loadUrl(params);
        clearHelpers();
    }

    private void loadDataImpl(String data, String mimeType, String encoding) {
        // Builds the URL with data appended unescaped. For example, "text/html", encoding null and
        // data "abc" give "data:text/html,abc". Only an exact, lowercase "base64" adds ";base64".
        // A null mimeType is appended as "null".
        StringBuilder dataUrl = new StringBuilder("data:");
        dataUrl.append(mimeType);
        if ("base64".equals(encoding)) {
            dataUrl.append(";base64");
        }
        dataUrl.append(",");
        dataUrl.append(data);
        loadUrlImpl(dataUrl.toString());
    }

    /**
     * Loads the given URL.
     * @param url The URL of the resource to load.
     */
    void loadUrl(String url) {
        loadUrlImpl(url);
    }

    /**
     * Loads the given URL with the specified additional HTTP headers.
     * @param url The URL of the resource to load.
     * @param additionalHttpHeaders The additional headers to be used in the
     *                              HTTP request for this URL, specified as a map from name to
     *                              value.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loadUrlImpl(url, additionalHttpHeaders);
    }

    private void loadUrlImpl(String url) {
        loadUrlImpl(url, null);
    }

    // "javascript:" URLs are evaluated in the page instead of being loaded.
    private void loadUrlImpl(String url, Map<String, String> headers) {
        // A null url is ignored without any callback.
        if (url != null) {
            // This prefix check is case-sensitive. The text after the prefix runs in the page,
            // even before any navigation. No load happens, and onUrlLoadRequested and clearHelpers
            // are not called.
            if (url.startsWith("javascript:")) {
                mContentView.getContentViewCore().evaluateJavaScriptEvenIfNotYetNavigated(
                        url.substring("javascript:".length()));
            } else {
                LoadUrlParams params = new LoadUrlParams(sanitizeUrl(url));
                params.setExtraHeaders(headers);
                mContentView.loadUrl(params);
                // Reports the URL read back from the content view core after loadUrl, not the url
                // that was passed in.
                onUrlLoadRequested(mContentView.getContentViewCore().getUrl());
                clearHelpers();
            }
        }
    }

    /**
     * Gets the height of the HTML content.
     *
     * @return the height of the HTML content.
     */
    int getContentHeight() {
        // The CSS height is floored, so 1234.7 becomes 1234.
        return mContentView != null ? (int) Math.floor(mContentView.getContentViewCore()
                .getContentHeightCss()) : 0;
    }

    /**
     * Gets the width of the HTML content.
     *
     * @return the width of the HTML content.
     */
    int getContentWidth() {
        return mContentView != null ? (int) Math.floor(mContentView.getContentViewCore()
                .getContentWidthCss()) : 0;
    }

    int getNativeScrollX() {
        return mContentView != null ? mContentView.getContentViewCore().getNativeScrollXForTest()
                : 0;
    }

    int getNativeScrollY() {
        return mContentView != null ? mContentView.getContentViewCore().getNativeScrollYForTest()
                : 0;
    }

    // Captures the viewport including the visible title bar, then crops to the viewport height.
    Bitmap getBitmap() {
        if (mContentView == null) {
            return null;
        }
        // The capture is taller than the viewport by the title bar height. Only the top
        // viewport-height rows are kept. For example, a width of 720, a viewport of 1000 and a
        // title bar of 96 capture 720x1096 and return 720x1000.
        Bitmap viewBitmap = mContentView.getBitmap(getWidth(),
                mContentView.getContentViewCore().getViewportHeightPix()
                + (int) getVisibleTitleBarHeight());
        if (viewBitmap != null) {
            int viewportHeight = mContentView.getContentViewCore().getViewportHeightPix();
            Bitmap resultBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(),
                    viewportHeight);
            // The full capture is recycled after copying, so only resultBitmap may be used
            // afterwards.
            viewBitmap.recycle();
            return resultBitmap;
        }
        return null;
    }

    /**
     * Reloads the current URL.
     */
    void reload() {
        if (mContentView != null)
            mContentView.reload();
        clearHelpers();
    }

    /**
     * Stops the current load.
     */
    void stopLoading() {
        if (mContentView != null)
            mContentView.stopLoading();
    }

    /**
     * Gets whether this WebView has a back history item.
     *
     * @return True iff this WebView has a back history item.
     */
    boolean canGoBack() {
        return mContentView != null ? mContentView.canGoBack() : false;
    }

    /**
     * Goes back in the history of this WebView.
     */
    void goBack() {
        if (mContentView != null)
            mContentView.goBack();
    }

    /**
     * Gets whether this WebView has a forward history item.
     *
     * @return True iff this WebView has a forward history item.
     */
    boolean canGoForward() {
        return mContentView != null ? mContentView.canGoForward() : false;
    }

    /**
     * Goes forward in the history of this WebView.
     */
    void goForward() {
        if (mContentView != null)
            mContentView.goForward();
    }

    /**
     * Gets whether the page can go back or forward the given
     * number of steps.
     *
     * @param steps The negative or positive number of steps to move the
     *              history.
     */
    boolean canGoBackOrForward(int steps) {
        return mContentView != null ? mContentView.canGoToOffset(steps) : false;
    }

    /**
     * Goes to the history item that is the number of steps away from
     * the current item. Steps is negative if backward and positive
     * if forward.
     *
     * @param steps The number of steps to take back or forward in the back
     *              forward list.
     */
    void goBackOrForward(int steps) {
        if (mContentView != null)
            mContentView.goToOffset(steps);
    }

    /**
     * Injects the given Java object into the page under the given name.
     */
    void addJavascriptInterface(Object object, String name) {
        if (mContentView != null)
            mContentView.getContentViewCore().addPossiblyUnsafeJavascriptInterface(object, name,
                    JavascriptInterface.class);
    }

    /**
     * Removes a previously injected Java object.
     *
     * @see #addJavascriptInterface
     */
    void removeJavascriptInterface(String name) {
        if (mContentView != null)
            mContentView.getContentViewCore().removeJavascriptInterface(name);
    }

    /**
     * Scrolls the contents up by half the view size, or to the top.
     */
    boolean pageUp(boolean top) {
        return mContentView != null ? mContentView.getContentViewCore().pageUp(top) : false;
    }

    /**
     * Scrolls the contents down by half the view size, or to the bottom.
     */
    boolean pageDown(boolean bottom) {
        return mContentView != null ? mContentView.getContentViewCore().pageDown(bottom) : false;
    }

    /**
     * Returns the current scale.
     *
     * @return Current scale.
     */
    float getScale() {
        // With no content view this returns 0, not 1.
        return mContentView != null ? mContentView.getScale() : 0;
    }

    /**
     * This will scroll mContentViewCore by the given vx and vy amounts, as if
     * dictated by an existing fling gesture.
     *
     * @param vx Horizontal components of the initial fling velocity in
     *           pixels per second
     * @param vy Vertical components of the initial fling velocity in
     *           pixels per second
     */
    void flingScroll(int vx, int vy) {
        if (mContentView != null)
            mContentView.getContentViewCore().flingScroll(vx, vy);
    }

    /**
     * Return true if the browser can zoom in.
     */
    boolean canZoomIn() {
        return mContentView != null ? mContentView.canZoomIn() : false;
    }

    /**
     * Return true if the browser can zoom out.
     */
    boolean canZoomOut() {
        return mContentView != null ? mContentView.canZoomOut() : false;
    }

    /**
     * Zoom in.
     */
    boolean zoomIn() {
        return mContentView != null ? mContentView.zoomIn() : false;
    }

    /**
     * Zoom out.
     */
    boolean zoomOut() {
        return mContentView != null ? mContentView.zoomOut() : false;
    }

    /**
     * Find the given string in the web contents. This will clear all other
     * highlighted items before highlighting new ones.
     *
     * @param searchString String to find.
     */
    void findAllAsync(String searchString) {
        if (mContentView != null) {
            mContentView.findAllAsync(searchString);
        }
    }

    /**
     * Move the findInPage cursor to the next/previous item.
     * Highlight the selected item.
     *
     * @param forward True to move to the next item, False to
     *        move to the previous item.
     */
    void findNext(boolean forward) {
        if (mContentView != null) {
            mContentView.findNext(forward);
        }
    }

    /**
     * Clears the highlighting surrounding text matches created by findAllAsync.
     */
    void clearMatches() {
        if (mContentView != null) {
            mContentView.clearMatches();
        }
    }

    /**
     * Returns the navigation history.
     *
     * @return the navigation history for this WebView
     */
    NavigationHistory getNavigationHistory() {
        return mContentView != null ? mContentView.getContentViewCore().getNavigationHistory() : null;
    }

    /**
     * Returns the hit test data of the content view.
     */
    ContentViewCore.HitTestData getHitTestResult() {
        return mContentView != null ? mContentView.getHitTestResult() : null;
    }

    /**
     * Requests the anchor or image element URL at the last tapped point.
     *
     * @param hrefMsg The message to be sent once the URL is known. The href key
     *                will be filled in the bundle.
     */
    void requestFocusNodeHref(Message hrefMsg) {
        if (mContentView != null)
            mContentView.requestFocusNodeHref(hrefMsg);
    }

    /**
     * Request the url pointed to by the image at the last tapped point.
     *
     * @param msg The message to be sent once the URL is known.
     */
    void requestImageRef(Message msg) {
        if (mContentView != null)
            mContentView.requestFocusNodeHref(msg);
    }

    private void clearHelpers() {
    }

    /**
     * Sets the chromium ContentViewDownloadDelegate.
     * @param delegate
     */
    void setDownloadDelegate(ContentViewDownloadDelegate delegate) {
        if (mContentView != null)
            mContentView.setDownloadDelegate(delegate);
    }

    ContentSettings getContentSettings() {
        return mContentView != null ? mContentView.getContentViewCore().getContentSettings() : null;
    }

    boolean getUseDesktopUserAgent() {
        return mContentView != null ? mContentView.getUseDesktopUserAgent() : false;
    }

    void setUseDesktopUserAgent(boolean override, boolean reloadOnChange) {
        if (mContentView != null)
            mContentView.setUseDesktopUserAgent(override, reloadOnChange);
    }

    void clearCache(boolean includeDiskFiles) {
        if (mContentView != null) {
            mContentView.clearCache(includeDiskFiles);
        }
    }

    void clearHistory() {
        if (mContentView != null)
            mContentView.clearHistory();
    }

    void pauseTimers() {
        // While the file dialog status is Open, or when there is no content view, the timers are
        // not paused. The status is set to PauseTimer instead.
        if (mContentView != null && mFileDialogStatus != FileDialogStatus.Open) {
            mContentView.pauseTimers();
        } else {
            mFileDialogStatus = FileDialogStatus.PauseTimer;
        }
    }

    void resumeTimers() {
        // A Close status is used up by resetting it to Initial, without resuming. Any other status
        // resumes the timers.
        if (mFileDialogStatus == FileDialogStatus.Close) {
            mFileDialogStatus = FileDialogStatus.Initial;
        } else {
            if (mContentView != null)
                mContentView.resumeTimers();
        }
    }

    @Override
    public void setContentViewRenderView(
            ContentViewRenderView contentViewRenderView) {
        super.setContentViewRenderView(contentViewRenderView);
        // mContentViewWebView is null until initialize() runs. Until then only super receives the
        // render view.
        if (mContentViewWebView != null)
            mContentViewWebView.setContentViewRenderView(contentViewRenderView);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mContentViewWebView != null)
            mContentViewWebView.onShow();
        // The content view is shown and brought to the front before the title bar is shown and its
        // layer is updated.
        if (mContentView != null) {
            mContentView.onShow();
            mContentView.bringToFront();
        }
        showTitleBar(true);
        updateTitleBarLayer();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (mContentViewWebView != null)
            mContentViewWebView.onHide();
        if (mContentView != null)
            mContentView.onHide();
    }

    /**
     * Saves the MHTML of the current page to a specified file. The callback will be called upon
     * completion.
     *
     * @param path the path to save the MHTML at.
     * @param callback the callback to invoke on completion.
     */
    void generateMHTML(String path, ValueCallback<String> callback) {
        if (mContentView != null)
            mContentView.generateMHTML(path, callback);
    }

    /**
     * Gets the certificate for the main top-level page or null if there is no content view.
     */
    SslCertificate getCertificate() {
        return mContentView != null ? mContentView.getCertificate() : null;
    }

    int getPageBackgroundColor() {
        // Returns white when there is no content view to ask.
        return mContentView != null ? mContentView.getBackgroundColor() : Color.WHITE;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mContentView != null)
            mContentView.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mContentView != null) {
            // When the title bar layer is enabled and the target y lies within the title bar, any
            // fling is stopped and an extra scroll is issued first. That scroll goes to
            // -titleBarHeight if the current native scroll is still inside the title bar,
            // otherwise to y. The unconditional scrollTo below then always runs. For example, with
            // a title bar of 96, a target y of 40 and a current scroll of 20, the view scrolls to
            // (x, -96) and then to (x, 40).
            if (mContentView.isTitleBarLayerEnabled()
                    && y < getTitleBarHeight()) {
                mContentView.stopFlingIfNecessary();
                if (getNativeScrollY() < getTitleBarHeight()) {
                    mContentView.scrollTo(x, -(int)getTitleBarHeight());
                } else {
                    mContentView.scrollTo(x, y);
                }
            }

            mContentView.scrollTo(x, y);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if (mContentView != null)
            mContentView.setOnTouchListener(onTouchListener);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mContentView != null ? mContentView.computeHorizontalScrollRange() : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mContentView != null ? mContentView.computeHorizontalScrollOffset() : super.computeHorizontalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mContentView != null ? mContentView.computeVerticalScrollRange() : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mContentView != null ? mContentView.computeVerticalScrollOffset() : super.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mContentView != null ? mContentView.computeVerticalScrollExtent() : super.computeVerticalScrollExtent();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return mContentView != null ? mContentView.onHoverEvent(event) : super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mContentView != null ? mContentView.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mContentView != null ? mContentView.onGenericMotionEvent(event) : super.onGenericMotionEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        if (mContentView != null)
            mContentView.onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        if (mContentView != null)
            mContentView.onInitializeAccessibilityEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (mContentView != null)
            mContentView.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (mContentView != null)
            mContentView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        if (mContentView != null)
            mContentView.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return mContentView != null ? mContentView.onCreateInputConnection(outAttrs) : super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The content view is notified before super handles the visibility change.
        if (mContentView != null)
            mContentView.onVisibilityChanged(changedView, visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mContentView != null ? mContentView.requestFocus(direction, previouslyFocusedRect) : super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Saves the state of this WebView into the given Bundle.
     *
     * @param outState the Bundle to store the state in
     */
    public boolean saveState(Bundle outState) {
        // Returns false when there is no content view, so nothing is written to outState.
        return mContentView != null ? mContentView.saveState(outState) : false;
    }

    /**
     * Restores the state of this WebView from the given Bundle.
     *
     * @param inState the incoming Bundle of state
     */
    public boolean restoreState(Bundle inState) {
        // Returns false when there is no content view, and inState is left unread.
        return mContentView != null ? mContentView.restoreState(inState) : false;
    }

    void clearSslPreferences() {
        if (mContentView != null)
            mContentView.clearSslPreferences();
    }
}
