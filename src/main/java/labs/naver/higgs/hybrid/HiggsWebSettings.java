/*
 * Exposes the hybrid package's WebSettings API by forwarding each call to the settings of one
 * HiggsWebView. Every public setter and getter calls mHiggsWebView.getSettings() afresh and hands
 * its argument to that object, or returns that object's result. Booleans, ints, longs and strings
 * pass through unchanged, with no range or null checks in this class. The enum-valued settings
 * (text size, zoom density, layout algorithm, plugin state, render priority) go through private
 * switch-based converters between this package's nested enums and the labs.naver.higgs.WebSettings
 * enums. The class holds no setting values itself, so a value read back is whatever the view's
 * settings object reports.
 */
package labs.naver.higgs.hybrid;

/**
 * Unqualified WebSettings here and in the signatures below is the type in this package; the target
 * enums are always written with the full labs.naver.higgs.WebSettings prefix so the two same-named
 * types can't be confused.
 */
class HiggsWebSettings extends WebSettings {
    /**
     * The only state held; because settings are looked up through it on every call, a settings
     * object swapped inside the view is picked up without any action here.
     */
    private final HiggsWebView mHiggsWebView;

    /**
     * The view is stored as given; a null view is not rejected here, so the first forwarded call
     * would throw NullPointerException instead.
     */
    HiggsWebSettings(HiggsWebView higgsWebView) {
        mHiggsWebView = higgsWebView;
    }

    /**
     * Each setter/getter pair that follows uses the same pattern: fetch the view's settings, then
     * call the method of the same name with the same argument.
     */
    public void setSupportZoom(boolean support) {
        mHiggsWebView.getSettings().setSupportZoom(support);
    }

    public boolean supportZoom() {
        return mHiggsWebView.getSettings().supportZoom();
    }

    /**
     * Like every boolean setting here, the flag is passed through unchanged, so the value the
     * getter returns depends only on the view's settings object.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mHiggsWebView.getSettings().setMediaPlaybackRequiresUserGesture(require);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return mHiggsWebView.getSettings().getMediaPlaybackRequiresUserGesture();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mHiggsWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return mHiggsWebView.getSettings().getBuiltInZoomControls();
    }

    public void setDisplayZoomControls(boolean enabled) {
        mHiggsWebView.getSettings().setDisplayZoomControls(enabled);
    }

    public boolean getDisplayZoomControls() {
        return mHiggsWebView.getSettings().getDisplayZoomControls();
    }

    /**
     * The two file access flags and the two content access flags are separate settings on the
     * view; setting one pair does not change the other.
     */
    public void setAllowFileAccess(boolean allow) {
        mHiggsWebView.getSettings().setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return mHiggsWebView.getSettings().getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean allow) {
        mHiggsWebView.getSettings().setAllowContentAccess(allow);
    }

    public boolean getAllowContentAccess() {
        return mHiggsWebView.getSettings().getAllowContentAccess();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mHiggsWebView.getSettings().setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return mHiggsWebView.getSettings().getLoadWithOverviewMode();
    }

    public void setEnableSmoothTransition(boolean enable) {
        mHiggsWebView.getSettings().setEnableSmoothTransition(enable);
    }

    public boolean enableSmoothTransition() {
        return mHiggsWebView.getSettings().enableSmoothTransition();
    }

    public void setSaveFormData(boolean save) {
        mHiggsWebView.getSettings().setSaveFormData(save);
    }

    public boolean getSaveFormData() {
        return mHiggsWebView.getSettings().getSaveFormData();
    }

    public void setSavePassword(boolean save) {
        mHiggsWebView.getSettings().setSavePassword(save);
    }

    public boolean getSavePassword() {
        return mHiggsWebView.getSettings().getSavePassword();
    }

    /**
     * The int is forwarded without clamping, so any range rule for text zoom is enforced, if at
     * all, by the view's settings object.
     */
    public void setTextZoom(int textZoom) {
        mHiggsWebView.getSettings().setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return mHiggsWebView.getSettings().getTextZoom();
    }

