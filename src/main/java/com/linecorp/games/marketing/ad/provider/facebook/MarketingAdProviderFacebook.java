/*
 * Wires the com.facebook.ads SDK into the shared ad provider contract. setConfiguration sets the
 * SDK's global test mode from the request options, and warmUp reports readiness to the caller's
 * delegate without doing any SDK setup of its own.
 */
package com.linecorp.games.marketing.ad.provider.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdProvider;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdUnit;

public class MarketingAdProviderFacebook extends MarketingAdProvider {

    private static final String TAG = "LGMAD_FB";

    @Override
    public void setConfiguration(final Context context, final AdRequestOptions adRequestOptions, final AdProviderDelegate adProviderDelegate) {

        // Null options count as a non-test device, so they take the branch that turns test mode
        // off.
        if ( adRequestOptions != null && adRequestOptions.isTestDevice() ){
            AdSettings.setTestMode(true);
        } else {
            AdSettings.setTestMode(false);
            // Leaving test mode also drops any test devices registered with AdSettings, so none
            // carry over from an earlier test configuration.
            AdSettings.clearTestDevices();
        }

        Log.i(TAG, "MarketingAdProviderFacebook setConfiguration");
    }

    @Override
    public MarketingAdUnit createWithData(final Context context, final String s, final AdUnitMeta adUnitMeta, final AdRequestOptions adRequestOptions, final AdInternalDelegate adInternalDelegate) {
        return null;
    }

    @Override
    public void warmUp(final Context context, final AdRequestOptions adRequestOptions, final AdProviderDelegate adProviderDelegate) {
        // With the manager as delegate, this call lowers its count of providers still warming up;
        // the name itself is only logged there.
        if ( adProviderDelegate != null ) {
            adProviderDelegate.warmUpDone("PROVIDER_FACEBOOK");
        }
    }
}
