/*
 * A checked exception under MarketingAdException that carries only a message.
 */
package com.linecorp.games.marketing.ad.core.exception;

public class InvalidParameterException extends MarketingAdException {
    public InvalidParameterException(String message) {
        super(message);
    }
}
