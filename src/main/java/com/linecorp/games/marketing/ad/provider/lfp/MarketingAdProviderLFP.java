/*
 * Configures and starts the FiveAd SDK as an ad provider. setConfiguration builds a FiveAdConfig
 * from the server-side provider config in the request options and keeps it in a field. warmUp
 * later hands that stored config to FiveAd.initialize and then reports readiness to the delegate.
 * setConfiguration therefore has to run before warmUp for the SDK to receive a config.
 */
package com.linecorp.games.marketing.ad.provider.lfp;

import android.content.Context;
import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdProvider;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdUnit;

import java.util.EnumSet;

import org.json.JSONObject;

public class MarketingAdProviderLFP extends MarketingAdProvider {

    private static final String TAG = "LGMAD_LFP";

    /**
     * Built by setConfiguration and read by warmUp; it stays null until setConfiguration has run.
     */
    private FiveAdConfig fiveAdConfig;

    @Override
    public MarketingAdUnit createWithData(final Context context, final String s, final AdUnitMeta adUnitMeta, final AdRequestOptions adRequestOptions, final AdInternalDelegate adInternalDelegate) {
        return null;
    }

    @Override
    public void setConfiguration(final Context context, final AdRequestOptions adRequestOptions, final AdProviderDelegate adProviderDelegate) {

        // The id stays empty when there are no options, no PROVIDER_LFP entry, or a failed lookup,
        // and the config is then built with the empty id.
        String appId = "";

        if ( adRequestOptions != null ){

            // Any exception in this lookup, such as getString finding no appId key or the entry
            // not being a JSONObject, is logged and swallowed so the config is still built.
            try {
                JSONObject providerServerConfig = (JSONObject) adRequestOptions.getProviderServerConfigs().get("PROVIDER_LFP");

                if ( providerServerConfig != null ) {
                    appId = providerServerConfig.getString("appId");
                }

            } catch (Exception e) {
                Log.e(TAG, "MarketingAdProviderLFP configuration error");
            }

            fiveAdConfig = new FiveAdConfig(appId);
            // Restricts the SDK to rewarded video, the only format set here.
            fiveAdConfig.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD);

            if ( adRequestOptions.isTestDevice() ) {
                fiveAdConfig.isTest = true;
            }

            Log.i(TAG, "MarketingAdProviderLFP setConfiguration");

        } else {

            // Without options the config gets the empty id and keeps FiveAdConfig's default
            // formats and test flag.
            fiveAdConfig = new FiveAdConfig(appId);
        }
    }

    @Override
    public void warmUp(final Context context, final AdRequestOptions adRequestOptions, final AdProviderDelegate adProviderDelegate) {

        // Readiness is reported as soon as initialize returns; no callback from the SDK is
        // awaited.
        FiveAd.initialize(context, fiveAdConfig);

        if ( adProviderDelegate != null ) {
            adProviderDelegate.warmUpDone("PROVIDER_LFP");
        }

        Log.i(TAG, "MarketingAdProviderLFP warmUp");
    }


}
