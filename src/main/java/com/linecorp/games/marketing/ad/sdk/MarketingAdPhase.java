package com.linecorp.games.marketing.ad.sdk;

/**
 * The server environment the SDK talks to; the names are ServerInfo's host keys.
 */
public enum MarketingAdPhase {
    ALPHA,
    SANDBOX,
    STAGING,
    RELEASE,
}
