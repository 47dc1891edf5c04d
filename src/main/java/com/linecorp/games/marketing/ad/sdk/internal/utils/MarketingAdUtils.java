/*
 * Converts a MarketingAdPhase to its constant name and back. The reverse throws
 * IllegalArgumentException for a name with no matching constant, and both directions throw on
 * null.
 */
package com.linecorp.games.marketing.ad.sdk.internal.utils;

import com.linecorp.games.marketing.ad.sdk.MarketingAdPhase;

public class MarketingAdUtils {

    public static String convertFromPhase(MarketingAdPhase phase) {
        return phase.name();
    }

    public static MarketingAdPhase convertToPhase(String phase) {
        return MarketingAdPhase.valueOf(phase);
    }
}
