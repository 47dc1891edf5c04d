/*
 * Declares the callbacks the SDK makes to the app about an ad, and AdDummyDelegate implements all
 * of them by logging. Each method receives the inventory id, so one implementation can serve
 * several inventories.
 */
package com.linecorp.games.marketing.ad.core.delegate;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.domain.AcquiredItem;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.domain.AdUserStatus;

import java.util.List;

/**
 * The app's listener for one ad: each call names the inventory id it is about.
 */
public interface AdDelegate {
    void onLoaded(String inventoryId, AdUnitMeta meta);

    void onError(String inventoryId, MarketingAdErrors.MarketingAdError error);

    void onWillShow(String inventoryId);

    void onDidShow(String inventoryId);

    void onWillClose(String inventoryId);

    /**
     * status holds how the show ended, as AdUserStatus records it.
     */
    void onDidClose(String inventoryId, AdUserStatus status);

    void onAcquired(String inventoryId, List<AcquiredItem> acquiredItems);

    void onClicked(String inventoryId);
}
