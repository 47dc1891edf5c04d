/*
 * The checked base of the SDK's exceptions, holding only a message.
 */
package com.linecorp.games.marketing.ad.core.exception;

public class MarketingAdException extends Exception {
    public MarketingAdException(String message) {
        super(message);
    }
}