    /**
     * Maps the constant by name before forwarding, e.g. LARGER becomes
     * labs.naver.higgs.WebSettings.TextSize.LARGER; a null argument throws NullPointerException
     * inside the converter's switch before the view is touched.
     */
    public void setTextSize(WebSettings.TextSize size) {
        mHiggsWebView.getSettings().setTextSize(toHiggsWebSettingsTextSize(size));
    }

    /**
     * Converts in the opposite direction from setTextSize; if the view's settings report null, the
     * switch in fromHiggsWebSettingsTextSize throws NullPointerException.
     */
    public WebSettings.TextSize getTextSize() {
        return fromHiggsWebSettingsTextSize(mHiggsWebView.getSettings().getTextSize());
    }

    /**
     * Same name-for-name mapping as setTextSize, covering the three constants FAR, MEDIUM and
     * CLOSE.
     */
    public void setDefaultZoom(WebSettings.ZoomDensity zoom) {
        mHiggsWebView.getSettings().setDefaultZoom(toHiggsWebSettingsZoomDensity(zoom));
    }

    /**
     * A null zoom density from the view's settings makes the converter's switch throw
     * NullPointerException rather than return null.
     */
    public WebSettings.ZoomDensity getDefaultZoom() {
        return fromHiggsWebSettingsZoomDensity(mHiggsWebView.getSettings().getDefaultZoom());
    }

    public void setLightTouchEnabled(boolean enabled) {
        mHiggsWebView.getSettings().setLightTouchEnabled(enabled);
    }

    public boolean getLightTouchEnabled() {
        return mHiggsWebView.getSettings().getLightTouchEnabled();
    }

    public void setUseWideViewPort(boolean use) {
        mHiggsWebView.getSettings().setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return mHiggsWebView.getSettings().getUseWideViewPort();
    }

    public void setSupportMultipleWindows(boolean support) {
        mHiggsWebView.getSettings().setSupportMultipleWindows(support);
    }

    public boolean supportMultipleWindows() {
        return mHiggsWebView.getSettings().supportMultipleWindows();
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        // The argument goes through toHiggsWebSettingsLayoutAlgorithm. A null argument throws
        // NullPointerException there, before the view's settings are touched.
        mHiggsWebView.getSettings().setLayoutAlgorithm(toHiggsWebSettingsLayoutAlgorithm(l));
    }

