package com.linecorp.games.marketing.ad.core.exception;

/**
 * No ad unit is loaded for the inventory id.
 */
public class ProviderIsNotLoadedException extends MarketingAdException {
    public ProviderIsNotLoadedException(String inventoryId) {
        super(String.format("inventory : %s is not loaded", inventoryId));
    }
}
