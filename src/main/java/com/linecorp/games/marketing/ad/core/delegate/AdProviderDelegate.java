package com.linecorp.games.marketing.ad.core.delegate;

/**
 * Told once by each ad provider when its warm-up is done.
 */
public interface AdProviderDelegate {
    void warmUpDone(String providerName);
}
