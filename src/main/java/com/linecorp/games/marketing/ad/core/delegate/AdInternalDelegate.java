package com.linecorp.games.marketing.ad.core.delegate;

import android.content.Context;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdReward;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;

/**
 * What an ad unit reports to the SDK, which acknowledges it to the server and tells the app.
 */
public interface AdInternalDelegate {
    void onLoaded(AdUnitMeta meta, AdRequestOptions requestOptions, String raw, boolean cached);

    void onError(MarketingAdErrors.MarketingAdError error);

    void onWillShow();

    void onDidShow();

    void onWillClose();

    void onDidClose();

    void onClicked();

    void onDrawDirty(Context context);

    void onPaidValue(int paidType, String currencyCode, Long micros);

    void onAcquired(AdReward adReward);
}
