/*
 * Converts an AdMob AdError into the SDK's MarketingAdError, building a message that names the
 * inventory and provider and choosing the error kind from the AdMob code.
 */
package com.linecorp.games.marketing.ad.provider.admob.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;

import java.util.Locale;

public class AdmobToMarketingAd {
    public static MarketingAdErrors.MarketingAdError convertError(String inventoryId, AdError loadAdError) {
        // Locale.US keeps the %d digits ASCII on any device locale. For inventory "inv" and code c
        // the message reads "[inv] [PROVIDER_ADMOB] ERROR CODE : c, MESSAGE: " followed by the
        // error's toString.
        String msg = String.format(
            Locale.US,
            "[%s] [%s] ERROR CODE : %d, MESSAGE: %s",
            inventoryId,
            "PROVIDER_ADMOB",
            loadAdError.getCode(),
            loadAdError.toString()
        );
        // Four AdMob codes map to specific marketing errors; any other code falls through to
        // ERROR_UNKNOWN with the same message.
        switch (loadAdError.getCode()) {
            case AdRequest.ERROR_CODE_NO_FILL:
                return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_NO_FILL, msg);
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_NETWORK, msg);
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_INVALID_REQUEST, msg);
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_INTERNAL, msg);
        }
        return MarketingAdErrors.buildError(MarketingAdErrors.ERROR_UNKNOWN, msg);
    }
}
