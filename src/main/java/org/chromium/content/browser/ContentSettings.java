/*
 * Holds the Java-side web content settings for one view and keeps a native settings object in step
 * with them. Public setters take mContentSettingsLock and ignore unchanged values. A changed value
 * either asks EventHandler for a full WebKit preference sync on the UI thread or runs one targeted
 * native update there. Native then pulls current values back through the @CalledByNative *Locked
 * getters. The constructor must run on the UI thread: it binds the handler, creates the native
 * peer, pushes every value once and posts the initial gesture-zoom state. Zoom flags never reach
 * native; they go to a listener.
 */
package org.chromium.content.browser;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import labs.naver.higgs.WebSettings;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.base.ThreadUtils;

/**
 * Every public getter and setter takes mContentSettingsLock, so values written by one app thread
 * are seen whole by others. Some values have no native getter in this class: file and content URL
 * access, cache mode, geolocation, first-node focus, network blocking and the zoom flags. Those
 * are only stored here and returned.
 */
@JNINamespace("content")
public class ContentSettings {

    /**
     * Native only learns whether TEXT_AUTOSIZING is chosen, through
     * getTextAutosizingEnabledLocked; the other three values all report false there.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    /**
     * Receives the combined gesture-zoom flag on the UI thread. onGestureZoomSupportChanged posts
     * the call, and the listener runs while mContentSettingsLock is held.
     */
    interface ZoomSupportChangeListener {
        void onGestureZoomSupportChanged(boolean supportsPinch);
    }

    /**
     * Bounds applied by clipFontSize to all four font-size setters; e.g. a request of 0 becomes 1
     * and a request of 100 becomes 72.
     */
    private static final int MINIMUM_FONT_SIZE = 1;

    private static final int MAXIMUM_FONT_SIZE = 72;

    private static final String TAG = "ContentSettings";

    /**
     * Guards sAppCachePathIsSet. That flag is static, so every instance shares it, which is why
     * this lock is separate from the per-instance mContentSettingsLock.
     */
    private static final Object sGlobalContentSettingsLock = new Object();

    /**
     * Becomes true on the first non-empty path passed to setAppCachePath by any instance, and
     * nothing in this class resets it.
     */
    private static boolean sAppCachePathIsSet = false;

    /**
     * Created and bound in the constructor, so its Handler is non-null once construction finishes.
     */
    private final EventHandler mEventHandler;

    /**
     * 0 means no native object, either not created yet or destroyed. Each native call site checks
     * it first, except the constructor and updateEverything.
     */
    private long mNativeContentSettings = 0;

    private double mDIPScale = 1;

    // Guards the settings below. Their values may be changed by the embedding
    // app at any time, and the native side reads them through the *Locked getters.
    private final Object mContentSettingsLock = new Object();

    private LayoutAlgorithm mLayoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    /**
     * Text zoom in percent, where 100 means unscaled. Unlike the font sizes, setTextZoom applies
     * no clipping.
     */
    private int mTextSizePercent = 100;
    private String mStandardFontFamily = "sans-serif";
    private String mFixedFontFamily = "monospace";
    private String mSansSerifFontFamily = "sans-serif";
    private String mSerifFontFamily = "serif";
    private String mCursiveFontFamily = "cursive";
    private String mFantasyFontFamily = "fantasy";
    private String mDefaultTextEncoding = "Latin-1";
    /**
     * Font sizes start inside the 1..72 range that clipFontSize enforces on every later write.
     */
    private int mMinimumFontSize = 8;
    private int mMinimumLogicalFontSize = 8;
    private int mDefaultFontSize = 16;
    private int mDefaultFixedFontSize = 13;
    private boolean mLoadsImagesAutomatically = true;
    private boolean mImagesEnabled = true;
    /**
     * JavaScript and both file-URL access flags start off. The constructor turns the two file-URL
     * flags on when isAccessFromFileURLsGrantedByDefault is true.
     */
    private boolean mJavaScriptEnabled = false;
    private boolean mAllowUniversalAccessFromFileURLs = false;
    private boolean mAllowFileAccessFromFileURLs = false;
    private boolean mJavaScriptCanOpenWindowsAutomatically = false;
    private boolean mSupportMultipleWindows = false;

    /**
     * Set to true by the constructor. setBlockNetworkLoads checks it before letting network loads
     * be unblocked.
     */
    private final boolean mHasInternetPermission;

    // Legacy quirks are enabled for API levels before KitKat.
    private final boolean mSupportLegacyQuirks;

    /**
     * Set to true in the constructor and never changed. Native reads it through
     * getPasswordEchoEnabledLocked.
     */
    private final boolean mPasswordEchoEnabled;
    private boolean mSpatialNavigationEnabled;
    /**
     * getPluginsEnabled and getPluginsDisabledLocked compare this field against ON and OFF
     * respectively.
     */
    private WebSettings.PluginState mPluginState = WebSettings.PluginState.OFF;
    private boolean mAppCacheEnabled = false;
    private boolean mDomStorageEnabled = false;
    private boolean mDatabaseEnabled = false;
    private boolean mUseWideViewport = false;
    private boolean mLoadWithOverviewMode = false;
    private boolean mMediaPlaybackRequiresUserGesture = true;
    /**
     * Null until set. setDefaultVideoPosterURL compares it in a null-aware way.
     */
    private String mDefaultVideoPosterURL;

    /**
     * Stays 0 until setInitialPageScale is called. Native reads it through
     * getInitialPageScalePercentLocked.
     */
    private float mInitialPageScalePercent = 0;
    /**
     * getAcceleratedCanvasEnabled returns this only while there is no native object; otherwise
     * native answers.
     */
    private boolean mForceAccelerated2dCanvas = false;

    private boolean mAllowContentUrlAccess = true;
    private boolean mAllowFileUrlAccess = true;
    /**
     * Defaults to false, so network loads start unblocked.
     */
    private boolean mBlockNetworkLoads;

