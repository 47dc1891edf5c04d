package com.linecorp.games.marketing.ad.sdk.internal.manager;

import android.content.Context;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRect;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.exception.MarketingAdException;
import com.linecorp.games.marketing.ad.core.exception.ProviderIsNotLoadedException;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdUnit;
import com.linecorp.games.marketing.ad.sdk.internal.factory.MarketingAdProviderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 *  Manages Marketing AD Provider
 * */
public class MarketingAdProviderManager {

    private static final String TAG = "LGMA_AdProvider";

    /**
     * Maps an inventory id to its unit. Every lookup below treats a missing id as not loaded.
     */
    private final Map<String, MarketingAdUnit> providers = new HashMap<>();
    public MarketingAdProviderFactory factory = new MarketingAdProviderFactory();

    public MarketingAdProviderManager() {
    }


    /**
     * Load Ad Object : currently a no-op
     *
     * @param context Context Object
     * @param inventoryId AD Inventory Id
     * @param meta Ad Unit Meta Data
     * @param options Ad Request Options Object
     * @param delegate Ad Delegate Object
     */
    public void loadAd(final Context context,
                       final String inventoryId,
                       final AdUnitMeta meta,
                       final AdRequestOptions options,
                       final AdInternalDelegate delegate) {

    }

    /**
     * Ad Unit 이 Ready 인지 확인
     * */
    public boolean isReady(String inventoryId) {
        // An unknown id reports not ready instead of throwing.
        MarketingAdUnit unit = providers.get(inventoryId);
        if (unit == null) {
            return false;
        }

        return unit.isReady();
    }


    /**
     * @param context Context
     * @param inventoryId AD Inventory Id
     * @return unit show
     * @throws ProviderIsNotLoadedException Ad Unit Is Not Loaded type exception
     *
     * */
    public boolean showAd(Context context, String inventoryId) throws ProviderIsNotLoadedException {
        // A missing unit throws. A unit that exists but is not ready reports through its own
        // delegate and returns false.
        MarketingAdUnit unit = providers.get(inventoryId);
        if (unit == null) {
            throw new ProviderIsNotLoadedException(inventoryId);
        }

        if (!unit.isReady()) {
            MarketingAdErrors.MarketingAdError error = MarketingAdErrors.buildError(
                    MarketingAdErrors.ERROR_SDK_SHOW_FAILED_IS_NOT_READY, inventoryId);
            // The error goes through the unit's delegate, so the app sees it tagged with this
            // inventory id.
            unit.getDelegate().onError(error);
            return false;
        }

        unit.showAd(context);

        return true;
    }


    /**
     * Close Ad Unit
     * @param inventoryId AD Inventory Id
     * */
    public void closeAd(String inventoryId) {
        MarketingAdUnit unit = providers.get(inventoryId);
        if (unit == null) {
            return;
        }
        unit.closeAd();
    }

    /**
     * update draw rect
     * @param inventoryId AD Inventory Id
     * @param rect Size and Position
     */
    public void updateDraw(String inventoryId, AdRect rect) {
        MarketingAdUnit unit = providers.get(inventoryId);
        if (unit == null) {
            return;
        }

        // The rect is set first so that the redraw uses the new size and position.
        unit.updateRect(rect);
        unit.updateDraw();
    }


    /**
     * Get Ad Unit's Meta
     * @param inventoryId AD Inventory Id
     * @return AdUnitMeta AD Unit Meta Object
     * */
    public AdUnitMeta getAdUnitMeta(String inventoryId) {
        MarketingAdUnit unit = providers.get(inventoryId);
        if (unit == null) {
            // Returns null for unknown or destroyed ids. AdProxyDelegate callbacks rely on this
            // null to skip their acks once the unit is gone.
            return null;
        }
        return unit.getMeta();
    }


    /**
     * Destroy Ad Unit Manually
     * @param inventoryId AD Inventory Id
     * */
    public void destroy(String inventoryId) {
        // Only drops the reference and does not call closeAd. Removing an unknown id does nothing.
        providers.remove(inventoryId);
    }


    /**
     * Destroy All Ad Unit Manually
     * */
    public void clear() {
        providers.clear();
    }


    /**
     * The factory logs failures for each provider instead of throwing them.
     */
    public void warmUp(Context context, AdRequestOptions options, AdProviderDelegate delegate) throws MarketingAdException {
        factory.warmUp(context, options, delegate);
    }

    /**
     * The factory does not use the context when counting.
     */
    public int getProviderCount(Context context, AdRequestOptions options) {
        return factory.getProviderCount(context, options);
    }

}
