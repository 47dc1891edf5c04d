/*
 * Sits between a provider's ad unit and the app's AdDelegate. Each provider callback is forwarded
 * to the app with the inventory id, and most callbacks also send an acknowledgement through
 * NetworkManager. State is kept across callbacks: timestamps taken at construction, load, show and
 * payment give the durations sent with the acknowledgements. The close and reward flows coordinate
 * through closed, waitAcquired, abort and pendingStatus. As a result, the app's onDidClose comes
 * after the reward acknowledgement has returned, whichever network reply arrives first. Callbacks
 * that need the unit's meta return without doing anything when the provider manager has none for
 * this inventory id.
 */
package com.linecorp.games.marketing.ad.sdk.internal.proxy;

import android.content.Context;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.AdDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.domain.AcquiredItem;
import com.linecorp.games.marketing.ad.core.domain.AdRect;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdReward;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.domain.AdUserStatus;
import com.linecorp.games.marketing.ad.sdk.internal.dummy.AdDummyDelegate;
import com.linecorp.games.marketing.ad.sdk.internal.manager.MarketingAdProviderManager;
import com.linecorp.games.marketing.ad.sdk.internal.network.NetworkManager;
import com.linecorp.games.modules.LGNetworkModule.NetworkCallback;
import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy Delegate Object
 * Provider Delegate => Proxy Delegate => AdDelegate
 * */
public class AdProxyDelegate implements AdInternalDelegate {

    /**
     * Key for every provider manager lookup and every app callback.
     */
    private String inventoryId;

    /**
     * Starts true and turns false only in onAcquired. It is sent with the close acknowledgement
     * and copied into the close status, so a close without a reward reports abort.
     */
    private boolean abort;
    private boolean didShow;
    /**
     * True from onAcquired until the reward acknowledgement replies. While it is set, a close
     * reply stores its status in pendingStatus instead of delivering it.
     */
    private boolean waitAcquired;

    /**
     * Set when the close acknowledgement replies, on success or error. It tells a later reward
     * reply to deliver the pending close.
     */
    private boolean closed;

    private AdDelegate  delegate;

    /**
     * Millisecond wall-clock timestamps. Their differences give the durations sent with the
     * acknowledgements.
     */
    private long showTime;
    private long loadedTime;
    private long loadTime;
    private long paidTime;

    /**
     * Starts as an empty status so it is never null. The close reply replaces it, and the reward
     * reply delivers it.
     */
    private AdUserStatus pendingStatus;

    private MarketingAdProviderManager providerManager;

    /**
     * Constructor
     * @param inventoryId Ad Inventory Id
     * @param manager AD Provider Manager Object
     * @param del Top App Delegate
     * */
    public AdProxyDelegate(String inventoryId,
                           MarketingAdProviderManager manager,
                           AdDelegate del) {
        this.inventoryId = inventoryId;
        // A missing app delegate is replaced by a dummy, so forwarding needs no null checks.
        if (del == null) {
            this.delegate = new AdDummyDelegate(inventoryId);
        } else {
            this.delegate = del;
        }

        this.abort = true;
        this.didShow = false;
        this.providerManager = manager;

        this.waitAcquired = false;

        this.closed = false;
        this.pendingStatus = new AdUserStatus();
        // The load timer starts at construction. For example, a proxy created at 1000 ms and
        // loaded at 1750 ms reports a load duration of 750 ms.
        this.loadTime = System.currentTimeMillis();
    }


    /**
     * Called when the AD loaded
     * Must call from provider Unit
     * @param cached AD Cache Used : false Actual Load
     * @param meta Ad Meta Data
     * @param requestOptions  Sdk Init Options
     * @param raw Raw AD Object
     */
    @Override
    public void onLoaded(AdUnitMeta meta, AdRequestOptions requestOptions, String raw, boolean cached) {
        this.loadedTime = System.currentTimeMillis();
        this.delegate.onLoaded(this.inventoryId, meta);
        NetworkManager.getInstance().requestAdLoaded(this.inventoryId, meta, requestOptions, raw, cached, loadedTime - loadTime, null);
    }


    /**
     * Called when the AD occurred error
     * Must call from provider Unit
     * @param error AD Error
     */
    @Override
    public void onError(MarketingAdErrors.MarketingAdError error) {
        // The app is told first, then the error code and message are sent as an ERROR log.
        this.delegate.onError(this.inventoryId, error);
        // nelo logging
        NetworkManager.getInstance().sendNeloLog("ERROR", error.getCODE(), error.getMESSAGE(), null);
    }


    /**
     * Called when the AD will show
     * Must call from provider Unit
     */
    @Override
    public void onWillShow() {
        this.delegate.onWillShow(inventoryId);
    }