    private int mCacheMode = -1;
    private boolean mShouldFocusFirstNode = true;
    private boolean mGeolocationEnabled = true;
    private boolean mAutoCompleteEnabled = true;

    private ContentViewCore mContentViewCore;

    // Not accessed by the native side.
    private boolean mSupportZoom = true;
    /**
     * Gesture zoom needs both mSupportZoom and this flag. Showing the controls also needs
     * mDisplayZoomControls.
     */
    private boolean mBuiltInZoomControls = false;
    private boolean mDisplayZoomControls = true;

    /**
     * Read only inside mContentSettingsLock, including by the posted zoom task, so swapping the
     * listener and notifying it never interleave.
     */
    private ZoomSupportChangeListener mZoomChangeListener;

    /**
     * Starts as the default user agent. setUserAgentString falls back to that default on null or
     * empty input.
     */
    private String mUserAgent;
    /**
     * True from the moment a non-UI thread sends UPDATE_WEBKIT_PREFERENCES until the UI handler
     * has applied it. Concurrent setters share that one pending message instead of each queueing
     * their own.
     */
    private boolean mIsUpdateWebkitPrefsMessagePending = false;

    // Class to handle messages to be processed on the UI thread.
    private class EventHandler {
        // Message id for updating Webkit preferences.
        private static final int UPDATE_WEBKIT_PREFERENCES = 0;

        // Actual UI thread handler
        private Handler mHandler;

        EventHandler() {}

