package com.linecorp.games.marketing.ad.core.provider;

import android.content.Context;

import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRect;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;

/**
 * One ad of a provider, for one inventory. It reports its events to its delegate.
 */
public abstract class MarketingAdUnit {

    protected Context context;
    protected AdRequestOptions options;
    protected AdUnitMeta meta;
    protected AdRect rect;
    public AdInternalDelegate delegate;

    public void initWithData(Context context, String inventoryId, AdUnitMeta meta, AdRequestOptions options, AdInternalDelegate delegate) {
        this.context = context;
        this.meta = meta;
        this.options = options;
        this.delegate = delegate;
    }

    public abstract boolean isReady();

    public abstract void showAd(Context context);

    public abstract void closeAd();

    public void updateRect(AdRect rect) {
        this.rect = rect;
    }

    /**
     * Redraws the ad in its rect; a full-screen unit has nothing to redraw.
     */
    public void updateDraw() {
    }

    public AdInternalDelegate getDelegate() {
        return delegate;
    }

    public AdUnitMeta getMeta() {
        return meta;
    }
}