    /**
     * Called when the AD did show
     * Must call from provider Unit
     */
    @Override
    public void onDidShow() {
        // Set before the meta check, so the close status reports that the ad was shown even when
        // the meta lookup fails.
        this.didShow = true;

        AdUnitMeta meta = providerManager.getAdUnitMeta(inventoryId);
        if (meta == null) {
            return;
        }

        showTime = System.currentTimeMillis();
        // Time from load to show. For example, loaded at 2000 ms and shown at 5000 ms gives 3000
        // ms.
        long displayDuration = showTime - loadedTime;
        NetworkManager.getInstance().showAck(inventoryId, meta, displayDuration, new NetworkCallback<Void>() {
            @Override
            public void onResult(Void unused) {

            }

            @Override
            public void onError(NetworkException e) {
                // A failed show acknowledgement reaches the app only as an error.
                delegate.onError(inventoryId, convertToError(e));
            }
        });

        // Forwarded right after the acknowledgement is started, without waiting for its reply.
        this.delegate.onDidShow(inventoryId);
    }


    /**
     * Called when the AD will close
     * Must call from provider Unit
     */
    @Override
    public void onWillClose() {
        this.delegate.onWillClose(inventoryId);
    }


    /**
     * Called when the AD did close
     * Must call from provider Unit
     */
    @Override
    public void onDidClose() {
        // With no meta, the method returns before the acknowledgement and before destroy, so the
        // app never gets onDidClose from this call.
        AdUnitMeta meta = providerManager.getAdUnitMeta(inventoryId);
        if (meta == null) {
            return;
        }
        long displayInterval = System.currentTimeMillis() - showTime;
        // Sends abort as it is at close time. A reward reply arriving later rewrites abort on
        // pendingStatus before delivering it.
        NetworkManager.getInstance().closeAck(inventoryId, meta, displayInterval, abort, new NetworkCallback<AdUserStatus>() {
            @Override
            public void onResult(AdUserStatus status) {
                // Set first, so a reward reply that arrives later knows the close is waiting.
                closed = true;

                status.setDidShow(didShow);
                status.setAbort(abort);
                pendingStatus  = status;
                // A reward acknowledgement is still in flight, so its reply delivers this status
                // after onAcquired.
                if (waitAcquired) {
                    return;
                }

                delegate.onDidClose(inventoryId, status);
            }

            @Override
            public void onError(NetworkException e) {
                closed = true;
                MarketingAdErrors.MarketingAdError err = convertToError(e);
                delegate.onError(inventoryId, err);

                // The app still gets onDidClose on failure, with the error code carried in the
                // status.
                AdUserStatus statusErr = new AdUserStatus();
                statusErr.setDidShow(didShow);
                statusErr.setAbort(abort);
                statusErr.setErrorCode(err.CODE);
                pendingStatus  = statusErr;

                if (waitAcquired) {
                    return;
                }
                delegate.onDidClose(inventoryId, statusErr);
            }
        });

        // AD clear
        this.providerManager.destroy(inventoryId);
    }


    /**
     * Called when the AD clicked
     */
    @Override
    public void onClicked() {
        AdUnitMeta meta = providerManager.getAdUnitMeta(inventoryId);
        if (meta == null) {
            return;
        }
        // Interval measured from showTime, which is set in onDidShow.
        long  displayInterval = System.currentTimeMillis() - showTime;
        NetworkManager.getInstance().clickAck(inventoryId, meta, displayInterval, new NetworkCallback<Void>() {
            @Override
            public void onResult(Void unused) {
                // The click reaches the app only after a successful acknowledgement. On failure
                // the app gets onError instead.
                delegate.onClicked(inventoryId);
            }

            @Override
            public void onError(NetworkException e) {
                MarketingAdErrors.MarketingAdError error = convertToError(e);
                delegate.onError(inventoryId, error);
            }
        });
    }

    /**
     * Dirty Ad View
     * @param context  Android Context
     */
    @Override
    public void onDrawDirty(Context context) {
        // Needs no meta. The fetched rect is handed to the manager, which updates and redraws the
        // unit if it still exists.
        NetworkManager.getInstance().requestDrawRect(context, inventoryId, new NetworkCallback<AdRect>() {
            @Override
            public void onResult(AdRect adRect) {
                providerManager.updateDraw(inventoryId, adRect);
            }

            @Override
            public void onError(NetworkException e) {
                delegate.onError(inventoryId, convertToError(e));
            }
        });
    }