        /**
         * A second call keeps the first Handler. The Handler is tied to the UI looper, so
         * handleMessage runs on the UI thread no matter which thread binds it.
         */
        void bindUiThread() {
            if (mHandler != null) return;
            mHandler = new Handler(ThreadUtils.getUiThreadLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case UPDATE_WEBKIT_PREFERENCES:
                            // The sync runs under the same lock the waiter checks, and the flag is
                            // cleared under that lock too, so the waiting setter cannot miss the
                            // change. notifyAll wakes every thread parked in
                            // updateWebkitPreferencesLocked, and each then sees the cleared flag.
                            synchronized (mContentSettingsLock) {
                                updateWebkitPreferencesOnUiThreadLocked();
                                // This allows the waiting thread to resume
                                // after blocking on the UI thread.
                                mIsUpdateWebkitPrefsMessagePending = false;
                                mContentSettingsLock.notifyAll();
                            }
                            break;
                    }
                }
            };
        }

        /**
         * Runs the task on the UI thread, blocking the caller till it's complete.
         * Does nothing if the UI thread handler has not been bound.
         *
         * @param runnable the task that is to be run on the UI thread.
         */
        void maybeRunOnUiThreadBlocking(Runnable runnable) {
            // mHandler is null until bindUiThread() has been called.
            if (mHandler != null) {
                // mHandler only marks that binding has happened; the runnable goes through
                // ThreadUtils. Every caller in this class calls this inside mContentSettingsLock,
                // so the lock stays held while the UI thread runs the task. The message path
                // releases the lock while it waits; this path does not.
                ThreadUtils.runOnUiThreadBlocking(runnable);
            }
        }

        // Posts the task to the message queue of the UI thread Handler, if it is bound.
        void maybePostOnUiThread(Runnable runnable) {
            // The caller does not wait. The only task posted in this class takes
            // mContentSettingsLock itself, so its body cannot run until the posting setter has
            // left its synchronized block.
            if (mHandler != null) mHandler.post(runnable);
        }

        /**
         * Tell the host ContentView to update its entire WebSettings
         * state. Does nothing if the mNativeContentSettings has not yet been
         * initialized.
         * This method must always be called when holding the content settings lock.
         */
        private void updateWebkitPreferencesLocked() {
            // With no native object or no bound handler there is nothing to sync. The new value
            // still sits in its field, and the next full update picks it up.
            if (mNativeContentSettings == 0) return;
            if (mHandler == null) return;
            // On the UI thread the sync runs inline. Posting and then waiting here would block the
            // UI thread on its own message queue, so the wait would never end.
            if (ThreadUtils.runningOnUiThread()) {
                updateWebkitPreferencesOnUiThreadLocked();
            } else {
                // Another thread already has a message queued. That message reads every field
                // under the lock when it runs, so it carries this change as well, and this caller
                // returns without waiting.
                if (mIsUpdateWebkitPrefsMessagePending) return;
                mIsUpdateWebkitPrefsMessagePending = true;
                // The Message is obtained with no target handler; mHandler.sendMessage sets the
                // target when it queues the message.
                Message msg = Message.obtain(null, UPDATE_WEBKIT_PREFERENCES);
                mHandler.sendMessage(msg);

                try {
                    // Block until the UI thread processes the message and resets
                    // mIsUpdateWebkitPrefsMessagePending.
                    while (mIsUpdateWebkitPrefsMessagePending) {
                        mContentSettingsLock.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and the interrupt status is restored. The
                    // queued message still runs later and clears the flag, but this caller returns
                    // before native has applied the new value.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Native calls this when its object goes away. From then on each guarded call site sees 0 and
     * skips native work, and getAcceleratedCanvasEnabled falls back to mForceAccelerated2dCanvas.
     */
    @CalledByNative
    private void onNativeContentSettingsDestroyed(long nativeContentSettings) {
        mNativeContentSettings = 0;
    }

    /**
     * @return the device scale factor.
     */
    @CalledByNative
    private double getDIPScaleLocked() {
        return mDIPScale;
    }

    /*
     * Set the DPI scaling factor.
     */
    void setDIPScale(double dipScale) {
        // Only the field changes; no native update is triggered. The new scale reaches native the
        // next time native reads getDIPScaleLocked.
        synchronized(mContentSettingsLock) {
            mDIPScale = dipScale;
        }
    }

    /**
     * Must run on the UI thread, which is asserted first. The handler is bound before nativeInit,
     * so setters can reach the UI thread as soon as a native object exists. Every field, including
     * the file-URL flags and the legacy-quirks flag, is set before nativeUpdateEverythingLocked,
     * so native's first full pull sees the final starting values.
     */
    @SuppressWarnings("unused")
    ContentSettings(ContentViewCore contentViewCore,
                    long nativeWebContentsAndroidPtr,
                    boolean isAccessFromFileURLsGrantedByDefault) {
        ThreadUtils.assertOnUiThread();
        mContentViewCore = contentViewCore;
        mEventHandler = new EventHandler();
        // Reading sInstance triggers the one-time native fetch of the default user agent if
        // nothing has fetched it yet.
        mUserAgent = LazyDefaultUserAgent.sInstance;

        if (isAccessFromFileURLsGrantedByDefault) {
            mAllowUniversalAccessFromFileURLs = true;
            mAllowFileAccessFromFileURLs = true;
        }
        mHasInternetPermission = true;
        mSupportLegacyQuirks = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        mPasswordEchoEnabled = true;
        mSpatialNavigationEnabled = false;
        mEventHandler.bindUiThread();

        // Stores the native peer's address. Every setter's native path depends on this being
        // non-zero.
        mNativeContentSettings = nativeInit(nativeWebContentsAndroidPtr);

        // Pushes every current value to native once. After this, setters only sync values that
        // change.
        nativeUpdateEverythingLocked(mNativeContentSettings);

        // With the defaults (mSupportZoom true, mBuiltInZoomControls false) this posts false.
        // Because the call is posted, a listener set right after construction, before the task
        // runs, still receives it.
        onGestureZoomSupportChanged(supportsGestureZoomLocked());
    }

    /**
     * Takes the lock so the listener cannot be replaced while a posted zoom task is calling it.
     */
    void setZoomListener(ZoomSupportChangeListener zoomChangeListener) {
        synchronized (mContentSettingsLock) {
            mZoomChangeListener = zoomChangeListener;
        }
    }

    /**
     * @see android.webkit.WebView#setNetworkAvailable(boolean)
     */
    public void setBlockNetworkLoads(boolean flag) {
        synchronized (mContentSettingsLock) {
            // Only unblocking (flag false) checks the permission; blocking is always allowed. Like
            // the file and content access setters, this stores the value and triggers no native
            // update.
            if (!flag) {
                if (!mHasInternetPermission) {
                    throw new SecurityException("Permission denied - " +
                        "application missing INTERNET permission");
                }
            }
            mBlockNetworkLoads = flag;
        }
    }

    /**
     * @see android.webkit.WebView#getNetworkAvailable()
     */
    public boolean getBlockNetworkLoads() {
        synchronized (mContentSettingsLock) {
            return mBlockNetworkLoads;
        }
    }

    /**
     * @see android.webkit.WebView#setAllowFileAccess(boolean)
     */
    public void setAllowFileAccess(boolean allow) {
        synchronized (mContentSettingsLock) {
            if (mAllowFileUrlAccess != allow) {
                mAllowFileUrlAccess = allow;
            }
        }
    }

    /**
     * @see android.webkit.WebView#getAllowFileAccess()
     */
    public boolean getAllowFileAccess() {
        synchronized (mContentSettingsLock) {
            return mAllowFileUrlAccess;
        }
    }

    /**
     * @see android.webkit.WebView#setAllowContentAccess(boolean)
     */
    public void setAllowContentAccess(boolean allow) {
        synchronized (mContentSettingsLock) {
            if (mAllowContentUrlAccess != allow) {
                mAllowContentUrlAccess = allow;
            }
        }
    }

    /**
     * @see android.webkit.WebView#getAllowContentAccess()
     */
    public boolean getAllowContentAccess() {
        synchronized (mContentSettingsLock) {
            return mAllowContentUrlAccess;
        }
    }

    /**
     * @see android.webkit.WebSettings#setCacheMode(int)
     */
    public void setCacheMode(int mode) {
        synchronized (mContentSettingsLock) {
            if (mCacheMode != mode) {
                mCacheMode = mode;
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getCacheMode()
     */
    public int getCacheMode() {
        synchronized (mContentSettingsLock) {
            return mCacheMode;
        }
    }

    /**
     * Set whether the native view needs to be focused when given input.
     */
    public void setShouldFocusFirstNode(boolean flag) {
        synchronized (mContentSettingsLock) {
            mShouldFocusFirstNode = flag;
        }
    }

    /**
     * @see android.webkit.WebView#setInitialPageScale(int)
     */
    public void setInitialPageScale(float scaleInPercent) {
        synchronized (mContentSettingsLock) {
            // The float comparison is exact, so repeating the same scale makes no native call. The
            // task re-checks mNativeContentSettings on the UI thread, because it may have become 0
            // before the task runs.
            if (mInitialPageScalePercent != scaleInPercent) {
                mInitialPageScalePercent = scaleInPercent;
                mEventHandler.maybeRunOnUiThreadBlocking(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeContentSettings != 0) {
                            nativeUpdateInitialPageScaleLocked(mNativeContentSettings);
                        }
                    }
                });
            }
        }
    }

    @CalledByNative
    private float getInitialPageScalePercentLocked() {
        return mInitialPageScalePercent;
    }

    void setSpatialNavigationEnabled(boolean enabled) {
        synchronized (mContentSettingsLock) {
            if (mSpatialNavigationEnabled != enabled) {
                mSpatialNavigationEnabled = enabled;
                // Spatial navigation has no native call of its own; it goes through the full
                // WebKit preference sync.
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    @CalledByNative
    private boolean getSpatialNavigationLocked() {
        return mSpatialNavigationEnabled;
    }

    /**
     * @return whether the native view will be focused when given input.
     */
    public boolean shouldFocusFirstNode() {
        synchronized (mContentSettingsLock) {
            return mShouldFocusFirstNode;
        }
    }

    /**
     * @see android.webkit.WebSettings#setGeolocationEnabled(boolean)
     */
    public void setGeolocationEnabled(boolean flag) {
        synchronized (mContentSettingsLock) {
            if (mGeolocationEnabled != flag) {
                // Only stored. No native getter in this class reads geolocation.
                mGeolocationEnabled = flag;
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getGeolocationEnabled()
     */
    public boolean getGeolocationEnabled() {
        synchronized (mContentSettingsLock) {
            return mGeolocationEnabled;
        }
    }

    /**
     * Set whether or not the WebView should save form data.
     */
    public void setSaveFormData(boolean enabled) {
        synchronized (mContentSettingsLock) {
            // Form-data saving has its own native update instead of the full WebKit preference
            // sync.
            if (mAutoCompleteEnabled != enabled) {
                mAutoCompleteEnabled = enabled;
                mEventHandler.maybeRunOnUiThreadBlocking(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeContentSettings != 0) {
                            nativeUpdateFormDataPreferencesLocked(mNativeContentSettings);
                        }
                    }
                });
            }
        }
    }

    /**
     * @return Whether the WebView should save form data.
     */
    public boolean getSaveFormData() {
        synchronized (mContentSettingsLock) {
            return getSaveFormDataLocked();
        }
    }

    /**
     * Reads the field without locking. getSaveFormData wraps it in mContentSettingsLock.
     */
    private boolean getSaveFormDataLocked() {
        return mAutoCompleteEnabled;
    }

    /**
     * See {@link android.webkit.WebSettings#getDefaultUserAgent(Context)}.
     */
    public static String getDefaultUserAgent() {
        // Returns the cached default from the holder class. The native lookup runs at most once,
        // when that class is initialized.
        return LazyDefaultUserAgent.sInstance;
    }

    /**
     * See {@link android.webkit.WebSettings#setUserAgentString(String)}.
     */
    public void setUserAgentString(String ua) {
        synchronized (mContentSettingsLock) {
            String oldUserAgent = mUserAgent;
            // Null and empty both reset to the default. E.g. an empty string after a custom one
            // restores the default and makes one native call; a second empty call finds nothing
            // changed and does nothing.
            if (ua == null || ua.length() == 0) {
                mUserAgent = LazyDefaultUserAgent.sInstance;
            } else {
                mUserAgent = ua;
            }
            // Only a real change in the string crosses to the UI thread.
            if (!oldUserAgent.equals(mUserAgent)) {
                mEventHandler.maybeRunOnUiThreadBlocking(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeContentSettings != 0) {
                            nativeUpdateUserAgentLocked(mNativeContentSettings);
                        }
                    }
                });
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getUserAgentString()}.
     */
    public String getUserAgentString() {
        synchronized (mContentSettingsLock) {
            return mUserAgent;
        }
    }

    @CalledByNative
    private String getUserAgentLocked() {
        return mUserAgent;
    }

    /**
     * @see android.webkit.WebSettings#setLoadWithOverviewMode(boolean)
     */
    public void setLoadWithOverviewMode(boolean overview) {
        synchronized (mContentSettingsLock) {
            // Two steps: the full preference sync is requested first, then scroll and scale state
            // is reset on the UI thread. The reset call is made after native has been asked to
            // take the new overview setting.
            if (mLoadWithOverviewMode != overview) {
                mLoadWithOverviewMode = overview;
                mEventHandler.updateWebkitPreferencesLocked();
                mEventHandler.maybeRunOnUiThreadBlocking(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeContentSettings != 0) {
                            nativeResetScrollAndScaleState(mNativeContentSettings);
                        }
                    }
                });
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getLoadWithOverviewMode()}.
     */
    public boolean getLoadWithOverviewMode() {
        synchronized (mContentSettingsLock) {
            return mLoadWithOverviewMode;
        }
    }

    @CalledByNative
    private boolean getLoadWithOverviewModeLocked() {
        return mLoadWithOverviewMode;
    }

    /**
     * See {@link android.webkit.WebSettings#setTextZoom(int)}.
     */
    public void setTextZoom(int textZoom) {
        synchronized (mContentSettingsLock) {
            // Any int is stored, including 0 or negatives, because no clipping applies here.
            // Native reads it through getTextSizePercentLocked during a full sync.
            if (mTextSizePercent != textZoom) {
                mTextSizePercent = textZoom;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getTextZoom()}.
     */
    public int getTextZoom() {
        synchronized (mContentSettingsLock) {
            return mTextSizePercent;
        }
    }

    @CalledByNative
    private int getTextSizePercentLocked() {
        return mTextSizePercent;
    }

    /**
     * @see android.webkit.WebSettings#setStandardFontFamily(String)
     */
    public void setStandardFontFamily(String font) {
        synchronized (mContentSettingsLock) {
            // A null font is ignored and the old family kept, as in every font-family setter. An
            // equal name also causes no sync.
            if (font != null && !mStandardFontFamily.equals(font)) {
                mStandardFontFamily = font;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getStandardFontFamily()
     */
    public String getStandardFontFamily() {
        synchronized (mContentSettingsLock) {
            return mStandardFontFamily;
        }
    }

    /**
     * Native reads this during a full preference sync. Like the other *Locked getters, it does not
     * take the lock itself.
     */
    @CalledByNative
    private String getStandardFontFamilyLocked() {
        return mStandardFontFamily;
    }

    /**
     * @see android.webkit.WebSettings#setFixedFontFamily(String)
     */
    public void setFixedFontFamily(String font) {
        synchronized (mContentSettingsLock) {
            if (font != null && !mFixedFontFamily.equals(font)) {
                mFixedFontFamily = font;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getFixedFontFamily()
     */
    public String getFixedFontFamily() {
        synchronized (mContentSettingsLock) {
            return mFixedFontFamily;
        }
    }

    @CalledByNative
    private String getFixedFontFamilyLocked() {
        return mFixedFontFamily;
    }

    /**
     * @see android.webkit.WebSettings#setSansSerifFontFamily(String)
     */
    public void setSansSerifFontFamily(String font) {
        synchronized (mContentSettingsLock) {
            if (font != null && !mSansSerifFontFamily.equals(font)) {
                mSansSerifFontFamily = font;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getSansSerifFontFamily()
     */
    public String getSansSerifFontFamily() {
        synchronized (mContentSettingsLock) {
            return mSansSerifFontFamily;
        }
    }

    @CalledByNative
    private String getSansSerifFontFamilyLocked() {
        return mSansSerifFontFamily;
    }

    /**
     * @see android.webkit.WebSettings#setSerifFontFamily(String)
     */
    public void setSerifFontFamily(String font) {
        synchronized (mContentSettingsLock) {
            if (font != null && !mSerifFontFamily.equals(font)) {
                mSerifFontFamily = font;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getSerifFontFamily()
     */
    public String getSerifFontFamily() {
        synchronized (mContentSettingsLock) {
            return mSerifFontFamily;
        }
    }

    @CalledByNative
    private String getSerifFontFamilyLocked() {
        return mSerifFontFamily;
    }

    /**
     * @see android.webkit.WebSettings#setCursiveFontFamily(String)
     */
    public void setCursiveFontFamily(String font) {
        synchronized (mContentSettingsLock) {
            if (font != null && !mCursiveFontFamily.equals(font)) {
                mCursiveFontFamily = font;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getCursiveFontFamily()
     */
    public String getCursiveFontFamily() {
        synchronized (mContentSettingsLock) {
            return mCursiveFontFamily;
        }
    }

    @CalledByNative
    private String getCursiveFontFamilyLocked() {
        return mCursiveFontFamily;
    }

    /**
     * @see android.webkit.WebSettings#setFantasyFontFamily(String)
     */
    public void setFantasyFontFamily(String font) {
        synchronized (mContentSettingsLock) {
            if (font != null && !mFantasyFontFamily.equals(font)) {
                mFantasyFontFamily = font;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getFantasyFontFamily()
     */
    public String getFantasyFontFamily() {
        synchronized (mContentSettingsLock) {
            return mFantasyFontFamily;
        }
    }

    @CalledByNative
    private String getFantasyFontFamilyLocked() {
        return mFantasyFontFamily;
    }

    /**
     * @see android.webkit.WebSettings#setMinimumFontSize(int)
     */
    public void setMinimumFontSize(int size) {
        synchronized (mContentSettingsLock) {
            // Clipping happens before the comparison. E.g. 0 is stored as 1; a later request of -5
            // also clips to 1, matches, and triggers no update.
            size = clipFontSize(size);
            if (mMinimumFontSize != size) {
                mMinimumFontSize = size;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getMinimumFontSize()
     */
    public int getMinimumFontSize() {
        synchronized (mContentSettingsLock) {
            return mMinimumFontSize;
        }
    }

    @CalledByNative
    private int getMinimumFontSizeLocked() {
        return mMinimumFontSize;
    }

    /**
     * @see android.webkit.WebSettings#setMinimumLogicalFontSize(int)
     */
    public void setMinimumLogicalFontSize(int size) {
        synchronized (mContentSettingsLock) {
            size = clipFontSize(size);
            if (mMinimumLogicalFontSize != size) {
                mMinimumLogicalFontSize = size;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getMinimumLogicalFontSize()
     */
    public int getMinimumLogicalFontSize() {
        synchronized (mContentSettingsLock) {
            return mMinimumLogicalFontSize;
        }
    }

    @CalledByNative
    private int getMinimumLogicalFontSizeLocked() {
        return mMinimumLogicalFontSize;
    }

    /**
     * @see android.webkit.WebSettings#setDefaultFontSize(int)
     */
    public void setDefaultFontSize(int size) {
        synchronized (mContentSettingsLock) {
            // Uses the same clipping, so a request of 100 stores 72, and a later request of 90
            // also becomes 72 and changes nothing.
            size = clipFontSize(size);
            if (mDefaultFontSize != size) {
                mDefaultFontSize = size;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getDefaultFontSize()
     */

    public int getDefaultFontSize() {
        synchronized (mContentSettingsLock) {
            return mDefaultFontSize;
        }
    }

    @CalledByNative
    private int getDefaultFontSizeLocked() {
        return mDefaultFontSize;
    }

    /**
     * @see android.webkit.WebSettings#setDefaultFixedFontSize(int)
     */
    public void setDefaultFixedFontSize(int size) {
        synchronized (mContentSettingsLock) {
            size = clipFontSize(size);
            if (mDefaultFixedFontSize != size) {
                mDefaultFixedFontSize = size;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getDefaultFixedFontSize()
     */
    public int getDefaultFixedFontSize() {
        synchronized (mContentSettingsLock) {
            return mDefaultFixedFontSize;
        }
    }

    @CalledByNative
    private int getDefaultFixedFontSizeLocked() {
        return mDefaultFixedFontSize;
    }

    /**
     * @see android.webkit.WebSettings#setJavaScriptEnabled(boolean)
     */
    public void setJavaScriptEnabled(boolean flag) {
        synchronized(mContentSettingsLock) {
            if (mJavaScriptEnabled != flag) {
                mJavaScriptEnabled = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#setAllowUniversalAccessFromFileURLs(boolean)
     */
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // Universal access and file access from file URLs are separate flags, both delivered by
        // the full sync. The constructor may already have set both to true.
        synchronized(mContentSettingsLock) {
            if (mAllowUniversalAccessFromFileURLs != flag) {
                mAllowUniversalAccessFromFileURLs = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#setAllowFileAccessFromFileURLs(boolean)
     */
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        synchronized(mContentSettingsLock) {
            if (mAllowFileAccessFromFileURLs != flag) {
                mAllowFileAccessFromFileURLs = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#setLoadsImagesAutomatically(boolean)
     */
    public void setLoadsImagesAutomatically(boolean flag) {
        synchronized(mContentSettingsLock) {
            if (mLoadsImagesAutomatically != flag) {
                mLoadsImagesAutomatically = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getLoadsImagesAutomatically()
     */
    public boolean getLoadsImagesAutomatically() {
        synchronized(mContentSettingsLock) {
            return mLoadsImagesAutomatically;
        }
    }

    @CalledByNative
    private boolean getLoadsImagesAutomaticallyLocked() {
        return mLoadsImagesAutomatically;
    }

    /**
     * See {@link android.webkit.WebSettings#setBlockNetworkImage(boolean)}.
     */
    public void setImagesEnabled(boolean enabled) {
        synchronized(mContentSettingsLock){
            if (mImagesEnabled != enabled) {
                mImagesEnabled = enabled;
                // Images enabled and loads-images-automatically are separate flags. Each has its
                // own native getter and both travel in the full sync.
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getBlockNetworkImage()}.
     */
    public boolean getImagesEnabled() {
        synchronized(mContentSettingsLock){
            return mImagesEnabled;
        }
    }

    @CalledByNative
    private boolean getImagesEnabledLocked() {
        return mImagesEnabled;
    }

    /**
     * @see android.webkit.WebSettings#getJavaScriptEnabled()
     */
    public boolean getJavaScriptEnabled() {
        synchronized (mContentSettingsLock) {
            return mJavaScriptEnabled;
        }
    }

    @CalledByNative
    private boolean getJavaScriptEnabledLocked() {
        return mJavaScriptEnabled;
    }

    /**
     * @see android.webkit.WebSettings#getAllowUniversalAccessFromFileURLs()
     */
    public boolean getAllowUniversalAccessFromFileURLs() {
        synchronized (mContentSettingsLock) {
            return mAllowUniversalAccessFromFileURLs;
        }
    }

    @CalledByNative
    private boolean getAllowUniversalAccessFromFileURLsLocked() {
        return mAllowUniversalAccessFromFileURLs;
    }

    /**
     * @return Returns true if JavaScript running in the context of a file scheme URL
     * can use the XMLHttpRequest to load content from other file scheme URLs.
     */
    public boolean getAllowFileAccessFromFileURLs() {
        synchronized (mContentSettingsLock) {
            return mAllowFileAccessFromFileURLs;
        }
    }

    @CalledByNative
    private boolean getAllowFileAccessFromFileURLsLocked() {
        return mAllowFileAccessFromFileURLs;
    }

    /**
     * @see android.webkit.WebSettings#setPluginsEnabled(boolean)
     */
    public void setPluginsEnabled(boolean flag) {
        // Maps true to ON and false to OFF, then reuses setPluginState's change check, so a
        // repeated call makes no sync.
        setPluginState(flag ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
    }

    /**
     * @see android.webkit.WebSettings#setPluginState(WebSettings.PluginState)
     */
    public void setPluginState(WebSettings.PluginState state) {
        synchronized(mContentSettingsLock){
            if (mPluginState != state) {
                mPluginState = state;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getPluginsEnabled()
     */
    public boolean getPluginsEnabled() {
        synchronized (mContentSettingsLock) {
            // True only for ON.
            return mPluginState == WebSettings.PluginState.ON;
        }
    }

    @CalledByNative
    private boolean getPluginsDisabledLocked() {
        // Tests OFF rather than negating ON. This getter and getPluginsEnabled are therefore
        // opposites only when the state is ON or OFF.
        return mPluginState == WebSettings.PluginState.OFF;
    }

    /**
     * @see android.webkit.WebSettings#getPluginState()
     */
    public WebSettings.PluginState getPluginState() {
        synchronized (mContentSettingsLock) {
            return mPluginState;
        }
    }

    /**
     * @see android.webkit.WebSettings#setJavaScriptCanOpenWindowsAutomatically(boolean)
     */
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        synchronized(mContentSettingsLock) {
            if (mJavaScriptCanOpenWindowsAutomatically != flag) {
                mJavaScriptCanOpenWindowsAutomatically = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * @see android.webkit.WebSettings#getJavaScriptCanOpenWindowsAutomatically()
     */
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        synchronized (mContentSettingsLock) {
            return mJavaScriptCanOpenWindowsAutomatically;
        }
    }

    @CalledByNative
    private boolean getJavaScriptCanOpenWindowsAutomaticallyLocked() {
        return mJavaScriptCanOpenWindowsAutomatically;
    }

    /**
     * See {@link android.webkit.WebSettings#setLayoutAlgorithm(WebSettings.LayoutAlgorithm)}.
     */
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        synchronized(mContentSettingsLock) {
            if (mLayoutAlgorithm != l) {
                // The value is stored as given, so a null algorithm is kept.
                // getTextAutosizingEnabledLocked then reports false.
                mLayoutAlgorithm = l;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getLayoutAlgorithm()}.
     */
    public LayoutAlgorithm getLayoutAlgorithm() {
        synchronized (mContentSettingsLock) {
            return mLayoutAlgorithm;
        }
    }

    @CalledByNative
    private boolean getTextAutosizingEnabledLocked() {
        return (mLayoutAlgorithm == LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    /**
     * Set support for multiple windows.
     */
    public void setSupportMultipleWindows(boolean flag) {
        synchronized (mContentSettingsLock) {
            if (mSupportMultipleWindows != flag) {
                mSupportMultipleWindows = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#supportMultipleWindows()}.
     */
    public boolean supportMultipleWindows() {
        synchronized (mContentSettingsLock) {
            return mSupportMultipleWindows;
        }
    }

    @CalledByNative
    private boolean getSupportMultipleWindowsLocked() {
        return mSupportMultipleWindows;
    }

    @CalledByNative
    private boolean getSupportLegacyQuirksLocked() {
        // Fixed at construction from the running API level; no setter changes it.
        return mSupportLegacyQuirks;
    }

    /**
     * See {@link android.webkit.WebSettings#setUseWideViewPort(boolean)}.
     */
    public void setUseWideViewPort(boolean use) {
        synchronized (mContentSettingsLock) {
            if (mUseWideViewport != use) {
                mUseWideViewport = use;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getUseWideViewPort()}.
     */
    public boolean getUseWideViewPort() {
        synchronized (mContentSettingsLock) {
            return mUseWideViewport;
        }
    }

    @CalledByNative
    private boolean getUseWideViewportLocked() {
        return mUseWideViewport;
    }

    @CalledByNative
    private boolean getPasswordEchoEnabledLocked() {
        return mPasswordEchoEnabled;
    }

    /**
     * See {@link android.webkit.WebSettings#setAppCacheEnabled(boolean)}.
     */
    public void setAppCacheEnabled(boolean flag) {
        synchronized (mContentSettingsLock) {
            if (mAppCacheEnabled != flag) {
                // Enabling alone does not turn the app cache on; getAppCacheEnabledLocked also
                // needs a path to have been set.
                mAppCacheEnabled = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#setAppCachePath(String)}.
     */
    public void setAppCachePath(String appCachePath) {
        // Only the first non-empty path across all instances counts, and the path itself is not
        // stored. The global lock is released before the instance lock is taken, so this method
        // never holds both. E.g. instance A's first call with a path triggers A's sync; a later
        // call on B with a different path changes nothing.
        boolean needToUpdate = false;
        synchronized (sGlobalContentSettingsLock) {
            if (!sAppCachePathIsSet && appCachePath != null && !appCachePath.isEmpty()) {
                sAppCachePathIsSet = true;
                needToUpdate = true;
            }
        }
        // Only the instance whose call set the flag syncs now. Other instances pick it up on their
        // next full sync.
        if (needToUpdate) {
            synchronized (mContentSettingsLock) {
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    @CalledByNative
    private boolean getAppCacheEnabledLocked() {
        // Reports true only when this instance enabled the app cache and some instance has set a
        // path. If either is missing, the result is false.
        if (!mAppCacheEnabled) return false;
        // Check if the appcache path is set.
        synchronized (sGlobalContentSettingsLock) {
            return sAppCachePathIsSet;
        }
    }

    /**
     * See {@link android.webkit.WebSettings#setDomStorageEnabled(boolean)}.
     */
    public void setDomStorageEnabled(boolean flag) {
        synchronized (mContentSettingsLock) {
            if (mDomStorageEnabled != flag) {
                mDomStorageEnabled = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getDomStorageEnabled()}.
     */
    public boolean getDomStorageEnabled() {
        synchronized (mContentSettingsLock) {
            return mDomStorageEnabled;
        }
    }

    @CalledByNative
    private boolean getDomStorageEnabledLocked() {
        return mDomStorageEnabled;
    }

    /**
     * See {@link android.webkit.WebSettings#setDatabaseEnabled(boolean)}.
     */
    public void setDatabaseEnabled(boolean flag) {
        synchronized (mContentSettingsLock) {
            if (mDatabaseEnabled != flag) {
                mDatabaseEnabled = flag;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getDatabaseEnabled()}.
     */
    public boolean getDatabaseEnabled() {
        synchronized (mContentSettingsLock) {
            return mDatabaseEnabled;
        }
    }

    @CalledByNative
    private boolean getDatabaseEnabledLocked() {
        return mDatabaseEnabled;
    }

    /**
     * See {@link android.webkit.WebSettings#setDefaultTextEncodingName(String)}.
     */
    public void setDefaultTextEncodingName(String encoding) {
        synchronized (mContentSettingsLock) {
            // A null encoding is ignored and the old name kept. An equal name also causes no sync.
            if (encoding != null && !mDefaultTextEncoding.equals(encoding)) {
                mDefaultTextEncoding = encoding;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getDefaultTextEncodingName()}.
     */
    public String getDefaultTextEncodingName() {
        synchronized (mContentSettingsLock) {
            return mDefaultTextEncoding;
        }
    }

    @CalledByNative
    private String getDefaultTextEncodingLocked() {
        return mDefaultTextEncoding;
    }

    /**
     * See {@link android.webkit.WebSettings#setMediaPlaybackRequiresUserGesture(boolean)}.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        synchronized (mContentSettingsLock) {
            if (mMediaPlaybackRequiresUserGesture != require) {
                mMediaPlaybackRequiresUserGesture = require;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getMediaPlaybackRequiresUserGesture()}.
     */
    public boolean getMediaPlaybackRequiresUserGesture() {
        synchronized (mContentSettingsLock) {
            return mMediaPlaybackRequiresUserGesture;
        }
    }

    @CalledByNative
    private boolean getMediaPlaybackRequiresUserGestureLocked() {
        return mMediaPlaybackRequiresUserGesture;
    }

    /**
     * See {@link android.webkit.WebSettings#setDefaultVideoPosterURL(String)}.
     */
    public void setDefaultVideoPosterURL(String url) {
        synchronized (mContentSettingsLock) {
            // Null-aware change check. Null to null and equal strings do nothing; null to a URL, a
            // URL to null, and one URL to another each trigger a sync.
            if ((mDefaultVideoPosterURL != null && !mDefaultVideoPosterURL.equals(url)) ||
                (mDefaultVideoPosterURL == null && url != null)) {
                mDefaultVideoPosterURL = url;
                mEventHandler.updateWebkitPreferencesLocked();
            }
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getDefaultVideoPosterURL()}.
     */
    public String getDefaultVideoPosterURL() {
        synchronized (mContentSettingsLock) {
            return mDefaultVideoPosterURL;
        }
    }

    @CalledByNative
    private String getDefaultVideoPosterURLLocked() {
        return mDefaultVideoPosterURL;
    }

    /**
     * The flag is captured at call time and delivery is posted. The listener is looked up under
     * the lock when the task runs, so the call reaches whichever listener is installed then, or
     * nobody if none is.
     */
    private void onGestureZoomSupportChanged(final boolean supportsGestureZoom) {
        mEventHandler.maybePostOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mContentSettingsLock) {
                    if (mZoomChangeListener != null) {
                        mZoomChangeListener.onGestureZoomSupportChanged(supportsGestureZoom);
                    }
                }
            }
        });
    }

    /**
     * Changes only the Java-side flag; native is not updated. The combined value is reported even
     * when it stays the same; e.g. toggling support while built-in controls are off posts false
     * both times.
     */
    public void setSupportZoom(boolean support) {
        synchronized (mContentSettingsLock) {
            if (mSupportZoom != support) {
                mSupportZoom = support;
                onGestureZoomSupportChanged(supportsGestureZoomLocked());
            }
        }
    }

    public boolean supportZoom() {
        synchronized (mContentSettingsLock) {
            return mSupportZoom;
        }
    }

    public void setBuiltInZoomControls(boolean enabled) {
        synchronized (mContentSettingsLock) {
            if (mBuiltInZoomControls != enabled) {
                mBuiltInZoomControls = enabled;
                // The combined value is recomputed after the field changes, so turning built-in
                // controls on while zoom support is on posts true.
                onGestureZoomSupportChanged(supportsGestureZoomLocked());
            }
        }
    }

    public boolean getBuiltInZoomControls() {
        synchronized (mContentSettingsLock) {
            return mBuiltInZoomControls;
        }
    }

    /**
     * Affects only shouldDisplayZoomControls, so no listener is notified.
     */
    public void setDisplayZoomControls(boolean enabled) {
        synchronized (mContentSettingsLock) {
            mDisplayZoomControls = enabled;
        }
    }

    public boolean getDisplayZoomControls() {
        synchronized (mContentSettingsLock) {
            return mDisplayZoomControls;
        }
    }

    private boolean supportsGestureZoomLocked() {
        // Gesture zoom requires both zoom support and built-in zoom controls.
        return mSupportZoom && mBuiltInZoomControls;
    }

    boolean supportsGestureZoom() {
        synchronized (mContentSettingsLock) {
            return supportsGestureZoomLocked();
        }
    }

    boolean shouldDisplayZoomControls() {
        synchronized (mContentSettingsLock) {
            // All three flags must be true; e.g. zoom support and built-in controls on but display
            // off gives false.
            return supportsGestureZoomLocked() && mDisplayZoomControls;
        }
    }

    /**
     * Update all settings.
     */
    @CalledByNative
    private void updateEverything() {
        // A full resync requested by native. It runs on whatever thread native calls from, under
        // the lock.
        synchronized (mContentSettingsLock) {
            nativeUpdateEverythingLocked(mNativeContentSettings);
        }
    }

    /**
     * See {@link android.webkit.WebSettings#setAcceleratedCanvasEnabled(bool)}.
     */
    public void setAcceleratedCanvasEnabled(boolean enabled) {
        synchronized (mContentSettingsLock) {
            // Stored without a native push. Native reads it via getForceAccelerated2dCanvasLocked.
            mForceAccelerated2dCanvas = enabled;
        }
    }

    /**
     * See {@link android.webkit.WebSettings#getAcceleratedCanvasEnabled()}.
     */
    public boolean getAcceleratedCanvasEnabled() {
        synchronized (mContentSettingsLock) {
            // Before native exists, or after it is destroyed, the stored flag is returned.
            // Otherwise native's answer is returned, and it can differ from the value last set
            // here.
            if (mNativeContentSettings == 0) return mForceAccelerated2dCanvas;
            return nativeGetAcceleratedCanvasEnabled(mNativeContentSettings);
        }
    }

    @CalledByNative
    private boolean getForceAccelerated2dCanvasLocked() {
        return mForceAccelerated2dCanvas;
    }

    /**
     * Called under mContentSettingsLock both from the inline UI-thread path and from
     * handleMessage. The UI-thread assertion is reached only when a native object exists.
     */
    private void updateWebkitPreferencesOnUiThreadLocked() {
        if (mNativeContentSettings != 0) {
            ThreadUtils.assertOnUiThread();
            nativeUpdateWebkitPreferencesLocked(mNativeContentSettings);
        }
    }

    /**
     *  Clip font size into [1; 72].
     */
    private int clipFontSize(int size) {
        // E.g. 0 gives 1, 100 gives 72, and 16 stays 16.
        if (size < MINIMUM_FONT_SIZE) { return MINIMUM_FONT_SIZE; }
        if (size > MAXIMUM_FONT_SIZE) { return MAXIMUM_FONT_SIZE; }
        return size;
    }

    //--------------------------------------------------------------------------------------------
    //              Native methods
    //--------------------------------------------------------------------------------------------

    private static native String nativeGetDefaultUserAgent();
    private native void nativeUpdateEverythingLocked(long nativeContentSettings);
    private native void nativeUpdateInitialPageScaleLocked(long nativeContentSettings);
    private native void nativeUpdateUserAgentLocked(long nativeContentSettings);
    private native void nativeUpdateWebkitPreferencesLocked(long nativeContentSettings);
    private native void nativeUpdateFormDataPreferencesLocked(long nativeContentSettings);
    private native void nativeResetScrollAndScaleState(long nativeContentSettings);
    private native boolean nativeGetAcceleratedCanvasEnabled(long nativeContentSettings);
    /**
     * Returns the native peer's address as a long, which the constructor stores in
     * mNativeContentSettings. Everywhere else in this class 0 means no native object.
     */
    private native long nativeInit(long webContentsPtr);

    /**
     * This class lazily initializes the default user agent string.
     */
    static class LazyDefaultUserAgent {
        /**
         * The JVM initializes this holder class, and so calls the native lookup, on first use of
         * sInstance. Class initialization runs once and is thread-safe, so concurrent first
         * callers all get the same string.
         */
        private static final String sInstance =
                ContentSettings.nativeGetDefaultUserAgent();
    }
}
