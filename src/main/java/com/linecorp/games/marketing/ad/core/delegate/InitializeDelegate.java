package com.linecorp.games.marketing.ad.core.delegate;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;

/**
 * The outcome of the SDK's initialization.
 */
public interface InitializeDelegate {
    void onSuccess();

    void onError(MarketingAdErrors.MarketingAdError error);
}
