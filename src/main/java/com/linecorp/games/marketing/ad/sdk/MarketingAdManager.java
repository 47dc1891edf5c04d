/*
 * Serves as the SDK's single entry point: a lazily created singleton that initializes ad
 * providers, forwards show, close and user-key calls, and acts as the providers' delegate during
 * warm-up. initialize stores user info, fetches the advertising id asynchronously, then requests
 * init options from the server. That result sets how many providers must call warmUpDone before an
 * analytics config request completes startup through initDone. The initialized and initializing
 * flags turn away repeated or overlapping initialize calls, and failures clear initializing so the
 * call can be retried. The optional analytics module is reached only by reflection.
 */
package com.linecorp.games.marketing.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.AdDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.delegate.InitializeDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AnalyticsConfig;
import com.linecorp.games.marketing.ad.core.exception.InvalidParameterException;
import com.linecorp.games.marketing.ad.core.exception.MarketingAdException;
import com.linecorp.games.marketing.ad.core.exception.ProviderIsNotLoadedException;
import com.linecorp.games.marketing.ad.sdk.internal.manager.MarketingAdProviderManager;
import com.linecorp.games.marketing.ad.sdk.internal.manager.MarketingAdUserInfoManager;
import com.linecorp.games.marketing.ad.sdk.internal.network.NetworkManager;
import com.linecorp.games.marketing.ad.sdk.internal.utils.DeviceUtil;
import com.linecorp.games.marketing.ad.sdk.internal.utils.MarketingAdAdvertisingId;
import com.linecorp.games.marketing.ad.sdk.internal.utils.MarketingAdUtils;
import com.linecorp.games.modules.LGNetworkModule.NetworkCallback;
import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;
import com.linecorp.games.modules.LGNetworkModule.model.NeloLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class MarketingAdManager implements AdProviderDelegate {

    private static final String TAG = "LGMA_manager";

    /**
     * Holder-class idiom: the JVM creates INSTANCE only when sharedInstance first touches this
     * class, and class initialization runs once even when several threads call sharedInstance at
     * the same time.
     */
    private static final class InstanceHolder {
        private static final MarketingAdManager INSTANCE = new MarketingAdManager();
    }

    /**
     * Number of providers still expected to call warmUpDone; it is set from the server options,
     * counted down, and reaches 0 or below once every provider has reported.
     */
    private final AtomicInteger warmUpDoneCount = new AtomicInteger(0);

    /**
     * Kept from initialize for the reflective analytics initialize call made in initDone.
     */
    private Context context;

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * True from the start of initialize until initDone or onInitFailed runs; any second initialize
     * call during this window is ignored.
     */
    private final AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Replaced by the server's init result; it is package-visible so LoadAdCallback can pass it to
     * providers.
     */
    AdRequestOptions adRequestOptions = new AdRequestOptions();
    /**
     * Client-side provider configs from setConfiguration, attached to adRequestOptions before
     * warm-up and again before each ad load.
     */
    JSONObject clientConfiguration = new JSONObject();
    /**
     * Delegate of the initialize call in progress; initializeSync compares it by identity to tell
     * whether its own call was accepted.
     */
    private InitializeDelegate initializeDelegate;

    /**
     * Inventory ids with a metadata request in flight; LoadAdCallback removes the id when its
     * request ends.
     */
    final ConcurrentHashMap<String, Boolean> inventoryRequests = new ConcurrentHashMap<>();

    final MarketingAdProviderManager providerManager = new MarketingAdProviderManager();


    private MarketingAdManager() {


    }

    public static MarketingAdManager sharedInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Initialize LGMAD
     *
     * @param context
     * @param appId
     * @param phase
     * @param appVersion
     * @param initializeDelegate
     */
    public void initialize(final Context context, final String appId, final MarketingAdPhase phase, final String appVersion, final InitializeDelegate initializeDelegate) {

        // Both checks come before any state changes, so an ignored call leaves the earlier
        // delegate and context untouched.
        if (initialized.get()) {
            Log.e(TAG, "MarketingAdManager already initialized");
            return;
        }

        if (initializing.get()) {
            // While an earlier call is still running, the log shows how many providers have yet to
            // report warm-up.
            Log.e(TAG, String.format("MarketingAdManager initializing.... remain provider count : [%d]", warmUpDoneCount.get()));

            return;
        }

        initializing.set(true);
        // The delegate is stored before the asynchronous chain starts, so later paths such as
        // onInitFailed and initDone report to it.
        this.initializeDelegate = initializeDelegate;
        this.context = context;


        NetworkManager.getInstance().setNeloInfo(
                NeloLog.builder()
                        .appId(appId)
                        .appVersion(appVersion)
                        .projectName(MarketingAd.NELO_PROJECT_NAME)
                        .projectVersion(MarketingAd.NELO_PROJECT_VERSION)
                        .logType(MarketingAd.NELO_LOG_TYPE)
                        .platformVersion(Build.VERSION.RELEASE)
                        .model(DeviceUtil.getInstance().getDeviceModel())
                        .build());

        // Captured because inside the anonymous callback "this" would mean the callback, while
        // warmUp needs the manager as its AdProviderDelegate.
        final MarketingAdManager providerDelegate = this;
        final NetworkCallback<AdRequestOptions> initCallback = new NetworkCallback<AdRequestOptions>() {
            @Override
            public void onResult(final AdRequestOptions result) {
                // The server options replace the defaults, and client configs are merged in
                // afterwards so providers see both during warm-up.
                adRequestOptions = result;
                adRequestOptions.setProviderClientConfigs(clientConfiguration);

                // For example, with two providers the count becomes 2, and initialization goes on
                // only after both have called warmUpDone.
                warmUpDoneCount.set(providerManager.getProviderCount(context, adRequestOptions));

                // With no providers nothing would ever call warmUpDone, so it is called once here;
                // the count drops to -1, which still passes its <= 0 check.
                if (warmUpDoneCount.get() == 0) {
                    warmUpDone("");
                } else {
                    try {
                        // Each provider reports back through warmUpDone on this manager, and the
                        // last report finishes initialization.
                        providerManager.warmUp(context, adRequestOptions, providerDelegate);
                    } catch (MarketingAdException e) {
                        String CODE = MarketingAdErrors.ERROR_SDK_INITIALIZE_WARM_UP_FAILED;
                        String MESSAGE = e.getMessage();

                        MarketingAdErrors.MarketingAdError marketingAdError = MarketingAdErrors.buildError(CODE, MESSAGE);

                        // A warm-up exception ends initialization with an error and clears
                        // initializing, leaving initialized false.
                        onInitFailed(initializeDelegate, marketingAdError);
                    }
                }
            }

            @Override
            public void onError(NetworkException exception) {

                String CODE = MarketingAdErrors.ERROR_PROVIDER_NETWORK;
                String MESSAGE = exception.getMessage();

                MarketingAdErrors.MarketingAdError marketingAdError = MarketingAdErrors.buildError(CODE, MESSAGE);

                onInitFailed(initializeDelegate, marketingAdError);
            }
        };

        // If any call in this block throws InvalidParameterException, initialization ends as an
        // invalid-parameter error before any network request is sent.
        try {
            MarketingAdUserInfoManager.sharedInstance().setAppId(appId);
            MarketingAdUserInfoManager.sharedInstance().setPhase(MarketingAdUtils.convertFromPhase(phase));
            MarketingAdUserInfoManager.sharedInstance().setLanguage(Locale.getDefault().getLanguage());
            MarketingAdUserInfoManager.sharedInstance().setCountry(context.getResources().getConfiguration().locale.getCountry());
            MarketingAdUserInfoManager.sharedInstance().setAppVersion(appVersion);

            // The init request is sent only from this callback, so the adid is already stored in
            // user info when requestInit runs.
            MarketingAdAdvertisingId.getASIdentifierAsyc(context, new MarketingAdAdvertisingId.OnAdInfoListener<String>() {
                @Override
                public void onResult(String adid) {
                    MarketingAdUserInfoManager.sharedInstance().setAdid(adid);

                    NetworkManager.getInstance().requestInit(context, initCallback);
                }
            });


        } catch (InvalidParameterException e) {
            String CODE = MarketingAdErrors.ERROR_SDK_INITIALIZE_INVALID_PARAMETER;
            String MESSAGE = e.getMessage();

            MarketingAdErrors.MarketingAdError marketingAdError = MarketingAdErrors.buildError(CODE, MESSAGE);

            onInitFailed(initializeDelegate, marketingAdError);

        }

    }

    private void onInitFailed(final InitializeDelegate delegate, final MarketingAdErrors.MarketingAdError marketingAdError) {
        // Clearing initializing without setting initialized lets a later initialize call start
        // over.
        initializing.set(false);
        if (delegate != null) {
            delegate.onError(marketingAdError);
        }
    }

    /**
     * Initialize LGMAD in synchronously
     *
     * @param context
     * @param appId
     * @param phase
     * @param appVersion
     */
    public boolean initializeSync(final Context context, final String appId, final MarketingAdPhase phase, final String appVersion) {

        Log.i(TAG, "Marketing Ad init (sync) Start");
        // The semaphore starts with no permits, so acquire blocks until syncDelegate releases once
        // on success or on error.
        final Semaphore sema = new Semaphore(0);

        final InitializeDelegate syncDelegate = new InitializeDelegate() {
            @Override
            public void onSuccess() {

                Log.i(TAG, "Marketing Ad init (sync) success");
                sema.release();

            }

            @Override
            public void onError(MarketingAdErrors.MarketingAdError error) {

                Log.e(TAG, String.format("Marketing Ad init (sync) failed... [%s]", error.getMESSAGE()));
                sema.release();
            }
        };

        initialize(context, appId, phase, appVersion, syncDelegate);

        // initialize ignored this call (already initialized or still pending), so no release will come.
        if (initializeDelegate != syncDelegate) {
            return initialized.get();
        }

        try {
            Log.i(TAG, "Marketing Ad init (sync) Waiting ...");
            // Blocks the calling thread until syncDelegate is called back.
            sema.acquire();

        } catch (InterruptedException e) {

            // An interrupt abandons the wait and clears initializing so initialize can be called
            // again.
            initializing.set(false);

            Log.e(TAG, String.format("Marketing Ad init (sync) failed... [%s]", e.getMessage()), e);
        }


        // initDone sets initialized before calling onSuccess, so success returns true here; an
        // error leaves the flag as it was.
        return initialized.get();
    }

    /**
     * Set Userkey, appUserID or userID
     *
     * @param userKey
     */
    public void setUserKey(final String userKey) {
        MarketingAdUserInfoManager.sharedInstance().setUserKey(userKey);

        // The key is stored and provider state is cleared before the login request is sent.
        providerManager.clear();

        NetworkManager.getInstance().requestLogin(new NetworkCallback<AdRequestOptions>() {
            @Override
            public void onResult(AdRequestOptions result) {

            }

            @Override
            public void onError(NetworkException exception) {

                // For example, key "u1" with the message "timeout" gives "u1 timeout"; without a
                // message only the key is logged.
                String userKeyMessgae = userKey;

                if (exception != null && exception.getMessage() != null) {

                    userKeyMessgae = String.format("%s %s", userKey, exception.getMessage());
                }

                MarketingAdErrors.MarketingAdError marketingAdError = MarketingAdErrors.buildError(
                        MarketingAdErrors.ERROR_SDK_INITIALIZE_SET_USER_KEY_FAILED,
                        userKeyMessgae);

                NetworkManager.getInstance().sendNeloLog("ERROR", marketingAdError.getCODE(), marketingAdError.getMESSAGE(), null); //NON-NLS
            }
        });

        // Runs right after the login request is sent, without waiting for its result.
        setUserKeyAnalyticsIfPossible(userKey);
    }

    public void loadAd(final Context context, final String inventoryId, final AdDelegate adDelegate) {
    }

    public boolean isReady(final String inventoryId) {

        return providerManager.isReady(inventoryId);
    }

    public boolean showAd(final Context context, final String inventoryId) {

        // Open advertisement in main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {

            // On the main thread the ad is shown directly and the provider manager's result is
            // returned.
            return showAdInternal(context, inventoryId);

        } else {

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread of the Activity the context is cast to, so a
                    // non-Activity context fails the cast before anything is posted.
                    showAdInternal(context, inventoryId);

                }
            });

            // Returns true without waiting for the posted showAdInternal, so a failure there is
            // only logged.
            return true;
        }
    }


    /**
     * Close Advertisement
     *
     * @param context
     * @param inventoryId
     */
    public void closeAd(final Context context, final String inventoryId) {

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Always posted through runOnUiThread, which runs at once when already on the UI
                // thread; the context must be an Activity for the cast to succeed.
                providerManager.closeAd(inventoryId);
            }
        });
    }

    //
    // For Provider Delegate
    //

    /**
     * Warm up done
     *
     * @param providerName
     */
    public void warmUpDone(final String providerName) {

        // Each report lowers the count; with three providers, the third call returns 0 and
        // triggers the final step.
        int remainProvider = warmUpDoneCount.decrementAndGet();

        Log.i(TAG, String.format("Provider [%s] loaded", providerName));
        Log.i(TAG, String.format("Remain provider count [%d]", remainProvider));

        // Only when no providers remain is the analytics config fetched; its success completes
        // initialization, and its failure fails initialization even though every provider warmed
        // up.
        if (remainProvider <= 0) {

            NetworkManager.getInstance().requestAnalyticsConfig(new NetworkCallback<AnalyticsConfig>() {
                @Override
                public void onResult(AnalyticsConfig result) {
                    initDone();
                }

                @Override
                public void onError(NetworkException exception) {

                    Log.e(TAG, String.valueOf(exception.getMessage()));
                    onInitFailed(initializeDelegate, MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_INIT_FAIL, "AnalyticsProvider Fetch Config failed"));

                }
            });
        }
    }

    /**
     * Set provider client configurations
     *
     * @param providerClientConfigJsons
     */
    public void setConfiguration(final JSONObject providerClientConfigJsons) {

        // A null argument keeps the previous configuration instead of clearing it.
        if (providerClientConfigJsons == null) {
            return;
        }

        // Takes effect at the next init result or ad load, where it is attached to
        // adRequestOptions.
        clientConfiguration = providerClientConfigJsons;

    }

    //
    // Private methods
    //

    private boolean showAdInternal(final Context context, final String inventoryId) {
        try {
            // Only ProviderIsNotLoadedException is turned into a false result; other exceptions
            // reach the caller.
            return providerManager.showAd(context, inventoryId);

        } catch (ProviderIsNotLoadedException e) {

            MarketingAdErrors.MarketingAdError marketingAdError = MarketingAdErrors.buildError(
                    MarketingAdErrors.ERROR_SDK_SHOW_FAILED_IS_NOT_LOADED,
                    e.getMessage());
            // Logged at WARN, while load errors are logged at ERROR.
            NetworkManager.getInstance().sendNeloLog("WARN", marketingAdError.getCODE(), marketingAdError.getMESSAGE(), null); //NON-NLS

            Log.e(TAG, marketingAdError.getMESSAGE());

            return false;
        }
    }

    private void invokeLoadError(final String inventoryId, String message, final MarketingAdErrors.MarketingAdError baseError, final AdDelegate adDelegate) {

        MarketingAdErrors.MarketingAdError error;

        // For example, inventory "inv1" and the message "timeout" become "inventory : inv1,
        // timeout".
        message = String.format("inventory : %s, %s", inventoryId, message);

        error = MarketingAdErrors.buildError(baseError, message);

        if (adDelegate != null) {

            adDelegate.onError(inventoryId, error);
        }


        NetworkManager.getInstance().sendNeloLog("ERROR", error.CODE, error.getMESSAGE(), null); //NON-NLS
    }

    final void invokeLoadError(final String inventoryId, NetworkException exception, final AdDelegate adDelegate) {

        MarketingAdErrors.MarketingAdError error;

        // Connection error is the default; the checks below override it, and a code that matches
        // none of them, such as 403, keeps it.
        error = MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_CONNECTION, exception.getMessage());

        // The checks are independent ifs run in order, so the last one that matches decides the
        // error.
        if (exception.getCode() >= 500) {

            error = MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_INTERNAL_SERVER, exception.getMessage());
        }
        if (exception.getCode() == 400) {

            error = MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_BAD_REQUEST, exception.getMessage());
        }
        if (exception.getCode() == 401) {

            error = MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_UNAUTHORIZED, exception.getMessage());
        }
        if (exception.getCode() == 404) {

            error = MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_NOT_FOUND, exception.getMessage());
        }
        // JSON parse failure code
        if (exception.getCode() == NetworkException.CODE_PARSE_JSON) {

            error = MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_PARSE_JSON, exception.getMessage());
        }

        if (adDelegate != null) {

            adDelegate.onError(inventoryId, error);
        }

        // Unlike the error passed to the delegate, the logged message also carries the inventory
        // id.
        NetworkManager.getInstance().sendNeloLog("ERROR", error.CODE, String.format("%s, inventoryId: %s", error.getMESSAGE(), inventoryId), null); //NON-NLS
    }

    private void initDone() {

        // initialized is set before onSuccess so that initializeSync, woken by that callback,
        // reads true.
        initialized.set(true);
        initializing.set(false);

        // Start Analytics manager if possible
        initializeAnalyticsIfPossible();


        if (initializeDelegate != null) {
            initializeDelegate.onSuccess();
        }
    }

    /**
     * Calls MarketingAnalyticsManager.sharedInstance().initialize(context, appId, phase,
     * appVersion, delegate) by reflection, so the analytics module stays optional. If the module
     * is absent or any step fails, the exception is printed and ad initialization still reports
     * success.
     */
    private void initializeAnalyticsIfPossible() {
        final MarketingAdUserInfoManager userInfoManager = MarketingAdUserInfoManager.sharedInstance();

        try {
            final Class<?> clazzLGMA = Class.forName("com.linecorp.games.marketing.analytics.sdk.MarketingAnalyticsManager");
            final Class<?> clazzMarketingAnalyticsPhase = Class.forName("com.linecorp.games.marketing.analytics.sdk.MarketingAnalyticsPhase");
            final Object[] enumPhases = clazzMarketingAnalyticsPhase.getEnumConstants();
            // The analytics phase is chosen by position: the ordinal of the enum returned by
            // convertToPhase indexes the analytics enum's constants, so both enums must list their
            // phases in the same order.
            int index = MarketingAdUtils.convertToPhase(userInfoManager.getPhase()).ordinal();
            final Object phase = enumPhases[index];

            final Object obj = clazzLGMA.getDeclaredMethod("sharedInstance").invoke(null);

            final Class<?> clazzMarketingAnalyticsDelegate = Class.forName("com.linecorp.games.marketing.analytics.core.delegate.InitializeDelegate");

            final Method md = clazzLGMA.getDeclaredMethod("initialize", Context.class, String.class, clazzMarketingAnalyticsPhase, String.class, clazzMarketingAnalyticsDelegate);

            // The dynamic proxy stands in for the analytics InitializeDelegate: it logs onError
            // and returns null for every call, so success needs no handling.
            final InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("onError")) {

                        Log.e(TAG, "failed to load MarketingAnalyticsManager");
                    }

                    return null;
                }
            };

            final Object proxy = Proxy.newProxyInstance(clazzMarketingAnalyticsDelegate.getClassLoader(),
                    new Class[]{clazzMarketingAnalyticsDelegate}, handler);

            md.invoke(obj, context, userInfoManager.getAppId(), phase, userInfoManager.getAppVersion(), proxy);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the user key to MarketingAnalyticsManager.sharedInstance().setUserId by reflection;
     * if the analytics module is missing, the lookup fails and the exception is only printed.
     */
    private void setUserKeyAnalyticsIfPossible(String userKey) {

        try {
            final Class<?> clazzLGMA = Class.forName("com.linecorp.games.marketing.analytics.sdk.MarketingAnalyticsManager");
            final Method sharedMethod = clazzLGMA.getDeclaredMethod("sharedInstance");

            final Class<?>[] params = new Class[] { String.class };
            final Object obj = sharedMethod.invoke(null);

            final Method setUserId = clazzLGMA.getDeclaredMethod("setUserId", params);

            setUserId.invoke(obj, userKey);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