    /**
     * Reads the view's value and maps it back by name, so after setLayoutAlgorithm(NARROW_COLUMNS)
     * this returns NARROW_COLUMNS as long as the view reports that same constant.
     */
    public WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return fromHiggsWebSettingsLayoutAlgorithm(mHiggsWebView.getSettings().getLayoutAlgorithm());
    }

    /**
     * Font family names, including null, are forwarded as given; the six family setters below
     * follow the same pattern.
     */
    public void setStandardFontFamily(String font) {
        mHiggsWebView.getSettings().setStandardFontFamily(font);
    }

    public String getStandardFontFamily() {
        return mHiggsWebView.getSettings().getStandardFontFamily();
    }

    public void setFixedFontFamily(String font) {
        mHiggsWebView.getSettings().setFixedFontFamily(font);
    }

    public String getFixedFontFamily() {
        return mHiggsWebView.getSettings().getFixedFontFamily();
    }

    public void setSansSerifFontFamily(String font) {
        mHiggsWebView.getSettings().setSansSerifFontFamily(font);
    }

    public String getSansSerifFontFamily() {
        return mHiggsWebView.getSettings().getSansSerifFontFamily();
    }

    public void setSerifFontFamily(String font) {
        mHiggsWebView.getSettings().setSerifFontFamily(font);
    }

    public String getSerifFontFamily() {
        return mHiggsWebView.getSettings().getSerifFontFamily();
    }

    public void setCursiveFontFamily(String font) {
        mHiggsWebView.getSettings().setCursiveFontFamily(font);
    }

    public String getCursiveFontFamily() {
        return mHiggsWebView.getSettings().getCursiveFontFamily();
    }

    public void setFantasyFontFamily(String font) {
        mHiggsWebView.getSettings().setFantasyFontFamily(font);
    }

    public String getFantasyFontFamily() {
        return mHiggsWebView.getSettings().getFantasyFontFamily();
    }

    /**
     * The four font size setters forward the int unchanged; the view's settings object decides how
     * out-of-range sizes are handled.
     */
    public void setMinimumFontSize(int size) {
        mHiggsWebView.getSettings().setMinimumFontSize(size);
    }

    public int getMinimumFontSize() {
        return mHiggsWebView.getSettings().getMinimumFontSize();
    }

    public void setMinimumLogicalFontSize(int size) {
        mHiggsWebView.getSettings().setMinimumLogicalFontSize(size);
    }

    public int getMinimumLogicalFontSize() {
        return mHiggsWebView.getSettings().getMinimumLogicalFontSize();
    }

    public void setDefaultFontSize(int size) {
        mHiggsWebView.getSettings().setDefaultFontSize(size);
    }

    public int getDefaultFontSize() {
        return mHiggsWebView.getSettings().getDefaultFontSize();
    }

    public void setDefaultFixedFontSize(int size) {
        mHiggsWebView.getSettings().setDefaultFixedFontSize(size);
    }

    public int getDefaultFixedFontSize() {
        return mHiggsWebView.getSettings().getDefaultFixedFontSize();
    }

    /**
     * The image and network blocking flags are forwarded independently of each other; no combined
     * rule is applied in this class.
     */
    public void setLoadsImagesAutomatically(boolean flag) {
        mHiggsWebView.getSettings().setLoadsImagesAutomatically(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        return mHiggsWebView.getSettings().getLoadsImagesAutomatically();
    }

    public void setBlockNetworkImage(boolean flag) {
        mHiggsWebView.getSettings().setBlockNetworkImage(flag);
    }

    public boolean getBlockNetworkImage() {
        return mHiggsWebView.getSettings().getBlockNetworkImage();
    }

    public void setBlockNetworkLoads(boolean flag) {
        mHiggsWebView.getSettings().setBlockNetworkLoads(flag);
    }

    public boolean getBlockNetworkLoads() {
        return mHiggsWebView.getSettings().getBlockNetworkLoads();
    }

    /**
     * Only forwards the flag; it does not change the two file URL access settings that follow.
     */
    public void setJavaScriptEnabled(boolean flag) {
        mHiggsWebView.getSettings().setJavaScriptEnabled(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        mHiggsWebView.getSettings().setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mHiggsWebView.getSettings().setAllowFileAccessFromFileURLs(flag);
    }

    /**
     * Converted by toHiggsWebSettingsPluginState, so ON, ON_DEMAND and OFF map to the same-named
     * target constants and null throws NullPointerException.
     */
    public void setPluginState(WebSettings.PluginState state) {
        mHiggsWebView.getSettings().setPluginState(toHiggsWebSettingsPluginState(state));
    }

    /**
     * Storage paths are forwarded as strings with no check that they exist or are writable.
     */
    public void setDatabasePath(String databasePath) {
        mHiggsWebView.getSettings().setDatabasePath(databasePath);
    }

    public void setGeolocationDatabasePath(String databasePath) {
        mHiggsWebView.getSettings().setGeolocationDatabasePath(databasePath);
    }

    public void setAppCacheEnabled(boolean flag) {
        mHiggsWebView.getSettings().setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        mHiggsWebView.getSettings().setAppCachePath(appCachePath);
    }

    /**
     * The long size is passed unchanged; no unit conversion is done here.
     */
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        mHiggsWebView.getSettings().setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setDatabaseEnabled(boolean flag) {
        mHiggsWebView.getSettings().setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mHiggsWebView.getSettings().setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return mHiggsWebView.getSettings().getDomStorageEnabled();
    }

    /**
     * Returns the path the view's settings report, which may differ from the string last given to
     * setDatabasePath if that object changes it.
     */
    public String getDatabasePath() {
        return mHiggsWebView.getSettings().getDatabasePath();
    }

    public boolean getDatabaseEnabled() {
        return mHiggsWebView.getSettings().getDatabaseEnabled();
    }

    public void setGeolocationEnabled(boolean flag) {
        mHiggsWebView.getSettings().setGeolocationEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return mHiggsWebView.getSettings().getJavaScriptEnabled();
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return mHiggsWebView.getSettings().getAllowUniversalAccessFromFileURLs();
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return mHiggsWebView.getSettings().getAllowFileAccessFromFileURLs();
    }

    /**
     * Reads the target enum and maps it back by name through fromHiggsWebSettingsPluginState.
     */
    public WebSettings.PluginState getPluginState() {
        return fromHiggsWebSettingsPluginState(mHiggsWebView.getSettings().getPluginState());
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mHiggsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mHiggsWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setDefaultTextEncodingName(String encoding) {
        mHiggsWebView.getSettings().setDefaultTextEncodingName(encoding);
    }

    public String getDefaultTextEncodingName() {
        return mHiggsWebView.getSettings().getDefaultTextEncodingName();
    }

    /**
     * The user agent string is forwarded as-is, and getUserAgentString returns whatever the view's
     * settings then report.
     */
    public void setUserAgentString(String ua) {
        mHiggsWebView.getSettings().setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return mHiggsWebView.getSettings().getUserAgentString();
    }

    public void setNeedInitialFocus(boolean flag) {
        mHiggsWebView.getSettings().setNeedInitialFocus(flag);
    }

    /**
     * Converted through toHiggsWebSettingsRenderPriority; this class offers no getter that maps a
     * render priority back.
     */
    public void setRenderPriority(WebSettings.RenderPriority priority) {
        mHiggsWebView.getSettings().setRenderPriority(toHiggsWebSettingsRenderPriority(priority));
    }

    /**
     * The int mode is passed without translation, so callers must use the constant values that the
     * view's settings object understands.
     */
    public void setCacheMode(int mode) {
        mHiggsWebView.getSettings().setCacheMode(mode);
    }

    public int getCacheMode() {
        return mHiggsWebView.getSettings().getCacheMode();
    }

    public void setAcceleratedCanvasEnabled(boolean acceleratedCanvas) {
        mHiggsWebView.getSettings().setAcceleratedCanvasEnabled(acceleratedCanvas);
    }

    /**
     * Each converter switches on the incoming enum and returns the target constant with the same
     * name; a null argument throws NullPointerException at the switch.
     */
    private static labs.naver.higgs.WebSettings.TextSize toHiggsWebSettingsTextSize(WebSettings.TextSize t) {
        switch (t) {
        case SMALLEST:
            return labs.naver.higgs.WebSettings.TextSize.SMALLEST;
        case SMALLER:
            return labs.naver.higgs.WebSettings.TextSize.SMALLER;
        case NORMAL:
            return labs.naver.higgs.WebSettings.TextSize.NORMAL;
        case LARGER:
            return labs.naver.higgs.WebSettings.TextSize.LARGER;
        case LARGEST:
            return labs.naver.higgs.WebSettings.TextSize.LARGEST;
        }
        // Reached only if the incoming constant matches none of the five cases, for example a
        // constant added to the source enum; null is then returned and forwarded.
        return null;
    }

    /**
     * Inverse of toHiggsWebSettingsTextSize, so converting a constant there and back gives the
     * starting constant for all five cases.
     */
    private static WebSettings.TextSize fromHiggsWebSettingsTextSize(labs.naver.higgs.WebSettings.TextSize t) {
        switch (t) {
        case SMALLEST:
            return WebSettings.TextSize.SMALLEST;
        case SMALLER:
            return WebSettings.TextSize.SMALLER;
        case NORMAL:
            return WebSettings.TextSize.NORMAL;
        case LARGER:
            return WebSettings.TextSize.LARGER;
        case LARGEST:
            return WebSettings.TextSize.LARGEST;
        }
        return null;
    }

    /**
     * Covers three constants; any other value reaches the trailing return and yields null.
     */
    private static labs.naver.higgs.WebSettings.ZoomDensity toHiggsWebSettingsZoomDensity(WebSettings.ZoomDensity z) {
        switch (z) {
        case FAR:
            return labs.naver.higgs.WebSettings.ZoomDensity.FAR;
        case MEDIUM:
            return labs.naver.higgs.WebSettings.ZoomDensity.MEDIUM;
        case CLOSE:
            return labs.naver.higgs.WebSettings.ZoomDensity.CLOSE;
        }
        return null;
    }

    /**
     * Inverse of toHiggsWebSettingsZoomDensity, used only by getDefaultZoom.
     */
    private static WebSettings.ZoomDensity fromHiggsWebSettingsZoomDensity(labs.naver.higgs.WebSettings.ZoomDensity z) {
        switch (z) {
        case FAR:
            return WebSettings.ZoomDensity.FAR;
        case MEDIUM:
            return WebSettings.ZoomDensity.MEDIUM;
        case CLOSE:
            return WebSettings.ZoomDensity.CLOSE;
        }
        return null;
    }

    /**
     * Maps the three layout algorithms by name; a constant matching none of them falls through to
     * return null.
     */
    private static labs.naver.higgs.WebSettings.LayoutAlgorithm toHiggsWebSettingsLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        switch (l) {
        case NORMAL:
            return labs.naver.higgs.WebSettings.LayoutAlgorithm.NORMAL;
        case SINGLE_COLUMN:
            return labs.naver.higgs.WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        case NARROW_COLUMNS:
            return labs.naver.higgs.WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        }
        return null;
    }

    /**
     * Used by getLayoutAlgorithm; paired with toHiggsWebSettingsLayoutAlgorithm it round-trips
     * each of the three constants.
     */
    private static WebSettings.LayoutAlgorithm fromHiggsWebSettingsLayoutAlgorithm(labs.naver.higgs.WebSettings.LayoutAlgorithm l) {
        switch (l) {
        case NORMAL:
            return WebSettings.LayoutAlgorithm.NORMAL;
        case SINGLE_COLUMN:
            return WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        case NARROW_COLUMNS:
            return WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        }
        return null;
    }

    /**
     * Maps ON, ON_DEMAND and OFF by name; any other constant yields null.
     */
    private static labs.naver.higgs.WebSettings.PluginState toHiggsWebSettingsPluginState(WebSettings.PluginState p) {
        switch (p) {
        case ON:
            return labs.naver.higgs.WebSettings.PluginState.ON;
        case ON_DEMAND:
            return labs.naver.higgs.WebSettings.PluginState.ON_DEMAND;
        case OFF:
            return labs.naver.higgs.WebSettings.PluginState.OFF;
        }
        return null;
    }

    /**
     * Inverse of toHiggsWebSettingsPluginState, used only by getPluginState.
     */
    private static WebSettings.PluginState fromHiggsWebSettingsPluginState(labs.naver.higgs.WebSettings.PluginState p) {
        switch (p) {
        case ON:
            return WebSettings.PluginState.ON;
        case ON_DEMAND:
            return WebSettings.PluginState.ON_DEMAND;
        case OFF:
            return WebSettings.PluginState.OFF;
        }
        return null;
    }

    /**
     * The one converter without an inverse here; it maps NORMAL, HIGH and LOW by name and is used
     * only by setRenderPriority.
     */
    private static labs.naver.higgs.WebSettings.RenderPriority toHiggsWebSettingsRenderPriority(WebSettings.RenderPriority r) {
        switch (r) {
        case NORMAL:
            return labs.naver.higgs.WebSettings.RenderPriority.NORMAL;
        case HIGH:
            return labs.naver.higgs.WebSettings.RenderPriority.HIGH;
        case LOW:
            return labs.naver.higgs.WebSettings.RenderPriority.LOW;
        }
        // Reached only when the priority matches none of the three cases; null is then passed to
        // the view's settings.
        return null;
    }
}
