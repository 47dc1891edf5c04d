/*
 * Finishes an ad-unit metadata request for one inventory on behalf of MarketingAdManager. On
 * success it hands the metadata to the manager's provider manager to load the ad, wrapping the
 * caller's delegate in an AdProxyDelegate. On failure it reports a mapped network error through
 * the manager. Either way it removes the inventory's entry from the manager's inventoryRequests
 * map.
 */
package com.linecorp.games.marketing.ad.sdk;

import android.content.Context;

import com.linecorp.games.marketing.ad.core.delegate.AdDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.sdk.internal.proxy.AdProxyDelegate;
import com.linecorp.games.modules.LGNetworkModule.NetworkCallback;
import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;

class LoadAdCallback implements NetworkCallback<AdUnitMeta> {

    final MarketingAdManager manager;

    final Context context;

    final String inventoryId;

    final AdDelegate delegate;

    LoadAdCallback(final MarketingAdManager manager, final Context context, final String inventoryId, final AdDelegate delegate) {

        this.manager = manager;
        this.context = context;
        this.inventoryId = inventoryId;
        this.delegate = delegate;
    }

    @Override
    public void onResult(final AdUnitMeta result) {

        // Client configs are re-applied on every load so that a setConfiguration call made after
        // initialize still reaches the providers.
        manager.adRequestOptions.setProviderClientConfigs(manager.clientConfiguration);
        manager.providerManager.loadAd(context, inventoryId, result, manager.adRequestOptions, new AdProxyDelegate(inventoryId, manager.providerManager, delegate));

        // The entry is removed only after loadAd returns, so it stays present while the load is
        // being dispatched.
        manager.inventoryRequests.remove(inventoryId);
    }

    @Override
    public void onError(NetworkException exception) {

        manager.invokeLoadError(inventoryId, exception, delegate);

        manager.inventoryRequests.remove(inventoryId);
    }

}
