/*
 * Adapts the program's own WebSettings API onto the settings of an Android WebView, so code
 * written against the abstract WebSettings type can drive the platform view. Every override
 * fetches the platform settings object afresh through the wrapped view's getSettings() and
 * forwards the call. Nothing is cached here, so each getter reports what the platform object holds
 * at that moment. Boolean, int, long and String options pass through unchanged. Enum options are
 * translated by the private static helpers at the bottom, which pair constants of the same name in
 * each direction.
 */
package labs.naver.higgs.hybrid;

/* package */ class AndroidWebSettings extends WebSettings {
    /**
     * The wrapped view whose settings receive every call; being final, it keeps one adapter bound
     * to one view for the adapter's whole lifetime.
     */
    private final AndroidWebView mAndroidWebView;

    /* package */ AndroidWebSettings(AndroidWebView androidWebView) {
        // No null check is made here; a null view only surfaces as a NullPointerException on the
        // first setting access.
        mAndroidWebView = androidWebView;
    }

    @Override
    public void setSupportZoom(boolean support) {
        // Setter and getter pairs like this one read and write the same platform field, so
        // supportZoom() returns the last value written here or by any other holder of the same
        // view.
        mAndroidWebView.getSettings().setSupportZoom(support);
    }

    @Override
    public boolean supportZoom() {
        return mAndroidWebView.getSettings().supportZoom();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mAndroidWebView.getSettings().setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mAndroidWebView.getSettings().getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mAndroidWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mAndroidWebView.getSettings().getBuiltInZoomControls();
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mAndroidWebView.getSettings().setDisplayZoomControls(enabled);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return mAndroidWebView.getSettings().getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        // File and content access flags are forwarded verbatim; this adapter adds no rule of its
        // own on top of what the platform does.
        mAndroidWebView.getSettings().setAllowFileAccess(allow);
    }

    @Override
    public boolean getAllowFileAccess() {
        return mAndroidWebView.getSettings().getAllowFileAccess();
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        mAndroidWebView.getSettings().setAllowContentAccess(allow);
    }

    @Override
    public boolean getAllowContentAccess() {
        return mAndroidWebView.getSettings().getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mAndroidWebView.getSettings().setLoadWithOverviewMode(overview);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mAndroidWebView.getSettings().getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {
        mAndroidWebView.getSettings().setEnableSmoothTransition(enable);
    }

    @Override
    public boolean enableSmoothTransition() {
        return mAndroidWebView.getSettings().enableSmoothTransition();
    }

    @Override
    public void setSaveFormData(boolean save) {
        mAndroidWebView.getSettings().setSaveFormData(save);
    }

    @Override
    public boolean getSaveFormData() {
        return mAndroidWebView.getSettings().getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean save) {
        mAndroidWebView.getSettings().setSavePassword(save);
    }

    @Override
    public boolean getSavePassword() {
        return mAndroidWebView.getSettings().getSavePassword();
    }

    @Override
    public void setTextZoom(int textZoom) {
        // Android takes text zoom as a percentage, so 100 keeps text at its default size and 150
        // draws it half again larger; the int is passed on with no range check here.
        mAndroidWebView.getSettings().setTextZoom(textZoom);
    }

    @Override
    public int getTextZoom() {
        return mAndroidWebView.getSettings().getTextZoom();
    }

    @Override
    public void setTextSize(TextSize size) {
        // The program's TextSize is converted to Android's enum before the call, so
        // TextSize.LARGER becomes android.webkit.WebSettings.TextSize.LARGER; a null size throws
        // NullPointerException in the converter's switch.
        mAndroidWebView.getSettings().setTextSize(toAndroidWebSettingsTextSize(size));
    }

    @Override
    public TextSize getTextSize() {
        // Reads Android's value and maps it back, so writing LARGER and then reading returns
        // TextSize.LARGER; the round trip keeps each of the five listed constants.
        return fromAndroidWebSettingsTextSize(mAndroidWebView.getSettings().getTextSize());
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoom) {
        // ZoomDensity goes through the same name-for-name mapping, with FAR, MEDIUM and CLOSE as
        // the only constants converted.
        mAndroidWebView.getSettings().setDefaultZoom(toAndroidWebSettingsZoomDensity(zoom));
    }

    @Override
    public ZoomDensity getDefaultZoom() {
        return fromAndroidWebSettingsZoomDensity(mAndroidWebView.getSettings().getDefaultZoom());
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        mAndroidWebView.getSettings().setLightTouchEnabled(enabled);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mAndroidWebView.getSettings().getLightTouchEnabled();
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        mAndroidWebView.getSettings().setUseWideViewPort(use);
    }

    @Override
    public boolean getUseWideViewPort() {
        return mAndroidWebView.getSettings().getUseWideViewPort();
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        mAndroidWebView.getSettings().setSupportMultipleWindows(support);
    }

    @Override
    public boolean supportMultipleWindows() {
        return mAndroidWebView.getSettings().supportMultipleWindows();
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        mAndroidWebView.getSettings().setLayoutAlgorithm(toAndroidWebSettingsLayoutAlgorithm(l));
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // Reading back converts Android's constant to the program's, so a value written through
        // setLayoutAlgorithm returns as the same constant.
        return fromAndroidWebSettingsLayoutAlgorithm(mAndroidWebView.getSettings()
                .getLayoutAlgorithm());
    }

    @Override
    public void setStandardFontFamily(String font) {
        // Font family names are plain strings handed to the platform as given; this class does no
        // validation or fallback, so the value read back is the platform's.
        mAndroidWebView.getSettings().setStandardFontFamily(font);
    }

    @Override
    public String getStandardFontFamily() {
        return mAndroidWebView.getSettings().getStandardFontFamily();
    }

    @Override
    public void setFixedFontFamily(String font) {
        mAndroidWebView.getSettings().setFixedFontFamily(font);
    }

    @Override
    public String getFixedFontFamily() {
        return mAndroidWebView.getSettings().getFixedFontFamily();
    }

    @Override
    public void setSansSerifFontFamily(String font) {
        mAndroidWebView.getSettings().setSansSerifFontFamily(font);
    }

    @Override
    public String getSansSerifFontFamily() {
        return mAndroidWebView.getSettings().getSansSerifFontFamily();
    }

    @Override
    public void setSerifFontFamily(String font) {
        mAndroidWebView.getSettings().setSerifFontFamily(font);
    }

    @Override
    public String getSerifFontFamily() {
        return mAndroidWebView.getSettings().getSerifFontFamily();
    }

    @Override
    public void setCursiveFontFamily(String font) {
        mAndroidWebView.getSettings().setCursiveFontFamily(font);
    }

    @Override
    public String getCursiveFontFamily() {
        return mAndroidWebView.getSettings().getCursiveFontFamily();
    }

    @Override
    public void setFantasyFontFamily(String font) {
        mAndroidWebView.getSettings().setFantasyFontFamily(font);
    }

    @Override
    public String getFantasyFontFamily() {
        return mAndroidWebView.getSettings().getFantasyFontFamily();
    }

    @Override
    public void setMinimumFontSize(int size) {
        // Font sizes are ints forwarded unchanged. The minimum, minimum logical, default and
        // default fixed sizes are four separate platform fields, each with its own getter below.
        mAndroidWebView.getSettings().setMinimumFontSize(size);
    }

    @Override
    public int getMinimumFontSize() {
        return mAndroidWebView.getSettings().getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        mAndroidWebView.getSettings().setMinimumLogicalFontSize(size);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return mAndroidWebView.getSettings().getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int size) {
        mAndroidWebView.getSettings().setDefaultFontSize(size);
    }

    @Override
    public int getDefaultFontSize() {
        return mAndroidWebView.getSettings().getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        mAndroidWebView.getSettings().setDefaultFixedFontSize(size);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return mAndroidWebView.getSettings().getDefaultFixedFontSize();
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        // Automatic image loading and network image blocking are separate flags, each forwarded on
        // its own; the adapter does not tie one to the other.
        mAndroidWebView.getSettings().setLoadsImagesAutomatically(flag);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return mAndroidWebView.getSettings().getLoadsImagesAutomatically();
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        mAndroidWebView.getSettings().setBlockNetworkImage(flag);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return mAndroidWebView.getSettings().getBlockNetworkImage();
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        mAndroidWebView.getSettings().setBlockNetworkLoads(flag);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return mAndroidWebView.getSettings().getBlockNetworkLoads();
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        // The JavaScript flag is written here, but its getter appears further down; both act on
        // the same platform field.
        mAndroidWebView.getSettings().setJavaScriptEnabled(flag);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // File-URL access flags are passed straight through; whether they take effect is decided
        // by the platform, not by this class.
        mAndroidWebView.getSettings().setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mAndroidWebView.getSettings().setAllowFileAccessFromFileURLs(flag);
    }

    @Override
    public void setPluginState(PluginState state) {
        // PluginState is converted before forwarding, so ON_DEMAND becomes
        // android.webkit.WebSettings.PluginState.ON_DEMAND; a null state throws inside the
        // converter's switch.
        mAndroidWebView.getSettings().setPluginState(toAndroidWebSettingsPluginState(state));
    }

    @Override
    public void setDatabasePath(String databasePath) {
        // Paths are forwarded as plain strings; this class neither creates nor checks the
        // directories they name.
        mAndroidWebView.getSettings().setDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        mAndroidWebView.getSettings().setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        mAndroidWebView.getSettings().setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        mAndroidWebView.getSettings().setAppCachePath(appCachePath);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        // The size is a long forwarded unchanged, with no unit conversion or bounds check here.
        mAndroidWebView.getSettings().setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        mAndroidWebView.getSettings().setDatabaseEnabled(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        mAndroidWebView.getSettings().setDomStorageEnabled(flag);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return mAndroidWebView.getSettings().getDomStorageEnabled();
    }

    @Override
    public String getDatabasePath() {
        return mAndroidWebView.getSettings().getDatabasePath();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return mAndroidWebView.getSettings().getDatabaseEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        mAndroidWebView.getSettings().setGeolocationEnabled(flag);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return mAndroidWebView.getSettings().getJavaScriptEnabled();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mAndroidWebView.getSettings().getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mAndroidWebView.getSettings().getAllowFileAccessFromFileURLs();
    }

    @Override
    public PluginState getPluginState() {
        // Android's state is mapped back name for name, so a state set through setPluginState
        // reads back as the same constant.
        return fromAndroidWebSettingsPluginState(mAndroidWebView.getSettings().getPluginState());
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mAndroidWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mAndroidWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        mAndroidWebView.getSettings().setDefaultTextEncodingName(encoding);
    }

    @Override
    public String getDefaultTextEncodingName() {
        return mAndroidWebView.getSettings().getDefaultTextEncodingName();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        // The string is handed to the platform as given; getUserAgentString below returns whatever
        // the platform holds afterwards.
        mAndroidWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public String getUserAgentString() {
        return mAndroidWebView.getSettings().getUserAgentString();
    }

    @Override
    public void setNeedInitialFocus(boolean flag) {
        mAndroidWebView.getSettings().setNeedInitialFocus(flag);
    }

    /**
     * The annotation silences the deprecation warning raised by Android's RenderPriority type,
     * which this call and its converter both use.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setRenderPriority(RenderPriority priority) {
        mAndroidWebView.getSettings().setRenderPriority(toAndroidWebSettingsRenderPriority(priority));
    }

    @Override
    public void setCacheMode(int mode) {
        // The mode is an int passed through as is, so its meaning is fixed by Android's
        // WebSettings cache-mode constants rather than by any mapping here.
        mAndroidWebView.getSettings().setCacheMode(mode);
    }

    @Override
    public int getCacheMode() {
        return mAndroidWebView.getSettings().getCacheMode();
    }

    /**
     * Maps each of the five program TextSize constants to the Android constant of the same name. A
     * constant not listed reaches the default branch and returns null, which the setter passes on
     * to Android. A null argument throws NullPointerException at the switch.
     */
    private static android.webkit.WebSettings.TextSize toAndroidWebSettingsTextSize(TextSize textSize) {
        switch (textSize) {
            case SMALLEST:
                return android.webkit.WebSettings.TextSize.SMALLEST;
            case SMALLER:
                return android.webkit.WebSettings.TextSize.SMALLER;
            case NORMAL:
                return android.webkit.WebSettings.TextSize.NORMAL;
            case LARGER:
                return android.webkit.WebSettings.TextSize.LARGER;
            case LARGEST:
                return android.webkit.WebSettings.TextSize.LARGEST;
            default:
                return null;
        }
    }

    /**
     * Inverse of the converter above and used by getTextSize; together the two make a value
     * written and then read come back as the same constant.
     */
    private static TextSize fromAndroidWebSettingsTextSize(android.webkit.WebSettings.TextSize textSize) {
        switch (textSize) {
            case SMALLEST:
                return TextSize.SMALLEST;
            case SMALLER:
                return TextSize.SMALLER;
            case NORMAL:
                return TextSize.NORMAL;
            case LARGER:
                return TextSize.LARGER;
            case LARGEST:
                return TextSize.LARGEST;
            default:
                return null;
        }
    }

    /**
     * Three-way name-for-name mapping used by setDefaultZoom; MEDIUM, for example, becomes
     * android.webkit.WebSettings.ZoomDensity.MEDIUM, and anything else yields null.
     */
    private static android.webkit.WebSettings.ZoomDensity toAndroidWebSettingsZoomDensity(ZoomDensity zoomDensity) {
        switch (zoomDensity) {
            case FAR:
                return android.webkit.WebSettings.ZoomDensity.FAR;
            case MEDIUM:
                return android.webkit.WebSettings.ZoomDensity.MEDIUM;
            case CLOSE:
                return android.webkit.WebSettings.ZoomDensity.CLOSE;
            default:
                return null;
        }
    }

    /**
     * Used by getDefaultZoom to bring Android's density back; a null platform value would throw
     * NullPointerException at the switch.
     */
    private static ZoomDensity fromAndroidWebSettingsZoomDensity(android.webkit.WebSettings.ZoomDensity zoomDensity) {
        switch (zoomDensity) {
            case FAR:
                return ZoomDensity.FAR;
            case MEDIUM:
                return ZoomDensity.MEDIUM;
            case CLOSE:
                return ZoomDensity.CLOSE;
            default:
                return null;
        }
    }

    /**
     * Layout algorithm mapping for setLayoutAlgorithm; NARROW_COLUMNS, for instance, becomes
     * Android's NARROW_COLUMNS.
     */
    private static android.webkit.WebSettings.LayoutAlgorithm toAndroidWebSettingsLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {
        switch (layoutAlgorithm) {
            case NORMAL:
                return android.webkit.WebSettings.LayoutAlgorithm.NORMAL;
            case SINGLE_COLUMN:
                return android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
            case NARROW_COLUMNS:
                return android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
            default:
                return null;
        }
    }

    /**
     * Only the three listed platform constants are translated; any other platform layout algorithm
     * reaches getLayoutAlgorithm's caller as null.
     */
    private static LayoutAlgorithm fromAndroidWebSettingsLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm layoutAlgorithm) {
        switch (layoutAlgorithm) {
            case NORMAL:
                return LayoutAlgorithm.NORMAL;
            case SINGLE_COLUMN:
                return LayoutAlgorithm.SINGLE_COLUMN;
            case NARROW_COLUMNS:
                return LayoutAlgorithm.NARROW_COLUMNS;
            default:
                return null;
        }
    }

    /**
     * Plugin state mapping for setPluginState, pairing ON, ON_DEMAND and OFF with Android's
     * constants of the same names.
     */
    private static android.webkit.WebSettings.PluginState toAndroidWebSettingsPluginState(PluginState state) {
        switch (state) {
            case ON:
                return android.webkit.WebSettings.PluginState.ON;
            case ON_DEMAND:
                return android.webkit.WebSettings.PluginState.ON_DEMAND;
            case OFF:
                return android.webkit.WebSettings.PluginState.OFF;
            default:
                return null;
        }
    }

    /**
     * Inverse used by getPluginState; like the other readers, a constant outside the three listed
     * comes back as null.
     */
    private static PluginState fromAndroidWebSettingsPluginState(android.webkit.WebSettings.PluginState state) {
        switch (state) {
            case ON:
                return PluginState.ON;
            case ON_DEMAND:
                return PluginState.ON_DEMAND;
            case OFF:
                return PluginState.OFF;
            default:
                return null;
        }
    }

    /**
     * Last converter, serving only setRenderPriority; it carries its own deprecation suppression
     * because Android's RenderPriority type appears in both its signature and its body.
     */
    @SuppressWarnings("deprecation")
    private static android.webkit.WebSettings.RenderPriority toAndroidWebSettingsRenderPriority(RenderPriority priority) {
        switch (priority) {
            case NORMAL:
                return android.webkit.WebSettings.RenderPriority.NORMAL;
            case HIGH:
                return android.webkit.WebSettings.RenderPriority.HIGH;
            case LOW:
                return android.webkit.WebSettings.RenderPriority.LOW;
            default:
                return null;
        }
    }
}
