/*
 * AppLovin provider hooks: setConfiguration registers the options' advertising id as an AppLovin
 * test device when the options mark a test device, and warmUp starts SDK initialisation and
 * reports warmUpDone with the provider name once it completes.
 */
package com.linecorp.games.marketing.ad.provider.applovin;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdProvider;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdUnit;

import java.util.ArrayList;
import java.util.List;

public class MarketingAdProviderAppLovin extends MarketingAdProvider {

    private static final String TAG = "LGMAD_LV";

    @Override
    public void setConfiguration(Context context, AdRequestOptions options, AdProviderDelegate delegate) {
        // Null options or a non-test device skip this block; the list passed to AppLovin holds
        // only this one advertising id.
        if(options != null && options.isTestDevice()) {
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
            List<String> testDeviceId = new ArrayList<>();
            testDeviceId.add(options.getAdvertisingId());
            appLovinSdk.getSettings().setTestDeviceAdvertisingIds(testDeviceId);
        }

        // Logged whether or not the test-device setup ran.
        Log.i(TAG, "MarketingAdProviderAppLovin setConfiguration");
    }

    @Override
    public void warmUp(Context context, AdRequestOptions options, final AdProviderDelegate delegate) {
        // Completion is reported from the initialization listener, so callers must wait for
        // warmUpDone rather than for warmUp to return.
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                Log.i(TAG, "MarketingAdProviderAppLovin warmUp");
                // A null delegate is allowed; initialization still runs but no completion is
                // reported.
                if (delegate != null) {
                    delegate.warmUpDone("PROVIDER_APPLOVIN");
                }
            }
        });
    }

    @Override
    public MarketingAdUnit createWithData(Context context, String inventoryId, AdUnitMeta meta, AdRequestOptions options, AdInternalDelegate delegate) {
        return null;
    }
}