    /**
     * Paid Callback
     * @param currencyCode  AD Revenue Currency Code
     * @param micros  AD Revenue Amount (micros)
     * @param paidType  AD Revenue Type
     */
    @Override
    public void onPaidValue(int paidType, String currencyCode, Long micros) {
        AdUnitMeta meta = this.providerManager.getAdUnitMeta(this.inventoryId);
        if (meta == null) {
            return;
        }

        this.paidTime = System.currentTimeMillis();
        // Time from load to payment. For example, loaded at 2000 ms and paid at 9000 ms gives 7000
        // ms.
        long gapPaidAndLoaded = paidTime - loadedTime;
        NetworkManager.getInstance().paidAck(this.inventoryId, meta, paidType, currencyCode, micros, gapPaidAndLoaded, new NetworkCallback<Void>() {
            @Override
            public void onResult(Void unused) {

            }

            @Override
            public void onError(NetworkException e) {
                MarketingAdErrors.MarketingAdError error = convertToError(e);
                delegate.onError(inventoryId, error);
            }
        });

        // IAA analytics event
        try {
            // Built whether or not paidAck succeeds. A JSONException only prints a stack trace,
            // and the analytics call is skipped.
            JSONObject params = new JSONObject();
            params.put("valueMicro", micros);
            params.put("currency", currencyCode);
            params.put("adMediation", meta.getMediationGroup());
            params.put("adType", meta.getUnitType());
            params.put("adUnitId", meta.getUnitId());
            params.put("inventoryId", meta.getInventoryId());
            params.put("paidType", paidType);
            trackIAAEventAnalyticsIfPossible(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Acquired Reward Callback
     * @param adReward Acquired Reward
     */
    @Override
    public void onAcquired(AdReward adReward) {
        AdUnitMeta meta = providerManager.getAdUnitMeta(inventoryId);
        if (meta == null) {
            return;
        }
        long displayInterval = System.currentTimeMillis() - showTime;

        // Both flags are set before the request, so a close reply that arrives while this
        // acknowledgement is in flight holds its status, and that status reports no abort.
        this.waitAcquired = true;
        this.abort = false;
        NetworkManager.getInstance().rewardAck(inventoryId, meta, adReward, displayInterval, new NetworkCallback<List<AcquiredItem>>() {
            @Override
            public void onResult(List<AcquiredItem> acquiredItems) {
                waitAcquired = false;

                delegate.onAcquired(inventoryId, acquiredItems);
                // The close reply has already arrived and was held back. It is delivered now, with
                // abort refreshed to false.
                if (closed) {
                    pendingStatus.setAbort(abort);
                    delegate.onDidClose(inventoryId, pendingStatus);
                }
            }

            @Override
            public void onError(NetworkException e) {
                waitAcquired = false;

                MarketingAdErrors.MarketingAdError error = convertToError(e);
                delegate.onError(inventoryId, error);

                // Even when the reward acknowledgement fails, a held close is still delivered
                // after the error.
                if (closed) {
                    pendingStatus.setAbort(abort);
                    delegate.onDidClose(inventoryId, pendingStatus);
                }
            }
        });
    }


    // predefined error
    private MarketingAdErrors.MarketingAdError convertToError(NetworkException e) {
        // Codes of 500 and above map to a server error; 400, 401 and 404 map to their own errors;
        // CODE_PARSE_JSON maps to a JSON parse error. Everything else, such as 403, becomes a
        // connection error.
        if (e.getCode() >= 500) {
            return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_INTERNAL_SERVER, e.getMessage());
        }
        if (e.getCode() == 400) {
            return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_BAD_REQUEST, e.getMessage());
        }
        if (e.getCode() == 401) {
            return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_UNAUTHORIZED, e.getMessage());
        }
        if (e.getCode() == 404) {
            return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_NOT_FOUND, e.getMessage());
        }
        // parse error
        if (e.getCode() == NetworkException.CODE_PARSE_JSON) {
            return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_PARSE_JSON, e.getMessage());
        }
        // connection error
        return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_NETWORK_CONNECTION, e.getMessage());
    }

    /**
     * Looks up the analytics class and methods by reflection, so the analytics module is optional.
     * Any exception, including a missing class, is printed and ignored.
     */
    private void trackIAAEventAnalyticsIfPossible(JSONObject params) {
        try {
            // in case if we are not using analytics SDK
            Class<?> clazz = Class.forName("com.linecorp.games.marketing.analytics.sdk.MarketingAnalyticsManager");
            Method getInstanceMethod = clazz.getDeclaredMethod("sharedInstance");
            // Passes null as the receiver, which works only because sharedInstance is static.
            Object sdkInstance = getInstanceMethod.invoke(null);
            Method trackIAAEventMethod = clazz.getDeclaredMethod("trackIAAEvent", JSONObject.class);
            trackIAAEventMethod.invoke(sdkInstance, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
