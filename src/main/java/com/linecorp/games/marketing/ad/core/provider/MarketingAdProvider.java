package com.linecorp.games.marketing.ad.core.provider;

import android.content.Context;

import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;

/**
 * One ad network. The SDK builds it by its class name with the public no-argument constructor,
 * configures it, warms it up (it then calls warmUpDone once) and asks it for the units it serves.
 */
public abstract class MarketingAdProvider {

    public MarketingAdProvider() {
    }

    public abstract void setConfiguration(Context context, AdRequestOptions options, AdProviderDelegate delegate);

    public abstract void warmUp(Context context, AdRequestOptions options, AdProviderDelegate delegate);

    public abstract MarketingAdUnit createWithData(Context context, String inventoryId, AdUnitMeta meta,
                                                   AdRequestOptions options, AdInternalDelegate delegate);
}
